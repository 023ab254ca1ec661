/*
 * Shows a list screen of live-weather status that is read from WeatherService and its preferences,
 * and acts on taps on those rows. onCreate finishes at once when no WeatherService instance
 * exists; otherwise it loads the layout and wires a feedback-email button. onResume rebuilds every
 * row and the email footer, and snapshots the error, the location and the error text into fields.
 * onListItemClick maps fixed row positions to actions, using that snapshot. The help dialogs lead
 * to a refresh, the system location settings, or disabling live weather, which finishes with
 * RESULT_CODE_LW_DISABLED.
 */
package com.allarix.wp.settings;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.allarix.paperlandlib.R;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.weather.Loc;
import com.allarix.wp.weather.WeatherItem;
import com.allarix.wp.weather.WeatherProvider;
import com.allarix.wp.weather.WeatherService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveWeatherInfo extends ListActivity {

		/**
		 * Weather preferences from WeatherService, assigned in onCreate only when the service
		 * exists; onResume reads every status value from them.
		 */
		SharedPreferences mPrefs;
		WeatherProvider mProvider = null;
		/**
		 * Rebuilt in each onResume and extended by addToFooter; the feedback button sends it as
		 * the email body, so the body mirrors the rows last shown.
		 */
		private String mEmailFooter;
		/**
		 * mLocation, mError and mErrorString are captured in onResume so that the click handlers
		 * act on the same state the list displays; mErrorString is only refreshed when there is an
		 * error.
		 */
		private Loc mLocation;
		private WeatherService.WeatherError mError;
		private String mErrorString;
        private static final String TAG = "LiveWeatherInfo";
        
        /** Called when the activity is first created. */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The default result for a normal exit; disableLiveWeather replaces it with
            // RESULT_CODE_LW_DISABLED.
            setResult(RESULT_OK);
            if (WeatherService.getInstance() == null) {
            	Toast.makeText(this, "No weather service running!", Toast.LENGTH_SHORT).show();
            	finish();
            } else {
                setContentView(R.layout.weather_info);
                mPrefs = WeatherService.getWeatherPrefs(this);
                Button b = (Button) findViewById(R.id.WeatherInfoButton);
                b.setOnClickListener(new View.OnClickListener() {
               	 	public void onClick(View v) 
               	 	{
                		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                		emailIntent.setType("plain/text");
                		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" }); 
                		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Paperland Live Weather Feedback");
                		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mEmailFooter);
                		startActivity(Intent.createChooser(emailIntent, "Contact Sample Studio..."));
                	}
                } // end of Click
                        ); // End of setOnClickListener
            }
        }
        /**
         * Builds one row map whose "title"/"summary" keys match the adapter's from array. The
         * order of calls in onResume fixes the row positions that onListItemClick tests. With
         * isFeedback the same pair is also copied into the email footer.
         */
        public void addListItem(List<HashMap<String, String>> fillMaps, String titleString, String summaryString, boolean isFeedback) {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("title",titleString);
            map.put("summary", summaryString);
			fillMaps.add(map);
            if (isFeedback)
            	addToFooter(titleString, summaryString);
        }
        /**
         * Appends one footer line, e.g. title "Last fetch time" and summary "Never!" add "Last
         * fetch time - Never!\n".
         */
        public void addToFooter(String titleString, String summaryString) {
            mEmailFooter += titleString + " - " + summaryString + "\n";
        }

        @Override
        protected void onResume() {
            super.onResume();
            
            // Reset here so that repeated resumes do not append the detail lines twice.
            mEmailFooter = "Please provide feedback here:\n\n\n\n===================\nDetailed Info\n";
           
            
            // The provider is fixed to AccuWeather, so the Unknown check below always prefixes
            // "Provided by ".
            mProvider = WeatherProvider.AccuWeather;
			// Keys pair with text1/text2 of simple_list_item_2, so title goes to the first line
			// and summary to the second.
			String[] from = new String[] {"title", "summary"};
			int[] to = new int[] {android.R.id.text1, android.R.id.text2};

			List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
			// One Date is reused for every timestamp; each setTime overwrites it before
			// formatting.
			Date date = new Date();

			String weatherTitle = "Get detailed forecast";
			String weatherStatus = "";
			if (mProvider != WeatherProvider.Unknown)
				weatherStatus = "Provided by ";
			
			weatherStatus += mProvider.getUrlDisplay();

			// Row 0: tapping it opens the forecast in a browser.
			addListItem(fillMaps, weatherTitle, weatherStatus, false);

			mError =  WeatherService.getErrorState(mPrefs);
			mLocation =  WeatherService.getLocation();
			boolean success = mError == WeatherService.WeatherError.None;
			// Row 1 is the location on success or the fetch error otherwise; position 1 in
			// onListItemClick opens the matching help.
			if (success) {
				Logger.i(TAG,"LOC   new mLocation " + mLocation);
				if (mLocation.isValid())
					addListItem(fillMaps, "Location", mLocation.toDisplayString(), true);
				else 
					addListItem(fillMaps, "Location Unknown", "Click for location help", true);
			}
			else {
				mErrorString =  WeatherService.getErrorString(mPrefs);
				addListItem(fillMaps, "Fetch error", mErrorString + " (click for help)", true);
			}
			

			// Row 2; FETCH_TIME_INVALID means no fetch has happened, shown as "Never!".
			long lastFetchTime =  WeatherService.getLastWeatherFetchTime(mPrefs);
			String fetchString;
			if (lastFetchTime != WeatherService.FETCH_TIME_INVALID) {
				date.setTime(lastFetchTime);
				fetchString = date.toLocaleString();
            }
			else 
				fetchString = "Never!";
            addListItem(fillMaps, "Last fetch time", fetchString, true);

            // Row 3; an invalid next time is shown as "Unknown".
            long nextFetchTime =  WeatherService.getNextWeatherFetchTime(mPrefs);
            if (nextFetchTime != WeatherService.FETCH_TIME_INVALID) {
            	date.setTime(nextFetchTime);
            	fetchString = date.toLocaleString();
            }
            else
            	fetchString = "Unknown";
            addListItem(fillMaps, "Next fetch time", fetchString, true);
            
			// Row 4, handled by position 4 as a refresh request.
			addListItem (fillMaps, "Manual refresh", "Force current conditions fetch", false);
	
			
			
			// Row 5 holds current conditions on success and the disable option on failure, which
			// is why position 5 acts only when mError is not None.
			if (success) {
				String title = "Currently: ";
				long now = System.currentTimeMillis();
	            WeatherItem weather =  WeatherService.getWeatherFromPrefs(mPrefs);
	            String currentWeather = weather.condition.getDisplayName();
	            title += currentWeather;
				date.setTime(weather.expires);
	            String vString = "Expired";
	            // E.g. expires one second after now gives "Until <time>"; expires at or before now
	            // gives "Expired <time>".
	            if (weather.expires > now)
	            	vString = "Until";
	            String summaryStr = vString + " " + date.toLocaleString();
				addListItem(fillMaps, title, summaryStr, true);
				
			} else {
				weatherStatus = "Turn off live weather fetch and display";
				addListItem(fillMaps, "Disable Live Weather", weatherStatus, false);
			}
			// Written only to the footer, not shown as a row.
			addToFooter("Network provider", ( WeatherService.getNetworkProviderEnabled() ? "Yes" : "No"));


			SimpleAdapter fill = 
				new SimpleAdapter(this, fillMaps, android.R.layout.simple_list_item_2,
						from, to);
			getListView().setAdapter(fill);
        }

		@Override
	    protected void onListItemClick(ListView l, View v, int position, long id) {
	    	super.onListItemClick(l, v, position, id);
	    	// Positions follow the addListItem order in onResume; rows 2, 3 and a successful row 5
	    	// do nothing on tap.
	    	if (position == 0) {
	    		//open up browser
	    		if (mLocation != null && mProvider != WeatherProvider.Unknown && mLocation.isValid()) {
	    			String url;
	    			// AccuWeather uses the location's own forecast URL; other providers build one
	    			// through getUrlQuery.
	    			if (mProvider == WeatherProvider.AccuWeather) {
		    			url = mLocation.getForecastUrl();
	    			} else {
	    				url = mProvider.getUrlQuery(mLocation);
	    			}
	    			Logger.i(TAG, "url " + url);
			        Intent viewIntent = 
			            new Intent(Intent.ACTION_VIEW, 
	    		                Uri.parse(url));
			        startActivity(viewIntent); 
		        }
		        
	    	} else if (position == 1) {
                // Location problems take priority over other errors. A non-empty error text gets
                // the detailed help, an empty one the generic dialog. A valid location with no
                // error does nothing.
                if (!Loc.isValid(mLocation) || mError == WeatherService.WeatherError.InvalidLocation) {
                	openLocationHelpDialog();
                } else if (mError != WeatherService.WeatherError.None) {
                	if (!TextUtils.isEmpty(mErrorString)) {
                		openErrorHelpDialog();
                	} else {
                		openUnknownHelpDialog();
                	}
                }
	        } else if (position == 4) {
	        	requestRefresh();
	        }
	        else if (position == 5 && mError != WeatherService.WeatherError.None) {
	        	//Turn off live weather (only listed when fetching failed)
	        	openDisableLwDialog();
	        }
	    }
		/**
		 * Asks the service to fetch and closes the screen, leaving the result as set in onCreate.
		 */
		public void requestRefresh()
		{
			 WeatherService.requestRefresh();
			Toast.makeText(this, "Fetching...", Toast.LENGTH_SHORT).show();
			finish();
		}

		 /**
		  * Explains location failures; the negative button jumps to the system location settings.
		  */
		 private void openLocationHelpDialog() {
	        	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	builder.setTitle("Location Error");
	        		builder.setMessage("Be sure to turn on Network Location Services under System Settings > Location.  You can turn it back off once a location has been found.\n\nBe sure you are not in Airplane Mode as well (this could prevent location access).\n\nIf you are still having trouble, you can set a Custom Location under Settings > Weather > Custom Location.");
	        	builder.setCancelable(true);
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) {
	        		}
	        	});
	        	builder.setNegativeButton("Location Settings", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) {
	        			openLocationSettingsDialog();
	        		}
	        	});
	        
	        	AlertDialog alert = builder.create();
	        	alert.show();        	
	        }
		 /**
		  * Confirms before disabling; only "Yes" changes anything.
		  */
		 private void openDisableLwDialog() {
	        	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	builder.setTitle("Disable Live Weather");
	        	builder.setMessage("Are you sure you want to turn off live weather?\n\n(You can enable again under Settings > Weather > Live Weather.)");
	        	builder.setCancelable(true);
	        	builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) {
	        			disableLiveWeather();
	        		}
	        	});
	        	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) {
	        		}
	        	});
	        
	        	AlertDialog alert = builder.create();
	        	alert.show();        	
	        }
		 /**
		  * Returned to the caller so it can react to live weather being turned off.
		  */
		 public final static int RESULT_CODE_LW_DISABLED = 78;
		 private void disableLiveWeather() {
      		 // The live-weather switch is written to the default preferences, not to the weather
      		 // prefs held in the field.
      		 SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
       		 // The key is the enum constant's name. commit writes synchronously, so the value is
       		 // stored before the result is set and the activity finishes.
       		 SharedPreferences.Editor medit = defaultPrefs.edit();
       		 medit.putBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_LIVE_WEATHER.name(), false);
       		 medit.commit();
       		 setResult(RESULT_CODE_LW_DISABLED);
       		 finish();
	        }
		 private void openErrorHelpDialog() {
			// Inflates the about_content layout so the error text can be shown in a TextView with
			// clickable links.
			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.about_content,
	                                       (ViewGroup) findViewById(R.id.about_content_panel));
			
	
			TextView tv = (TextView) layout.findViewById(R.id.about_message);
			String msg = mErrorString;
			msg += "\n\n";
			msg += "We'll try to fetch again in 15 minutes.  Please make sure you have internet access.  If the problem persists, turn off live weather and contact us from the previous screen.";
			tv.setText(msg);
	
			tv.setTextAppearance(this, android.R.style.TextAppearance_Theme_Dialog);
			
			// Turns any web URLs inside the error text into tappable links.
			Linkify.addLinks(tv, Linkify.WEB_URLS);
	
			// Create our AlertDialog
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// mError.display is safe to read here because this dialog is only opened when mError
			// is not None.
			builder.setTitle("Help - " + mError.display);
			builder.setView(layout);
			builder.setCancelable(true);
	    	builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    			}
	    		}); 
	    	// "Retry now" goes through requestRefresh, which also closes this screen.
	    	builder.setNegativeButton("Retry now",
				new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int id) {
	    				requestRefresh();
	    			}
	    		}); 
	    	AlertDialog alert = builder.create();
	    	alert.show();  
		    
		 }
	  /**
	   * Starts the system location-source settings screen directly; no dialog is built.
	   */
	  private void openLocationSettingsDialog() {
		  Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	      startActivity(intent);
	 }
    	
	 /**
	  * Fallback help for an error that carries no message text.
	  */
	 private void openUnknownHelpDialog() {
	        	final AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	builder.setTitle("Unknown Error");
	        	String msg = "Not sure what happened here.  If the problem persists, turn off live weather and contact us from the previous screen.";
	        	builder.setMessage(msg);
	        	
	        	builder.setCancelable(true);
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                }
	            });
	        
	        	AlertDialog alert = builder.create();
	        	alert.show();        	
	        }

  }
