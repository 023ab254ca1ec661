package com.allarix.wp.gl;

import android.graphics.Color;

/**
 * A quad that follows the time of day through a TimeManager, by default the scene's main one.
 */
public abstract class TimedModel extends TexturedQuad {
    public TimeManager mTm;
    protected boolean mInvertTime;

    public TimedModel(Scene scene) {
        this(scene, Color.WHITE);
    }

    public TimedModel(Scene scene, int color) {
        super(scene, color);
        mTm = scene.mTimeManager;
    }

    /** 0 = night ... 1 = day, as the model's TimeManager says. */
    public float getTimeOfDayScaler() {
        return mTm.getTimeOfDayScaler();
    }
}
