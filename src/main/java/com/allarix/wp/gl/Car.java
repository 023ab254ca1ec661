/*
 * Drives a vehicle across the hills layer, wrapping within a span of twice the scene size and
 * rocking as it goes. Emergency vehicles also flash between two siren colors. perc fixes the
 * direction (below 0.5 gives mDir 1 and travel toward negative x), the depth row and the size.
 * Each wrap calls onSceneSizeChanged and then refreshVehicle. refreshVehicle rolls the kind of
 * vehicle again, which can be a car, taxi, fire truck or police car, then resets speed and size.
 * Headlights passed to setHeadLights are resized whenever the car's size is refreshed.
 */
package com.allarix.wp.gl;

import com.allarix.wp.color.ColorManager;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.shader.ShaderManager;

public class Car extends TwoColorModel {

    public float mDir;
    private float mPerc;
    private float mBaseSpeed;

    public Headlights mHeadlight;
    private ColorManager.ColorObj mSpecialCarColor;
    protected int mAnimIndex;
    // Number of frames of the animation, as well as the number of frames to show each one for.
    private int mMaxFrames = 4;
    private int mNumFrames = 0;
    private float mSpeedX;
    private float mRotateOffset = 1;
    private float mRotateRange;
    private boolean mIsTaxi;
    private float mExtraScaler;
    private boolean mIsEmergency;
    private boolean mPotentialEmergencyVehicle;

    public Car(Scene scene, float perc, int colorDay, int colorNight) {
        super(scene, colorDay, colorNight);

        // Half the cars may become emergency vehicles when noEmv is off, and only those use the
        // lighted shader.
        mPotentialEmergencyVehicle = (!mParams.noEmv) && rand.nextFloat() < 0.5f;
        mShaderType = mPotentialEmergencyVehicle ? ShaderManager.PaperlandShaderType.Lighted : ShaderManager.PaperlandShaderType.Default;
        mSirenMax = 1 + rand.nextFloat();
        // perc 0.2 with randomSpeed 0.5 gives (0.02 + 0.2 + 0.4) * 1 = 0.62; with perc 0.8 the
        // sign flips.
        mDir = perc < 0.5 ? 1 : -1;
        mPerc = perc;
        float randomSpeed = rand.nextFloat();
        mBaseSpeed = (0.1f * perc + 0.2f + 0.8f * randomSpeed) * mDir;

        // Hook up with parallax tracker and layers
        mScrolls = true;
        layer = Model.Layer.Hills;

        // Faster cars rock more often: randomSpeed 0.5 with nextInt 3 gives (6 * 0.5) + 3 = 6. The
        // result is always at least 3, so nextInt below gets a positive bound.
        mMaxFrames = (int) ((3 + rand.nextInt(6)) * (1 - randomSpeed)) + 3;
        mNumFrames = rand.nextInt(mMaxFrames);

        snowyAdj = 0.1f;

        refreshVehicle();
    }

    private void refreshVehicle() {
        mHeadlightScalerX = 0.19f;
        mExtraScaler = 1;
        mRotateRange = 3;
        mIsTaxi = false;
        // Rolled again on each refresh, so an eligible car becomes an emergency vehicle 10% of the
        // time per pass.
        mIsEmergency = mPotentialEmergencyVehicle && rand.nextFloat() < 0.1f;

        if (!mIsEmergency) {
            //regular car
            if (mParams.objTaxis && !mPotentialEmergencyVehicle && rand.nextFloat() < mParams.taxiScaler) {
                mSprite = SpriteSheet.Sprite.taxi;
                mIsTaxi = true;
                mSpecialCarColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.White);

            } else {
                mSprite = rand.nextBoolean() ? SpriteSheet.Sprite.car : SpriteSheet.Sprite.car2;
            }

        } else {
            boolean isPolice = rand.nextBoolean();

            // Choose sprite and special car color
            if (!mParams.onlyPolice && (!mParams.bothEmv || !isPolice)) {
                if (mParams.onlyFire || (mParams.bothEmv && !isPolice)) {
                    mSprite = SpriteSheet.Sprite.firetruck;
                    mSpecialCarColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.FireEngine);
                    // Fire trucks draw 12% larger and use a wider headlight scaler.
                    mExtraScaler = 1.12f;
                    mHeadlightScalerX = 0.22f;
                }
            } else {
                mSprite = SpriteSheet.Sprite.policecar;
                mSpecialCarColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.PoliceCar);
            }

            mRotateRange = 1;
        }

        // Level 1 lets the siren color show on emergency vehicles; 0 suppresses it on every other
        // vehicle.
        mSecondaryColorLevel = mIsEmergency ? 1f : 0.0f;
        mSpeedX = mBaseSpeed * (mIsEmergency ? 1.5f : 1f);
        mTexture = null;
        grabTexture();

        refreshSize();
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();

        refreshSize();
    }

    protected void refreshSize() {
        // Height changes based on perc/depth
        float sizeScaler = mScene.minCarSize * mExtraScaler + (mScene.maxCarSize - mScene.minCarSize) * mExtraScaler * mPerc;
        float h = mScene.mSizeH * sizeScaler;
        float w = h * PaperlandModel.getSpriteRatio(mSprite);
        sy = h;
        // mDir 1 gives a negative width, mirroring the sprite to face travel toward negative x.
        sx = -mDir * w; // face the direction of travel

        // Half the fraction of the sprite height left after removing 30 pixels. A 130-pixel sprite
        // gives 0.5 * 100 / 130, about 0.385 of h, added above the row's base y.
        float spriteHeightHalf = .5f * (mSprite.height - 30) / (float)mSprite.height;
        y = mScene.carTopY - mPerc * mScene.carRange + spriteHeightHalf * h;

        // Headlights are resized after the car, so they see the new sx, sy and y.
        if (mHeadlight != null) {
            mHeadlight.refreshSize();
        }
    }

    public void setHeadLights(Headlights value) {
        mHeadlight = value;
        if (mHeadlight != null)
            mHeadlight.refreshSize();
    }

    @Override
    public void onUpdate(float timeScaler) {
        super.onUpdate(timeScaler);

        // The scaled value drives the siren, movement and rocking alike.
        timeScaler *= 0.3f;

        // Animate siren lights
        timeSum += timeScaler;
        // The siren index alternates between 0 and 1 every mSirenMax units, which lies between 1
        // and 2. getLightColor2 therefore flips between red and blue.
        if (timeSum > mSirenMax) {
            mAnimIndex = (mAnimIndex + 1) % 2;
            timeSum = 0;
        }

        // Moving and rotating
        float range = mScene.mSize;
        x -= mSpeedX * timeScaler;

        // Leaving either side moves the car one span over and refreshes it, so a negative speed
        // wraps on the right just as a positive one wraps on the left.
        if (x < -range) {
            x += 2 * range;

            // We just teleported
            onSceneSizeChanged();
            refreshVehicle();
        }

        // If I just teleported to the other side go another tile over
        if (x > range) {
            x -= 2 * range;

            // We just teleported
            onSceneSizeChanged();
            refreshVehicle();
        }

        // Animate rotation
        if (mNumFrames++ >= mMaxFrames) {
            mNumFrames = 0;
            mRotateOffset *= -1; // Rock back and forth
            setAngle(mRotateRange * mRotateOffset);
        }
    }

    @Override
    public void preDraw() {
        super.preDraw();

        // Rotate it
        Util.rotateM(mScene.mModelMatrix, 0, getAngle(), 0.f, 0.f, 1.0f);
    }

    float[] mLightColor = {1, 1, 1, 1};
    float[][] mLightColor2 = {{1, 0, 0, 1}, {0, 0, 1, 1}};

    @Override
    public float[] getLightColor() {
        return mLightColor;
    }

    float timeSum = 0;
    private float mSirenMax = 1;

    @Override
    public float[] getLightColor2() {
        return mLightColor2[mAnimIndex];
    }

    @Override
    public float getLightPercColor() {
        return mSecondaryColorLevel;
    }

    /**
     * Reset to 0.19 on each refresh, and 0.22 for fire trucks.
     */
    public float mHeadlightScalerX = .19f;
    private float mSecondaryColorLevel;

    @Override
    public float getLightPercColor2() {
        return mSecondaryColorLevel;
    }

    @Override
    protected void updateColors(float timeScaler) {
        // Emergency vehicles and taxis take their fill from their special color set; other cars
        // keep the base day and night colors.
        if (mIsEmergency) {
            fillColor(mColor, mSpecialCarColor.finalColor);
        } else if (mIsTaxi) {
            fillColor(mColor, mSpecialCarColor.finalColor);
        } else {
            super.updateColors(timeScaler);
        }
    }
}
