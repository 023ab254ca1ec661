package com.allarix.wp.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.allarix.wp.gl.LocManager;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.SceneBase;

import java.util.Random;

/** 
 * Knows how to check current weather and store it for fetching.  Also
 * allows us to know when we last fetched weather so we don't do it
 * too often (throttling).  The actual fetch runs in a WeatherThread.
 * 
 * The primary method here is getWeather, which determines whether it's
 * time for a refresh, and if so starts a WeatherThread that
 * checks the weather.
 * 
 */
public class WeatherService implements LocManager.LocListener {
	public static final int FETCH_TIME_INVALID = -1;
	private static final String TAG = WeatherService.class.getName();
	/**
	 * Changing any key name orphans the values stored under the old name.
	 */
	private static final String PREFS_LAST_FETCH_TIME = "PREFS_LAST_FETCH_TIME_v2";
	private static final String PREFS_NEXT_FETCH_TIME = "PREFS_NEXT_FETCH_TIME_v2";
	private static final String PREFS_ITEM_CONDITION = "PREFS_ITEM_CONDITION";
	private static final String PREFS_ITEM_EXPIRES = "PREFS_ITEM_EXPIRES";
	private static final String PREFS_WEATHER_ERROR = "PREFS_WEATHER_ERROR";
	private static final String PREFS_WEATHER_ERROR_STRING = "PREFS_WEATHER_ERROR_STRING";
	private static final String PREFS_WEATHER_VERSION = "PREFS_WEATHER_VERSION";
	/**
	 * Raising this wipes every stored weather preference once, on the next construction.
	 */
	private static final int WEATHER_VERSION = 11;
	
	long mLastWeatherFetchTime = 0;
	long mNextWeatherFetchTime = 0;
	Loc mLoc = new Loc(0.0f, 0.0f);
	boolean mRandomWeather = false;
	private Random mRand = new Random();
	
	interface WeatherResultsListener {

		void onWeatherError(WeatherError error);
		
		void onWeatherResult(WeatherItem result);
	
	};

	
	private WeatherResultsListener mResultsListener;
	private SceneBase mScene;
	private Thread mWeatherThread;
	private LocManager mLocManager;
	SharedPreferences mPrefs;
	private WeatherError mError = WeatherError.None;
	
	private static WeatherService instance = null;
	
	public static WeatherService getInstance() {
		return instance;
	}
	
	/** 
	 * Called by the owner of the service when things start.  Remember that
	 * if you create multiple instances, only the latest is static-accessible.
	 * 
	 * @param resultsListener Who to call back with the result of a fetch
	 * @param scene Scene context, used for timestamping
	 * @param c application context
	 * @param lm location manager that reports location updates
	 */
	public WeatherService(
			WeatherResultsListener resultsListener, 
			SceneBase scene, 
			Context c,
			LocManager lm) 
	{
		mResultsListener = resultsListener;
		mScene = scene;
		
		mPrefs = getWeatherPrefs(c);
		handleLegacyCrap();
		
		// instance is set only after the prefs are prepared. Until this line runs, static helpers
		// such as requestRefresh reach the previous instance, or nothing.
		instance = this;
		
		mLocManager = lm;
		// Once registered, every location update forces a refresh. shutdown removes the
		// registration.
		mLocManager.addLocListener(this);
	}

	public void shutdown() {
		mLocManager.removeLocListener(this);
	}
	
	public static Loc getLocation() {
		WeatherService serv = getInstance();
		return serv != null ? serv.getLocationInternal() : null;
	}
	
	private Loc getLocationInternal() {
		return mLoc;
	}
	
	private void handleLegacyCrap()
	{
		int lastVersion = mPrefs.getInt(PREFS_WEATHER_VERSION, 0);
		if (WEATHER_VERSION > lastVersion)
		{
			// clean up
			Editor sped = mPrefs.edit();
			sped.clear();
			sped.putInt(PREFS_WEATHER_VERSION, WEATHER_VERSION);
			sped.commit();
			
			requestRefresh();
		}
	}

	/**
	 * Call this function in order to have the weather check for whether it has
	 * the latest weather (where latest is defined by {@link #getNextWeatherFetchTime(SharedPreferences)}).
	 */
	public static void requestRefresh()
	{
		WeatherService serv = getInstance();
		if (serv != null)
			serv.requestRefreshInternal();
	}

	private void requestRefreshInternal() {
		// reset so that getWeather will actually get weather
		clearErrorState();
		// Zero lies before any non-negative scene time, so the next getWeather treats a fetch as
		// due.
		mNextWeatherFetchTime = 0;
		// call getWeather so that weather will be fetched if it needs to be
		getWeather();
	}

	public static long getLastWeatherFetchTime(SharedPreferences prefs) {
		return prefs.getLong(PREFS_LAST_FETCH_TIME, FETCH_TIME_INVALID);
	}

	public static long getNextWeatherFetchTime(SharedPreferences prefs) {
		return prefs.getLong(PREFS_NEXT_FETCH_TIME, FETCH_TIME_INVALID);
		
	}

	public static SharedPreferences getWeatherPrefs(Context c) {
		return c.getSharedPreferences("WEATHER_PREF_FILE", Context.MODE_PRIVATE);
	}
	
	private int logCount = 0;
	
	public void getWeather() {
		long time = getCurrentTime();
		
		// if it's time to refresh, do so
		long timeDifference = mNextWeatherFetchTime - time;
		
		if ( (logCount--) <= 0 )
		{
			// only log once every 120 calls to limit logcat spam
			logCount = 120;
			
			Logger.w(TAG, "getWeather");
			Logger.i(TAG, "  getCurrentTime " + time);
			Logger.i(TAG, "  mLastWeatherFetchTime " + mLastWeatherFetchTime);
			Logger.i(TAG, "  mNextWeatherFetchTime " + mNextWeatherFetchTime);
			Logger.i(TAG, "  time till next refresh " + (timeDifference * .001 / 60.0) + "m");
		}
		
		// Random weather changes every one to five minutes, and overrides
		// the regular fetch of new weather condition.
		if (timeDifference <= 0) {
			Logger.w(TAG, "getWeather");
			Logger.i(TAG, "   need forecast refresh!");
			Logger.i(TAG, "   mRandomWeather " + mRandomWeather);

			// Random mode needs no location and never starts a thread.
			if (mRandomWeather) {
				doRandomWeather();
			} else {
				Loc currentLoc = mLoc;
				boolean valid = Loc.isValid(currentLoc);
				
				Logger.i(TAG, "LOC     currentLoc " + this + " " + (currentLoc != null ? currentLoc.toDisplayString() : null));
				
				if (!valid) {
					Logger.w(TAG, "no location, can't fetch weather");
					// increment next fetch time to control retry frequency
					// when location is invalid and we can't get weather
					setAndSaveFetchTimes(false, false);
					setErrorState(WeatherError.InvalidLocation);
				} else if (mWeatherThread != null) {
					Logger.i(TAG, "  weather thread currently running, skipping");
				} else {
					// The fetch, and the listener callbacks it triggers, run on this worker
					// thread, not the caller's.
					mWeatherThread = new WeatherThread();
					mWeatherThread.start();
				}
			}
		}
	}
	
	private void doRandomWeather() {
		Logger.w(TAG, "doRandomWeather");

		WeatherCondition[] cons = WeatherCondition.values();
		// The pick is uniform over all conditions and can repeat the current one. The manager
		// ignores a repeat once it has its initial weather.
		WeatherCondition condition = cons[mRand.nextInt(cons.length)];
		Logger.i(TAG, "  condition " + condition);
		
		// Fetch times are set first, so the item expires at the next random change.
		setAndSaveFetchTimes(true, true);
		WeatherItem wi = new WeatherItem(condition, WeatherError.None, mNextWeatherFetchTime);
		broadcastWeather(wi);
	}
	
	class WeatherThread extends Thread {
		/** The location when the fetch started. */
		private final Loc mFetchLoc = mLoc;

		private WeatherItem getWeatherItem() {
			Logger.w(TAG, "getWeatherItem");
			WeatherItem result = null;
			try {
				AWProvider w = new AWProvider();
				result = w.getWeatherItem(mLoc);
				// The location is cached only when getWeatherItem returns without throwing.
				mLocManager.cacheNewLocation();
			} catch(Exception e) {
				Logger.e(TAG, e);
				result = null;
			}

			if (result == null) {
				// The fallback carries error Unknown, so run treats it as a failure and never
				// broadcasts its condition.
				result = new WeatherItem(WeatherCondition.PartlyCloudy, WeatherError.Unknown, 0);
				Logger.i(TAG, "  error, returning " + result);
			}
			
			return result;
		}
		
		@Override
		public void run()
		{
			Logger.w(TAG, "WeatherThread");
			boolean valid = false;
			WeatherItem result = null;
			try {
				result = getWeatherItem();
				Logger.i(TAG, "  result " + result);
				valid = result.error == WeatherError.None;
			} catch (Exception e) {
				Logger.w(TAG, "error", e);
			} 
			
			Logger.i(TAG, "  valid? " + valid);
			
			// Fetch times are saved whether or not the fetch worked, so failures are retried on a
			// schedule rather than on every call.
			setAndSaveFetchTimes(valid, false);
			// A location that arrived during the fetch is fetched next, not after a full interval.
			if (mLoc != mFetchLoc)
				mNextWeatherFetchTime = 0;
			if (valid) {
				broadcastWeather(result);
				clearErrorState();
			} else {
				WeatherError error = (result != null) ? result.error : WeatherError.Unknown;
				setErrorState(error);

				Logger.i(TAG, "  failure getting weather list");
			}
			
			// The field is cleared last, so getWeather cannot start a second thread while this one
			// still reports.
			mWeatherThread = null;
		}
	}

	public void broadcastWeather(WeatherItem wi) {
		Logger.w(TAG, "broadcastWeather");
		Logger.i(TAG, "  wi " + wi);
		
		// The item is stored before the listener hears about it.
		storeWeatherInPrefs(wi);
		mResultsListener.onWeatherResult(wi);
	}
	
	public int getRandomInterval() {
		int min = 60000;
		// nextInt(240000) + 60000 gives 60000 to 299999 ms, from one minute to just under five.
		int randomInterval = mRand.nextInt(min * 4) + min;
		Logger.i(TAG, "  randomInterval " + randomInterval);
		return randomInterval;
	}

	public void updateLocation() {
	}

	public void updateTime() {
		getWeather();
	}

	private long getCurrentTime() {
		return mScene.mCurrentTime;
	}

	public void clearErrorState() {
		setErrorState(WeatherError.None);
	}
	
	/**
	 * Called by fetching thread, and also when we have to give up instantly
	 * 
	 * @param error the new error state
	 */
	
	public void setErrorState(WeatherError error) {
		Logger.w(TAG, "setErrorState");
		
		mError = error;
		Logger.i(TAG, "  mError " + mError);

		String errorMessage = "";
		if ( error == WeatherError.None )
		{
			// None stores its display text "None" as the message.
			errorMessage = error.display;
		}
		else
		{
			boolean validLocation = Loc.isValid(mLoc);
			if ( validLocation )
			{
				String locString = mLoc.toDisplayString();
				
				Logger.i(TAG, "  locString " + locString);
				// The full message reads, for example, "No weather for <place>.  Reason: Invalid
				// location".
				errorMessage += "No weather for " + locString + ".  ";
			}
			
			errorMessage += "Reason: " + error.display;
		}
		
		Logger.i(TAG, "  errorMessage " + errorMessage);
		
		// The listener is told before the prefs are written.
		mResultsListener.onWeatherError(mError);
		
		Editor sped = mPrefs.edit();
		sped.putString(PREFS_WEATHER_ERROR, error.name());
		sped.putString(PREFS_WEATHER_ERROR_STRING, errorMessage);
		sped.commit();
	}
	
	public static WeatherError getErrorState(SharedPreferences prefs) {
		// This defaults to Unknown when nothing is stored. Enum valueOf throws
		// IllegalArgumentException for a stored name that is no longer a constant.
		return WeatherError.valueOf(prefs.getString(PREFS_WEATHER_ERROR, WeatherError.Unknown.name()));
	}
	
	public static String getErrorString(SharedPreferences prefs) {
		return prefs.getString(PREFS_WEATHER_ERROR_STRING, null);
	}
	
	private void storeWeatherInPrefs(WeatherItem item) {
		Editor sped = mPrefs.edit();
		String conditionString = item.condition.name();
		long expires = item.expires;
		sped.putString(PREFS_ITEM_CONDITION, conditionString);
		sped.putLong(PREFS_ITEM_EXPIRES, expires);
		
		Logger.i(TAG, "  stored " + conditionString + " " + expires);
		
		sped.commit();
	}
	
	public static WeatherItem getWeatherFromPrefs(SharedPreferences prefs) {
		String condition = prefs.getString(PREFS_ITEM_CONDITION, WeatherCondition.Clear.name());
		// This defaults to Clear when nothing is stored. Enum.valueOf throws
		// IllegalArgumentException if the stored name is not a current constant.
		WeatherCondition c = Enum.valueOf(WeatherCondition.class, condition);
		long expires = prefs.getLong(PREFS_ITEM_EXPIRES, 0);
				
		WeatherItem result = new WeatherItem(c, WeatherError.None, expires);
		
		Logger.i(TAG, "  restored " + condition + " " + expires);
		
		return result;
	}

	/**
	 * @param fetchSuccess if true, we actually got weather
	 * @param isRandom whether we're setting a random weather condition
	 */
	private void setAndSaveFetchTimes(boolean fetchSuccess, boolean isRandom) {
		// if fetch was successful, get timings from the provider.  Otherwise
		// we will use a fallback (fixed) time so that we just don't retry
		// getting a fetch right away.
		long interval;
		
		// but if getting a random weather condition, use a random fetch interval.	
		if ( !isRandom )
		{
			// A failed fetch or missing location retries after 900000 ms, which is 15 minutes.
			interval = fetchSuccess ? AWProvider.getNextFetchInterval(fetchSuccess) : 900000L; 
		}
		else
		{
			interval = getRandomInterval();
		}
		
		mLastWeatherFetchTime = getCurrentTime();
		// For example, a fetch at 1000000 with the fallback interval gives a next fetch at
		// 1900000.
		mNextWeatherFetchTime = mLastWeatherFetchTime + interval;

		Editor sped = mPrefs.edit();
		sped.putLong(PREFS_LAST_FETCH_TIME, mLastWeatherFetchTime);
		sped.putLong(PREFS_NEXT_FETCH_TIME, mNextWeatherFetchTime);
		sped.commit();
		
		Logger.i(TAG, "  store setAndSaveFetchTimes success " + fetchSuccess);
		Logger.i(TAG, "  store mLastWeatherFetchTime " + mLastWeatherFetchTime);
		Logger.i(TAG, "  store mNextWeatherFetchTime " + mNextWeatherFetchTime);
	}

	public void setRandomWeather(boolean randomWeather) {
		mRandomWeather = randomWeather;
	}
	
	@Override
	public void onLocUpdate(Loc loc) {
		Logger.i(TAG, "LOC   onLocUpdate");
		mLoc = loc;
		Logger.i(TAG, "LOC     currentLoc " + this + " " + (mLoc != null ? mLoc.toDisplayString() : null));
		
		// The refresh clears the error state and zeroes the next fetch time, so a fetch starts at
		// once if the new location is valid.
		requestRefresh();
	}
	
	public WeatherError getWeatherError() {
		return mError;
	}
	
	public static boolean getNetworkProviderEnabled() {
		WeatherService serv = getInstance();
		return serv != null ? serv.getNetworkProviderEnabledInternal() : false;
	}

	private boolean getNetworkProviderEnabledInternal() {
		return mLocManager.getNetworkProviderEnabled();
	}
	
	// Listing of error states that our weather service can encounter
	public enum WeatherError {
		None("None"), // no error
		Unknown("Unspecified error"),
		InvalidLocation("Invalid location"),
		FetchFailureLocation("Network failure"),
		ParseFailure("Parse failure");
		
		public String display;
		private WeatherError(String display)
		{
			this.display = display;
		}
	}
}
