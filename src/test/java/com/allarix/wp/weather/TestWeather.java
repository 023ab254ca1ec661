package com.allarix.wp.weather;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.allarix.stubs.WeatherApiServer;
import com.allarix.wp.gl.LocManager;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.TextureManagerBase;
import com.allarix.wp.shader.ShaderManagerBase;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the weather tests: the API stand-in, a device fix, a clock-only scene. */
public final class TestWeather {
	public static final File CITIES = new File("stubs/weather-cities.csv");

	public static WeatherApiServer startServer(File cities) throws Exception {
		WeatherApiServer s = WeatherApiServer.start(0, cities);
		System.setProperty("weather.api", s.getBaseUrl());
		return s;
	}

	/** Points the app at a port where nothing listens. */
	public static void serverDown() throws Exception {
		WeatherApiServer s = WeatherApiServer.start(0, CITIES);
		System.setProperty("weather.api", s.getBaseUrl());
		s.stop();
	}

	public static void deviceFix(Context c, double lat, double lon) {
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	public static void customLocation(Context c, String lat, String lon) {
		PreferenceManager.getDefaultSharedPreferences(c).edit()
				.putBoolean("SHARED_PREFS_CUSTOM_LOCATION", true)
				.putString("SHARED_PREFS_CUSTOM_LOCATION_LAT", lat)
				.putString("SHARED_PREFS_CUSTOM_LOCATION_LON", lon).commit();
	}

	/** Only the clock that WeatherService reads. */
	public static SceneBase clockScene(Context c) {
		return new SceneBase(c, null) {
			@Override protected TextureManagerBase getTextureManager(Context c) { return null; }
			@Override protected ShaderManagerBase getShaderManager(Context c) { return null; }
		};
	}

	/** A WeatherManager as the scene builds it (live weather on), after its first fetches. */
	public static WeatherManager startLiveWeather(Context c) throws InterruptedException {
		WeatherManager wm = new WeatherManager(clockScene(c), c, new LocManager(c));
		awaitFetch();
		wm.init(true, false, true);
		awaitFetch();
		return wm;
	}

	/** Waits for the running fetch, if any, to finish. */
	public static void awaitFetch() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof WeatherService.WeatherThread) {
				t.join(20000);
			}
		}
	}
}
