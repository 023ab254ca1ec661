/*
 * Draws one star at a random height, using its alpha to follow the colour scaler. About 30% of
 * stars use the starcircle sprite at a smaller fixed scale and do not twinkle. The rest use
 * starsmall, start at a random point in a 300-update cycle, and over the first 50 updates turn a
 * full circle while shrinking to half size and growing back. preDraw adds the current angle to the
 * model matrix, after the superclass has set it up.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.Util;

public class Star extends TwoColorModel {
    ColorScale myColor = null;
    private float mHeightRand;
    private float mStarScaler = .7f;
    /**
     * Counted in onUpdate calls, not seconds: half a twinkle takes 25 updates, a twinkle 50, and a
     * full cycle 300.
     */
    private static final int HALF_TWINKLE_DURATION = 25;
    private static final int TWINKLE_DURATION = HALF_TWINKLE_DURATION * 2;    
    private static final int MAX_TWINKLE = TWINKLE_DURATION * 6;
    private int mTwinkle = -1;
    private float baseAngle;
    private float baseSx;
    
    public Star(Scene scene, int color, float heightRand) {
        super(scene, color);
        myColor = new ColorScale(color);
        mHeightRand = heightRand;
        if (rand.nextFloat() < .3f) {
            mSprite = SpriteSheet.Sprite.starcircle;
            mStarScaler *= 0.4f;
        }
        else {  
            mSprite = SpriteSheet.Sprite.starsmall;
            mStarScaler = 0.45f;
            mTwinkle = rand.nextInt(MAX_TWINKLE); //random starts for variation
            baseAngle = rand.nextInt(360);
        }
        // Size jitter of ±10%. A starsmall at .45 with mSizeH 1000 is 40.5–49.5 units wide.
        mStarScaler *= .9f + .2f * rand.nextFloat();
        float starSize = .1f * mScene.mSizeH * mStarScaler;
        sx = starSize;
        sy = sx;
        baseSx = sx;
    }
    
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        // Places the star in the band from .2 to .95 of the scene height. With mHeight 1000,
        // mHalfHeight 500 and heightRand .5, y = 375 + 200 - 500 = 75.
        y = mScene.mHeight * mHeightRand * .75f + .2f * mScene.mHeight - mScene.mHalfHeight;
    }
    
    public void onUpdate(float elapsedSeconds) {
        super.onUpdate(elapsedSeconds);
        // Stars with mTwinkle -1, the circle stars, skip twinkling. In updates 50–299 of the
        // cycle, the angle and size stay at their last values.
        if (mTwinkle >= 0) {
            if (mTwinkle < HALF_TWINKLE_DURATION) {
                float perc = mTwinkle / (float) HALF_TWINKLE_DURATION;
                float angle = 180 * perc;
                setAngle(baseAngle + angle );
                sx = baseSx * (1 - .5f * perc); 
                sy = sx;
            }
            else if (mTwinkle < TWINKLE_DURATION){
                float perc = (mTwinkle - HALF_TWINKLE_DURATION) / (float) HALF_TWINKLE_DURATION;
                float angle = 180 * perc + 180;
                setAngle(baseAngle + angle );
                sx = baseSx * (.5f + .5f * perc); 
                sy = sx;
            }
            if (++mTwinkle >= MAX_TWINKLE) {
                mTwinkle = 0;
            }
        }
    }
    
    protected void updateColors(float scaler) {
        super.updateColors(scaler);
        setAlpha(scaler);
    }
    
    float lerp(float a, float b, float t) {
        return a + t * (b - a);
    }
    
    public void preDraw() {
        super.preDraw();
        // Rotates about the z axis after super.preDraw, so the spin is added on top of the
        // superclass transform.
        Util.rotateM(mScene.mModelMatrix, 0, getAngle(), 0f, 0f, 1f);
    }

}
