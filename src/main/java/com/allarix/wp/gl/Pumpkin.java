/*
 * A lighted pumpkin on the hills layer, drawn with one of two sprites chosen at random and
 * mirrored on about half the instances. Its height depends on overallPerc, between 1.8% and 4.8%
 * of the scene height. On each size change its y is placed inside one of the scene's tree bands,
 * then shifted by a fixed offset.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.shader.ShaderManager;

public class Pumpkin extends TwoColorModel {
    SpriteSheet.Sprite[] mSprites = {SpriteSheet.Sprite.pumpkin, SpriteSheet.Sprite.pumpkin2};

    public Pumpkin(Scene sceneObj, float trunkHeight, float trunkPerc, Scene.RangeType rangeType, float overallPerc) {
        super(sceneObj, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_PUMPKIN, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_PUMPKIN_NIGHT);
        mShaderType = ShaderManager.PaperlandShaderType.Lighted;
        mSprite = mSprites[rand.nextInt(mSprites.length)];
        float ratio = getSpriteRatio(mSprite);
        float min = 0.018f;
        float max = 0.048f;
        sy = Util.lerp(mScene.mSizeH * min, mScene.mSizeH * max, overallPerc);
        sx = sy * ratio;
        // Flipping the sign of the x scale mirrors the sprite horizontally.
        sx *= rand.nextBoolean() ? 1 : -1;
        mTrunkHeight = trunkHeight;
        mPerc = trunkPerc;
        mTreeRange = rangeType;
        // The offset is 0.26·sy - 0.05·sy = 0.21·sy: a pumpkin with sy 40 sits 8.4 higher.
        mOffY += (float) (sy * .26f - (sy * .05));
        mScrolls = true;
        layer = Model.Layer.Hills;
    }

    /**
     * Returns the same maximum fraction the constructor uses.
     */
    public float max() {
        return 0.048f;
    }

    public float mTrunkHeight = 0;
    private float mPerc = 0;
    private Scene.RangeType mTreeRange;

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        Scene scene = mScene;
        // mPerc picks a depth inside the chosen band. With Full, treeTopY 100, mPerc 0.5 and
        // treeRange 40, y = 80 before mOffY is added.
        if (mTreeRange == Scene.RangeType.Full) {
            y = scene.treeTopY - mPerc * scene.treeRange;
        } else if (mTreeRange == Scene.RangeType.Top) {
            y = scene.treeTopY - mPerc * scene.treeRangeTop;
        } else if (mTreeRange == Scene.RangeType.Bottom) {
            y = scene.treeBottomY - mPerc * scene.treeRangeBottom;
        }
        y += mOffY;
    }

    private float mOffY = 0;
}
