package com.allarix.wp.color;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.ColorUtil;
import com.allarix.wp.lib.gl.Util;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Random;

/**
 * Named sets of colours shared by many models. Each colour is given for the day; its night colour
 * follows the scene's own rule for derived night colours (saturation and brightness times 0.3).
 * update() sets every finalColor for the time of day, 0 night to 1 day; until the first update
 * finalColor holds the day colour.
 */
public class ColorManager {

	public static class ColorObj {
		/** RGBA 0..1 for the current time of day. */
		public float[] finalColor = new float[4];
		private final float[] mDay;
		private final float[] mNight;

		ColorObj(ColorScale day) {
			float[] hsb = new float[3];
			ColorUtil.colorToHsb(day.intColor, hsb);
			ColorScale night = new ColorScale(ColorUtil.HSBtoColor(hsb[0], hsb[1] * 0.3f, hsb[2] * 0.3f));
			mDay = new float[] {day.r, day.g, day.b, day.a};
			mNight = new float[] {night.r, night.g, night.b, day.a};
			update(1);
		}

		void update(float timeOfDayScaler) {
			for (int i = 0; i < 4; i++) {
				finalColor[i] = Util.lerp(mNight[i], mDay[i], timeOfDayScaler);
			}
		}
	}

	public enum ColorSet { Basket, Egg, FlowerLight, FlowerDark, FlowerLight2, FlowerDark2, Roof, PoliceCar, FireEngine, White, Bird }

	private final EnumMap<ColorSet, ArrayList<ColorObj>> mSets = new EnumMap<ColorSet, ArrayList<ColorObj>>(ColorSet.class);
	private final Random mRand = new Random();
	private float mScaler = 1;

	public void addToColorSet(ColorSet set, int argb) {
		addToColorSet(set, new ColorScale(argb));
	}

	public void addToColorSet(ColorSet set, ColorScale c) {
		ArrayList<ColorObj> list = mSets.get(set);
		if (list == null) {
			list = new ArrayList<ColorObj>();
			mSets.put(set, list);
		}
		ColorObj obj = new ColorObj(c);
		obj.update(mScaler);
		list.add(obj);
	}

	/** A random member of the set. */
	public ColorObj getFromSet(ColorSet set) {
		return getFromSet(set, getRandomIndex(set));
	}

	public ColorObj getFromSet(ColorSet set, int index) {
		return mSets.get(set).get(index);
	}

	/** A random member of the set other than the one at excludedIndex. */
	public ColorObj getFromSetNot(ColorSet set, int excludedIndex) {
		int i = mRand.nextInt(mSets.get(set).size() - 1);
		return getFromSet(set, i < excludedIndex ? i : i + 1);
	}

	public int getRandomIndex(ColorSet set) {
		return mRand.nextInt(mSets.get(set).size());
	}

	public void update(float timeOfDayScaler) {
		mScaler = timeOfDayScaler;
		for (ArrayList<ColorObj> list : mSets.values()) {
			for (ColorObj obj : list) {
				obj.update(timeOfDayScaler);
			}
		}
	}
}
