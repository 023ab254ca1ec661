package com.allarix.wp.gl;

import static org.junit.Assert.assertEquals;

import com.raingod.mooncalc.MoonCalculation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MoonPhaseTest {
    private static Moon.MoonPhase phase(int year, int zeroBasedMonth, int day) {
        return Moon.MoonPhase.values()[new MoonCalculation().moonPhase(year, zeroBasedMonth, day)];
    }

    /** Published 2024 dates: new 11 Jan, first quarter 18 Jan, full 25 Jan, third quarter 2 Feb. */
    @Test
    public void phasesOfKnownDates() {
        assertEquals(Moon.MoonPhase.New, phase(2024, Calendar.JANUARY, 11));
        assertEquals(Moon.MoonPhase.FirstQuarter, phase(2024, Calendar.JANUARY, 18));
        assertEquals(Moon.MoonPhase.Full, phase(2024, Calendar.JANUARY, 25));
        assertEquals(Moon.MoonPhase.ThirdQuarter, phase(2024, Calendar.FEBRUARY, 2));
        // Before the reference new moon: full moon of 1 Dec 1982 (total lunar eclipse 30 Dec 1982).
        assertEquals(Moon.MoonPhase.Full, phase(1982, Calendar.DECEMBER, 30));
    }
}
