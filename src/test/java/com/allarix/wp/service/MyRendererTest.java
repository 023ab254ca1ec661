/*
 * Builds a renderer with MyRenderer.generate, sizes its surface to 480 × 800 and draws three
 * frames before each check. Scene contents are read through reflection on SceneBase's private
 * models list, and that helper is public so SceneEngineTest can reuse it. The tests cover the
 * model kinds that default preferences produce, a build for every DefaultTheme, rebuilds held back
 * during a lockdown, a tap on the weather sign opening WeatherPrompt, a due auto switch, and
 * off-screen rendering into a bitmap.
 */
package com.allarix.wp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.settings.DefaultTheme;
import com.allarix.wp.settings.WeatherPrompt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MyRendererTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private JokoRenderer start() {
        JokoRenderer r = MyRenderer.generate(app, true, 16);
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 480, 800);
        for (int i = 0; i < 3; i++) {
            r.onDrawFrame(null);
        }
        return r;
    }

    @SuppressWarnings("unchecked")
    public static List<Model> models(SceneBase s) throws Exception {
        // The field is looked up on SceneBase itself, so it must be declared there. The live list
        // is returned rather than a copy, so later reads see rebuilds.
        Field f = SceneBase.class.getDeclaredField("models");
        f.setAccessible(true);
        return (List<Model>) f.get(s);
    }

    /**
     * A TreeSet of simple class names collapses duplicates and keeps a sorted order, so failure
     * messages list kinds alphabetically.
     */
    static Set<String> kinds(SceneBase s) throws Exception {
        Set<String> k = new TreeSet<String>();
        for (Model m : models(s)) {
            k.add(m.getClass().getSimpleName());
        }
        return k;
    }

    @Test
    public void defaultPreferencesBuildTheWholeLandscape() throws Exception {
        JokoRenderer r = start();
        Set<String> k = kinds(r.getScene());
        for (String kind : new String[] { "Sky", "Star", "Moon", "HeavenlyBody", "Hills", "Mountain", "Water", "WaterShadow",
                "SailboatBottom", "SailboatSails", "Dolphin", "TreeTrunk", "TreeTop", "Road", "Car", "Headlights", "Cloud", "RainDrop",
                "Bird", "WeatherSign" }) {
            assertTrue(kind + " in " + k, k.contains(kind));
        }
        // With default preferences, no Balloon model is built.
        assertFalse("balloons are pro", k.contains("Balloon"));
        r.release();
    }

    @Test
    public void everyDefaultThemeBuildsAndDraws() throws Exception {
        for (DefaultTheme t : DefaultTheme.values()) {
            // Preferences are cleared for each theme so that no theme inherits settings from the
            // one before. Live weather is then switched off.
            prefs.edit().clear().commit();
            SharedPreferences.Editor ed = prefs.edit();
            t.applyFromPreset(ed);
            ed.putBoolean("SHARED_PREFS_LIVE_WEATHER", false).commit();
            JokoRenderer r = start();
            Set<String> k = kinds(r.getScene());
            assertTrue(t + " " + k, k.contains("Sky") && k.contains("Hills"));
            // SILENT_NIGHT must show stars and a moon and leave out cars, birds, water and clouds.
            if (t == DefaultTheme.SILENT_NIGHT) {
                assertTrue(k.toString(), k.contains("Star") && k.contains("Moon"));
                for (String kind : new String[] { "Car", "Bird", "Water", "Cloud" }) {
                    assertFalse(kind + " in " + k, k.contains(kind));
                }
            }
            r.release();
        }
    }

    @Test
    public void changesWaitForTheEndOfALockdownAndThenRebuildOnce() throws Exception {
        JokoRenderer r = start();
        // The scene object is fetched once and inspected after each frame, so the rebuild has to
        // happen inside this same scene.
        SceneBase scene = r.getScene();
        assertTrue(kinds(scene).contains("Car"));
        prefs.edit().putBoolean("lockdown", true).commit();
        prefs.edit().putBoolean("SHARED_PREFS_OBJ_CARS", false).commit();
        r.onDrawFrame(null);
        // The frame drawn during the lockdown still has the car although cars were switched off.
        assertTrue(kinds(scene).contains("Car"));
        prefs.edit().putBoolean("lockdown", false).commit();
        r.onDrawFrame(null);
        // Clearing the lockdown lets the next frame apply the held change, and the cars disappear.
        assertFalse(kinds(scene).contains("Car"));
        // a change outside a lockdown with a deep refresh rebuilds at the next frame
        prefs.edit().putBoolean("SHARED_PREFS_OBJ_CARS", true).commit();
        r.onDrawFrame(null);
        assertTrue(kinds(scene).contains("Car"));
        r.release();
    }

    @Test
    public void tapOnTheWeatherSignOpensTheWeatherPrompt() throws Exception {
        JokoRenderer r = start();
        SceneBase scene = r.getScene();
        Model sign = null;
        for (Model m : models(scene)) {
            if (m.getClass().getSimpleName().equals("WeatherSign") && m.isShown()) {
                sign = m;
            }
        }
        assertNotNull(sign);
        // Model coordinates are centred with y pointing up, while tap coordinates start at the top
        // left. So x is mCurX plus half the width and y is half the height minus the model's y. At
        // 800 px high, a sign at y = 100 is tapped at y = 300.
        r.onTap(sign.mCurX + scene.mHalfWidth, scene.mHalfHeight - sign.y);
        r.onDrawFrame(null);
        // The activity launched by the tap is picked up only after a frame has been drawn.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherPrompt.class.getName(), started.getComponent().getClassName());
        // a tap on the empty sky hits nothing
        r.onTap(scene.mHalfWidth, 1);
        r.onDrawFrame(null);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        r.release();
    }

    @Test
    public void dueAutoSwitchRandomizesRebuildsAndSchedulesTheNext() throws Exception {
        prefs.edit().putString("SHARED_PREFS_AUTO_SWITCH_INTERVAL", "1").commit();
        JokoRenderer r = start();
        long next = IRandomizeActivity.getNextRefreshTime(app);
        assertTrue(next > System.currentTimeMillis());
        List<Model> before = new ArrayList<Model>(models(r.getScene()));
        // A next refresh time of 1 ms since the epoch is already past, so the next frame finds the
        // switch due.
        IRandomizeActivity.setNextRefreshTime(app, 1);
        r.onDrawFrame(null);
        long end = System.currentTimeMillis() + 5000;
        // The test waits up to 5 s, polling every 20 ms, for a refresh time in the future to be
        // written.
        while (IRandomizeActivity.getNextRefreshTime(app) <= 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(IRandomizeActivity.getNextRefreshTime(app) > System.currentTimeMillis());
        // Idling the main looper runs whatever the switch posted there, and the next frame then
        // rebuilds the scene, giving a new first model.
        ShadowLooper.idleMainLooper();
        r.onDrawFrame(null);
        assertNotSame(before.get(0), models(r.getScene()).get(0));
        r.release();
    }

    @Test
    public void renderToDrawsThePreferencesOffScreenIntoABitmap() {
        JokoRenderer r = MyRenderer.generate(app, false, 16);
        // With a null bitmap, renderTo returns a new one of the requested size. Passing that
        // bitmap back returns the same object.
        Bitmap b = r.renderTo(prefs, 120, 200, null, false);
        assertEquals(120, b.getWidth());
        assertEquals(200, b.getHeight());
        assertTrue(r.renderTo(prefs, 120, 200, b, false) == b);
        r.destroyPixelBuffer();
    }
}
