/*
 * Builds a ribbon of equal vertical strips across the model, each made of two triangles that rise
 * from the bottom edge to a height curve given by getHeightData. Atlas coordinates spread the
 * sprite's width evenly across the strips, and every strip maps the sprite's full height over its
 * own height. Crinkle coordinates are rebuilt on each scene size change.
 */
package com.allarix.wp.gl;

import com.allarix.wp.settings.MyPrefEnums;

abstract class SegmentedPlane extends TwoColorModel {

    int mNumVerts = 0;
    int mNumFloats = 0;

    protected float mTextureScale = 10;
    private int mNumSegs;

    public SegmentedPlane(Scene sceneObj, int numSegs, MyPrefEnums.PrefEnum colorDayPref, MyPrefEnums.PrefEnum colorNightPref) {
        super(sceneObj, colorDayPref, colorNightPref);
        // There is always at least one segment. Each segment has 2 triangles of 3 vertices with 3
        // floats each, so 4 segments give 24 vertices and 72 floats.
        mNumSegs = Math.max(1, numSegs);
        mNumVerts = mNumSegs * 2 * 3;
        mNumFloats = (mNumVerts * 3);
    }

    @Override
    protected void genPositionData() {
        int floatsPerSeg = mNumFloats / mNumSegs;
        float leftPerc, rightPerc;
        float left, right, leftHeight, rightHeight;
        mPosData = new float[mNumFloats];
        for (int i = 0; i < mNumSegs; i++) {
            leftPerc = i / (float) (mNumSegs);
            rightPerc = (i + 1) / (float) (mNumSegs);

            left = -halfSize + leftPerc * size;
            right = -halfSize + rightPerc * size;

            // getHeightData returning 0 puts the top at the bottom edge (-halfSize); returning 1
            // puts it at -halfSize + size.
            leftHeight = -halfSize + size * getHeightData(leftPerc);
            rightHeight = -halfSize + size * getHeightData(rightPerc);

            int offSet = i * floatsPerSeg;

            // The vertex order is top-left, bottom-left, top-right, then bottom-left,
            // bottom-right, top-right. The atlas writer below follows the same order.
            mPosData[offSet + 0] = left;
            mPosData[offSet + 1] = leftHeight;
            mPosData[offSet + 2] = 0;

            mPosData[offSet + 3] = left;
            mPosData[offSet + 4] = -halfSize;
            mPosData[offSet + 5] = 0;

            mPosData[offSet + 6] = right;
            mPosData[offSet + 7] = rightHeight;
            mPosData[offSet + 8] = 0;

            mPosData[offSet + 9] = left;
            mPosData[offSet + 10] = -halfSize;
            mPosData[offSet + 11] = 0;

            mPosData[offSet + 12] = right;
            mPosData[offSet + 13] = -halfSize;
            mPosData[offSet + 14] = 0;

            mPosData[offSet + 15] = right;
            mPosData[offSet + 16] = rightHeight;
            mPosData[offSet + 17] = 0;
        }
    }

    protected abstract float getHeightData(float perc);

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();
        reaquireCrinkleData();
    }

    @Override
    public float[] getTexCoordsAtlasData() {
        return mAtlasCoords;
    }

    @Override
    protected void genTexCoordsAtlasData() {
        float xMin;
        float yMin;
        float xMax;
        float yMax;

        float texW = SpriteSheet.w;
        float texH = SpriteSheet.h;
        // Unlike Rainbow, the edges here get no inset.
        float correct = 0;
        xMin = mSprite.x / texW + correct;
        xMax = (mSprite.x + mSprite.width) / texW - correct;
        yMin = mSprite.y / texH + correct;
        yMax = (mSprite.y + mSprite.height) / texH - correct;

        float leftPerc, rightPerc;

        float left;
        float right;

        mAtlasCoords = new float[mNumVerts * 2];
        // Each segment uses 12 floats (6 vertices × 2), so this count equals mNumSegs.
        int numSegs = mAtlasCoords.length / 12;
        for (int i = 0; i < numSegs; i++) {
            leftPerc = i / (float) mNumSegs;
            rightPerc = (i + 1) / (float) mNumSegs;
            // Example: with xMin 0.2, xMax 0.4 and 4 segments, segment 1 maps to u from 0.25 to
            // 0.3.
            left = leftPerc * (xMax - xMin) + xMin;
            right = rightPerc * (xMax - xMin) + xMin;

            int offSet = i * 12;
            mAtlasCoords[offSet + 0] = left;
            mAtlasCoords[offSet + 1] = yMin;

            mAtlasCoords[offSet + 2] = left;
            mAtlasCoords[offSet + 3] = yMax;

            mAtlasCoords[offSet + 4] = right;
            mAtlasCoords[offSet + 5] = yMin;

            mAtlasCoords[offSet + 6] = left;
            mAtlasCoords[offSet + 7] = yMax;

            mAtlasCoords[offSet + 8] = right;
            mAtlasCoords[offSet + 9] = yMax;

            mAtlasCoords[offSet + 10] = right;
            mAtlasCoords[offSet + 11] = yMin;
        }


    }

}
