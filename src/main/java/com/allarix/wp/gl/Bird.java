package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.color.ColorManager;

public class Bird extends TwoColorModel {

    private float mHeightRand;
    private float mSpeedX;
    private float mSpeedY;
    private int mMaxFrames = 4;
    private int mNumFrames = 0;
    private ColorManager.ColorObj mBirdColor;
    boolean mStopped = false;
    int mCountdown = 0;

    public Bird(Scene scene, float heightRand, boolean objBatsForBirds) {
        // Bats use dark greys; birds use white and light grey.
        super(scene, !objBatsForBirds ? Color.WHITE : 0xFF444444, !objBatsForBirds ? 0xFFCCCCCC : 0xFF141414);
        refreshBirdColor();

        // Texture
        int minAnimFrames;
        if (!mParams.objBatsForBirds) {
            mSprite = SpriteSheet.Sprite.birdup;
            minAnimFrames = 4;
        } else {
            mSprite = SpriteSheet.Sprite.bat;
            minAnimFrames = 6;
        }

        // Set width and height
        float birdEst = 0.06f * mScene.mSizeH;
        // The width falls between 4.2% and 7.8% of mSizeH.
        sx = birdEst * (0.7f + rand.nextFloat() * 0.6f);
        sy = sx * (mSprite.height / (float) mSprite.width);

        mHeightRand = heightRand;

        // Set initial speed
        mSpeedX = 0.8f + rand.nextFloat() * 0.4f;
        mSpeedY = 0.16f + rand.nextFloat() * 0.08f;
        // Randomly drift up or down
        if (rand.nextBoolean())
            mSpeedY *= -1;

        // Set animation speed
        mMaxFrames = minAnimFrames + rand.nextInt(3);
        // A random starting phase keeps the flock from flapping in unison.
        mNumFrames = rand.nextInt(mMaxFrames);

        // If birds shouldn't be shown right now, stop it for now
        if (!showBirds())
            setStopped();
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();

        // Base it off the size of the scene
        Scene scene = mScene;
        // y falls between 0.8 and 1.2 times baseCloudY. The vertical drift from mSpeedY resets
        // here on each wrap.
        y = scene.baseCloudY * (0.8f + mHeightRand * 0.4f);
    }

    // Bats always show; birds don't show during precipitation, nor at night unless enabled
    private boolean showBirds() {
        return mParams.objBatsForBirds
                || (!mScene.mWeatherManager.isPrecip()
                && (mTm.mDaytime || mParams.nightBirds));
    }


    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);

        if (!mStopped) {
            float timeScaler = 0.3f * delta;

            // When it reaches one edge of the screen, move it to the other.
            x -= mSpeedX * timeScaler;

            y -= mSpeedY * timeScaler;

            // Wrapping only happens when birds are allowed. Otherwise the bird parks off-screen
            // until the countdown restarts it.
            if (x < -mScene.mSize) {
                if (showBirds()) {
                    x += 2 * mScene.mSize;
                    onSceneSizeChanged();
                    refreshBirdColor();

                } else {
                    // Don't show again until birds are allowed
                    setStopped();
                }
            }

            // Animate
            if (mNumFrames++ >= mMaxFrames) {
                mNumFrames = 0;
                // Flipping sy mirrors the sprite vertically to show the other wing pose.
                sy *= -1; // Flap the wings!
            }

        } else {
            if (showBirds()) {
                // The countdown only advances while birds are allowed. It lasts 0..99 updates.
                if (--mCountdown <= 0) {
                    setRunning();
                }
            }
        }
    }

    private void refreshBirdColor() {
        // First set bird color to null
        mBirdColor = null;

        // Now set color based on frequencies, if mFreqs is not null
        int i;
        // mFreqs works as cumulative thresholds, and the first entry above the draw wins. With
        // {0.5, 0.8}, a draw of 0.6 picks index 1, and 0.9 falls back to a random colour.
        if (mParams.mFreqs != null) {
            double draw = rand.nextDouble();
            for (i = 0; i < mParams.mFreqs.length; i++) {
                if (draw < mParams.mFreqs[i]) {
                    mBirdColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.Bird, i);
                    break;
                }
            }
        }

        // If we still don't have a bird color then just choose one randomly
        if (mBirdColor == null)
            mBirdColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.Bird);
    }

    private void setRunning() {
        setManualShow(true);
        mStopped = false;
        mScrolls = true;

        // Teleport it to the other side
        x = 2.0f * mScene.mSize + 0.5f * sx; // Extra sx so that it starts off offscreen
        onSceneSizeChanged();
    }

    private void setStopped() {
        setManualShow(false);
        mStopped = true;
        mScrolls = false;

        // Wait a random amount of time before starting again
        mCountdown = rand.nextInt(100);

        // Go past the left edge of the screen
        x = -2 * mScene.mSize;
    }

    public boolean getStopped() {
        return mStopped;
    }

    @Override
    protected void updateColors(float timeScaler) {
        // mBirdColor is never null here, because the constructor calls refreshBirdColor.
        fillColor(mColor, mBirdColor.finalColor);
    }
}
