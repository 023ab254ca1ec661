package com.allarix.wp.gl;

import com.allarix.wp.color.ColorManager;
import com.allarix.wp.shader.ShaderManager;

/**
 * A building or house standing on a baseline in its ground band, like a tree trunk. A house's
 * roof takes the roof colour through the first light of the lighted shader.
 */
public class Building extends TwoColorModel {
    private final float mPerc;
    private final Scene.RangeType mRange;
    private final ColorManager.ColorObj mRoof;

    public Building(Scene scene, float height, float rangePerc, Scene.RangeType rangeType, int dayColor, int nightColor, ColorManager.ColorObj roof) {
        super(scene, dayColor, nightColor);
        mShaderType = ShaderManager.PaperlandShaderType.Lighted;
        mPerc = rangePerc;
        mRange = rangeType;
        mRoof = roof;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        Scene s = mScene;
        float baseline;
        if (mRange == Scene.RangeType.Top) {
            baseline = s.buildingTopY - mPerc * s.buildingRangeTop;
        } else if (mRange == Scene.RangeType.Bottom) {
            baseline = s.roadBottomY - mPerc * s.buildingRangeBottom;
        } else {
            // the whole band exists only without a road; with the sign alone it is the top band
            float range = s.buildingRange > 0 ? s.buildingRange : s.buildingRangeTop;
            baseline = s.buildingTopY - mPerc * range;
        }
        y = baseline + .5f * Math.abs(sy);
    }

    @Override
    public float[] getLightColor() {
        return mRoof != null ? mRoof.finalColor : getCurrentColor();
    }

    @Override
    public float getLightPercColor() {
        return mRoof != null ? 1 : 0;
    }
}
