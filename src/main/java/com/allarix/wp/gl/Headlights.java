/*
 * A headlight glow that follows a car. refreshSize derives its size and offset from the car's
 * scale and direction, and doUpdate places it relative to the car on each update. Its alpha is the
 * larger of the night time scaler and a 0/1 dreary flag, so it shows at night or in bad weather.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Model;

public class Headlights extends TwoColorModel {

	private Car mCar;

	private float mTimeScaler;

	private float mDrearyAmount;

	public float mOffX = 0;

	public float mOffY;

	public float mYRotateOff;

	public Headlights(Scene scene, Car car, Model.Layer layer, TimeManager starTimeManager) {
		super(scene, 0xFFFFFDD9);
		mCar = car;
		
		mShaderType = mCar.mShaderType;
		
		mSprite = SpriteSheet.Sprite.headlights;
		mScrolls = true;
		this.layer = layer;
		z = layer.getDepth();

		mTm = starTimeManager;

		mCar.setHeadLights( this );

		doUpdate(0);
	}

	public void refreshSize() {
		// scale relative to car height, offset toward the front of the car
		sx = mCar.sy * 0.3f;
		sy = sx * (float)mSprite.height/(float)mSprite.width;
		// The offset points toward the car's front. Its sign is -mDir, so mDir = 1 gives a
		// negative offset.
		mOffX = (Math.abs(mCar.sx)*mCar.mHeadlightScalerX+0.25f * sx) * -mCar.mDir;
		mOffY = -mCar.sy * 0.05f;

		mYRotateOff = mCar.sy * 0.02f;
		if( mCar.mDir > 0 ) {
			mYRotateOff *= -1;
		}
		// Mirrors the sprite to face the same way as the offset.
		sx *= -mCar.mDir;

	}

	@Override
	public void doUpdate( float dtime ) {
		super.doUpdate(dtime);

		x = mCar.x + mOffX;
		// Shifts up or down by mYRotateOff depending on whether the car is tilted with a positive
		// angle or not.
		y = mCar.y + mOffY + mYRotateOff * ( mCar.getAngle()>0?1:-1 );
	}

	@Override
	protected void updateColors(float timeScaler) {
		super.updateColors(timeScaler);
		mTimeScaler = timeScaler;
		refreshVisibility();
	}

	@Override
	public void setWeatherColors(float dreary, float snowy) {
		// Any nonzero dreariness turns the lights fully on; there is no partial level.
		mDrearyAmount = dreary == 0 ? 0 : 1;
		refreshVisibility();
	}

	public void refreshVisibility() {
		// visible if dreary OR night
		setAlpha(Math.max( mDrearyAmount, mTimeScaler));
	}

}
