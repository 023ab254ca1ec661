package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.TextureManagerBase;

// SKELETON: to be written (issue Engine)
public class TexturedQuad extends PaperlandModel {
    protected float[] mPosData, mCrinkleCoords;
    protected float size = 1f, halfSize = 0.5f;
    protected TextureManagerBase.Texture mTexture;
    private final int mMyColor;

    public TexturedQuad(SceneBase scene, int color) {
        super(scene);
        mMyColor = color;
    }

    protected void genPositionData() { }
    protected void grabTexture() { grabTexture(false); }
    protected void grabTexture(boolean force) { }
    public float[] getPositionData() { return mPosData; }
    public float[] getTexCoordsAtlasData() { return null; }
    public float[] getTexCoordsCrinkleData() { return mCrinkleCoords; }
}
