/*
 * Turns a time of day, given as a fraction of a day from 0 to 1, into a brightness factor from 0
 * to 1 plus a daytime flag. init turns the sunrise and sunset positions into four boundaries,
 * spanA to spanD, laid out by TimeType and by whether gradual ramps are used. setTimeOfDayScaler
 * eases up between spanA and spanB, eases down between spanC and spanD, and holds 1 or 0
 * elsewhere. The static helpers derive sunrise and sunset from latitude or location, and each
 * setHourOffset call rebuilds the spans and re-evaluates the factor.
 */
package com.allarix.wp.gl;

import android.util.Log;

import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.weather.Loc;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeManager {
    private static final String TAG = "TimeManager";
    /**
     * Times are day fractions, so the default sunrise and sunset are 0.25 and 0.75.
     */
    private static final float ONE_HOUR = 1f / 24f;
    private static final float TIME_RANGE_RISE_TIME_BOTH = ONE_HOUR * 2.0f;
    private static final float TIME_RANGE_RISE_TIME_SINGLE = ONE_HOUR;
    private static final float TIME_EVENT_SUNRISE = 6f / 24f;
    private static final float TIME_EVENT_SUNSET = 18f / 24f;
    float spanA;
    float spanB;
    float spanC;
    float spanD;

    private float sunRiseOffset = 0f;
    private float sunSetOffset = 0f;
    static int hoursPerDay = 24;

    static int minutesPerHour = 60;
    static int secondsPerMinute = 60;
    static long secondsInADay = secondsPerMinute * minutesPerHour * hoursPerDay;

    public enum TimeType {
        Normal,
        Sun,
        Moon,
        Stars
    }
    private TimeType mTimeType;
    private boolean mGradualSunrise;
    /**
     * -1 lies outside 0..1, so the first real call always computes.
     */
    float mLastTimeOfDay = -1f;
    float mScaler = -1;
    public boolean mDaytime = true;
    float sunRise = TIME_EVENT_SUNRISE;
    float sunSet = TIME_EVENT_SUNSET;
    public TimeManager(float timeOfDay, boolean gradualSunrise) {
        mGradualSunrise = gradualSunrise;
        init(TimeType.Normal, timeOfDay);
    }
    public TimeManager(TimeType timeType, float timeOfDay, boolean gradualSunrise) {
        mGradualSunrise = gradualSunrise;
        init(timeType, timeOfDay);
    }
    private void init(TimeType timeType, float timeOfDay) {
        mTimeType = timeType;
        init(timeOfDay);
    }
    /**
     * A null TimeType, possible through the second constructor, skips everything, leaving the
     * spans at 0 and mScaler at -1.
     */
    private void init(float timeOfDay) {
        if (mTimeType != null) {
            if (!mGradualSunrise) {
                // Normal centres a two-hour ramp on each event (0.2083 to 0.2917 and 0.7083 to
                // 0.7917 by default). Sun and Moon use one-hour ramps that start or end exactly at
                // an event, and Stars uses two-hour ramps.
                switch (mTimeType) {
                    default:
                    case Normal:
                        spanA = sunRise - TIME_RANGE_RISE_TIME_SINGLE;
                        spanB = sunRise + TIME_RANGE_RISE_TIME_SINGLE;
                        spanC = sunSet - TIME_RANGE_RISE_TIME_SINGLE;
                        spanD = sunSet + TIME_RANGE_RISE_TIME_SINGLE;
                        break;
                    case Sun:
                        spanA = sunRise;
                        spanB = sunRise + TIME_RANGE_RISE_TIME_SINGLE;
                        spanC = sunSet - TIME_RANGE_RISE_TIME_SINGLE;
                        spanD = sunSet;
                        break;
                    // Moon rises from sunset and fades before sunrise, so spanB is greater than
                    // spanC and the lit period wraps past midnight.
                    case Moon:
                        spanA = sunSet;
                        spanB = sunSet + TIME_RANGE_RISE_TIME_SINGLE;
                        spanC = sunRise - TIME_RANGE_RISE_TIME_SINGLE;
                        spanD = sunRise;
                        break;
                    case Stars:
                        spanA = sunSet;
                        spanB = sunSet + TIME_RANGE_RISE_TIME_BOTH;
                        spanC = sunRise - TIME_RANGE_RISE_TIME_BOTH;
                        spanD = sunRise;
                        break;
                }
            } else {
                switch (mTimeType) {
                    default:
                    case Normal:
                        spanA = sunRise - TIME_RANGE_RISE_TIME_SINGLE;
                        spanB = sunRise + TIME_RANGE_RISE_TIME_SINGLE;
                        spanC = sunSet - TIME_RANGE_RISE_TIME_SINGLE;
                        spanD = sunSet + TIME_RANGE_RISE_TIME_SINGLE;
                        break;
                    // Each ramp covers 95% of half the daylight; with the defaults, rt is 0.2375,
                    // giving spans 0.25, 0.4875, 0.5125 and 0.75.
                    case Sun: {
                        float dayLen = sunSet - sunRise;
                        float rt = (0.5f * dayLen) * 0.95f;
                        spanA = sunRise;
                        spanB = sunRise + rt;
                        spanC = sunSet - rt;
                        spanD = sunSet;
                    }
                        break;
                    case Moon: {
                        float dayLen = sunSet - sunRise;
                        dayLen = 1 - dayLen;
                        float rt = (0.5f * dayLen) * 0.95f;
                        spanA = sunSet;
                        spanB = sunSet + rt;
                        spanC = sunRise - rt;
                        spanD = sunRise;
                        // Late or early events can push spans out of 0..1: sunRise 0.2 and sunSet
                        // 0.85 give rt 0.16625 and spanB 1.016, which is clamped to 0.99.
                        if (spanB > 1) {
                            spanB = 1 - 0.01f;
                        }
                        if (spanC < 0) {
                            spanC = 0.01f;
                        }
                    }
                        break;
                    case Stars:
                        spanA = sunSet;
                        spanB = sunSet + TIME_RANGE_RISE_TIME_BOTH;
                        spanC = sunRise - TIME_RANGE_RISE_TIME_BOTH;
                        spanD = sunRise;
                        break;
                }
            }
            Logger.w(TAG, "init");
            Logger.i(TAG, "  mTimeType " + mTimeType);
            Logger.i(TAG, "  sunRise " + sunRise);
            Logger.i(TAG, "  sunSet " + sunSet);
            Logger.i(TAG, "  spanA " + spanA);
            Logger.i(TAG, "  spanB " + spanB);
            Logger.i(TAG, "  spanC " + spanC);
            Logger.i(TAG, "  spanD " + spanD);
            // Reset the cache so the new spans apply even when timeOfDay is unchanged.
            mLastTimeOfDay = -1f;
            setTimeOfDayScaler(timeOfDay);
        }
    }
    public float getTimeOfDayScaler() {
        return mScaler;
    }
    public void setTimeOfDayScaler(float timeOfDay) {
        if (timeOfDay != mLastTimeOfDay) {
            float perc;
            // The non-gradual curve is a half-cosine ease, where perc 0.5 gives 0.5; the gradual
            // one is a quarter sine that climbs fast and then flattens. If the two ramps overlap,
            // this rising one wins.
            if (timeOfDay >= spanA && timeOfDay < spanB) {
                perc = (timeOfDay - spanA) / (spanB - spanA);
                if (!mGradualSunrise) {
                    mScaler = (float)(0.5 + 0.5 * -Math.cos(perc* Math.PI));
                } else {
                    mScaler = (float)(Math.sin(perc * Math.PI * 0.5f));
                }
                mDaytime = true;
            } else if (timeOfDay >= spanC && timeOfDay <= spanD) {
                perc = (timeOfDay - spanC) / (spanD - spanC);
                if (!mGradualSunrise) {
                    mScaler = (float)(0.5 + 0.5 * Math.cos(perc* Math.PI));
                } else {
                    mScaler = (float)(Math.cos(perc * Math.PI * 0.5f));
                }
                mDaytime = false;
            } else {
                // When spanB < spanC, the plateau between them is fully on. When the spans wrap
                // past midnight, as Moon and Stars do with the default events, the stretch from
                // spanC to spanB is off and the rest is on.
                if (spanB < spanC) {
                    if (timeOfDay >= spanB && timeOfDay < spanC) {
                        mScaler = 1;
                        mDaytime = true;
                    } else {
                        mScaler = 0;
                        mDaytime = false;
                    }
                } else {
                    if (timeOfDay >= spanC && timeOfDay < spanB) {
                        mScaler = 0;
                        mDaytime = false;
                    } else {
                        mScaler = 1;
                        mDaytime = true;
                    }
                }
            }
            mLastTimeOfDay = timeOfDay;
        }
    }
    /**
     * offset is a day fraction, as returned by getHourOffset; sunrise moves earlier and sunset
     * later by it, so the day lengthens by twice the offset.
     */
    public void setHourOffset(float timeOfDay, float offset, boolean isDst) {
        sunRiseOffset = -offset;
        sunSetOffset = offset;
        Logger.i(TAG, "  sunRiseOffset "+sunRiseOffset);
        Logger.i(TAG, "  sunSetOffset "+sunSetOffset);
        if (isDst) {
            // DST adds another hour so sun should rise and set correspondingly later.
            sunRiseOffset = sunRiseOffset + ONE_HOUR;
            sunSetOffset = sunSetOffset + ONE_HOUR;
            Logger.i(TAG, "  DST sunRiseOffset "+sunRiseOffset);
            Logger.i(TAG, "  DST sunSetOffset "+sunSetOffset);
        }
        sunRise = TIME_EVENT_SUNRISE + sunRiseOffset;
        sunSet = TIME_EVENT_SUNSET + sunSetOffset;
        init(timeOfDay);
    }
    /**
     * Here the offsets are absolute sunrise and sunset fractions at index 0 and 1, as
     * getHourOffsets returns them.
     */
    public void setHourOffset(float timeOfDay, float[] offsets) {
        sunRise = offsets[0];
        sunSet = offsets[1];
        init(timeOfDay);
    }

    /**
     * sincalc equals -cos(2π·yearTime), which is -1 at 0 and +1 at 0.5. At latitude 40, latCalc
     * gives 3.216, so yearTime 0.5 returns 3.216 / 24 / 2 ≈ 0.067. maxDayLen and minDayLen are
     * only logged.
     */
    public static float getHourOffset(float yearTime, float latitude) {
        double latScaler = latCalc(latitude);
        double maxDayLen = 12.0 + latScaler;
        double minDayLen = 12.0 - latScaler;
        double sincalc = Math.sin((2*Math.PI*yearTime)-(Math.PI/2));
        float hoursChange = (float) (sincalc*latScaler);
        float hoursChangePerc = hoursChange / 24.0f;
        float hoursChangePercHalf = hoursChangePerc * 0.5f;
        Logger.w(TAG, "getHourOffsetPerc");
        Logger.i(TAG, "  yearTime "+yearTime);
        Logger.i(TAG, "  latitude "+latitude);
        Logger.i(TAG, "  latScaler "+latScaler);
        Logger.i(TAG, "  maxDayLen "+maxDayLen);
        Logger.i(TAG, "  minDayLen "+minDayLen);
        Logger.i(TAG, "  sincalc "+sincalc);
        Logger.i(TAG, "  hoursChange "+hoursChange);
        Logger.i(TAG, "  hoursChangePerc "+hoursChangePerc);
        Logger.i(TAG, "  hoursChangePercHalf "+hoursChangePercHalf);
        return hoursChangePercHalf;
    }
    public static final double MAX_LAT = 60;
    /**
     * Clamps to ±60, where the result is 1.464 + 5.04 = 6.504. Southern latitudes return the
     * negative value, reversing the seasons, and latitude 0 gives 0.
     */
    public static double latCalc(double lat) {
        if (lat > MAX_LAT) {
            lat = MAX_LAT;
        }
        if (lat < -MAX_LAT) {
            lat = -MAX_LAT;
        }
        double absLat = Math.abs(lat);
        double sign = (lat > 0) ? 1 : -1;
        return ((0.0244 * absLat) + (0.0014 * Math.pow(absLat, 2))) * sign;
    }

    /**
     * Any exception keeps the defaults, except that sunrise keeps its computed value if the
     * failure comes after it is converted.
     */
    public static float[] getHourOffsets(Loc currentLoc) {
        float sunrise = TIME_EVENT_SUNRISE;
        float sunset = TIME_EVENT_SUNSET;
        try {
            Location location = new Location(currentLoc.getLatString(), currentLoc.getLonString());
            SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(location, TimeZone.getDefault());
            Calendar now = Calendar.getInstance();
            Calendar officialSunrise = calculator.getOfficialSunriseCalendarForDate(now);
            Calendar officialSunset = calculator.getOfficialSunsetCalendarForDate(now);
            sunrise = getTimeOfDay(officialSunrise);
            sunset = getTimeOfDay(officialSunset);
            Log.i(TAG, "Paperland sunrise " + officialSunrise.getTime());
            Log.i(TAG, "Paperland sunset " + officialSunset.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.i(TAG, "ABC  sunrise " + sunrise);
        Logger.i(TAG, "ABC  sunset " + sunset);
        return new float[] {sunrise, sunset};
    }
    /**
     * Seconds since midnight over 86400, ignoring milliseconds; 18:30:00 gives 66600 / 86400 ≈
     * 0.771.
     */
    public static float getTimeOfDay(Calendar calendar) {
        long secondsToday = (calendar.get(Calendar.SECOND)
                + calendar.get(Calendar.MINUTE) * secondsPerMinute
                + calendar.get(Calendar.HOUR_OF_DAY)
                * minutesPerHour * secondsPerMinute);
        return (float) secondsToday / (float) secondsInADay;
    }
}
