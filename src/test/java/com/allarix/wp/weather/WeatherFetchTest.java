/*
 * Tests WeatherService's fetch path, driven through WeatherManager against the local API server.
 * It covers a successful fetch, the two failure cases and the icon-to-condition table. Results are
 * read back through WeatherService's static accessors on the weather preferences, so each check
 * covers both what the manager holds and what was stored. tearDown shuts down the manager and
 * server and clears the weather.api property, so a later test does not reach a stopped server.
 */
package com.allarix.wp.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.allarix.stubs.WeatherApiServer;
import com.allarix.wp.gl.LocManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherFetchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are WeatherService's own weather preferences, read through getWeatherPrefs, not the
	 * default shared preferences the settings tests use.
	 */
	private final SharedPreferences prefs = WeatherService.getWeatherPrefs(app);
	private WeatherApiServer server;
	private WeatherManager wm;

	@After
	public void tearDown() {
		if (wm != null) wm.shutdown();
		if (server != null) server.stop();
		System.clearProperty("weather.api");
	}

	/** A device fix near Seattle fetches that city's rain; the manager takes it as its condition. */
	@Test
	public void fetchesTheNearestCitysWeather() throws Exception {
		server = TestWeather.startServer(TestWeather.CITIES);
		TestWeather.deviceFix(app, 47.5, -122.2);
		wm = TestWeather.startLiveWeather(app);
		assertEquals(WeatherCondition.Rain, wm.mCurrentCondition);
		assertTrue(wm.isPrecip());
		assertEquals(WeatherService.WeatherError.None, WeatherService.getErrorState(prefs));
		WeatherItem stored = WeatherService.getWeatherFromPrefs(prefs);
		assertEquals(WeatherCondition.Rain, stored.condition);
		// Valid for an hour from the server's "now".
		assertEquals(System.currentTimeMillis() + 3600000L, stored.expires, 60000L);
		Loc loc = WeatherService.getLocation();
		assertTrue(loc.toDisplayString().contains("Seattle"));
		assertTrue(loc.getForecastUrl().startsWith(server.getBaseUrl()));
		// The gap between the next and last fetch times is the retry interval. It is 3,600,000 ms
		// (one hour) after this success, against 900,000 ms (fifteen minutes) after the failure in
		// the next test.
		assertEquals(3600000L, WeatherService.getNextWeatherFetchTime(prefs) - WeatherService.getLastWeatherFetchTime(prefs));
	}

	/** No location: no request at all. Server down: a network failure, retried in 15 minutes. */
	@Test
	public void failuresAreStoredAndReported() throws Exception {
		// No server and no device fix are set up, so building the manager alone must leave
		// InvalidLocation stored.
		wm = new WeatherManager(TestWeather.clockScene(app), app, new LocManager(app));
		assertEquals(WeatherService.WeatherError.InvalidLocation, WeatherService.getErrorState(prefs));
		// The first manager is shut down here because the field is reassigned, and tearDown only
		// shuts down the last one.
		wm.shutdown();

		// serverDown leaves weather.api naming a stopped server, so the request fails at the
		// network. The server field stays null, and tearDown skips it.
		TestWeather.serverDown();
		TestWeather.deviceFix(app, 64.8, -147.7);
		wm = TestWeather.startLiveWeather(app);
		assertEquals(WeatherService.WeatherError.FetchFailureLocation, wm.getWeatherError());
		assertEquals(WeatherService.WeatherError.FetchFailureLocation, WeatherService.getErrorState(prefs));
		assertTrue(WeatherService.getErrorString(prefs).endsWith("Reason: Network failure"));
		assertEquals(900000L, WeatherService.getNextWeatherFetchTime(prefs) - WeatherService.getLastWeatherFetchTime(prefs));
		assertFalse(wm.isPrecip());
	}

	/** Every icon number gives a condition; the ones the stand-in's cities use give their weather. */
	@Test
	public void everyIconNumberMapsToACondition() {
		// Checks -1 to 50, 52 values, and none may map to null.
		for (int icon = -1; icon <= 50; icon++) {
			assertNotNull(AWCondition.fromWeatherIconInt(icon));
		}
		assertEquals(WeatherCondition.Sunny, AWCondition.fromWeatherIconInt(1));
		assertEquals(WeatherCondition.Snow, AWCondition.fromWeatherIconInt(22));
		assertEquals(WeatherCondition.Thunderstorm, AWCondition.fromWeatherIconInt(15));
		assertEquals(WeatherCondition.Clear, AWCondition.fromWeatherIconInt(33));
	}
}
