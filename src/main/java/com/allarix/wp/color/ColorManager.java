package com.allarix.wp.color;

import com.allarix.wp.lib.gl.ColorScale;

// SKELETON: to be written (issue Basics)
public class ColorManager {
	public static class ColorObj {
		public float[] finalColor = new float[4];
	}

	public enum ColorSet { Basket, Egg, FlowerLight, FlowerDark, FlowerLight2, FlowerDark2, Roof, PoliceCar, FireEngine, White, Bird }

	public void addToColorSet(ColorSet set, int argb) { }
	public void addToColorSet(ColorSet set, ColorScale c) { }
	public ColorObj getFromSet(ColorSet set) { return new ColorObj(); }
	public ColorObj getFromSet(ColorSet set, int index) { return new ColorObj(); }
	public ColorObj getFromSetNot(ColorSet set, int excludedIndex) { return new ColorObj(); }
	public int getRandomIndex(ColorSet set) { return 0; }
	public void update(float timeOfDayScaler) { }
}
