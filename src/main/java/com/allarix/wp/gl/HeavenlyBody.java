package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Util;

/**
 * Sun (and base of the moon): rises from minimum to maximum height as its TimeManager goes from
 * 0 to 1, so it sets behind the hills or the water.
 */
public class HeavenlyBody extends TwoColorModel {
    private float mMinHeight;
    private float mMaxHeight;

    public HeavenlyBody(Scene scene, int color) {
        super(scene, color);
    }

    public void setHeights(float min, float max) {
        mMinHeight = min;
        mMaxHeight = max;
    }

    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);
        y = Util.lerp(mMinHeight, mMaxHeight, getTimeOfDayScaler());
    }
}
