/*
 * A gift that Santa throws. toss() puts it at Santa's gift point with random size, spin, velocity
 * and two colours, and makes it visible. onUpdate then moves it under gravity while mSpeedY is
 * nonzero, and otherwise keeps x on Santa's gift point. When y reaches baseY the gift is hidden
 * and parked again. A zero mSpeedY is the "not in flight" marker that onUpdate, onSceneSizeChanged
 * and toss all rely on.
 */
package com.allarix.wp.gl;

import android.graphics.Color;

import com.allarix.wp.lib.gl.ColorUtil;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.shader.ShaderManager;

public class Gift extends TwoColorModel {

	private Santa mSanta;
	private float baseY;
	private int mAngle;
	private float mSpeedX = 0.0f;
	private float mSpeedY;
	private float mAngleInc = 10.0f;
	private float mSpeedYJump;
	private float gravity;
	private float mScaleX, mScaleY;

	float[] mLightColor = new float[] {0,0,1,1};
	float[] mLightColor2 = new float[] {1,0,1,1};

	public Gift(Scene scene, Santa santa) {
		super(scene, Color.WHITE, Color.GRAY);
		mShaderType = ShaderManager.PaperlandShaderType.Lighted;
		mScrolls = true;
		layer = Model.Layer.Clouds;
		gravity = 0.3f;
		mSpeedYJump = 5.5f;
		mSpeedY = 0;
		mSprite = SpriteSheet.Sprite.gift1;
		mSanta = santa;
		// register gift so that santa knows we exist
		mSanta.registerGifts(this);

		float ratio = PaperlandModel.getSpriteRatio(mSprite);
		mScaleX = mScene.mSizeH * 0.05f;
		// Width is 5% of the scene height, and height follows the sprite's aspect ratio, so the
		// gift is never stretched.
		mScaleY = mScaleX/ratio;

		// initially not present
		setManualShow(false);
	}

	@Override
	public void colorIntToFloatArray( int color, float[] arr ) {
		// Scales each 0–255 channel into 0..1, for example 255 becomes 1.0 and 128 about 0.5,
		// which is the form the light colours are stored in.
		arr[0] = Color.red(color)/255.0f;
		arr[1] = Color.green(color)/255.0f;
		arr[2] = Color.blue(color)/255.0f;
		arr[3] = Color.alpha(color)/255.0f;
	}

	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();
		baseY = mScene.hillsBottomY;
		// Only a resting gift is snapped back to Santa; a gift in flight keeps its path across a
		// resize.
		if( mSpeedY == 0 ) {
			x = mSanta.getGiftX();
			y = mScene.santaY;
		}
	}

	@Override
	public void onUpdate( float dtimeInSec ) {
		super.onUpdate( dtimeInSec );

		// Time is scaled by gravity, while the speed loses a fixed gravity step on every update
		// whatever the frame time.
		float dt = dtimeInSec * gravity;
		// if we're in the air
		if( mSpeedY != 0 ) {
			x += mSpeedX * dt;
			mSpeedY -= gravity;
			y += mSpeedY * dt;

			mAngle += mAngleInc;
			setAngle( mAngle );
		} else {
			x = mSanta.getGiftX();
		}

		// check to see if we've hit the bottom
		if( y <= baseY ) {
			// Landing sets mSpeedY to 0, which ends flight, so the next update goes back to
			// following Santa.
			y = mSanta.y;
			mSpeedY = 0;
			// turn visibility back off
			setManualShow(false);
		}
	}

	@Override
	public void preDraw() {
		super.preDraw();
		Util.rotateM(mScene.mModelMatrix, 0, this.getAngle(), 0.0f, 0.0f, 1.0f);
	}

	public void toss() {
		x = mSanta.getGiftX();
		y = mSanta.y;

		// randomize size
		sx = mScaleX * (0.7f + 0.6f*rand.nextFloat());
		sy = mScaleY * (0.7f + 0.6f*rand.nextFloat());

		// mSpeedX falls in [-2, 2) and mSpeedY in [5.5, 8.25), so every toss starts upward.
		mSpeedX = 4.0f * (rand.nextFloat() - 0.5f);
		mSpeedY = mSpeedYJump * (1.0f + 0.5f*rand.nextFloat());
		mAngleInc = 5.0f + rand.nextFloat() * 10.0f;

		// randomize color
		float hue = rand.nextFloat();
		float sat = 1;
		// Brightness falls in [0.2, 0.9). The second colour uses 1 - bright, so 0.3 pairs with 0.7
		// and the two colours always contrast.
		float bright = 0.2f + rand.nextFloat() * 0.7f;
		int color1 = ColorUtil.HSBtoColor(hue, sat, bright);

		hue = rand.nextFloat();
		bright = 1.0f - bright;
		int color2 = ColorUtil.HSBtoColor(hue, sat, bright);

		colorIntToFloatArray(color1, mLightColor);
		colorIntToFloatArray(color2, mLightColor2);

		// turn visibility on
		setManualShow(true);
	}


	@Override
	public float[] getLightColor() {
		return mLightColor;
	}
	@Override
	public float[] getLightColor2() {
		return mLightColor2;
	}

	@Override
	public float getLightPercColor() {
		// Both light colours are applied at full weight.
		return 1.0f;
	}
	@Override
	public float getLightPercColor2() {
		return 1.0f;
	}


}
