/*
 * A hill strip whose height profile is a sine wave over the segmented plane. It is sized to the
 * scene's hill area, and when it wraps it is placed after its partner hill.
 */
package com.allarix.wp.gl;

import com.allarix.wp.settings.MyPrefEnums;

public class Hills extends SegmentedPlane {

	double amp = 0;
	private Hills mOtherHill;
	
	public Hills(Scene scene, int numSegs, float amp) {
		super(scene, numSegs, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_HILLS, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_HILLS_NIGHT);
		// Halved here so that getHeightData ranges from 1 - amp_ctor to 1. For example, 0.4 gives
		// heights from 0.6 to 1.0.
		this.amp = 0.5f * amp; 
	}
	
	public void setOtherHill( Hills other ) {
		mOtherHill = other;
	}

	@Override
	protected float getHeightData(float x) {
		// Gives two full sine periods per unit of x.
		return (float) (1.0-amp + amp*Math.sin( (4)*Math.PI*x ));
	}
	
	@Override
	public void onSceneSizeChanged() {
		sy = mScene.hillsTopHeight;
		y= -mScene.mHalfHeight + 0.5f*sy;
		
		// drop down a bit
		y -= mScene.mSizeH * 0.001;
		
		refreshMaxWidth();
		
		// make them a bit wider than screen
		sx *= 1.001f;
		
		super.onSceneSizeChanged();
	}

	@Override
	protected void onLeftSideReset( float diff ) {
		// setOtherHill must have been called first, because this places the hill one scene width
		// past its partner plus the overshoot diff.
		x = mOtherHill.x + mScene.mSize + diff;
	}
}
