package com.allarix.wp.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allarix.wp.weather.Loc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeManagerTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** On the equator the sun rises near 6:00 local solar time all year (within the equation of time). */
    @Test
    public void sunriseAndSunsetFollowTheLocation() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        float[] greenwich = TimeManager.getHourOffsets(new Loc(0.5f, 0f));
        assertEquals(0.25f, greenwich[0], 0.02f);
        assertEquals(0.75f, greenwich[1], 0.02f);
        // 45 degrees east: three hours earlier on the UTC clock.
        float[] east = TimeManager.getHourOffsets(new Loc(0.5f, 45f));
        assertEquals(greenwich[0] - 0.125f, east[0], 0.002f);
        assertEquals(greenwich[1] - 0.125f, east[1], 0.002f);

        TimeManager tm = new TimeManager(0.2f, false);
        assertEquals(0f, tm.getTimeOfDayScaler(), 0f);
        assertFalse(tm.mDaytime);
        tm.setHourOffset(0.5f, east);
        tm.setTimeOfDayScaler(0.2f);
        assertEquals(1f, tm.getTimeOfDayScaler(), 0f);
        assertTrue(tm.mDaytime);
        tm.setTimeOfDayScaler(0.7f);
        assertEquals(0f, tm.getTimeOfDayScaler(), 0f);
        // Halfway up the sunrise ramp at the sunrise itself.
        tm.setTimeOfDayScaler(east[0]);
        assertEquals(0.5f, tm.getTimeOfDayScaler(), 1e-3f);
    }

    /** A day one hour longer at each end has its sun up by 6:15; DST moves both ends an hour later. */
    @Test
    public void hourOffsetMovesSunriseAndSunset() {
        TimeManager tm = new TimeManager(0.26f, false);
        tm.setHourOffset(0.26f, 1f / 24f, false);
        assertEquals(1f, tm.getTimeOfDayScaler(), 0f);
        tm.setTimeOfDayScaler(19.5f / 24f);
        assertTrue(tm.getTimeOfDayScaler() > 0f && tm.getTimeOfDayScaler() < 1f);
        tm.setHourOffset(0.26f, 1f / 24f, true);
        assertTrue(tm.getTimeOfDayScaler() > 0f && tm.getTimeOfDayScaler() < 1f);
    }
}
