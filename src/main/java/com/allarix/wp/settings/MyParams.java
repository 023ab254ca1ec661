/*
 * Holds the wallpaper's scene settings as public fields and refreshes them all from
 * SharedPreferences in update. update reads each preference and derives dependent flags, such as
 * rain needing clouds, dolphins needing lakes, and some vehicles needing the pro check. It scales
 * integer preferences by 0.01 into floats, builds cumulative weights from the four bird colour
 * frequencies, and rebuilds the colour and checkbox maps from every PrefEnum. Callers read the
 * fields directly or go through getColorScale and getBoolean, which fall back to defaults until
 * update has filled the maps. update returns whether the changed key needs a deep refresh.
 */
package com.allarix.wp.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.IParams;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import java.util.ArrayList;
import java.util.HashMap;

public class MyParams extends IParams {
	/**
	 * Matched against precipType, which update parses from a string preference.
	 */
	public static final int PRECIP_TYPE_RAIN = 0;
	public static final int PRECIP_TYPE_SNOW = 1;

	public static final String SHARED_PREFS_COLOR_NONE = null;

	/**
	 * Matched against timeType, which update parses from a string preference.
	 */
	public static final int TIME_TYPE_SYNC = 0;
	public static final int TIME_TYPE_FIXED = 1;
	public static final int TIME_TYPE_FAKE = 2;

	/**
	 * The initial values below only hold until the first update call overwrites them from
	 * preferences.
	 */
	public float scrollSpeed = 0.5f;
	public float daySpeed = 0.5f;
	public float timeOfDay = 0.5f;

	public int timeType = TIME_TYPE_SYNC;
	public int precipType = PRECIP_TYPE_RAIN;

	public float hillsHeight = 0.25f;
	public float waterHeight = 0.1f;
	public float ampHeight = 0.6f;
	public float cloudHeight = 0.37f;

	public float numMountainsFront = 0.5f;
	public float numMountainsBack = 0.5f;
	public float numTrees = 0.5f;
	public float numClouds = 0.5f;
	public float numStars = 0.5f;
	public float numSailboats = 0.5f;
	public float numDolphins = 0.3f;
	public float numCars = 0.5f;
	public float numBirds = 0.5f;
	public float numBalloons = 0.5f;

	public boolean objMoon = false;
	public boolean objStars = false;
	public boolean objClouds = false;
	public boolean objSun = false;

	public boolean objTreesLeafy = false;
	public boolean objTreesPalm = false;
	public boolean objTreesEvergreen = false;

	public boolean objMountainsFront = false;
	public boolean objMountainsBack = false;

	public boolean objLakes = false;
	public boolean objSailboats = false;
	public boolean objDolphins = false;

	public boolean objBirds = false;
	public boolean objBalloons = false;

	public boolean objCars = false;
	public boolean objRoad = false;
	public boolean objRain = false;
	public boolean objLightning = false;

	public boolean objRainDarkens = false;

	public boolean objRainbow = false;
	public boolean objRainbowNight = false;

	public boolean liveWeather = true;
	public boolean randomWeather = false;
	public boolean dynamicWeather = false;

	public boolean showSign = true;

	public boolean objFallColors = true;
	public boolean treeLights = false;
	public boolean objSanta = false;
	public boolean objSantaAfam = false;
	public boolean treeShadows = true;
	public float rainAmount = 1.0f;

	public boolean objBuildings = false;
	public boolean objHouses = false;
	public boolean bigCityMode = false;
	public float numBuildings;
	public boolean nightBirds = false;

	public boolean scrollBackground = false;
	public boolean gradualSunrise = false;

	public boolean directionChangeOnSwipe = false;
	public float swipeDirSensitivity = 0.25f;
	public boolean directionRandomLong = false;

	public boolean weatherPromptDecisionMade = false;

	public boolean objMoonHw = true;
	public boolean objBatsForBirds = true;
	public boolean objTrunkHw = true;
	public boolean objBuildingLightsHw = true;
	public boolean objPumpkins = true;
	public boolean objTurkey = true;
	public boolean objLep = true;
	public boolean objCloverClouds = true;
	public boolean objBunny = true;

	public boolean objNormalCars = true;
	public boolean objPoliceCars = true;
	public boolean objFireTrucks = true;
	public boolean objTaxis = true;

	/**
	 * Set together in update so that exactly one of these four flags is true, one for each
	 * combination of police cars and fire trucks.
	 */
	public boolean onlyPolice;
	public boolean onlyFire;
	public boolean bothEmv;
	public boolean noEmv;
	/**
	 * Cumulative bird colour probabilities ending at 1.0, or null when every weight is 50 or all
	 * weights sum to zero.
	 */
	public double[] mFreqs;

	/**
	 * Rebuilt on every update from each PrefEnum of colour type; read through getColorScale.
	 */
	HashMap<MyPrefEnums.PrefEnum, ColorScale> colorMap = new HashMap<MyPrefEnums.PrefEnum, ColorScale>();

	/**
	 * Rebuilt on every update from each PrefEnum of boolean type; read through getBoolean.
	 */
	HashMap<MyPrefEnums.PrefEnum, Boolean> boolMap = new HashMap<MyPrefEnums.PrefEnum, Boolean>();

	public float taxiScaler = 0.1f;

	@Override
	public boolean update(Context appContext, SharedPreferences prefs, String prefKey, boolean createHwLayers) {
		objMoon = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_MOON);
		objStars = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_STARS);
		objSun = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_SUN);

		objTreesLeafy = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_TREES_LEAFY);
		objTreesEvergreen = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_TREES_EVERGREEN);

		objMountainsFront = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_MOUNTAINS_FRONT);
		objMountainsBack = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_MOUNTAINS_BACK);

		objLakes = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_LAKES);
		objSailboats = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_SAILBOATS);
		// Dolphins need lakes, so a saved dolphin choice is ignored while lakes are off.
		objDolphins = objLakes && Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_DOLPHINS);

		objBirds = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_BIRDS);
		objBalloons = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_BALLOONS);

		objCars = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_CARS);
		objRoad = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_ROAD);

		objClouds = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_CLOUDS);
		// Rain needs clouds, and both darkening and lightning need rain, so turning clouds off
		// clears all three.
		objRain = objClouds && Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_RAIN);
		objRainDarkens = objRain && Util.getBool(prefs, PrefEnum.SHARED_PREFS_RAIN_DARKENS);

		objRainbow = Util.getBool(prefs, PrefEnum.SHARED_PREFS_RAINBOW);
		objRainbowNight = Util.getBool(prefs, PrefEnum.SHARED_PREFS_RAINBOW_NIGHT);
		objLightning = objRain && Util.getBool(prefs, PrefEnum.SHARED_PREFS_LIGHTNING);
		liveWeather = Util.getBool(prefs, PrefEnum.SHARED_PREFS_LIVE_WEATHER);

		boolean isPro = Util.isPro(appContext);
		// Without pro the sign preference is ignored and the sign is forced on, but the check
		// below still hides it whenever live weather is off.
		if (isPro){
			showSign = Util.getBool(prefs, PrefEnum.SHARED_PREFS_WEATHER_SIGN);
		} else {
			showSign = true;
		}

		if (!liveWeather){
			showSign = false;
		}

		// Random weather is only possible with live weather off, so at most one of the two is true
		// and dynamicWeather is true when either is.
		randomWeather = Util.getBool(prefs, PrefEnum.SHARED_PREFS_RANDOM_WEATHER) && !liveWeather;

		dynamicWeather = liveWeather || randomWeather;

		weatherPromptDecisionMade = prefs.getBoolean(WeatherPrompt.PREF_WEATHER_DECISION_MADE, false);

		objFallColors = Util.getBool(prefs, PrefEnum.SHARED_PREFS_FALL_COLORS);

		objBuildings = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_BUILDINGS);
		objHouses = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_HOUSES);
		bigCityMode = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_BIG_CITY_MODE);
		// Integer preferences are scaled by 0.01, so a stored 50 becomes 0.5f.
		numBuildings = Util.getInt(prefs, PrefEnum.SHARED_PREFS_BUILDING_COUNT) * 0.01f;
		scrollBackground = Util.getBool(prefs, PrefEnum.SHARED_PREFS_SCROLL_BACKGROUND);
		gradualSunrise = Util.getBool(prefs, PrefEnum.SHARED_PREFS_GRADUAL_SUNRISE);

		scrollSpeed = Util.getInt(prefs, PrefEnum.SHARED_PREFS_SCROLL_SPEED) * 0.01f;
		daySpeed = Util.getInt(prefs, PrefEnum.SHARED_PREFS_DAY_SPEED) * 0.01f;
		timeOfDay = Util.getInt(prefs, PrefEnum.SHARED_PREFS_TIME_OF_DAY) * 0.01f;
		nightBirds = Util.getBool(prefs, PrefEnum.SHARED_PREFS_NIGHT_BIRDS);

		hillsHeight = Util.getInt(prefs, PrefEnum.SHARED_PREFS_HEIGHT_HILLS) * 0.01f;
		ampHeight = Util.getInt(prefs, PrefEnum.SHARED_PREFS_HILLS_VARIATION) * 0.01f;
		waterHeight = Util.getInt(prefs, PrefEnum.SHARED_PREFS_HEIGHT_WATER) * 0.01f;
		cloudHeight = Util.getInt(prefs, PrefEnum.SHARED_PREFS_CLOUD_HEIGHT) * 0.01f;

		numClouds = Util.getInt(prefs, PrefEnum.SHARED_PREFS_CLOUD_COUNT) * 0.01f;
		numMountainsFront = Util.getInt(prefs, PrefEnum.SHARED_PREFS_MOUNTAIN_COUNT_FRONT) * 0.01f;
		numMountainsBack = Util.getInt(prefs, PrefEnum.SHARED_PREFS_MOUNTAIN_COUNT_BACK) * 0.01f;
		numTrees = Util.getInt(prefs, PrefEnum.SHARED_PREFS_TREE_COUNT) * 0.01f;
		numStars = Util.getInt(prefs, PrefEnum.SHARED_PREFS_STAR_COUNT) * 0.01f;
		numSailboats = Util.getInt(prefs, PrefEnum.SHARED_PREFS_SAILBOAT_COUNT) * 0.01f;
		numDolphins = Util.getInt(prefs, PrefEnum.SHARED_PREFS_DOLPHIN_COUNT) * 0.01f;
		numCars = Util.getInt(prefs, PrefEnum.SHARED_PREFS_CAR_COUNT) * 0.01f;
		numBirds = Util.getInt(prefs, PrefEnum.SHARED_PREFS_BIRD_COUNT) * 0.01f;
		numBalloons = Util.getInt(prefs, PrefEnum.SHARED_PREFS_BALLOON_COUNT) * 0.01f;
		rainAmount = Util.getInt(prefs, PrefEnum.SHARED_PREFS_RAIN_AMOUNT) * 0.01f;

		// The parsed integer is compared against the TIME_TYPE and PRECIP_TYPE constants declared
		// above.
		timeType = Util.getIntFromString(prefs, PrefEnum.SHARED_PREFS_TIME_TYPE);
		precipType = Util.getIntFromString(prefs, PrefEnum.SHARED_PREFS_PRECIP_TYPE);
		treeLights = Util.getBool(prefs, PrefEnum.SHARED_PREFS_LIGHTED_TREES);
		objSanta = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_SANTA);
		objSantaAfam = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_SANTA_AFAM);
		treeShadows = Util.getBool(prefs, PrefEnum.SHARED_PREFS_TREE_SHADOWS);


		objMoonHw = Util.getBool(prefs, PrefEnum.SHARED_PREFS_HW_OBJ_MOON);
		objBatsForBirds = Util.getBool(prefs, PrefEnum.SHARED_PREFS_HW_OBJ_BATS);
		objTrunkHw = Util.getBool(prefs, PrefEnum.SHARED_PREFS_HW_OBJ_TREES);
		objBuildingLightsHw = Util.getBool(prefs, PrefEnum.SHARED_PREFS_HW_OBJ_BUILDING_LIGHTS);
		objPumpkins = Util.getBool(prefs, PrefEnum.SHARED_PREFS_HW_OBJ_PUMPKINS);
		// Runs before the turkey preference is read, so the read that follows sees any preference
		// it has changed.
		ThemeManager.handleTurkey(appContext);
		objTurkey = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_TURKEY);
		objLep = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_LEPRECHAUN);
		objCloverClouds = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_CLOVER_CLOUDS);
		objBunny = Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_BUNNY);

		// Police cars, fire trucks and taxis always read as false without pro, whatever is saved.
		objPoliceCars = isPro && Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_POLICE_CARS);
		objFireTrucks = isPro && Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_FIRE_TRUCKS);
		objTaxis = isPro && Util.getBool(prefs, PrefEnum.SHARED_PREFS_OBJ_TAXIS);

		onlyPolice = objPoliceCars && !objFireTrucks;
		onlyFire = !objPoliceCars && objFireTrucks;
		bothEmv = objPoliceCars && objFireTrucks;
		noEmv = !objPoliceCars && !objFireTrucks;

		// Taxis are scaled up fivefold, 0.5f instead of 0.1f, only when both buildings and big
		// city mode are on.
		taxiScaler = objBuildings && bigCityMode ? 0.5f : 0.1f;

		ArrayList<Integer> tempFreqs = new ArrayList<Integer>();

		tempFreqs.add(Util.getInt(prefs, PrefEnum.SHARED_PREFS_BIRD_COLOR_FREQ_1));
		tempFreqs.add(Util.getInt(prefs, PrefEnum.SHARED_PREFS_BIRD_COLOR_FREQ_2));
		tempFreqs.add(Util.getInt(prefs, PrefEnum.SHARED_PREFS_BIRD_COLOR_FREQ_3));
		tempFreqs.add(Util.getInt(prefs, PrefEnum.SHARED_PREFS_BIRD_COLOR_FREQ_4));

		// A 50 in every slot, or a zero total, leaves mFreqs null rather than building a table.
		boolean allMaxed = true;
		int numTempFreqs = tempFreqs.size();
		int sum = 0;
		for (int i = 0; i < numTempFreqs; i++) {
			int weight = tempFreqs.get(i);
			if (weight != 50){
				allMaxed = false;
			}
			sum += weight;
		}

		if (allMaxed || sum == 0){
			mFreqs = null;
		} else {
			int numFreqs = numTempFreqs;
			mFreqs = new double[numFreqs];
			double curTotal = 0.0;
			// Each entry is the running total of weight divided by sum. Weights 10, 20, 30, 40
			// (sum 100) give 0.1, 0.3, 0.6. The last slot is set to exactly 1.0 instead of
			// summing, so rounding can never leave the final bound below 1.
			for (int i = 0; i < numFreqs-1; i++) { //account for imprecisions

				double p = (double) tempFreqs.get(i) / (sum);
				mFreqs[i] = p + curTotal;
				curTotal += p;
			}
			mFreqs[numFreqs-1] = 1.0;
		}

		getSlideShowPrefs(prefs);

		boolean deepRefresh = false;

		PrefEnum[] prefEnums = PrefEnum.values();
		colorMap.clear();
		boolMap.clear();
		// Changing the weather decision key always forces a deep refresh, even though it is not a
		// PrefEnum.
		if (WeatherPrompt.PREF_WEATHER_DECISION_MADE.equals(prefKey)){
			deepRefresh = true;
		}
		// type 2 holds colors, type 3 holds checkboxes
		for (PrefEnum prefEnum : prefEnums){
			// Only the PrefEnum whose name equals the changed key can set deepRefresh, and only if
			// it is marked to trigger a refresh.
			if (prefEnum.name().equals(prefKey)){
				deepRefresh |= prefEnum.getTriggerRefresh();
			}
			if (prefEnum.type == JokoEnum.PREF_TYPE_STRING_COLOR){
				// Colour preferences are parsed into ColorScale objects once here, so lookups
				// later do not touch SharedPreferences.
				this.addToColorMap(prefs, prefEnum, objRainDarkens);
			}
			if (prefEnum.type == JokoEnum.PREF_TYPE_BOOL){
				boolean b = Util.getBool(prefs, prefEnum);
				boolMap.put(prefEnum, b);
			}

		}

		return deepRefresh;
	}


	/**
	 * Stores the parsed colour for one preference, replacing any earlier entry for the same key.
	 */
	private void addToColorMap(SharedPreferences prefs, PrefEnum prefEnum,
							   boolean isRaining) {


		colorMap.put(prefEnum, getColor(prefs, prefEnum, isRaining));
	}

	private ColorScale getColor(SharedPreferences prefs, PrefEnum prefEnum,
								boolean isRaining) {
		ColorScale result;
		String s = "#FFFF00";
		// If reading the string throws, for example because a value of another type is saved under
		// that key, the fallback "#FFFF00" is parsed instead.
		try{
			s = prefs.getString(prefEnum.name(), prefEnum.defString);
		} catch (Exception ex){
			ex.printStackTrace();
		}
		result = new ColorScale(s);
		return result;
	}

	/**
	 * Before the first update, or for a key of another type, this builds a fresh ColorScale from
	 * the preference's default string on each call.
	 */
	public ColorScale getColorScale(PrefEnum prefEnum){
		ColorScale s = colorMap.get(prefEnum);
		if (s == null){
			s = new ColorScale(prefEnum.getDefString());
		}
		return s;
	}

	/**
	 * Keys not in the map, including all keys before the first update, read as false.
	 */
	public boolean getBoolean(PrefEnum prefEnum){
		Boolean result = boolMap.get(prefEnum);
		if (result == null){
			result = false;
		}
		return result;
	}

	/**
	 * Slideshow refresh period in milliseconds, set on each update through getSlideShowPrefs.
	 */
	public int mRefreshInterval = 2000;

	private void getSlideShowPrefs(SharedPreferences prefs){
		mRefreshInterval = getSlideShowRefreshMs(prefs);
	}

	/**
	 * The stored string defaults to "0", and 0 maps to a 0 ms interval.
	 */
	public static int getSlideShowRefreshMs(SharedPreferences prefs){
		int refreshIntervalInt = Util.getIntFromString(prefs, "SHARED_PREFS_AUTO_SWITCH_INTERVAL", "0");
		int result = getSlideShowRefreshMs(refreshIntervalInt);
		return result;
	}

	/**
	 * Maps a list index to milliseconds: 1 to 10 s, 2 to 30 s, 3 to 7 cover 1 to 30 min, 8 to 12
	 * cover 1 to 12 h, 13 is one day and 14 is seven days. Any other index gives 0.
	 */
	public static int getSlideShowRefreshMs(int refreshIntervalInt) {
		long result = 0;
		long msSecond = 1000;
		long msMinute = 60*msSecond;
		long msHour = 60*msMinute;
		long msDay = 24*msHour;

		switch (refreshIntervalInt) {
		case 1:
			result = msSecond*10;
			break;
		case 2:
			result = msSecond*30;
			break;
		case 3:
			result = msMinute;
			break;
		case 4:
			result = msMinute*2;
			break;
		case 5:
			result = msMinute*5;
			break;
		case 6:
			result = msMinute*10;
			break;
		case 7:
			result = msMinute*30;
			break;
		case 8:
			result = msHour;
			break;
		case 9:
			result = msHour*2;
			break;
		case 10:
			result = msHour*3;
			break;
		case 11:
			result = msHour*6;
			break;
		case 12:
			result = msHour*12;
			break;
		case 13:
			result = msDay;
			break;
		case 14:
			result = msDay*7;
			break;
		default:
			break;
		}
		// The largest case, seven days, is 604,800,000 ms, which fits in an int, so the cast keeps
		// the value.
		return (int) result;
	}
}
