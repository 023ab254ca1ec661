package com.allarix.wp.gl;


// SKELETON: to be written (issue Engine)
public class WaterShadow extends TwoColorModel {
    public WaterShadow(Scene scene, int color) {
        super(scene, color);
    }
}
