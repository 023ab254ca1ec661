/*
 * Places a basket on the hills layer at a height tied to one of the scene's tree ranges, and
 * lights it with two egg colors. The constructor picks one of two sprites, sizes it from the scene
 * height and overallPerc, mirrors it at random, and stores the range type and fraction.
 * onSceneSizeChanged then derives y from that range, plus a lift of 0.4 of the basket's height.
 * Each color update copies the basket color set's current color into the fill, while the two light
 * colors stay the chosen egg colors.
 */
package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.color.ColorManager;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.shader.ShaderManager;

public class Basket extends TwoColorModel {

    SpriteSheet.Sprite mSprites[] = {
            SpriteSheet.Sprite.basket1,
            SpriteSheet.Sprite.basket2,
    };

    public float mTrunkHeight;
    private float mPerc;
    private float mOffY;

    private Scene.RangeType mTreeRange;

    /**
     * Field initializers run after the super constructor returns, so this lookup relies on mScene
     * already being assigned there.
     */
    private ColorManager.ColorObj mBasketColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.Basket);
    private ColorManager.ColorObj mEggColor;
    private ColorManager.ColorObj mEggColor2;


    public Basket(Scene scene, float trunkHeight, float perc, Scene.RangeType treeRange, float overallPerc) {
        super(scene, Color.WHITE, 0xFF808080);

        // One random egg index feeds both lookups: the first color comes straight from that index,
        // and the second comes from getFromSetNot with the same index.
        int randIndex = mScene.getColorManager().getRandomIndex(ColorManager.ColorSet.Egg);
        mEggColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.Egg, randIndex);
        mEggColor2 = mScene.getColorManager().getFromSetNot(ColorManager.ColorSet.Egg, randIndex);

        mShaderType = ShaderManager.PaperlandShaderType.Lighted;
        mSprite = mSprites[rand.nextInt(mSprites.length)];
        float spriteRatio = PaperlandModel.getSpriteRatio(mSprite);
        final float minScaler = 0.025f;
        final float maxScaler = 0.05f;
        // Height interpolates between 2.5% and 5% of the scene height, e.g. overallPerc 0.5 with
        // mSizeH 1000 gives sy = 37.5.
        sy = Util.lerp(mScene.mSizeH * minScaler, mScene.mSizeH * maxScaler, overallPerc);

        sx = sy * spriteRatio;
        // Randomly mirror horizontally
        sx *= rand.nextBoolean() ? 1 : -1;
        mTrunkHeight = trunkHeight;
        mPerc = perc;
        mTreeRange = treeRange;

        // Hook up with parallax tracker and layers
        mScrolls = true;
        layer = Model.Layer.Hills;

        // The lift is fixed from the height at construction, e.g. sy 37.5 gives mOffY 15.
        mOffY = 0.4f * sy;
    }

    public float max() {
        return .048f;
    }

    @Override
    public void onSceneSizeChanged() {
        super.onSceneSizeChanged();

        Scene scene = mScene;

        // Calculate proper y
        if (mTreeRange == Scene.RangeType.Full)
            y = scene.treeTopY - mPerc * scene.treeRange;
        else if (mTreeRange == Scene.RangeType.Top)
            y = scene.treeTopY - mPerc * scene.treeRangeTop;
        else if (mTreeRange == Scene.RangeType.Bottom)
            y = scene.treeBottomY - mPerc * scene.treeRangeBottom;

        y += mOffY;
    }

    @Override
    public float[] getLightColor() {
        return mEggColor.finalColor;
    }

    @Override
    public float[] getLightColor2() {
        return mEggColor2.finalColor;
    }

    @Override
    public float getLightPercColor() {
        return 1;
    }

    @Override
    public float getLightPercColor2() {
        return 1;
    }

    @Override
    protected void updateColors(float timeScaler) {
        // Replaces the inherited color update, so the fill always tracks the basket color set.
        fillColor(mColor, mBasketColor.finalColor);
    }
}
