/*
 * Exercises WeatherPrompt's dialog in the free and the pro edition. Each test builds and starts
 * the activity, takes the dialog Robolectric last showed and clicks a button by view id. It then
 * reads the default shared preferences to see which keys the click wrote, and which it left
 * absent.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.allarix.paperland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WeatherPromptTest {
	/**
	 * JUnit makes a new instance for each test, and Robolectric resets the application and its
	 * preferences between tests, so each test starts with none of the checked keys stored.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Builds a fresh WeatherPrompt, clicks the view with the given id in its latest dialog and
	 * asserts that the click dismissed the dialog. The activity is returned so callers can check
	 * what it started or whether it is finishing.
	 */
	private WeatherPrompt clickInPrompt(int buttonId) {
		WeatherPrompt p = Robolectric.buildActivity(WeatherPrompt.class).setup().get();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.findViewById(buttonId).performClick();
		assertFalse(d.isShowing());
		return p;
	}

	/** Free: the store button records nothing; turning live weather off is the decision. */
	@Test
	public void freeButtonsStoreTheDecision() {
		WeatherPrompt p = clickInPrompt(R.id.wp_show_pro);
		// The store button's effect is seen only as the started activity's data, whose query ends
		// with the pro package id.
		assertTrue(shadowOf(p).getNextStartedActivity().getDataString().endsWith("?id=com.allarix.paperlandpro"));
		assertFalse(prefs.contains(WeatherPrompt.PREF_WEATHER_DECISION_MADE));

		// A second prompt is built in the same test; getLatestAlertDialog then returns its dialog,
		// not the first one.
		p = clickInPrompt(R.id.wp_disable_lw);
		assertTrue(p.isFinishing());
		assertTrue(prefs.getBoolean(WeatherPrompt.PREF_WEATHER_DECISION_MADE, false));
		assertFalse(prefs.getBoolean("SHARED_PREFS_LIVE_WEATHER", true));
		assertTrue(prefs.getBoolean("SHARED_PREFS_WEATHER_SIGN", true));
	}

	/** Pro shows the pro section, whose button hides the sign but keeps live weather. */
	@Test
	public void proCanHideTheSign() {
		// The test relies on a package named by ProPackageName in the shadow package manager to
		// make the prompt choose its pro layout.
		PackageInfo pro = new PackageInfo();
		pro.packageName = app.getString(R.string.ProPackageName);
		shadowOf(app.getPackageManager()).installPackage(pro);
		Robolectric.buildActivity(WeatherPrompt.class).setup();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, d.findViewById(R.id.wp_free_section).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.wp_pro_section).getVisibility());
		d.findViewById(R.id.wp_disable_sign).performClick();
		assertTrue(prefs.getBoolean(WeatherPrompt.PREF_WEATHER_DECISION_MADE, false));
		assertFalse(prefs.getBoolean("SHARED_PREFS_WEATHER_SIGN", true));
		assertFalse(prefs.contains("SHARED_PREFS_LIVE_WEATHER"));
	}
}
