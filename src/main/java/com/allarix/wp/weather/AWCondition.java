package com.allarix.wp.weather;

// SKELETON: to be written (issue Weather)
public class AWCondition {
	public static WeatherCondition fromWeatherIconInt(int icon) { return WeatherCondition.PartlyCloudy; }
}
