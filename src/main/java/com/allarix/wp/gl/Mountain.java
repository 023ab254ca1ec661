package com.allarix.wp.gl;

import com.allarix.wp.settings.MyPrefEnums;

// SKELETON: to be written (issue Engine)
public class Mountain extends TwoColorModel {
    public Mountain(Scene scene, MyPrefEnums.PrefEnum day, MyPrefEnums.PrefEnum night) {
        super(scene, day, night);
    }
}
