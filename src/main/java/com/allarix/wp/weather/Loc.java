/*
 * Holds a coordinate pair plus the location key, name and forecast link filled in by the weather
 * lookup, and converts it to and from a pipe-separated preference string. toPrefString writes
 * lat|lon|key|name|url and the String constructor reads the same layout back, turning an empty or
 * "null" name or link into null. A Loc with either coordinate at 0 counts as invalid, which is
 * also the state a failed parse leaves.
 */
package com.allarix.wp.weather;

import android.text.TextUtils;

import com.allarix.wp.lib.gl.Logger;

import java.util.Locale;

public class Loc {

	float lon;
	float lat; 
	public String geocodeKey = null;
	private String localizedName;
	private String forecastUrl;

	public Loc(float _lat, float _lon) {
		lat = _lat;
		lon = _lon;
	}

	public Loc(String coords) {
		if (!TextUtils.isEmpty(coords)) {
			try {
				// The pipe is escaped because split takes a regex.
				String[] values = coords.split("\\|");
				lat = Float.parseFloat(values[0]);
				lon = Float.parseFloat(values[1]);
				// Unlike the name and link, a "null" key is kept as that string; isLocFieldEmpty
				// treats it as empty for display.
				geocodeKey = values[2];
				localizedName = values[3];
				if (TextUtils.isEmpty(localizedName) || localizedName.equals("null")) {
					localizedName = null;
				}
				forecastUrl = values[4];
				if (TextUtils.isEmpty(forecastUrl) || forecastUrl.equals("null")) {
					forecastUrl = null;
				}
			} catch (Exception ex) {
				Logger.e("WeatherService", "Failed to get coords", ex);
				lat = 0f;
				lon = 0f;
			}
		} else {
			lat = 0f;
			lon = 0f;
		}
	}

	public static boolean isValid(Loc loc) {
		return loc != null && loc.isValid();
	}

	public boolean isValid() {
		// A point with either coordinate exactly 0, such as one on the equator, also counts as
		// invalid.
		return lat != 0f && lon != 0f;
	}

	public String toPrefString() {
		// Null fields are written as "null" by %s, which the String constructor reads back as null
		// for name and link.
		return String.format(Locale.US, "%.5f|%.5f|%s|%s|%s", lat, lon, geocodeKey, localizedName, forecastUrl);
	}	
	
	/**
	 * With both parts present this gives, for example, "1.235, 2.000 (K, Name)"; empty parts and
	 * the brackets are left out.
	 */
	public String toDisplayString() {
		String locString = String.format(Locale.US, "%.3f, %.3f", lat, lon);
		boolean hasGeocode = !isLocFieldEmpty(geocodeKey);
		boolean hasLocalizedName = !isLocFieldEmpty(localizedName);
		if (hasGeocode || hasLocalizedName) {
			locString += " (";
			if (hasGeocode) {
				locString += geocodeKey;
			}
			if (hasGeocode && hasLocalizedName) {
				locString += ", ";
			}
			if (hasLocalizedName) {
				locString += localizedName;
			}
			locString += ")";
		}
		return locString;
	}
	
    public boolean isLocFieldEmpty(String field) {
        return field == null || field.length() == 0 || field.equals("null");
    }
	
	public String getLatString() {
		return String.format(Locale.US, "%.5f", lat);
	}

	public String getLonString() {
		return String.format(Locale.US, "%.5f", lon);
	}

	public void setGeocode(String _geocodeKeyString) {
		geocodeKey = _geocodeKeyString;
	}

	public void setLocalizedName(String _localizedNameString) {
		localizedName = _localizedNameString;
	}

	public void setForecastUrl(String _forecastUrlString) {
		forecastUrl = _forecastUrlString;
	}
	
	public String getForecastUrl() {
		return forecastUrl;
	}

	public float getLat() {
		return lat;
	}

	/**
	 * Straight-line distance in degrees on the lat/lon plane.
	 */
	public double distFrom(Loc loc) {
		return Math.sqrt(Math.pow(lat - loc.lat, 2D) + Math.pow(lon - loc.lon, 2D));
	}
}
