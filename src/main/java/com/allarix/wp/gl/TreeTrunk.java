/*
 * Places a tree trunk vertically inside one of the scene's tree bands, at a fraction of the way
 * down that band, and exposes its height so that TreeTop can sit on it.
 */
package com.allarix.wp.gl;

import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.shader.ShaderManager;

public class TreeTrunk extends TwoColorModel {

    private float mPerc;
    private Scene.RangeType mTreeRange;
    private float mOffY;
    public float mTrunkHeight;
    float mBaseline;

    public TreeTrunk(Scene scene, float trunkHeight, float perc, Scene.RangeType treeRange) {
        super(scene, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_TREE_TRUNK, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_TREE_DEC_TRUNK_NIGHT);

        mShaderType = ShaderManager.PaperlandShaderType.Lighted;

        mTrunkHeight = trunkHeight;
        mPerc = perc;
        mTreeRange = treeRange;
        float shadowShift;
        if (mParams.objTrunkHw) {
            shadowShift = -mTrunkHeight * 0.15f/2f;
        } else {
            shadowShift = -mTrunkHeight * 0.46f/2f;
        }
        // With trunk height 1, mOffY is 0.425 when objTrunkHw is set and 0.27 otherwise: half the
        // height minus a shadow allowance above the baseline.
        mOffY = shadowShift + mTrunkHeight * 0.5f;
        snowyAdj = 0.1f;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        Scene scene = mScene;
        // A range type matching none of the three branches leaves the baseline at 0.
        mBaseline = 0;
        if (mTreeRange == Scene.RangeType.Full) {
            mBaseline = scene.treeTopY - mPerc * scene.treeRange;
        } else if (mTreeRange == Scene.RangeType.Top) {
            mBaseline = scene.treeTopY - mPerc * scene.treeRangeTop;
        } else if (mTreeRange == Scene.RangeType.Bottom) {
            mBaseline = scene.treeBottomY - mPerc * scene.treeRangeBottom;
        }
        y = mBaseline + mOffY;
    }
}
