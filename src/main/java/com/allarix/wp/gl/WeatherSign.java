/*
 * A sign sprite on the scrolling Hills layer that stands on the road. setError switches it between
 * a normal texture and an error texture.
 */
package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.TextureManagerBase;

import java.nio.FloatBuffer;

public class WeatherSign extends TwoColorModel {

    protected FloatBuffer mTexCoordsAtlas2;
    /**
     * Order matters: setError uses index 0 for the normal state and 1 for the error state.
     */
    SpriteSheet.Sprite[] sprites = new SpriteSheet.Sprite[] {SpriteSheet.Sprite.weathersign, SpriteSheet.Sprite.weathersignerror};
    TextureManagerBase.Texture[] textures = new TextureManagerBase.Texture[sprites.length];
    private int mAnimIndex = 0;

    public WeatherSign(Scene scene) {
        super(scene, Color.WHITE, 0xff444444);
        mSprite = sprites[0];
        y = 0;

        float spriteRatio = PaperlandModel.getSpriteRatio(mSprite);
        // The width is 15% of mSizeH, and the height follows from the sprite's ratio.
        sx = scene.mSizeH * .15f;
        sy = sx / spriteRatio;

        for (int i = 0; i < sprites.length; i++) {
            textures[i] = scene.getTextureManager().getTexture(sprites[i], mShaderType);
        }
        mScrolls = true;
        layer = Model.Layer.Hills;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        // The sign's bottom sits on roadTopY, plus a small gap of 0.1% of mSizeH.
        y = mScene.roadTopY + (sy * .5f) + mScene.mSizeH * .001f;
    }

    public void setError(boolean error) {
        mAnimIndex = error ? 1 : 0;
        mTexture = textures[mAnimIndex];
    }

    @Override
    protected void onLeftSideReset(float diff) {
        super.onLeftSideReset(diff);
        // After each left-side reset, the sign is pushed a further 5% of mSize to the right.
        x += mScene.mSize * .05;
    }

}
