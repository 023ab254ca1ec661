package com.allarix.wp.weather;

import android.content.Context;

import com.allarix.wp.gl.Cloud;
import com.allarix.wp.gl.Lightning;
import com.allarix.wp.gl.LocManager;
import com.allarix.wp.gl.RainDrop;
import com.allarix.wp.gl.Sky;
import com.allarix.wp.gl.TwoColorModel;
import com.allarix.wp.gl.WeatherSign;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.Model;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.Util;

import java.util.ArrayList;
import java.util.Random;

// Tracks the current weather condition and applies it to the
// weather-aware parts of a scene.
public class WeatherManager implements WeatherService.WeatherResultsListener {
	/**
	 * Scenes must re-register their parts after each init, because init clears every list and
	 * drops the bolt.
	 */
	private static final String TAG = WeatherManager.class.getName();
	
	// Scenes that use Weather tell the WeatherManager about their drawable
	// components.
	private ArrayList<WeatherSign> weatherSigns;
	private ArrayList<Cloud> clouds;
	private ArrayList<Cloud> cloudsUnmoving;
	private ArrayList<TwoColorModel> drearyItems;
	private ArrayList<RainDrop> rain;
	private Lightning mBolt;
	private Sky mSky;
	private float mAmount = 0.5f;
	private WeatherService mws = null;
	private boolean mDynamicWeather;
	
	boolean mHaveInitialWeather = false;
	WeatherCondition mCurrentCondition = WeatherCondition.Clear;
	
	private static final float LIGHTNING_DISPLAY_TIME = 15.0f;
	private static final float LIGHTNING_LAG_RANGE = 225.0f;
	private float mLightningCountdown = 0.0f;
	
	Random rand;
	
	boolean showLightning;
	private boolean mIsStormy;
	private boolean mStandard;
		
	public WeatherManager(SceneBase scene, Context androidContext, LocManager lm) {
		rand = new Random();
		showLightning = false;
		mIsStormy = true;
		mStandard = true;
		
		weatherSigns = new ArrayList<WeatherSign>();
		clouds = new ArrayList<Cloud>();
		cloudsUnmoving = new ArrayList<Cloud>();
		drearyItems = new ArrayList<TwoColorModel>();
		rain = new ArrayList<RainDrop>();
		
		mws = new WeatherService(this, scene, androidContext, lm);
	}
	
	public void putRain(RainDrop r) {
		rain.add(r);
	}
	
	public void putCloud(Cloud cloud) {
		clouds.add(cloud);
	}
	
	public void putCloudUnmoving(Cloud cloud) {
		cloudsUnmoving.add(cloud);
	}
	
	public void putDreary(TwoColorModel model) {
		drearyItems.add(model);
		// Items added late get the current condition's colours at once, so they match items added
		// before a transition.
		model.initWeatherColors((float) mCurrentCondition.drearyPerc, (float) mCurrentCondition.snowyPerc);
	}
	
	public void putWeatherSign(WeatherSign sign) {
		weatherSigns.add(sign);
	}
	
	public void putSky(Sky sky) {
		mSky = sky;
	}
	
	public void init(boolean lw, boolean randomWeather, boolean standard) {
		rain.clear();
		clouds.clear();
		cloudsUnmoving.clear();
		drearyItems.clear();
		weatherSigns.clear();
		mBolt = null;
		
		mLightningCountdown = 0;
		showLightning = false;
		
		mws.setRandomWeather(randomWeather);
		// Dynamic weather is on if either live or random weather is on. Otherwise transitions
		// never run and weather results are ignored.
		mDynamicWeather = lw || randomWeather; // random weather overrides live weather
		mStandard = standard;
		
		// Request weather update from WeatherService, which will fetch new
		// weather conditions if it's time to fetch new conditions.  Calls back here
		// to onWeatherResult if it does an update, else nothing to do.
		WeatherService.requestRefresh();
	}
	
	public void doUpdate(float secondsPassed) {
		// don't transition unless the user wants dynamic weather
		if(mDynamicWeather) {
			mws.updateTime();
			
			// should we be transitioning to some weather?  If so, transition towards
			// weather in mCurrentCondition.
			if(mTransition != NO_TRANSITION) {
			
				// Percentage through the transitioning progression:
				double perc = mTransition / (double) (MAX_TRANSITION - 1);
				
				// Interpolate between current amount and target amount.  The interpolated
				// amount is what is set on sprites.
				double lerpCloud = Util.lerp(mWCH.cloudPerc, mCurrentCondition.cloudPerc, perc);
				double lerpRain = Util.lerp(mWCH.rainPerc, mCurrentCondition.rainPerc, perc);
				double lerpDreary = Util.lerp(mWCH.drearyPerc, mCurrentCondition.drearyPerc, perc);
				double lerpSnowy = Util.lerp(mWCH.snowyPerc, mCurrentCondition.snowyPerc, perc);
				
				// Kinda bad form, but instead of having separate concepts of "cloud amount" and
				// "cloud type", I just made there be a percentage of clouds visible/movable, and
				// a seperate sets of clouds that just show, regardless of percentage.  So percentage
				// wouldn't really apply to that latter group of clouds.  We just show them if
				// we want heavy clouds:
				float unmovingCloudPerc = 0.0f;
				// Only a fully overcast target shows the unmoving clouds. They switch on or off at
				// the start of a transition instead of fading, because the target value is used
				// here, not the interpolated one.
				if(mCurrentCondition.cloudPerc == 1.0) {
					unmovingCloudPerc = 1.0f;
				}
				
				makeSetVisibleByPerc(rain, lerpRain);
				
				makeSetVisibleByPerc(clouds, lerpCloud);
				makeSetVisibleByPerc(cloudsUnmoving, unmovingCloudPerc);

				setWeatherColorByPerc(drearyItems, lerpDreary, lerpSnowy);
	
				// make snow snow
				makeSetIsSnow(rain, mCurrentCondition.snow);
				
				// Frames run from 1 to 179, one per doUpdate call, so perc = mTransition / 179.
				// Frame 1 gives about 0.006 and frame 179 lands exactly on the target. The length
				// is counted in frames, not seconds.
				mTransition++;
				
				// reached the end of transition - now we no longer need
				// to keep track of lag count variables:
				if(mTransition == MAX_TRANSITION) {
					// Going back to NO_TRANSITION stops the interpolation and lets the next result
					// copy fresh "from" values into mWCH.
					mTransition = NO_TRANSITION;
				}
			}
		}
		
		// mSky is used below without a check, so a scene that registers lightning must also
		// register a sky.
		if(mBolt != null) {
			// only thunderstorm if we're supposed to.
			if(!mStandard) {
				// Static non-standard mode keeps a fixed 0.4 flash and resets the bolt on every
				// frame.
				if(!mDynamicWeather) {
					// if doing predetermined lightning, just turn on the lightning
					mSky.setFlashing(true, 0.4f);
					mBolt.setManualShow(true);
					mBolt.resetBolt(mStandard);
				} else {
					showLightning = false;
					mSky.setFlashing(showLightning, 0.0f);
					mBolt.setManualShow(showLightning);
				}
			} else {
				// In standard mode the lightning cycle always runs when weather is static, but
				// only during thunderstorms when weather is dynamic.
				if(!mDynamicWeather || mCurrentCondition.thunderstorm) {
					float lightningamount = 0;
					// if we aren't already stormy, turn off the lightning.
					if(mIsStormy) {
						// time to turn lightning off
						if(mLightningCountdown <= 0) {
							showLightning = false;
							// pick a new random lag before the next bolt
							mLightningCountdown = LIGHTNING_DISPLAY_TIME + rand.nextFloat() * LIGHTNING_LAG_RANGE;
							// The countdown lands between 18.75 and 243.75 seconds. The bolt shows
							// only in the last 15 of those seconds.
							mLightningCountdown = LIGHTNING_DISPLAY_TIME * 1.25f + rand.nextFloat() * LIGHTNING_LAG_RANGE;
							mBolt.resetBolt(mStandard);
						} else {
							// once fewer than LIGHTNING_DISPLAY_TIME seconds are left, show the lightning, fading it out
							showLightning = mLightningCountdown < LIGHTNING_DISPLAY_TIME;
							if(showLightning) {
								// Alpha fades linearly with the remaining time. With 7.5 s left it
								// is 0.5, and it is near 0 just before the reset.
								lightningamount = mLightningCountdown / LIGHTNING_DISPLAY_TIME;
								mBolt.setAlpha(lightningamount);
							}
						}
							
						// The decrement comes after the check, so the countdown can dip below zero
						// for one frame. The next frame's <= 0 test catches that.
						mLightningCountdown -= secondsPassed;
	
					} else {
						showLightning = false;
					}
					
					mSky.setFlashing(showLightning, lightningamount);
					mBolt.setManualShow(showLightning);
				} else {
					showLightning = false;
					mSky.setFlashing(showLightning, 0.0f);
					mBolt.setManualShow(showLightning);
				}
			}
		}
	}
	
	public float getAmount() {
		return mAmount;
	}
	
	// Use for decor items that are either completely visible or completely
	// invisible.
	private void makeSetVisibleByPerc(ArrayList<? extends Model> items, double perc) {
		int size = items.size();
		// Truncation decides visibility. With 10 drops at 0.35, 3 are shown. Items registered
		// first are always the first ones to appear.
		int limit = (int) (size * perc);
		
		for(int i = 0; i < size; i++) {
			Model m = items.get(i);
			
			m.setManualShow(i < limit);
		}
	}
	
	// Make raindrops snowdrops
	private void makeSetIsSnow(ArrayList<? extends RainDrop> items, boolean isSnow) {
		int size = items.size();
		
		for(int i = 0; i < size; i++) {
			RainDrop m = items.get(i);
			
			m.setIsSnow(isSnow);
		}
	}
	
	private void setWeatherColorByPerc(ArrayList<? extends TwoColorModel> items, double dreary, double snowy) {
		int size = items.size();
		
		for(int i = 0; i < size; i++) {
			TwoColorModel m = items.get(i);
			
			m.setWeatherColors((float) dreary, (float) snowy);
		}
	}
	
	public void putLightning(Lightning m, boolean isLive) {
		// A new bolt replaces any earlier one and stays hidden until doUpdate decides otherwise.
		mBolt = m;
		
		// by default we're *not* showing any lightning,
		// but we set this just to make it clear what's going on
		mBolt.setManualShow(false);
	}
	
	public boolean showLightning() {
		return showLightning;
	}
	
	
	/** Weather service stuff, so we can see actual weather conditions */
	static final int NO_TRANSITION = 0;
	
	// When we're changing weather, this keeps track of the state of that
	// change.  (Transitions go from condition A to condition B)
	static final int MIN_TRANSITION = 0;
	static final int MAX_TRANSITION = 180;
	int mTransition = NO_TRANSITION;
	
	class WeatherConditionHolder {
		// amounts of the weather condition we transition from
		public double rainPerc;
		public double cloudPerc;
		public boolean snow;
		public boolean thunderstorm;
		
		// percentage representations of the ratio of dreary to sunny:
		public double drearyPerc;
		public double snowyPerc;
		
		private WeatherConditionHolder() {
		}
	}
	
	// This is used to store the weather condition we were in before transitioning.
	WeatherConditionHolder mWCH = new WeatherConditionHolder();
	
	private WeatherService.WeatherError mError = WeatherService.WeatherError.Unknown;
	
	public void newWeather(float second) {
	}

	public void newRandom() {
	}
	
	/**
	 * The colours are applied directly. Transition state is left alone, so a running transition
	 * overwrites them on its next frame.
	 */
	public void resetColorAmounts(double dreary, double snowy) {
		setWeatherColorByPerc(drearyItems, dreary, snowy);
	}
	
	public void updateLocation() {
		Logger.w(TAG, "LOC updateLocation");
		mws.updateLocation();
	}
	
	public void shutdown() {
		mws.shutdown();
	}
	
	public WeatherService.WeatherError getWeatherError() {
		return mError;
	}
	
	@Override
	public void onWeatherError(WeatherService.WeatherError error) {
		Logger.w(TAG, "LOC onWeatherError");
		mError = error;
		
		refreshWeatherSigns();
	}
	
	public void refreshWeatherSigns() {
		Logger.w(TAG, "LOC refreshWeatherSigns");
		Logger.i(TAG, "LOC   weatherSigns " + weatherSigns.size());
		Logger.i(TAG, "LOC   error " + mError);
		
		for(WeatherSign ws : weatherSigns) {
			// mError starts as Unknown, so signs show an error until the service reports None.
			ws.setError(mError != WeatherService.WeatherError.None);
		}
	}
	
	@Override
	public void onWeatherResult(WeatherItem result) {
		Logger.w(TAG, "onWeatherResult");
		Logger.i(TAG, "  result " + result.condition);
		
		// When weather is static, results are dropped and mCurrentCondition keeps its value.
		if(!mDynamicWeather) {
			return;
		}
		
		// After setupFinished, the first result always starts a transition, even when its
		// condition equals the current one.
		if(result.condition != mCurrentCondition || !mHaveInitialWeather) {
			mHaveInitialWeather = true;
			
			// If we're not transitioning, store away the current
			// values in mWCH, as this is the beginning of a new transition,
			// so they go in as the "from" values.  If we're *in* a transition,
			// then they would already be in mWCH as "from" values.
			if(mTransition == NO_TRANSITION) {
				// Mid-transition, mWCH keeps the original start values. The new transition
				// restarts from frame 1 toward the new target.
				mWCH.rainPerc = mCurrentCondition.rainPerc;
				mWCH.cloudPerc = mCurrentCondition.cloudPerc;
				mWCH.snow = mCurrentCondition.snow;
				mWCH.thunderstorm = mCurrentCondition.thunderstorm;
				mWCH.drearyPerc = mCurrentCondition.drearyPerc;
				mWCH.snowyPerc = mCurrentCondition.snowyPerc;
			}
	
			// new condition - update status and mark ready to transition
			mTransition = MIN_TRANSITION + 1;
	
			// copy new condition numbers to current condition:
			mCurrentCondition = result.condition;
		}
	}
	
	public void setupFinished() {
		// Clearing this makes the next result start a transition even if the condition is
		// unchanged.
		mHaveInitialWeather = false;
		
		// Start without rain until the first weather result arrives
		if(mDynamicWeather) {
			makeSetVisibleByPerc(rain, 0);
			refreshWeatherSigns();
			mws.getWeather();
		}
	}
	
	public boolean isPrecip() {
		// This follows the target condition, not the interpolated amount. It is true for snow as
		// well as rain.
		return mDynamicWeather && mCurrentCondition.rainPerc > 0.0;
	}
}
