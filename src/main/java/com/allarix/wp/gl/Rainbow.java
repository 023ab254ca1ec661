/*
 * Sizes a rainbow to span from the hills bottom up to the cloud base. With fading on, it runs a
 * countdown cycle: a random hidden lag, then 300 units of display with a fade-in and fade-out,
 * then a new random x. Its alpha is capped at 0.75 and, while shown, is also scaled by time of day
 * unless night rainbows are enabled.
 */
package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.settings.MyPrefEnums;

import java.util.Random;

/**
 * Rainbow drawn as two mirrored halves; with fading on, it appears at random intervals.
 */
public class Rainbow extends TwoColorModel {
    private float mShowCountdown = 0;
    private static final float SHOW_LAG_RANGE = 600.0f;
    private static final float SHOW_TIME = 300.0f;
    private static final float SHOW_TIME_75 = SHOW_TIME * .75f;
    private static final float SHOW_TIME_25 = SHOW_TIME * .25f;
    /**
     * Declares its own Random, which hides the inherited rand field inside this class.
     */
    Random rand = new Random();

    private boolean mFades;

    public Rainbow(Scene sceneObj) {
        super(sceneObj, Color.WHITE, Color.LTGRAY);
        mSprite = SpriteSheet.Sprite.rainbow;
        mFades = mParams.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_RAINBOW_FADE);
        mScrolls = mParams.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_RAINBOW_SCROLLS);
        mNightRainbows = mParams.objRainbowNight;
        layer = Model.Layer.Clouds;
        // Starts hidden; the first doUpdate decides whether it shows.
        setManualShow(false);
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        Scene scene = mScene;
        // Height is 1.2 times the gap between the cloud base and the hills bottom. sx is doubled
        // because each mirrored half holds the whole sprite. Example: a gap of 400 gives height
        // 480; a 200x100 sprite gives width 960 and sx 1920.
        float height = (scene.baseCloudY - scene.hillsBottomY) * 1.2f;
        float ratio = (float) mSprite.height / mSprite.width;
        float width = height / ratio;
        sx = width * 2;
        sy = height;
        // Sets y to baseCloudY - sy/2.
        y = -(sy * .5f - scene.baseCloudY);

    }

    private void resetX() {
        x = rand.nextFloat() * mScene.mWidth - (mScene.mWidth * .5f);
    }

    boolean mShowing = true;

    private boolean mNightRainbows;

    @Override
    public void doUpdate(float elapsedMillis) {
        super.doUpdate(elapsedMillis);
        float alpha = 1;
        // Without fading, mShowing keeps its initial true, so the rainbow is always shown at
        // 0.75 alpha.
        if (mFades) {
            // The countdown starts at 0, so the first update only schedules the cycle. A new
            // countdown is 375 plus up to 600. It stays hidden while the countdown is at or above
            // 300. Example: a countdown of 250 is above 225, so alpha = 1 - 25/75 ≈ 0.67; a
            // countdown of 50 gives 50/75 ≈ 0.67.
            if (mShowCountdown <= 0) {
                mShowing = false;
                mShowCountdown = SHOW_TIME * 1.25f + rand.nextFloat() * SHOW_LAG_RANGE;
                resetX();
            } else {
                mShowing = mShowCountdown < SHOW_TIME;
                if (mShowing) {
                    // fade in over the first quarter, fade out over the last quarter
                    if (mShowCountdown > SHOW_TIME_75) {
                        alpha = 1 - (mShowCountdown - SHOW_TIME_75) / SHOW_TIME_25;
                    } else if (mShowCountdown < SHOW_TIME_25) {
                        alpha = (mShowCountdown / SHOW_TIME_25);
                    } else {
                        alpha = 1;
                    }
                }
            }
            // The decrement happens after the checks, so the value tested is the one left by the
            // previous frame.
            mShowCountdown -= elapsedMillis;
        }
        alpha *= .75f;
        // Time-of-day dimming applies only while shown; when hidden, setManualShow(false) hides it
        // anyway.
        if (mShowing && !mNightRainbows) {
            alpha *= getTimeOfDayScaler();
        }
        setAlpha(alpha);
        setManualShow(mShowing);
    }

    @Override
    protected void genPositionData() {
        // Two quads, each made of two triangles: the left one spans -len to 0 and the right one 0
        // to len.
        float len = halfSize;

        mPosData = new float[]{
                -len, len, 0.0f,
                -len, -len, 0.0f,
                0, len, 0.0f,
                -len, -len, 0.0f,
                0, -len, 0.0f,
                0, len, 0.0f,
                0, len, 0.0f,
                0, -len, 0.0f,
                len, len, 0.0f,
                0, -len, 0.0f,
                len, -len, 0.0f,
                len, len, 0.0f,
        };
    }

    @Override
    protected void genTexCoordsCrinkleData() {

        float xMin = 0;
        float yMin = 0;
        float xMax = 1;
        float yMax = 1;
        float halfWidth = .5f;

        // The crinkle coordinates run across 0 to 1 over both halves, split at 0.5. So the crinkle
        // texture stays continuous even though the atlas sprite repeats mirrored.
        mCrinkleCoords = new float[]{
                xMin, yMin,
                xMin, yMax,
                halfWidth, yMin,
                xMin, yMax,
                halfWidth, yMax,
                halfWidth, yMin,
                halfWidth, yMin,
                halfWidth, yMax,
                xMax, yMin,
                halfWidth, yMax,
                xMax, yMax,
                xMax, yMin
        };
    }

    @Override
    public float[] getTexCoordsAtlasData() {
        return mAtlasCoords;
    }

    @Override
    protected void genTexCoordsAtlasData() {
        float xMin;
        float yMin;
        float xMax;
        float yMax;

        // With no sprite, mAtlasCoords keeps its earlier value.
        if (mSprite != null) {
            float texW = SpriteSheet.w;
            float texH = SpriteSheet.h;
            // Insets each edge by 0.001 in texture space, so samples stay inside the sprite's
            // rectangle.
            float correct = .001f;
            xMin = mSprite.x / texW + correct;
            xMax = (mSprite.x + mSprite.width) / texW - correct;
            yMin = mSprite.y / texH + correct;
            yMax = (mSprite.y + mSprite.height) / texH - correct;

            // right half mirrors the left half of the sprite
            mAtlasCoords = new float[]{
                    xMin, yMin,
                    xMin, yMax,
                    xMax, yMin,
                    xMin, yMax,
                    xMax, yMax,
                    xMax, yMin,
                    xMax, yMin,
                    xMax, yMax,
                    xMin, yMin,
                    xMax, yMax,
                    xMin, yMax,
                    xMin, yMin
            };
        }
    }

}
