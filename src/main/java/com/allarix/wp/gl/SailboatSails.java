package com.allarix.wp.gl;


// SKELETON: to be written (issue Engine)
public class SailboatSails extends TwoColorModel {
    public SailboatSails(Scene scene, float bottomHeight, float perc, float speed) {
        super(scene, -1);
    }
}
