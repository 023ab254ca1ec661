/*
 * Draws a cloud sprite that either drifts left and wraps around the scene or stays at a fixed
 * spot, and fades in or out over ten time units when its manual visibility changes. The
 * constructors choose a plain or shamrock variant, then myInit derives speed and height from perc
 * and heightRand. onSceneSizeChanged turns that height into y. setManualShow starts a fade, and
 * onUpdate runs the fade and hands the final target to the superclass once the countdown reaches
 * zero.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.shader.ShaderManager;

public class Cloud extends TwoColorModel {

	
	private static final float FADE_DISPLAY_TIME = 10.0f;

	private static float cloudRatio = PaperlandModel.getSpriteRatio(SpriteSheet.Sprite.cloud);
	private static float shamRatio = PaperlandModel.getSpriteRatio(SpriteSheet.Sprite.cloudsham);
	
	float mHeightPerc = 1f;

	private float mHeightRand;
	private float mPerc;
	private float mSpeedX;

	private boolean mUnmoving;

	private boolean isShamrock = false;
	
	private float mFadeCountdown = 0.0f;
	
	boolean doFade = false;
	boolean mTargetShow = false;

	public Cloud(Scene scene, float heightRand, float perc, boolean unmoving) {
		super(scene, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_CLOUDS, MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_CLOUDS_NIGHT);
		isShamrock = false;
		
		myInit(scene, heightRand, perc, unmoving);

	}
	
	//shamrock cloud
	public Cloud(Scene scene, float heightRand, float perc, boolean unmoving, int colorDay, int colorNight) {
		super(scene, colorDay, colorNight);
		isShamrock = true;
		
		myInit(scene, heightRand, perc, unmoving);
	}
	
	protected void myInit(Scene scene, float heightRand, float perc, boolean unmoving) {
		mSprite = (isShamrock ? SpriteSheet.Sprite.cloudsham : SpriteSheet.Sprite.cloud);
		 
		mShaderType = ShaderManager.PaperlandShaderType.Lighted;		
		
		if (isShamrock) {
			setAngle(rand.nextInt(60));
		}
		
		mHeightRand = heightRand;
		// Speed grows with perc plus up to 0.05 of jitter: perc 0.5 gives a speed in [0.05, 0.1).
		mSpeedX = 0.1f * perc + rand.nextFloat() * 0.05f;
		mPerc = perc;

		mUnmoving = unmoving;
		if (mUnmoving) {
			// Fixed clouds spread across staticCloudRange centred on zero: perc 0 gives -range/2
			// and perc 1 gives +range/2.
			x = scene.staticCloudRange * (mPerc - 0.5f);
			mHeightPerc = mHeightRand * 0.05f;
		} else {
			// Height offset in half-heights: heightRand 0 gives -0.15 and heightRand 1 gives 0.05.
			mHeightPerc = (mHeightRand * 0.2f - 0.15f);
		}
	}

	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();
		// Example: mHeightPerc -0.15 with mHalfHeight 1 puts y at baseCloudY - 0.15.
		y = mScene.baseCloudY + mHeightPerc * (mScene.mHalfHeight);
	}

	@Override
	public void onUpdate(float delta) {
		super.onUpdate(delta);
		if (!mUnmoving) {
			float timeScaler = delta * 0.3f;

			x -= mSpeedX * timeScaler;
			//cloud out of area.  loop back.
			if (x < -mScene.mSize){
				// Jumping by twice mSize brings the cloud back in on the other side; y is then
				// placed again from the current scene values.
				x += mScene.mSize * 2;
				onSceneSizeChanged();
			}
			if (x > mScene.mSize) {
				x -= mScene.mSize * 2;
				onSceneSizeChanged();
			}
		}
		
		
		if (doFade) {
			
			// Counts down from FADE_DISPLAY_TIME and clamps at zero, so the final frame sets alpha
			// exactly to the target end.
			if (mFadeCountdown > 0) {
				mFadeCountdown -= delta;
				if (mFadeCountdown < 0) mFadeCountdown = 0;

				// With 2.5 units left, perc is 0.25: a fading-out cloud gets alpha 0.25 and a
				// fading-in cloud gets 0.75.
				float perc = mFadeCountdown/FADE_DISPLAY_TIME;
				if (mTargetShow) perc = 1.0f - perc;
				
				setAlpha(perc);
				
			}
			else {
				//stop fade
				super.setManualShow(mTargetShow);
				doFade = false;
			}
		}
	}
	
	/**
	 * Requests that match the current shown state are ignored, and so are requests made while a
	 * fade is running. The superclass is set to shown for both directions so the cloud stays drawn
	 * while alpha changes. onUpdate applies the real target at the end.
	 */
	@Override
	public void setManualShow(boolean show) {
		//if target is the same, then don't bother.
		if (show == getManualShown()) return;
		
		//don't start if already running
		if (!doFade) { 
			doFade = true;
			mTargetShow = show;
			if (mFadeCountdown <= 0.0f) {
				mFadeCountdown = FADE_DISPLAY_TIME;
			}
			
			//always start as true
			super.setManualShow(true); 
		}
		
	}
	
	public float getRatio() {
		return isShamrock ? shamRatio : cloudRatio;
	}

	
	@Override
	protected void initialize() {
		super.initialize();
		if (isShamrock) {
			// Shamrock clouds are drawn at 70% of the inherited size.
			sx *= 0.7f;
			sy *= 0.7f;
		}
	}
	

	@Override
	public void preDraw() {
		super.preDraw();
		// Rotates about the z axis by the cloud's angle, which is random in 0 to 59 for shamrocks.
		Util.rotateM(mScene.mModelMatrix, 0, getAngle(), 0f, 0f, 1f);
	}

	public boolean isShamrock() {
		return isShamrock;
	}
	
	
	public void doFlip() {
		//if shamrock, then no flip
		if (isShamrock) {
			return;
		}
		else {
			// Mirrors the plain cloud horizontally half of the time by negating sx.
			sx *= rand.nextBoolean() ? 1 : -1;
		}
	}

	
	
	
	
}
