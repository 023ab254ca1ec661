package com.allarix.wp.gl;

import com.allarix.wp.settings.MyPrefEnums;

/**
 * A mountain: the parabola sprite in the day and night colours of the given preferences. The
 * scene places, sizes and scrolls it.
 */
public class Mountain extends TwoColorModel {
    public Mountain(Scene scene, MyPrefEnums.PrefEnum day, MyPrefEnums.PrefEnum night) {
        super(scene, day, night);
    }
}
