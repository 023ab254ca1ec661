/*
 * Draws a tree's leafy top, placed above its TreeTrunk and lit by two colors from a fixed palette
 * that are re-picked at random every few dozen frames. The lightedTrees flag switches the light
 * fully on or off. Small deciduous tops also get a random rotation, which preDraw applies.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.shader.ShaderManager;

public class TreeTop extends TwoColorModel {

    private float mLeavesSizeScaler;

    // TreeTop
    private int mMaxFrames = 20;
    private int mNumFrames = 0;

    // Colorfull Lights
    int mLightIndex = 0;
    int mLightIndex2 = 0;
    /**
     * RGBA rows; the getters return these arrays themselves, so callers share them.
     */
    float[][] mLightColor = {
            {1, 0.2f, 0.2f, 1},
            {0, 0.9f, 1, 1},
            {0, 0, 1, 1},
            {0, 1, 0.4f, 1},
            {1, 0.76f, 0.2f, 1},
            {1, 1, 0, 1},
    };
    float mLightPerc = 0;
    private TreeTrunk mTrunk;

    public TreeTop(Scene scene, TreeTrunk trunk, float leavesSizeScaler, int dayColor, int nightColor, boolean lightedTrees) {
        super(scene, dayColor, nightColor);

        mShaderType = ShaderManager.PaperlandShaderType.Lighted;

        mLightPerc = lightedTrees ? 1 : 0;
        mTrunk = trunk;
        mLeavesSizeScaler = leavesSizeScaler;
        mMaxFrames = rand.nextInt(15) + 25; // 25-39

    }

    @Override
    protected void initialize() {
        super.initialize();
        if (mSprite == SpriteSheet.Sprite.treetopdeciduoussmall) {
        setAngle(rand.nextFloat() * 360);
        }
        refreshLightColor();
    }

    private void refreshLightColor() {
        mLightIndex = rand.nextInt(mLightColor.length);
        mLightIndex2 = rand.nextInt(mLightColor.length);
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        // With trunk height 1 and size scaler 1, a small deciduous top lands at trunk y + 0.5 +
        // 0.2, and others land at trunk y + 0.3 + 0.2.
        float leavesHeight = mTrunk.mTrunkHeight * mLeavesSizeScaler
                * 0.2f
                ;
        float leavesUpTrunkScaler = 0.5f;
        if (mSprite != SpriteSheet.Sprite.treetopdeciduoussmall) {
            leavesUpTrunkScaler = 0.3f;
        }
        // Reads mTrunk.y, so the position is current only once the trunk has handled the size
        // change.
        y = (mTrunk.y
                + mTrunk.mTrunkHeight * leavesUpTrunkScaler
                + leavesHeight);
    }

    @Override
    public void onUpdate(float delta) {
        super.onUpdate(delta);
        // Counts calls rather than time, since delta is unused here. Because of the
        // post-increment, colors change on every (mMaxFrames + 1)th call, for example every 26th
        // when mMaxFrames is 25.
        if (mNumFrames++ >= mMaxFrames) {
            mNumFrames = 0;

            refreshLightColor();
        }
    }

    @Override
    public void preDraw() {
        super.preDraw();
        Util.rotateM(mScene.mModelMatrix, 0, getAngle(), 0, 0, 1);
    }

    @Override
    public float[] getLightColor() {
        return mLightColor[mLightIndex];
    }
    @Override
    public float[] getLightColor2() {
        return mLightColor[mLightIndex2];
    }
    @Override
    public float getLightPercColor() {
        return mLightPerc;
    }
    @Override
    public float getLightPercColor2() {
        return mLightPerc;
    }
}
