/*
 * The moon sprite. It uses either a plain sprite or an alternate one chosen by objMoonHw. When the
 * phases option is on, it picks one of eight phase sprites from today's date, turning waning
 * phases 180 degrees. It is mirrored horizontally in the southern hemisphere.
 */
package com.allarix.wp.gl;

import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.weather.Loc;
import com.raingod.mooncalc.MoonCalculation;

import java.util.Calendar;

public class Moon extends HeavenlyBody {
	
	/**
	 * refreshMoon indexes values() by mPhaseIndex, so declaration order maps phase numbers to
	 * sprites. The waning phases reuse the waxing sprites turned by their angle.
	 */
	enum MoonPhase {
		//Phase Sprite angle
		New( SpriteSheet.Sprite.moonnew, 0 ),
		WaxingCrescent( SpriteSheet.Sprite.mooncres, 0 ),
		FirstQuarter( SpriteSheet.Sprite.moonhalf, 0 ),
		WaxingGibbous( SpriteSheet.Sprite.moongib, 0 ),
		Full( SpriteSheet.Sprite.moonfull, 0 ),
		WaningGibbous( SpriteSheet.Sprite.moongib, 180 ),
		ThirdQuarter( SpriteSheet.Sprite.moonhalf, 180 ),
		WaningCrescent( SpriteSheet.Sprite.mooncres, 180 );

		public SpriteSheet.Sprite sprite;
		public float angle = 0.0f;

		MoonPhase( SpriteSheet.Sprite sprite, float angle ) {
			this.sprite = sprite;
			this.angle = angle;
		}
	}

	int mPhaseIndex = 1; // default waxing crescent

	private float mXFlipScale;

	private boolean mPhases;

	private float mBaseAngle = 0;

	public Moon( Scene scene, int color ) {
		super(scene, color );


		if( !mParams.objMoonHw ) {
			mSprite = SpriteSheet.Sprite.moon;
			// Only the plain sprite gets the -30 degree tilt, and every phase angle is added on
			// top of it.
			mBaseAngle = -30;
		} else {
			mSprite = SpriteSheet.Sprite.moonhw;
		}
		setAngle( mBaseAngle );


		mInvertTime = true;

		mPhases = mParams.getBoolean( MyPrefEnums.PrefEnum.SHARED_PREFS_MOON_PHASES );

		updatePhase();
		refreshMoon();

		updateLocation(	mScene.mLocManager.getLoc() );
	}

	private void refreshMoon() {
		if( mPhases ) {
			MoonPhase[] vals = MoonPhase.values();

			// clamp to a valid phase index
			if( mPhaseIndex < 0 ) {
				mPhaseIndex = 0;
			}
			if( mPhaseIndex >= vals.length ) {
				mPhaseIndex = vals.length-1; // length or array = out of bounds at run time
			}

			MoonPhase moonPhase = vals[ mPhaseIndex ];
			mSprite = moonPhase.sprite;
			setAngle( mBaseAngle + moonPhase.angle );

		}
		// The texture is reloaded even when phases are off, so the batch always uses the current
		// sprite.
		grabTexture(true);
		// update current batch
		setBatchTextureHandle( mTexture.textureHandle );
	}

	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();
		// Places the moon a quarter of the scene width to the right of centre.
		x = 0.5f*mScene.mHalfWidth;
	}

	@Override
	public void preDraw() {
		super.preDraw();
		Util.rotateM(mScene.mModelMatrix, 0, this.getAngle(),	0.0f, 0.0f, 1.0f);
	}

	@Override
	public void onUpdate( float dtime ) {
		super.onUpdate(dtime);
	}

	public void updatePhase() {
		if( mPhases ) {
			// now check if phase changed
			MoonCalculation mc = new MoonCalculation();
	
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, with January as 0, and is passed unchanged.
			int phaseIndex = mc.moonPhase( c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) );
			// Reloads the texture only when the phase actually changes.
			if( phaseIndex != mPhaseIndex ) {
				mPhaseIndex = phaseIndex;
				refreshMoon();
			}
		}
	}

	public void updateLocation( Loc loc ) {
		// flip horizontally in the southern hemisphere
		float latitude = loc.getLat();
		// A latitude of exactly 0 counts as northern.
		mXFlipScale = latitude >= 0 ? 1 : -1;

		onLocationRefresh();
	}

	private void onLocationRefresh() {
		// Using abs means repeated calls set the sign rather than toggle it.
		sx = Math.abs( sx ) * mXFlipScale;
	}

	@Override
	public boolean needsUniqueBatch() {
		return true;
	}
}
