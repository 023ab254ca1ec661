/*
 * A lake band drawn with the sky's gradient machinery. Its height and centre depend on whether
 * dolphins are on and whether this is the front band, and its updates run slightly faster on
 * layers with more parallax.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums;

public class Water extends Sky {

    private boolean mDolphinWater;

    public Water(Scene scene, boolean frontWater) {
        super(scene, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_LAKE, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_LAKE_NIGHT);
        mTextureScale = 10.0f;
        mTextureScroll = true;
        mDolphinWater = frontWater;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        if (!mParams.objDolphins) {
            // Without dolphins, one band spans from waterBottomY up to waterVisibleTopY and is
            // centred between them.
            sy = mScene.waterVisibleTopY - mScene.waterBottomY;
            y = mScene.waterBottomY + (sy * .5f);
        }
        else if (!mDolphinWater) {
            // The back band spans from dolphinY up to the visible top. sy is negated only after y
            // has been computed from the positive height.
            sy = mScene.waterVisibleTopY - mScene.dolphinY;
            y = mScene.waterVisibleTopY - (sy * .5f);
            sy *= -1;
        }
        else {
            // The front band covers the part below dolphinY.
            sy = mScene.dolphinY - mScene.waterBottomY;
            y = mScene.dolphinY - (sy * .5f);
        }
        reaquireCrinkleData();
    }

    public void setDolphinWater() {
        mDolphinWater = true;
    }

    @Override
    public void onUpdate(float delta) {
        float parallaxOffset = layer.parallax * 0.1f;
        // For example, a parallax of .5 runs updates at 1.05 times delta.
        float newDelta = delta * (1.0f + parallaxOffset);
      super.onUpdate(newDelta);
    }

    @Override
    protected void getMidColor(float timeScaler) {
        // Only RGB is written here, blended from the low night colour to the low day colour.
        for (int i = 0; i < 3; i++) {
            mColor2[i] = Util.lerp(mLowNight[i], mLowDay[i], timeScaler);
        }
    }

}
