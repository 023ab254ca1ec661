package com.allarix.wp.gl;

/**
 * The flat roadway band between roadBottomY and roadTopY, in fixed asphalt colours.
 */
public class Road extends TwoColorModel {
    private static final int ROAD_DAY = 0xff5a5a5e;
    private static final int ROAD_NIGHT = 0xff242428;

    public Road(Scene scene) {
        super(scene, ROAD_DAY, ROAD_NIGHT);
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        sy = mScene.roadTopY - mScene.roadBottomY;
        y = mScene.roadBottomY + .5f * sy;
    }
}
