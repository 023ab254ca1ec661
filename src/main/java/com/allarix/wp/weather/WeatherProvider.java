package com.allarix.wp.weather;

/**
 * The weather source whose data is shown. getUrlDisplay is the name shown after "Provided by ",
 * getUrlQuery the browser forecast page for a location.
 */
public enum WeatherProvider {
	Unknown(""),
	AccuWeather("AccuWeather.com");

	private String urlDisplay;

	WeatherProvider(String _urlDisplay) {
		urlDisplay = _urlDisplay;
	}

	public String getUrlDisplay() {
		return urlDisplay;
	}

	/**
	 * The forecast page that the last fetch for loc handed back, or null when there is none.
	 */
	public String getUrlQuery(Loc loc) {
		if (this == Unknown || loc == null) {
			return null;
		}
		return loc.getForecastUrl();
	}
}
