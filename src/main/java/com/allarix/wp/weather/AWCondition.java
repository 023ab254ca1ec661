/*
 * Maps the API's icon numbers to conditions with one switch. Several night numbers share their day
 * counterpart's condition, as 36 does with 4. Others have their own, such as 33 giving Clear.
 */
package com.allarix.wp.weather;

/**
 * Maps the weather API's icon numbers (1-44; 30 and up mark night) to a WeatherCondition.
 */
public class AWCondition {

	/**
	 * Never null: a number the API does not define gives PartlyCloudy.
	 */
	public static WeatherCondition fromWeatherIconInt(int icon) {
		switch (icon) {
			case 1: case 30: return WeatherCondition.Sunny;
			case 2: return WeatherCondition.MostlySunny;
			case 3: return WeatherCondition.PartlySunny;
			case 4: case 36: return WeatherCondition.IntermittentClouds;
			case 5: case 37: return WeatherCondition.HazySunshine;
			case 6: case 38: return WeatherCondition.MostlyCloudy;
			case 7: return WeatherCondition.Cloudy;
			case 8: return WeatherCondition.DrearyOvercast;
			case 11: return WeatherCondition.Overcast;
			case 12: case 18: case 26: return WeatherCondition.Rain;
			case 13: case 14: case 39: case 40: return WeatherCondition.RainLight;
			case 15: case 16: case 17: case 41: case 42: return WeatherCondition.Thunderstorm;
			case 19: case 20: case 21: case 24: case 25: case 43: return WeatherCondition.SnowLight;
			case 22: case 23: case 29: case 44: return WeatherCondition.Snow;
			case 31: case 33: return WeatherCondition.Clear;
			case 32: return WeatherCondition.ScatteredClouds;
			case 34: return WeatherCondition.MostlyClear;
			case 35: return WeatherCondition.PartlyCloudy;
			// Number 35 and every number not listed above share this result. That includes 9, 10,
			// 27, 28, zero, negatives and anything above 44.
			default: return WeatherCondition.PartlyCloudy;
		}
	}
}
