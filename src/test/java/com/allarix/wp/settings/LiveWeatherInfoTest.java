/*
 * Robolectric tests for the live-weather info screen, run against a local stub weather server and
 * a faked device location. Each test starts the weather manager before it builds the activity. It
 * then reads the screen's rows from the adapter's maps, clicks rows through the adapter, and
 * checks the activity's result and shared preferences.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.allarix.stubs.WeatherApiServer;
import com.allarix.wp.weather.TestWeather;
import com.allarix.wp.weather.WeatherCondition;
import com.allarix.wp.weather.WeatherManager;
import com.allarix.wp.weather.WeatherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveWeatherInfoTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private WeatherApiServer server;
	private WeatherManager wm;

	/**
	 * Runs after every test, even a failed one, so no manager, stub server or weather.api property
	 * carries over into the next test.
	 */
	@After
	public void tearDown() {
		if (wm != null) wm.shutdown();
		if (server != null) server.stop();
		System.clearProperty("weather.api");
	}

	/**
	 * Each adapter item is a map of row fields; a key the row lacks makes toString throw a
	 * NullPointerException rather than return null.
	 */
	private static String row(ListView list, int i, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(i)).get(key).toString();
	}

	/**
	 * Clicks the row as the framework would, then idles the main looper so work posted by the
	 * click, such as finishing or showing a dialog, runs before the checks.
	 */
	private static void click(ListView list, int i) {
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows the city, condition and fetch times; a manual refresh fetches the edited data again. */
	@Test
	public void showsTheFetchedWeatherAndRefreshes() throws Exception {
		// The stub server reads this copy, so the test can rewrite the data later without touching
		// the shared fixture.
		File cities = File.createTempFile("cities", ".csv");
		Files.copy(TestWeather.CITIES.toPath(), cities.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		server = TestWeather.startServer(cities);
		TestWeather.deviceFix(app, 28.0, -82.5);
		wm = TestWeather.startLiveWeather(app);

		LiveWeatherInfo info = Robolectric.buildActivity(LiveWeatherInfo.class).setup().get();
		ListView list = info.getListView();
		// Rows 0 to 5 hold attribution, city, two fetch times, the refresh action and the current
		// condition; rows 2 and 3 must not show their placeholder text.
		assertEquals("Provided by AccuWeather.com", row(list, 0, "summary"));
		assertTrue(row(list, 1, "summary").contains("Tampa"));
		assertFalse(row(list, 2, "summary").equals("Never!"));
		assertFalse(row(list, 3, "summary").equals("Unknown"));
		assertEquals("Currently: Thunderstorm", row(list, 5, "title"));

		// Changes the condition in the copied data so the refresh fetches something new, which the
		// stored weather must then report as Snow.
		String csv = new String(Files.readAllBytes(cities.toPath())).replace(",15,Thunderstorms", ",22,Snow");
		Files.write(cities.toPath(), csv.getBytes());
		click(list, 4);
		TestWeather.awaitFetch();
		assertTrue(info.isFinishing());
		assertEquals(WeatherCondition.Snow, WeatherService.getWeatherFromPrefs(WeatherService.getWeatherPrefs(app)).condition);
		cities.delete();
	}

	/** After a failed fetch the screen shows the error and can turn live weather off (result 78). */
	@Test
	public void turnsLiveWeatherOffAfterAFailure() throws Exception {
		TestWeather.serverDown();
		TestWeather.deviceFix(app, 51.5, -0.1);
		wm = TestWeather.startLiveWeather(app);

		LiveWeatherInfo info = Robolectric.buildActivity(LiveWeatherInfo.class).setup().get();
		ListView list = info.getListView();
		assertEquals("Fetch error", row(list, 1, "title"));
		assertTrue(row(list, 1, "summary").contains("Network failure"));
		// Row 5 opens a confirmation dialog whose positive button turns live weather off.
		click(list, 5);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LiveWeatherInfo.RESULT_CODE_LW_DISABLED, shadowOf(info).getResultCode());
		assertTrue(info.isFinishing());
		// The default of true means a missing key would fail here, so the preference must actually
		// be written as false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
				.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_LIVE_WEATHER.name(), true));
	}
}
