/*
 * Places a flower sprite on the hills layer at a random x across the scene. It holds two light
 * colours chosen by which side it falls on. The light getters return those fixed colours at full
 * weight, and the per-frame colour update is overridden with no work. Size and vertical position
 * both follow heightPerc.
 */
package com.allarix.wp.gl;

import com.allarix.wp.color.ColorManager;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.shader.ShaderManager;

public class Flower extends TwoColorModel {

	SpriteSheet.Sprite[] sprites = {SpriteSheet.Sprite.flower1, SpriteSheet.Sprite.flower2};
	
	private float mHeightRand;
	private ColorManager.ColorObj mLightColor;
	private ColorManager.ColorObj mLightColor2;

	public Flower(Scene scene, float heightPerc) {
		super(scene, 0xffffffff, 0xff808080);
		mShaderType = ShaderManager.PaperlandShaderType.Lighted;
		mSprite = sprites[scene.rand.nextInt(sprites.length)]; 
		mScrolls = true;
		layer = Model.Layer.Hills;
		x = 2 * mScene.mSize * rand.nextFloat() - mScene.mSize;
		
		if (x < 0) {
			// Flowers left of centre take the light-over-dark pairing 10% of the time and
			// dark-over-light otherwise. Flowers on the right use the second pair of sets.
			if (mScene.rand.nextFloat() < 0.1 ) {
				mLightColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.FlowerLight);
				mLightColor2 = mScene.getColorManager().getFromSet(ColorManager.ColorSet.FlowerDark);
			}
			else {
				mLightColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.FlowerDark);
				mLightColor2 = mScene.getColorManager().getFromSet(ColorManager.ColorSet.FlowerLight);
			}
		}
		else {
			mLightColor = mScene.getColorManager().getFromSet(ColorManager.ColorSet.FlowerDark2);
			mLightColor2 = mScene.getColorManager().getFromSet(ColorManager.ColorSet.FlowerLight2);
		}

		
		mHeightRand = heightPerc;
		// Height runs from 0.01 mSizeH at heightPerc 0 to 0.02 at heightPerc 1; width follows the
		// sprite ratio.
		sy = mScene.mSizeH * 0.02f * (0.5f + mHeightRand * 0.5f);
		sx = PaperlandModel.getSpriteRatio(mSprite) * sy;
		
		// Mirrors the sprite horizontally half of the time.
		if (mScene.rand.nextBoolean())
			sx *= -1;
	}

	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();	
		// heightPerc 1 puts the flower at the scene bottom and heightPerc 0 puts it
		// hillsVisibleBottomHeight above, so larger flowers sit lower.
		y = -mScene.mHalfHeight + (1f - mHeightRand) * (mScene.hillsVisibleBottomHeight);
	}
	
	
	@Override
	public float[] getLightColor() {
		return mLightColor.finalColor;
	}
	
	@Override
	public float[] getLightColor2() {
		return mLightColor2.finalColor;
	}
	
	@Override
	public float getLightPercColor() {
		return 1.0f;
	}
	
	@Override
	public float getLightPercColor2() {
		return 1.0f;
	}
	
	/**
	 * Colours come only from the fixed getters above, so no timed colour change is applied here.
	 */
	@Override
	protected void updateColors(float timeScaler) {
	}


}
