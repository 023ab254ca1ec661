/*
 * Tests ColorManager's blending between a night and a day version of each set colour as update
 * moves from 0 to 1. It also tests lookups by index, by random index, and with one index excluded.
 */
package com.allarix.wp.color;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.allarix.wp.color.ColorManager.ColorObj;
import com.allarix.wp.color.ColorManager.ColorSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorManagerTest {

    @Test
    public void nightColoursAtZeroDayColoursAtOne() {
        ColorManager cm = new ColorManager();
        cm.addToColorSet(ColorSet.FireEngine, 0xffE93636);
        ColorObj fire = cm.getFromSet(ColorSet.FireEngine);
        // The expected day colour is the ARGB int split into channels divided by 255, with alpha
        // 1.
        float[] day = {0xE9 / 255f, 0x36 / 255f, 0x36 / 255f, 1f};
        // Valid before the first update: the day colour.
        assertArrayEquals(day, fire.finalColor, 1e-6f);

        cm.update(0);
        // Night keeps the hue at 0.3 saturation and brightness: 0xE9 * 0.3 = 70.
        assertEquals(70 / 255f, fire.finalColor[0], 1 / 255f);
        // Green must stay below red yet above 0.2, although its day value is about 0.21. So night
        // does not scale all channels alike, which would leave green near 0.06.
        assertTrue(fire.finalColor[1] < fire.finalColor[0] && fire.finalColor[1] > 0.2f);
        assertEquals(1f, fire.finalColor[3], 0f);
        float[] night = fire.finalColor.clone();
        // A colour added at night starts dark too.
        cm.addToColorSet(ColorSet.White, 0xffffffff);
        assertEquals(0.3f, cm.getFromSet(ColorSet.White).finalColor[0], 1 / 255f);

        // Halfway is the plain average of the night and day reds. With a day red of 0xE9 / 255,
        // about 0.914, and a night red near 0.275, that is about 0.594.
        cm.update(0.5f);
        assertEquals((night[0] + day[0]) / 2, fire.finalColor[0], 1e-6f);
        cm.update(1);
        assertArrayEquals(day, fire.finalColor, 1e-6f);
    }

    @Test
    public void indexedAndExcludingLookups() {
        ColorManager cm = new ColorManager();
        cm.addToColorSet(ColorSet.Egg, 0xff8AFF7E);
        cm.addToColorSet(ColorSet.Egg, 0xffF9C8D6);
        cm.addToColorSet(ColorSet.Egg, 0xffB9FFFA);
        // Index 1 is the second colour added, so indices follow insertion order.
        assertEquals(0xF9 / 255f, cm.getFromSet(ColorSet.Egg, 1).finalColor[0], 1e-6f);
        for (int i = 0; i < 50; i++) {
            int index = cm.getRandomIndex(ColorSet.Egg);
            assertTrue(index >= 0 && index < 3);
            // Over 50 random draws from three entries, the lookup that excludes an index never
            // returns the same object as the lookup at that index.
            assertNotSame(cm.getFromSet(ColorSet.Egg, index), cm.getFromSetNot(ColorSet.Egg, index));
        }
    }
}
