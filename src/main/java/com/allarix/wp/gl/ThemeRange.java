/*
 * Pairs each dated period with a DefaultTheme and precomputes the moment that period ends as a
 * GregorianCalendar. The constants are declared in chronological order of those end moments.
 */
package com.allarix.wp.gl;

import com.allarix.wp.settings.DefaultTheme;

import java.util.Calendar;
import java.util.GregorianCalendar;

public enum ThemeRange {
    //				  			month					day					year
    Paddy_15(DefaultTheme.ST_PATRICKS_DAY, 3, 17, 2015),
    Easter_15(DefaultTheme.EASTER, 4, 5, 2015),
    Spring_15(DefaultTheme.EASTER, 6, 21, 2015),
    Summer_15(DefaultTheme.DEFAULT, 10, 8, 2015),
    Halloween_15(DefaultTheme.HALLOWEEN, 10, 31, 2015),
    Thanksgiving_15(DefaultTheme.AUTUMN2, 11, 26, 2015),
	Christmas_15(DefaultTheme.CHRISTMAS, 12, 25, 2015),
    NewYearsEve_16(DefaultTheme.NEW_YEARS_EVE, 1, 1, 2016),
    Winter_16(DefaultTheme.WINTER_DRIVE, 3, 3, 2016),

    Paddy_16(DefaultTheme.ST_PATRICKS_DAY, 3, 17, 2016),
    Easter_16(DefaultTheme.EASTER, 4, 5, 2016),
    Spring_16(DefaultTheme.EASTER, 6, 20, 2016),
    Summer_16(DefaultTheme.DEFAULT, 10, 8, 2016),
    Halloween_16(DefaultTheme.HALLOWEEN, 10, 31, 2016),
    Thanksgiving_16(DefaultTheme.AUTUMN2, 11, 24, 2016),
	Christmas_16(DefaultTheme.CHRISTMAS, 12, 25, 2016),
    NewYearsEve_17(DefaultTheme.NEW_YEARS_EVE, 1, 1, 2017),
    Winter_17(DefaultTheme.WINTER_DRIVE, 3, 3, 2017),
	Paddy_17(DefaultTheme.ST_PATRICKS_DAY, 3, 17, 2017),
    Easter_17(DefaultTheme.EASTER, 4, 16, 2017),
    Spring_17(DefaultTheme.EASTER, 6, 21, 2017),
    Summer_17(DefaultTheme.DEFAULT, 10, 8, 2017),
	Halloween_17(DefaultTheme.HALLOWEEN, 10, 31, 2017),
	Thanksgiving_17(DefaultTheme.AUTUMN2, 11, 23, 2017),
	Christmas_17(DefaultTheme.CHRISTMAS, 12, 25, 2017),
	NewYearsEve_18(DefaultTheme.NEW_YEARS_EVE, 1, 1, 2018),
    Winter_18(DefaultTheme.WINTER_DRIVE, 3, 3, 2018),
	Paddy_18(DefaultTheme.ST_PATRICKS_DAY, 3, 17, 2018),
    Easter_18(DefaultTheme.EASTER, 4, 1, 2018),
    Spring_18(DefaultTheme.EASTER, 6, 21, 2018),
    Summer_18(DefaultTheme.DEFAULT, 10, 8, 2018),
	Halloween_18(DefaultTheme.HALLOWEEN, 10, 31, 2018),
	Thanksgiving_18(DefaultTheme.AUTUMN2, 11, 22, 2018),
	Christmas_18(DefaultTheme.CHRISTMAS, 12, 25, 2018),
	NewYearsEve_19(DefaultTheme.NEW_YEARS_EVE, 1, 1, 2019),
    Winter_19(DefaultTheme.WINTER_DRIVE, 3, 3, 2019),
    ;

    /**
     * Both fields are public and mutable, so any holder of a constant can change its theme or move
     * its end for every other user.
     */
    public DefaultTheme dt;
    public GregorianCalendar end;

    ThemeRange(DefaultTheme dt, int endMonth, int endDay, int year) {
        this.dt = dt;
        // Calendar months are zero-based, hence endMonth - 1, and endDay - 1 puts the end on the
        // day before the listed day; for example, arguments 4 and 5 give month index 3 and day 4.
        end = new GregorianCalendar(year, endMonth - 1, endDay - 1);
        // HOUR is the 12-hour field, but on the default lenient calendar, with AM_PM still AM, 23
        // resolves to 23:00, the last hour of that earlier day.
        end.set(Calendar.HOUR, 23);
    }
}
