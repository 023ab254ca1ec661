/*
 * Fetches current weather for a Loc over HTTP in two steps. grabGeocode turns the coordinates into
 * a location key and name through a geoposition search and stores both on the Loc. getWeatherItem
 * then asks for current conditions for that key and turns the icon number and observation time
 * into a WeatherItem, saving the forecast link on the Loc as well. JSONParser does the blocking
 * GET and returns the body as one string, or null. getWeatherItem catches exceptions and turns
 * them into a WeatherItem that carries a WeatherError.
 */
package com.allarix.wp.weather;

import android.text.format.DateUtils;

import com.allarix.wp.lib.gl.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AWProvider {
	
	/**
	 * One hour in milliseconds, added to the observation time to get an item's expiry.
	 */
	public static final long FORECAST_INTERVAL = 3600000L;

	/**
	 * Multiplier applied to one hour in getNextFetchInterval.
	 */
	public static final int FORECAST_REFRESH_COUNT = 1;

	private static final String TAG = AWProvider.class.getName();

	private static final String API_DOMAIN = "api";

	private static final String API_KEY = "YOUR_API_KEY";

	/**
	 * Both requests go to this address, or to the one in the system property "weather.api".
	 */
	private static final String BASE_URL = "http://api.accuweather.com";

	/**
	 * JSON field names: Key and LocalizedName come from the geocode response, the others from
	 * entries of the current-conditions array.
	 */
	private static final String TAG_FORECAST_URL = "MobileLink";

	private static final String TAG_EPOCH_TIME = "EpochTime";

	private static final String TAG_GEOCODE_KEY = "Key";

	private static final String TAG_LOCALIZED_NAME = "LocalizedName";

	private static final String TAG_WEATHER_ICON = "WeatherIcon";

	private static final String TAG_WEATHER_TEXT = "WeatherText";

	/**
	 * Joins latitude and longitude with %2C, an encoded comma, each with five decimals: 12.5 and
	 * -3.25 give q=12.50000%2C-3.25000.
	 */
	public String getGeocodeUrl(Loc loc) {
		String query = getBaseUrl() + "/locations/v1/cities/geoposition/search.json?q=";
		query += loc.getLatString();
		query += "%2C";
		query += loc.getLonString();	
		
		query += "&apikey=" + API_KEY;

		// keep the api key out of the log
		Logger.i(TAG, "query " + query.replace(API_KEY, "***"));
		return query;
	}
	
	/**
	 * Reads the system property on every call, so a change takes effect on the next request.
	 */
	private static String getBaseUrl() {
		return System.getProperty("weather.api", BASE_URL);
	}

	/**
	 * Builds the path from loc.geocodeKey, so grabGeocode has to run first to fill it.
	 */
	public String getQueryString(Loc loc) {
		String locCode = loc.geocodeKey;
		String query = getBaseUrl() + "/currentconditions/v1/";
		query += locCode;
		query += ".json?apikey=" + API_KEY;

		Logger.i(TAG, "query " + query.replace(API_KEY, "***"));
		return query;
	}

	/**
	 * Each call redoes the geocode lookup and then fetches conditions. The result is whatever the
	 * last array entry produced, and an empty array leaves result null, so null is returned.
	 */
	public WeatherItem getWeatherItem(Loc loc) {
		WeatherItem result = null;
		try {
			if (loc == null) {
				Logger.w(TAG, "no location, returning null list");
				result = new WeatherItem(WeatherService.WeatherError.InvalidLocation);
			} else {
				if (grabGeocode(loc)) {
					String query = getQueryString(loc);
					JSONParser jp = new JSONParser();
					JSONArray weatherArray = new JSONArray(jp.getJson(query));
					String forecastUrlString = null;
					// Each entry overwrites result, while the forecast link is taken from the
					// first entry only.
					for (int i=0; i<weatherArray.length(); i++) {
						JSONObject weatherArrayItem = (JSONObject) weatherArray.get(i);
						String conditionString = weatherArrayItem.getString(TAG_WEATHER_TEXT);
						Logger.i(TAG, "  conditionString " + conditionString);
						int weatherIconInt = weatherArrayItem.getInt(TAG_WEATHER_ICON);
						Logger.i(TAG, "  weatherIconInt " + weatherIconInt);
						// EpochTime is in seconds; it is read as an int and widened to long before
						// the multiplication below.
						long epochInt = weatherArrayItem.getInt(TAG_EPOCH_TIME);
						Logger.i(TAG, "  epochInt " + epochInt);
						
						if (forecastUrlString == null) {
							forecastUrlString = weatherArrayItem.getString(TAG_FORECAST_URL);
							forecastUrlString += "&partner=YOUR_PARTNER_ID";
							Logger.i(TAG, "  forecastUrlString " + forecastUrlString);
						}
						
						WeatherCondition condition = AWCondition.fromWeatherIconInt(weatherIconInt);
						// Seconds become milliseconds before the hour is added: epoch 1000 gives
						// 1,000,000 + 3,600,000 = 4,600,000.
						long expiration = (epochInt*1000L) + FORECAST_INTERVAL;
						result = new WeatherItem(condition, WeatherService.WeatherError.None, expiration);
					}
					// Stored even when null, which replaces any earlier link on the Loc.
					loc.setForecastUrl(forecastUrlString);
				} else {
					Logger.w(TAG, "couldn't grab geocode for location " + loc.toDisplayString());
					result = new WeatherItem(WeatherService.WeatherError.FetchFailureLocation);
				}
			}
		}  catch (Exception e) {
			Logger.w(TAG, "parse error", e);
			result = new WeatherItem(WeatherService.WeatherError.ParseFailure);
		}
		return result;
	}
	
	/**
	 * Returns false on any exception. Both strings are read before either is stored, so a missing
	 * field leaves loc unchanged.
	 */
	private boolean grabGeocode(Loc loc) {
		boolean result = true;
		try {
			String query = getGeocodeUrl(loc);
			JSONParser jp = new JSONParser();
			String json = jp.getJson(query);
			JSONObject locationObject = new JSONObject(json);
			String geocodeKeyString = locationObject.getString(TAG_GEOCODE_KEY);
			String localizedNameString = locationObject.getString(TAG_LOCALIZED_NAME);
			Logger.i(TAG, "  geocodeKeyString " + geocodeKeyString);
			Logger.i(TAG, "  localizedNameString " + localizedNameString);
			loc.setGeocode(geocodeKeyString);
			loc.setLocalizedName(localizedNameString);
		} catch (Exception ex) {
			Logger.w(TAG, "parse error", ex);
			result = false;
		}
		return result;
	}
	
	static class JSONParser {
		/**
		 * Returns null when the request fails and when reading the body fails.
		 */
		public String getJson(String url) {
			String result = null;
			InputStream is = null;
			try {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				is = httpEntity.getContent();
			} catch (Exception e) {
				Logger.e(TAG, "Error", e);
				return result;
			}

			try {
				// Decodes the body as ISO-8859-1; readLine drops line breaks, so the lines are
				// joined with no separator.
				BufferedReader br = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
					Logger.i(TAG, "JSON " + line);
				}
				// The stream is closed here on success; the catch below closes it when a read
				// fails.
				is.close();
				result = sb.toString();
			} catch (Exception e) {
				Logger.e(TAG, "Error", e);
				// a read that fails partway still releases the stream
				try {
					is.close();
				} catch (Exception closeError) {
				}
			}
			return result;
		}
	}

	/**
	 * Takes the hour in hundreds, so "930" becomes 9, padded to "09", and with date D the result
	 * is "DT09:00:00+0"; a non-numeric hour throws NumberFormatException.
	 */
	public String getFormattedTimeString(String dateString, String hourString) {
		int hourInt = Integer.parseInt(hourString);
		hourInt /= 100;
		String paddedHour = String.format(Locale.US, "%02d", hourInt);
		
		String result = dateString + "T" + paddedHour + ":00:00+0";
		Logger.i(TAG, "getFormattedTimeString result " + result);
		return result;
	}

	/**
	 * Returns one hour times FORECAST_REFRESH_COUNT, 3,600,000 ms, whatever noErrors is.
	 */
	public static long getNextFetchInterval(boolean noErrors) {
		return DateUtils.HOUR_IN_MILLIS * FORECAST_REFRESH_COUNT;
	}
}
