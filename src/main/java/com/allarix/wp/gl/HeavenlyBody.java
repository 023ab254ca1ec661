package com.allarix.wp.gl;


// SKELETON: to be written (issue Engine)
public class HeavenlyBody extends TwoColorModel {
    public HeavenlyBody(Scene scene, int color) {
        super(scene, color);
    }
    public void setHeights(float min, float max) { }
}
