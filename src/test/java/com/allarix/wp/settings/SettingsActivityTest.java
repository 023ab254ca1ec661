/*
 * Robolectric tests for the free settings screen and what its preferences and dialogs store. Most
 * tests enter through SettingsProxy, act on preferences found by their PrefEnum key and read the
 * default shared preferences. Others install the paid package, add a home-screen widget, toggle a
 * component, or go through the theme manager and deliver its result back.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import com.allarix.paperland.R;
import com.allarix.wp.lib.gl.ISettingsActivity;
import com.allarix.wp.lib.gl.MySeekBarPreference;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Checks that the proxy forwards to SettingsActivityFree and builds that activity from the
     * forwarded intent.
     */
    private SettingsActivityFree open() {
        SettingsProxy proxy = Robolectric.buildActivity(SettingsProxy.class).create().get();
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(SettingsActivityFree.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivityFree.class, next).setup().get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launcherOpensPreferenceListAndWidgetsStoreUnderPrefKeys() {
        SettingsActivityFree a = open();
        ListView list = a.getListView();
        assertTrue(list.getAdapter().getCount() > 5);
        // Every PrefEnum key must have a preference on the screen, except the four bird-colour
        // frequencies, which the frequency dialog writes.
        for (PrefEnum p : PrefEnum.values()) {
            if (!p.name().startsWith("SHARED_PREFS_BIRD_COLOR_FREQ"))
                assertNotNull(p.name(), a.findPreference(p.name()));
        }
        // defaults from settings.xml are stored on first open
        assertTrue(prefs().getBoolean(PrefEnum.SHARED_PREFS_LIVE_WEATHER.name(), false));

        // The list isn't laid out, so the slider's row is built by hand; the value is committed
        // when tracking stops, giving 80 in the store.
        MySeekBarPreference slider = (MySeekBarPreference) a.findPreference(PrefEnum.SHARED_PREFS_CLOUD_COUNT.name());
        View row = slider.getView(null, list);
        SeekBar bar = row.findViewById(R.id.slider_bar);
        bar.setProgress(80);
        slider.onStopTrackingTouch(bar);
        assertEquals(80, prefs().getInt(PrefEnum.SHARED_PREFS_CLOUD_COUNT.name(), -1));

        // Clicking the colour preference shows a list dialog, and the chosen item is stored as its
        // hex string.
        Preference color = a.findPreference(PrefEnum.SHARED_PREFS_COLOR_SKY_1.name());
        color.performClick(a.getPreferenceScreen());
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(d).clickOnItem(1);
        assertEquals("#f44336", prefs().getString(PrefEnum.SHARED_PREFS_COLOR_SKY_1.name(), null));
    }

    @Test
    public void timeTypeAndLiveWeatherEnableTheirDependents() {
        SettingsActivityFree a = open();
        // Both dependents start disabled with the stored time type; "1" enables only time of day,
        // and "2" enables only day speed.
        Preference timeOfDay = a.findPreference(PrefEnum.SHARED_PREFS_TIME_OF_DAY.name());
        Preference daySpeed = a.findPreference(PrefEnum.SHARED_PREFS_DAY_SPEED.name());
        assertFalse(timeOfDay.isEnabled());
        assertFalse(daySpeed.isEnabled());
        ListPreference timeType = (ListPreference) a.findPreference(PrefEnum.SHARED_PREFS_TIME_TYPE.name());
        timeType.setValue("1");
        assertTrue(timeOfDay.isEnabled());
        assertFalse(daySpeed.isEnabled());
        timeType.setValue("2");
        assertFalse(timeOfDay.isEnabled());
        assertTrue(daySpeed.isEnabled());

        // The weather info and custom location entries depend on live weather and turn off with
        // it.
        Preference info = a.findPreference("SHARED_PREFS_WEATHER_INFO");
        Preference location = a.findPreference("SHARED_PREFS_CUSTOM_LOCATION_SCREEN");
        assertTrue(info.isEnabled() && location.isEnabled());
        ((CheckBoxPreference) a.findPreference(PrefEnum.SHARED_PREFS_LIVE_WEATHER.name())).setChecked(false);
        assertFalse(info.isEnabled());
        assertFalse(location.isEnabled());
    }

    @Test
    public void frequencyDialogStoresAllFourFrequencies() {
        // With a second bird colour set, the dialog shows two sliders and hides the third.
        prefs().edit().putString("SHARED_PREFS_COLOR_BIRD_2", "#ff0000").commit();
        SettingsActivityFree a = open();
        Preference pref = a.findPreference("SHARED_PREFS_SCREEN_BIRD_COLOR_FREQ");
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((SeekBar) d.findViewById(R.id.color_freq_1).findViewById(R.id.freq_seekbar)).setProgress(10);
        ((SeekBar) d.findViewById(R.id.color_freq_2).findViewById(R.id.freq_seekbar)).setProgress(40);
        assertEquals(View.GONE, d.findViewById(R.id.color_freq_3).getVisibility());
        // Confirming writes all four keys: the two moved sliders give 10 and 40, and the hidden
        // ones are stored as 50.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences p = prefs();
        assertEquals(10, p.getInt("SHARED_PREFS_BIRD_COLOR_FREQ_1", -1));
        assertEquals(40, p.getInt("SHARED_PREFS_BIRD_COLOR_FREQ_2", -1));
        assertEquals(50, p.getInt("SHARED_PREFS_BIRD_COLOR_FREQ_3", -1));
        assertEquals(50, p.getInt("SHARED_PREFS_BIRD_COLOR_FREQ_4", -1));
    }

    @Test
    public void proEntriesPromptFreeUsersAndOpenForPro() {
        SettingsActivityFree a = open();
        // Without the paid package, Sky shows the pro message, and the screen's own dialog stays
        // closed.
        PreferenceScreen sky = (PreferenceScreen) a.findPreference("KEY_Sky");
        sky.performClick(a.getPreferenceScreen());
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(a.getString(R.string.ShowProMessage), shadowOf(prompt).getMessage().toString());
        assertFalse(sky.getDialog() != null && sky.getDialog().isShowing());

        PackageInfo pro = new PackageInfo();
        pro.packageName = a.getString(R.string.ProPackageName);
        shadowOf(a.getPackageManager()).installPackage(pro);
        // Clears recorded dialogs so the last check sees only those from the new activity.
        ShadowAlertDialog.reset();
        // A fresh activity reads the installed paid package, drops the buy entry and opens Sky
        // without any prompt.
        SettingsActivityFree proScreen = Robolectric.buildActivity(SettingsActivityFree.class).setup().get();
        assertNull(proScreen.findPreference("SHARED_PREFS_BUY"));
        sky = (PreferenceScreen) proScreen.findPreference("KEY_Sky");
        sky.performClick(proScreen.getPreferenceScreen());
        assertTrue(sky.getDialog().isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void settingsWidgetOpensSettings() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget has the provider fill the layout; clicking its icon must start the settings
        // screen from the application context.
        int id = widgets.createWidget(SettingsWidgetProviderFree.class, R.layout.appwidget);
        widgets.getViewFor(id).findViewById(R.id.widget_icon).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivityFree.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void iconToggleSwitchesTheLauncherAlias() {
        SettingsActivityFree a = open();
        ((CheckBoxPreference) a.findPreference("ICON_PROXY_RANDOMIZE")).setChecked(false);
        PackageManager pm = a.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(a, RandomizeProxy.class)));
        ((CheckBoxPreference) a.findPreference("ICON_PROXY_RANDOMIZE")).setChecked(true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(a, RandomizeProxy.class)));
    }

    @Test
    public void returningFromAnAppliedThemeShowsItsValues() throws Exception {
        // Built directly rather than through the proxy, so the result can be delivered back to
        // this controller.
        ActivityController<SettingsActivityFree> c = Robolectric.buildActivity(SettingsActivityFree.class).setup();
        SettingsActivityFree a = c.get();
        assertTrue(((CheckBoxPreference) a.findPreference("SHARED_PREFS_OBJ_BIRDS")).isChecked());
        // The theme manager is started for a result; the test builds it from that intent and
        // applies Silent Night, which stores birds off.
        a.findPreference(ISettingsActivity.KEY_THEME_MANAGER).performClick(a.getPreferenceScreen());
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        ActivityController<ThemeManager> themes = Robolectric.buildActivity(ThemeManager.class, opened.intent);
        ThemeManager tm = themes.setup().get();
        ThemeManagerTest.settle(tm);
        GridView grid = (GridView) tm.findViewById(R.id.list);
        grid.performItemClick(null, ThemeManagerTest.names(tm).indexOf("Silent Night"), 0);
        // Idles a second of looper time so delayed work after the click, such as applying and
        // finishing, runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tm.isFinishing());
        themes.destroy();

        // Passes the theme manager's result back; the settings screen must then reload so its
        // Birds checkbox matches the stored false.
        shadowOf(a).receiveResult(opened.intent, shadowOf(tm).getResultCode(), shadowOf(tm).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("SHARED_PREFS_OBJ_BIRDS", true));
        assertFalse(((CheckBoxPreference) c.get().findPreference("SHARED_PREFS_OBJ_BIRDS")).isChecked());
    }
}
