package com.allarix.wp.gl;


// SKELETON: to be written (issue Engine)
public class SailboatBottom extends TwoColorModel {
    public SailboatBottom(Scene scene, float perc, float speed, int dayColor, int nightColor) {
        super(scene, dayColor, nightColor);
    }
}
