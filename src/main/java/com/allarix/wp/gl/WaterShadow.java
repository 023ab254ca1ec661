package com.allarix.wp.gl;

/**
 * The shadow band on top of the lake, from waterVisibleTopY up to waterTopY, across the scene.
 */
public class WaterShadow extends TwoColorModel {
    public WaterShadow(Scene scene, int color) {
        super(scene, color);
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        sx = 2 * mScene.mSize;
        sy = mScene.waterTopY - mScene.waterVisibleTopY;
        y = mScene.waterVisibleTopY + .5f * sy;
    }
}
