package com.raingod.mooncalc;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Stand-in for the outside moon-phase library, which no package registry serves; written for this
 * project. It computes the moon's age at noon UTC of the date from a known new moon
 * (2000-01-06 18:14 UTC) and the mean synodic month, and bins it into eight phases.
 */
public class MoonCalculation {
    private static final double SYNODIC_DAYS = 29.530588853;
    private static final long NEW_MOON_2000_MS = 947182440000L;
    private static final double DAY_MS = 86400000.0;

    /**
     * @param month zero-based, as Calendar.MONTH
     * @return 0 new, 1 waxing crescent, 2 first quarter, 3 waxing gibbous, 4 full, 5 waning
     *         gibbous, 6 third quarter, 7 waning crescent
     */
    public int moonPhase(int year, int month, int day) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month, day, 12, 0, 0);
        double days = (c.getTimeInMillis() - NEW_MOON_2000_MS) / DAY_MS;
        double age = days % SYNODIC_DAYS;
        if (age < 0) {
            age += SYNODIC_DAYS;
        }
        return (int) Math.floor(age / SYNODIC_DAYS * 8 + 0.5) & 7;
    }
}
