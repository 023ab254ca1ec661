package com.allarix.wp.weather;

// SKELETON: to be written (issue Weather)
public enum WeatherProvider {
	Unknown, AccuWeather;

	public String getUrlDisplay() { return ""; }

	public String getUrlQuery(Loc loc) { return ""; }
}
