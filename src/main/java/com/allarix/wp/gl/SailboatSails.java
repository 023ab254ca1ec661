package com.allarix.wp.gl;

import android.graphics.Color;

/**
 * Sails of a sailboat: move with the hull of the same perc and speed and stand on top of it.
 */
public class SailboatSails extends SailboatBottom {
    private final float mBottomHeight;

    public SailboatSails(Scene scene, float bottomHeight, float perc, float speed) {
        super(scene, perc, speed, Color.WHITE, Color.WHITE);
        mBottomHeight = bottomHeight;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        // the sails' foot overlaps the top of the hull a little
        y = getWaterline() + .4f * mBottomHeight + .5f * sy;
    }
}
