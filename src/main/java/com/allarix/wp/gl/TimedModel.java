package com.allarix.wp.gl;

// SKELETON: to be written (issue Engine)
public abstract class TimedModel extends TexturedQuad {
    public TimeManager mTm;
    protected boolean mInvertTime;

    public TimedModel(Scene scene) {
        this(scene, -1);
    }

    public TimedModel(Scene scene, int color) {
        super(scene, color);
        mTm = scene.mTimeManager;
    }

    public float getTimeOfDayScaler() { return mTm.getTimeOfDayScaler(); }
}
