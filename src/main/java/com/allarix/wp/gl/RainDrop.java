/*
 * A rain or snow particle that falls from the cloud base to a floor set at random for each drop.
 * On reaching the floor it respawns at the top at a random x. Its alpha fades in and out near both
 * ends of the fall. Textures for both sprites are fetched in the constructor, so setIsSnow can
 * switch between rain and snow without another lookup.
 */
package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.lib.gl.TextureManagerBase;

import java.nio.FloatBuffer;

public class RainDrop extends TwoColorModel {
    private int mAnimIndex;
    SpriteSheet.Sprite[] sprites = {SpriteSheet.Sprite.rain2, SpriteSheet.Sprite.snowflake};
    TextureManagerBase.Texture[] textures = new TextureManagerBase.Texture[2];
    private float mSpeedY;
    private float mSpeedScaler;
    protected FloatBuffer mTexCoordsAtlas2;

    float maxAlpha = 1.0f;

    public RainDrop(Scene sceneObj, float speedScaler, boolean isSnow) {
        super(sceneObj, Color.WHITE, Color.LTGRAY);
        mSpeedScaler = speedScaler;

        for (int i = 0; i < sprites.length; i++) {
            textures[i] = sceneObj.getTextureManager().getTexture(sprites[i], mShaderType);
        }

        setIsSnow(isSnow);
    }

    public void setIsSnow(boolean value) {
        // Index 1 is snow and 0 is rain, so sprites and textures must keep this order.
        mAnimIndex = (value) ? 1 : 0;
        mTexture = textures[mAnimIndex];
        mSprite = sprites[mAnimIndex];
        // Width is 3% of the scene height and height follows the sprite's aspect ratio, both
        // scaled by mSpeedScaler. For example, mSizeH 1000 with a scaler of 0.5 gives sx 15.
        float ratio = (float) mSprite.height / mSprite.width;
        float width = mScene.mSizeH * .03f;
        float height = width * ratio;
        sx = width * mSpeedScaler;
        sy = height * mSpeedScaler;
        // Rain falls three times as fast as snow and peaks at 0.6 alpha, while snow peaks at full
        // alpha.
        mSpeedY = (!value ? 3 : 1) * mSpeedScaler;
        maxAlpha = (!value ? .6f : 1);
        setAlpha(maxAlpha);


    }

    float mMaxDropHeight;
    float mMinDropHeight;

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        Scene sceneObj = mScene;

        mMaxDropHeight = sceneObj.baseCloudY;
        // The floor lies somewhere within treeRange above the scene bottom, -mHalfHeight, and is
        // chosen again on every size change.
        mMinDropHeight = -sceneObj.mHalfHeight + rand.nextFloat() * sceneObj.treeRange;

        resetX();

        // The start height is random across the whole fall range, so drops do not begin in step.
        y = mMinDropHeight + (mMaxDropHeight - mMinDropHeight) * rand.nextFloat();

    }

    private void resetX() {
        // Spreads x evenly across the full width, centred on 0.
        x = rand.nextFloat() * mScene.mWidth - (mScene.mHalfWidth);
    }

    private static final float FADE_RANGE = .1f;

    @Override
    public void onUpdate(float elapsedMillis) {
        super.onUpdate(elapsedMillis);
        y -= mSpeedY * elapsedMillis;

        if (y < mMinDropHeight) {
            // On wrapping, the drop jumps to the top and the distance it fell below the floor is
            // dropped.
            y = mMaxDropHeight;
            resetX();
        }

        // fade in near the bottom and out near the top of the fall range
        float perc = (y - mMinDropHeight) / (mMaxDropHeight - mMinDropHeight);
        float alpha = maxAlpha;
        // With perc 0.05 the alpha is half of maxAlpha. With perc 0.97 it is 0.03 / 0.1 = 0.3 of
        // maxAlpha.
        if (perc < FADE_RANGE) {
            alpha = maxAlpha * perc / FADE_RANGE;
        } else if ((1f - perc) < FADE_RANGE) {
            alpha = maxAlpha * (1 - perc) / FADE_RANGE;
        }
        setAlpha(alpha);
    }
}
