/*
 * Builds the wallpaper's settings screen on top of ISettingsActivity. It enables or disables time
 * and weather preferences from stored values, and it opens LiveWeatherInfo and re-syncs the live
 * weather checkbox when that screen returns a disabled result. It also shows a dialog of up to
 * four seek bars for bird color frequencies. getView rebuilds that dialog's rows on each opening
 * and fills the shared bars array, which onApply and onReset then read.
 */
package com.allarix.wp.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allarix.paperlandlib.R;
import com.allarix.wp.lib.gl.ISettingsActivity;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

@SuppressLint("InflateParams")
abstract public class SettingsActivity extends ISettingsActivity {
    Preference mPrefTimeOfDay;
    Preference mPrefWeather;
    Preference mPrefDaySpeed;
    
    /**
     * onActivityResult matches on this code to tell that a result came from LiveWeatherInfo.
     */
    protected int REQUEST_CODE_LWI = 45;

    private final String PREFS_ONE_TIME_ICON_DISABLE = "PREFS_ONE_TIME_ICON_DISABLE8";
    /**
     * Must be assigned in init before refreshLiveWeatherPrefs runs, because that method calls
     * setEnabled on it without a null check.
     */
    Preference mPrefWeatherInfo;
    /**
     * Index i here lines up with bars[i], birdFreqs[i] and the color key ending in i + 1.
     */
    int[] colorItems = {
            R.id.color_freq_1, R.id.color_freq_2,
            R.id.color_freq_3, R.id.color_freq_4
    };
    int numItems = colorItems.length;
    /**
     * Holds the rows of the last built dialog, with null for hidden rows.
     */
    SeekBar[] bars = new SeekBar[numItems];
    int defaultProg = 50;
    PrefEnum[] birdFreqs = new PrefEnum[] {
            PrefEnum.SHARED_PREFS_BIRD_COLOR_FREQ_1,
            PrefEnum.SHARED_PREFS_BIRD_COLOR_FREQ_2,
            PrefEnum.SHARED_PREFS_BIRD_COLOR_FREQ_3,
            PrefEnum.SHARED_PREFS_BIRD_COLOR_FREQ_4
    };
    /**
     * When the bird frequency item exists, a click on it opens the frequency dialog. Returning
     * false lets the normal click handling continue.
     */
    protected void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	
    	Preference pref = getPreferenceScreen().findPreference("SHARED_PREFS_SCREEN_BIRD_COLOR_FREQ");
    	if (pref != null) {
	    	pref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					showFreqDialog();
					return false;
				}
			});
    	}
	}
    /**
     * Looks up the preferences that the refresh logic needs, then runs the one-time icon step.
     */
    @Override
    protected void init() {
    	mPrefTimeOfDay = getPreferenceScreen().findPreference(PrefEnum.SHARED_PREFS_TIME_OF_DAY.name());
    	mPrefDaySpeed = getPreferenceScreen().findPreference(PrefEnum.SHARED_PREFS_DAY_SPEED.name());
    	
    	final Intent intent = new Intent(this, LiveWeatherInfo.class);
    	mPrefWeatherInfo = getPreferenceScreen().findPreference("SHARED_PREFS_WEATHER_INFO");
		if (mPrefWeatherInfo != null) {
			mPrefWeatherInfo.setOnPreferenceClickListener(new OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					startActivityForResult(intent, REQUEST_CODE_LWI);
					return false;
				}
			});
		}
		mPrefWeather = getPreferenceScreen().findPreference(PrefEnum.SHARED_PREFS_LIVE_WEATHER.name());
    	refreshLiveWeatherPrefs(false);      
        
    	handleOneTimeIconDisable();
    }

	/**
	 * Runs its body only while the flag in mSettingsPrefs is unset. The flag is committed before
	 * the icon component is switched off, so later launches skip this step even if the toggle
	 * throws.
	 */
	private void handleOneTimeIconDisable() {
		boolean oneTimeMade = mSettingsPrefs.getBoolean(PREFS_ONE_TIME_ICON_DISABLE, false);
        if (!oneTimeMade) {
        	mSettingsPrefs.edit().putBoolean(PREFS_ONE_TIME_ICON_DISABLE, true).commit();
        	Editor editor = mPrefs.edit();
        	editor.putBoolean("ICON_PROXY_EDITOR", false);
        	handleComponentToggle(this, "ICON_PROXY_EDITOR", false, false);
        	editor.commit();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("TEST", "requestCode " + requestCode);
		Log.i("TEST", "resultCode " + resultCode);
		
		// Only RESULT_CODE_LW_DISABLED from LiveWeatherInfo triggers a refresh. Other results
		// leave the screen as it was.
		if (requestCode == REQUEST_CODE_LWI && resultCode == LiveWeatherInfo.RESULT_CODE_LW_DISABLED) {
			refreshLiveWeatherPrefs(true);
			
		}
	}
    
	/**
	 * Weather info, custom location and, for pro users, the weather sign follow the live weather
	 * flag. Random weather is enabled only while live weather is off, and clouds and rain only
	 * when neither flag is on. Example: live off and random on give weatherOn true, so clouds and
	 * rain are disabled while random weather stays enabled.
	 */
	private void refreshLiveWeatherPrefs(boolean fromLWI) {
    	boolean isPro = Util.isPro(this);
		
		boolean isLiveWeather = mPrefs.getBoolean(PrefEnum.SHARED_PREFS_LIVE_WEATHER.name(), false);
		mPrefWeatherInfo.setEnabled(isLiveWeather);
		
		boolean isRandWeather = mPrefs.getBoolean(PrefEnum.SHARED_PREFS_RANDOM_WEATHER.name(), false);
		
		boolean weatherOn = (isLiveWeather) || (isRandWeather);
		boolean weatherManual = !weatherOn;
		
		if (isPro) {
			findPreference(PrefEnum.SHARED_PREFS_WEATHER_SIGN.name()).setEnabled(isLiveWeather);
			findPreference(PrefEnum.SHARED_PREFS_RANDOM_WEATHER.name()).setEnabled(!isLiveWeather);
			findPreference(PrefEnum.SHARED_PREFS_OBJ_CLOUDS.name()).setEnabled(weatherManual);
			findPreference(PrefEnum.SHARED_PREFS_OBJ_RAIN.name()).setEnabled(weatherManual);
		}
		findPreference("SHARED_PREFS_CUSTOM_LOCATION_SCREEN").setEnabled(isLiveWeather);
		// After LiveWeatherInfo reports live weather disabled, the checkbox is set from the stored
		// flag.
		if (fromLWI) {
			CheckBoxPreference lwCBPref = (CheckBoxPreference)findPreference(PrefEnum.SHARED_PREFS_LIVE_WEATHER.name());
    		lwCBPref.setChecked(isLiveWeather);
		}
    }
    @Override
    protected String[] getProPrefKeys() {
        return new String[] {
        		"SHARED_PREFS_BUY",
            	"KEY_SunAndMoon",
				"KEY_Sky",
				"KEY_Stars",
				"KEY_Clouds",
				"KEY_Hills",
				"KEY_Mountains",
				"KEY_Trees",
				"KEY_Lakes",
				"KEY_Cars",
				"KEY_Birds",
        };
    }
    /**
     * A null key refreshes everything, and otherwise only a time type change re-evaluates the time
     * items. Time of day is enabled only for the fixed type and day speed only for the fake type.
     * The weather items are refreshed on every call, whatever the key.
     */
    @Override
    protected void refreshDisabledPrefs(String key) {
    	if (key == null || key.equals(PrefEnum.SHARED_PREFS_TIME_TYPE.name())) {
    		int val = Util.getIntFromString(mPrefs, PrefEnum.SHARED_PREFS_TIME_TYPE);
    		setPrefEnabled(mPrefTimeOfDay, val == MyParams.TIME_TYPE_FIXED);
    		setPrefEnabled(mPrefDaySpeed, val == MyParams.TIME_TYPE_FAKE);
    	}
    	refreshLiveWeatherPrefs(false);
		
    }
    @Override
    protected Class<?> getRandomizeActivityClass() {
        return RandomizeActivity.class;
    }
    @Override
    protected Class<?> getThemeManagerClass() {
        return ThemeManager.class;
    }
    
    @Override
    protected Class<?> getScreenShotActivity() {
        return ScreenShotActivity.class;
    }

	/**
	 * After the base repair, removes the five listed HW object keys in one commit.
	 */
	@Override
	protected void attempToFixPrefs() {
		super.attempToFixPrefs();
		
		PrefEnum[] prefs = new PrefEnum[] {
			PrefEnum.SHARED_PREFS_HW_OBJ_MOON,
			PrefEnum.SHARED_PREFS_HW_OBJ_BATS,
			PrefEnum.SHARED_PREFS_HW_OBJ_TREES,
			PrefEnum.SHARED_PREFS_HW_OBJ_BUILDING_LIGHTS,
			PrefEnum.SHARED_PREFS_HW_OBJ_PUMPKINS,
		};
		Editor editor = mPrefs.edit();
		for (PrefEnum p : prefs) {
			editor.remove(p.name());
		}
		editor.commit();
	}
	
    /**
     * Cancel only dismisses the dialog, so seek bar moves are kept only through Apply.
     */
    protected void showFreqDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
               .setIcon(android.R.drawable.ic_dialog_info)
               .setTitle("Choose Frequencies")
               .setView(getView())
               .setPositiveButton("Apply", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onApply();
                    }
               })
               .setOnCancelListener(new OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();	
					}
				});
        builder.show();
   }

    
   /**
    * A row is shown with its seek bar at the stored frequency only when getColor accepts its color
    * string. That string is read from SHARED_PREFS_COLOR_BIRD_1 to _4, with "#ffffffff" as the
    * default. Otherwise the row is hidden and its bars entry is cleared.
    */
   private View getView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout =  inflater.inflate(R.layout.freq_layout, null);
      // An exception in any row ends the loop, and the layout is still returned with the rows
      // handled so far.
      try {

        for (int i = 0; i < numItems; i++) {
            final View item = layout.findViewById(colorItems[i]);
            String colorKey = "SHARED_PREFS_COLOR_BIRD_" + (i + 1);
            boolean used = getColor(item, mPrefs.getString(colorKey, "#ffffffff"));
            int itemProg = Util.getInt(mPrefs, birdFreqs[i]);
            if (used) {
                SeekBar seekBar = (SeekBar)item.findViewById(R.id.freq_seekbar);
                seekBar.setProgress(itemProg);
                bars[i] = seekBar;
            } else {
                bars[i] = null;
                item.setVisibility(View.GONE);
            }
        }
      } catch (Exception e) {
    	  e.printStackTrace();
        }
        return layout;
    }
   
   /**
    * Stores each row's progress under its birdFreqs key, or defaultProg for a hidden row. These
    * writes sit between a committed lockdown true and a committed lockdown false. Example: rows 1
    * and 3 visible at 20 and 80, with rows 2 and 4 hidden, store 20, 50, 80 and 50.
    */
   public void onApply() {
       Editor editor = mPrefs.edit();
       editor.putBoolean("lockdown", true);
       editor.commit();
       for (int i = 0; i < numItems; i++) {
           int prog = defaultProg;
           SeekBar seekBar = bars[i];
           if (seekBar != null) {
               prog = seekBar.getProgress();
           }
           editor.putInt(birdFreqs[i].name(), prog);
       }
       editor.commit();
       editor.putBoolean("lockdown", false);
       editor.commit();
   }
   
      /**
       * Visible bars go back to defaultProg but are saved only by onApply.
       */
      public void onReset() {
       for (int i = 0; i < numItems; i++) {
           SeekBar seekBar = bars[i];
           if (seekBar != null) {
               seekBar.setProgress(defaultProg);
           }
       }
   }
   
   /**
    * Returns false when the view has no color widget or the string starts with "-", and getView
    * then hides the row. Otherwise it paints the widget and returns true, using magenta when
    * Color.parseColor rejects the string. An empty string makes substring throw, and getView's
    * catch absorbs that.
    */
   public boolean getColor(View view, String currentColorString) {
	    boolean result = true;
       int colorInt;
       TextView myTextView = (TextView)view.findViewById(R.id.color_preference_widget);
       if ((myTextView != null) && (!currentColorString.substring(0, 1).equals("-"))) {
           try {
               colorInt = Color.parseColor(currentColorString);
           } catch (Exception e) {
               colorInt = Color.MAGENTA;
           }

           myTextView.setText("");
           myTextView.setBackgroundColor(colorInt);
       } else {
    	   result = false;
       }
	    return result;
   }

}
