package com.allarix.wp.gl;

/**
 * Hull of a sailboat: sits in the boat band of the lake at its perc (0 = top) and sails at its
 * signed speed, wrapping around the scene.
 */
public class SailboatBottom extends TwoColorModel {
    protected final float mPerc;
    protected final float mSpeed;

    public SailboatBottom(Scene scene, float perc, float speed, int dayColor, int nightColor) {
        super(scene, dayColor, nightColor);
        mPerc = perc;
        mSpeed = speed;
    }

    /** The waterline of the boat. */
    protected float getWaterline() {
        return mScene.boatsTopY - mPerc * mScene.boatsRange;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        y = getWaterline();
    }

    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);
        x += mSpeed * delta;
        if (x > mScene.mSize) {
            x -= 2 * mScene.mSize;
        } else if (x < -mScene.mSize) {
            x += 2 * mScene.mSize;
        }
    }
}
