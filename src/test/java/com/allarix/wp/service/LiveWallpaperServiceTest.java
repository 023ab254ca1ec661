/*
 * Creates the wallpaper engine from a Robolectric service, with GLSurfaceView shadowed, and drives
 * its renderer by hand. It checks that host offsets reach the scene after a drawn frame. It also
 * checks that a double tap randomizes colours only when DOUBLE_TAP_RAND is true in
 * LOCAL_RANDOM_PREFS. Randomizing is detected by SHARED_PREFS_COLOR_SKY_1 appearing in the default
 * preferences.
 */
package com.allarix.wp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.allarix.stubs.ShadowGLSurfaceView;
import com.allarix.wp.lib.gl.JokoRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLSurfaceView.class)
public class LiveWallpaperServiceTest {

    /**
     * A tap is a down and an up at the same point 20 ms apart. Two taps 100 ms apart make the
     * double tap.
     */
    private static void tap(LiveWallpaperService.GLEngine engine, long t) {
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void engineHandsTheHostsOffsetsAndDoubleTapsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        LiveWallpaperService.GLEngine engine =
                (LiveWallpaperService.GLEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        JokoRenderer r = engine.getRenderer();
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 480, 800);
        engine.onVisibilityChanged(true);

        engine.onOffsetsChanged(0.2f, 0f, 0.25f, 0f, 0, 0);
        r.onDrawFrame(null);
        // The x offset of 0.2 is read from the scene only after a frame has been drawn.
        assertEquals(0.2f, r.getScene().mCurXOffset, 1e-6f);

        // a double tap randomizes only when the randomizer's double-tap option is on
        long t = SystemClock.uptimeMillis();
        tap(engine, t);
        tap(engine, t + 100);
        // The 500 ms pause gives a background randomize time to write, so the missing key then
        // means none ran.
        Thread.sleep(500);
        assertFalse(prefs.contains("SHARED_PREFS_COLOR_SKY_1"));

        app.getSharedPreferences("LOCAL_RANDOM_PREFS", Context.MODE_PRIVATE).edit().putBoolean("DOUBLE_TAP_RAND", true).commit();
        // These taps start 1000 ms after the first pair, so they form a new double tap rather than
        // continuing the old one.
        tap(engine, t + 1000);
        tap(engine, t + 1100);
        // The test polls for up to 100 × 50 ms, that is 5 s, because the randomized colours are
        // written asynchronously.
        for (int i = 0; i < 100 && !prefs.contains("SHARED_PREFS_COLOR_SKY_1"); i++) {
            Thread.sleep(50);
        }
        assertTrue(prefs.contains("SHARED_PREFS_COLOR_SKY_1"));
        engine.onDestroy();
    }
}
