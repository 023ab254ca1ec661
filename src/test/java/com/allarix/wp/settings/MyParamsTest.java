/*
 * Robolectric tests for MyParams, which turns a preference store into the flags and values the
 * scene reads. Each test writes keys into a private preference file, calls update through a helper
 * and checks the resulting fields. Two tests install the paid package through the shadow package
 * manager to see what it unlocks. The last test runs every preset theme through the same store.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.allarix.paperland.R;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyParamsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("params", Context.MODE_PRIVATE);
    private final MyParams params = new MyParams();

    /**
     * Calls update with this store and false as the last argument.
     * autoSwitchIntervalAndDeepRefresh checks the boolean result per key; the other tests pass
     * null after editing several keys at once.
     */
    private boolean update(String key) {
        return params.update(app, prefs, key, false);
    }

    @Test
    public void defaultsGiveTheFreeScene() {
        assertFalse(update(null));
        assertTrue(params.objLakes && params.objDolphins && params.objClouds && params.objCars);
        assertFalse(params.objRain || params.objLightning || params.objRainDarkens);
        // Free build: the sign always shows with live weather, and no emergency vehicles or taxis.
        assertTrue(params.showSign && params.liveWeather && params.dynamicWeather);
        assertTrue(params.noEmv);
        assertFalse(params.objPoliceCars || params.objTaxis);
        assertEquals(0.5f, params.numTrees, 1e-6);
        assertEquals(MyParams.TIME_TYPE_SYNC, params.timeType);
        // Only the first bird colour has weight, so every draw picks it.
        assertArrayEquals(new double[] {1, 1, 1, 1}, params.mFreqs, 1e-9);
        assertEquals(0, params.mRefreshInterval);
        assertEquals(0xff222222, params.getColorScale(PrefEnum.SHARED_PREFS_COLOR_BIRD_1).intColor);
        assertTrue(params.getBoolean(PrefEnum.SHARED_PREFS_OBJ_LAKES));
    }

    @Test
    public void dependentFlagsFollowTheirParents() {
        // Lakes off must force dolphins off, and clouds off must force rain, its darkening and
        // lightning off, even though those keys are stored true.
        prefs.edit().putBoolean("SHARED_PREFS_OBJ_LAKES", false).putBoolean("SHARED_PREFS_OBJ_DOLPHINS", true)
                .putBoolean("SHARED_PREFS_OBJ_CLOUDS", false).putBoolean("SHARED_PREFS_OBJ_RAIN", true)
                .putBoolean("SHARED_PREFS_LIGHTNING", true).putBoolean("SHARED_PREFS_RANDOM_WEATHER", true).commit();
        update(null);
        assertFalse(params.objDolphins || params.objRain || params.objRainDarkens || params.objLightning);
        // Random weather only counts with live weather off.
        assertFalse(params.randomWeather);

        // Clouds back on releases the stored rain and lightning flags, and live weather off both
        // allows random weather and hides the sign.
        prefs.edit().putBoolean("SHARED_PREFS_OBJ_CLOUDS", true).putBoolean("SHARED_PREFS_LIVE_WEATHER", false).commit();
        update(null);
        assertTrue(params.objRain && params.objRainDarkens && params.objLightning);
        assertTrue(params.randomWeather && params.dynamicWeather);
        assertFalse(params.showSign);
    }

    @Test
    public void birdWeightsBecomeACumulativeDistribution() {
        // The weights 10, 20, 30 and 40 sum to 100, so the running totals 10, 30, 60 and 100
        // become 0.1, 0.3, 0.6 and 1.0.
        prefs.edit().putInt("SHARED_PREFS_BIRD_COLOR_FREQ_1", 10).putInt("SHARED_PREFS_BIRD_COLOR_FREQ_2", 20)
                .putInt("SHARED_PREFS_BIRD_COLOR_FREQ_3", 30).putInt("SHARED_PREFS_BIRD_COLOR_FREQ_4", 40).commit();
        update(null);
        assertArrayEquals(new double[] {0.1, 0.3, 0.6, 1.0}, params.mFreqs, 1e-9);

        // Equal weights, whether all 50 or all 0, leave no table at all.
        for (int i = 1; i <= 4; i++) prefs.edit().putInt("SHARED_PREFS_BIRD_COLOR_FREQ_" + i, 50).commit();
        update(null);
        assertNull(params.mFreqs);
        for (int i = 1; i <= 4; i++) prefs.edit().putInt("SHARED_PREFS_BIRD_COLOR_FREQ_" + i, 0).commit();
        update(null);
        assertNull(params.mFreqs);
    }

    @Test
    public void autoSwitchIntervalAndDeepRefresh() {
        // The stored choice "14" must give seven days in milliseconds, 604800000, which still fits
        // in an int.
        prefs.edit().putString("SHARED_PREFS_AUTO_SWITCH_INTERVAL", "14").commit();
        update(null);
        assertEquals(7 * 24 * 3600 * 1000, params.mRefreshInterval);

        // Scene keys and the weather decision report true; scroll speed and the auto-switch
        // interval report false.
        assertTrue(update("SHARED_PREFS_OBJ_LAKES"));
        assertTrue(update("PREF_WEATHER_DECISION_MADE"));
        assertFalse(update("SHARED_PREFS_SCROLL_SPEED"));
        assertFalse(update("SHARED_PREFS_AUTO_SWITCH_INTERVAL"));
    }

    @Test
    public void proOnlyChoicesNeedThePaidPackage() {
        // In the free build the stored false is overridden: the sign stays on and police cars stay
        // off.
        prefs.edit().putBoolean("SHARED_PREFS_WEATHER_SIGN", false).putBoolean("SHARED_PREFS_OBJ_FIRE_TRUCKS", false).commit();
        update(null);
        assertTrue(params.showSign);
        assertFalse(params.objPoliceCars);

        // A package under the paid name unlocks both: the sign follows its stored false, and with
        // fire trucks off, police cars show alone, along with taxis.
        PackageInfo pro = new PackageInfo();
        pro.packageName = app.getString(R.string.ProPackageName);
        shadowOf(app.getPackageManager()).installPackage(pro);
        update(null);
        assertFalse(params.showSign);
        assertTrue(params.objPoliceCars && params.onlyPolice && params.objTaxis);
    }

    /** Presets store only values that differ from the defaults, each under its own type. */
    @Test
    public void everyPresetWritesKnownKeysAwayFromTheirDefaults() {
        // Starts each preset from an empty store so only the keys it writes are inspected.
        for (DefaultTheme theme : DefaultTheme.values()) {
            prefs.edit().clear().commit();
            SharedPreferences.Editor editor = prefs.edit();
            theme.applyFromPreset(editor);
            editor.commit();
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                // valueOf throws for a key that is not a PrefEnum name, so a preset that writes an
                // unknown key fails here.
                PrefEnum p = PrefEnum.valueOf(e.getKey());
                Object v = e.getValue();
                String where = theme + " " + p;
                // Type 0 is read as an int and type 3 as a boolean; any other type is a string,
                // compared with its default ignoring case.
                if (p.type == 0) assertNotEquals(where, p.getDefInt(), ((Integer) v).intValue());
                else if (p.type == 3) assertNotEquals(where, p.getDefBool(), ((Boolean) v).booleanValue());
                else assertFalse(where, p.defString.equalsIgnoreCase((String) v));
            }
            // Also checks that MyParams loads every preset without throwing.
            update(null);
        }
    }
}
