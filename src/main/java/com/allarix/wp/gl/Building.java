package com.allarix.wp.gl;

import com.allarix.wp.color.ColorManager;

// SKELETON: to be written (issue Engine)
public class Building extends TwoColorModel {
    public Building(Scene scene, float height, float rangePerc, Scene.RangeType rangeType, int dayColor, int nightColor, ColorManager.ColorObj roof) {
        super(scene, dayColor, nightColor);
    }
}
