package com.allarix.wp.gl;


// SKELETON: to be written (issue Engine)
public class Road extends TwoColorModel {
    public Road(Scene scene) {
        super(scene, -1, -1);
    }
}
