package com.allarix.wp.gl;

import android.opengl.GLES20;

import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.TextureManagerBase;

/**
 * A sprite on a unit quad centred on the origin, scaled by sx/sy. The atlas coordinates follow
 * mTexture, so an animation only swaps mTexture; without one they come from mSprite.
 */
public class TexturedQuad extends PaperlandModel {
    protected float[] mPosData, mCrinkleCoords;
    protected float size = 1f, halfSize = 0.5f;
    protected TextureManagerBase.Texture mTexture;
    private final int mMyColor;

    public TexturedQuad(SceneBase scene, int color) {
        super(scene);
        mMyColor = color;
    }

    @Override
    public int getMyColor() {
        return mMyColor;
    }

    @Override
    protected void initialize() {
        genPositionData();
        grabTexture();
        super.initialize();
    }

    /** Six vertices of x, y, z: top left, bottom left, top right, bottom left, bottom right, top right. */
    protected void genPositionData() {
        float h = halfSize;
        mPosData = new float[] {
                -h, h, 0,
                -h, -h, 0,
                h, h, 0,
                -h, -h, 0,
                h, -h, 0,
                h, h, 0,
        };
    }

    protected void grabTexture() {
        grabTexture(false);
    }

    /** Fetches the texture of the current sprite when forced or when none is held yet. */
    protected void grabTexture(boolean force) {
        if ((force || mTexture == null) && mSprite != null) {
            mTexture = mScene.getTextureManager().getTexture(mSprite, mShaderType);
        }
    }

    @Override
    protected void genTexCoordsAtlasData() {
        if (mSprite != null) {
            float xMin = mSprite.x / SpriteSheet.w;
            float xMax = (mSprite.x + mSprite.width) / SpriteSheet.w;
            float yMin = mSprite.y / SpriteSheet.h;
            float yMax = (mSprite.y + mSprite.height) / SpriteSheet.h;
            mAtlasCoords = new float[] { xMin, yMin, xMin, yMax, xMax, yMin, xMin, yMax, xMax, yMax, xMax, yMin };
        }
    }

    /** Per vertex, its place on the quad from 0 (left/top) to 1 (right/bottom). */
    @Override
    protected void genTexCoordsCrinkleData() {
        if (mPosData == null) {
            genPositionData();
        }
        int n = mPosData.length / 3;
        mCrinkleCoords = new float[n * 2];
        for (int i = 0; i < n; i++) {
            mCrinkleCoords[2 * i] = mPosData[3 * i] / size + .5f;
            mCrinkleCoords[2 * i + 1] = .5f - mPosData[3 * i + 1] / size;
        }
    }

    @Override
    protected void getBlendModeFromTexture() {
        if (mSprite == null) {
            mBlendModeSrc = GLES20.GL_ONE;
        } else {
            super.getBlendModeFromTexture();
        }
    }

    @Override
    public float[] getPositionData() {
        return mPosData;
    }

    @Override
    public float[] getTexCoordsAtlasData() {
        return mTexture != null ? mTexture.atlasCoords : mAtlasCoords;
    }

    @Override
    public float[] getTexCoordsCrinkleData() {
        return mCrinkleCoords;
    }
}
