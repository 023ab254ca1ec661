/*
 * Builds a full scene through MyRenderer with live weather off and a fixed time of day, draws two
 * frames, then inspects the scene's models by their exact class. One test checks that the sky
 * colour and the heights of the sun and moon follow the time of day at noon (50) and midnight (0).
 * The other checks that models with equal batch ids share a batch object only when nothing else
 * lies between them in the model order.
 */
package com.allarix.wp.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.service.MyRenderer;
import com.allarix.wp.service.MyRendererTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneEngineTest {

    /**
     * Time type "1" with SHARED_PREFS_TIME_OF_DAY as a percent fixes the time; the scene is read
     * only after two drawn frames.
     */
    private static Scene build(int timeOfDayPercent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("SHARED_PREFS_LIVE_WEATHER", false).putString("SHARED_PREFS_TIME_TYPE", "1")
                .putInt("SHARED_PREFS_TIME_OF_DAY", timeOfDayPercent).commit();
        JokoRenderer r = MyRenderer.generate(RuntimeEnvironment.getApplication(), true, 16);
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 480, 800);
        r.onDrawFrame(null);
        r.onDrawFrame(null);
        return (Scene) r.getScene();
    }

    private static <T> List<T> all(Scene s, Class<T> kind) {
        List<T> l = new ArrayList<T>();
        List<Model> models;
        try {
            models = MyRendererTest.models(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (Model m : models) {
            // Only exact class matches are collected, so subclasses are left out of the list for
            // their parent class.
            if (m.getClass() == kind) {
                l.add(kind.cast(m));
            }
        }
        return l;
    }

    private static float[] rgba(String color) {
        ColorScale c = new ColorScale(color);
        return new float[] { c.r, c.g, c.b, c.a };
    }

    @Test
    public void coloursAndSunFollowTheTimeOfDay() {
        Scene noon = build(50);
        Sky sky = all(noon, Sky.class).get(0);
        assertArrayEquals(rgba("#ff4f9fe8"), sky.getCurrentColor(), 1e-3f);
        HeavenlyBody sun = all(noon, HeavenlyBody.class).get(0);
        // The sun's y must be within one unit of the scene's highest body position at noon.
        assertEquals(noon.maxBodyHeight, sun.y, 1f);

        Scene midnight = build(0);
        sky = all(midnight, Sky.class).get(0);
        assertArrayEquals(rgba("#ff0b1630"), sky.getCurrentColor(), 1e-3f);
        sun = all(midnight, HeavenlyBody.class).get(0);
        // At midnight the sun sits at the lowest height and the moon at the highest.
        assertEquals(midnight.minBodyHeight, sun.y, 1f);
        Moon moon = all(midnight, Moon.class).get(0);
        assertEquals(midnight.maxBodyHeight, moon.y, 1f);
    }

    @Test
    public void modelsShareABatchOnlyWithTheirRunOfEqualBatchIds() {
        Scene s = build(50);
        List<Star> stars = all(s, Star.class);
        // The first and last star share one batch object, which holds the whole run of stars.
        assertSame(stars.get(0).mBatch, stars.get(stars.size() - 1).mBatch);
        Moon moon = all(s, Moon.class).get(0);
        // The moon's batch holds only the moon.
        assertEquals(1, moon.mBatch.modelList.size());
        // equal ids, but other batches lie between: drawing order keeps them apart
        Mountain mountain = all(s, Mountain.class).get(0);
        Hills hills = all(s, Hills.class).get(0);
        assertTrue(mountain.getBatchId().equals(hills.getBatchId()));
        assertNotSame(mountain.mBatch, hills.mBatch);
        // Sky and water have unequal batch ids, so they can never share a batch.
        assertTrue(!sky(s).getBatchId().equals(all(s, Water.class).get(0).getBatchId()));
    }

    private static Sky sky(Scene s) {
        return all(s, Sky.class).get(0);
    }
}
