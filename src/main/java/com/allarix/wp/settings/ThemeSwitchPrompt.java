/*
 * Shows a dialog suggesting the seasonal theme named by the THEME_SUGGESTION_NAME extra. As a
 * preview, the theme is applied to a separate "temp" preferences file and rendered on a worker
 * thread into the dialog's image. "Switch" applies the theme for real, "Don't switch" opens a
 * reminder dialog, and the spinner saves the notification choice at once. The range is marked
 * ignored as soon as the prompt appears.
 */
package com.allarix.wp.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.allarix.paperlandlib.R;
import com.allarix.wp.gl.ThemeNotifier;
import com.allarix.wp.gl.ThemeRange;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.service.MyRenderer;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

public class ThemeSwitchPrompt extends Activity {
	private AlertDialog mDialog = null;
	private ProgressBar mLoading;
	private Spinner mSpinner;
	private SharedPreferences mPrefs;
	/**
	 * Saves each spinner pick as its position index.
	 */
	private AdapterView.OnItemSelectedListener mChoiceListener
	   = new AdapterView.OnItemSelectedListener() {
	   
	   @Override
	   public void onItemSelected(AdapterView<?> parent, View view, int position,
	         long id) {
		   setNotifyPref(position);
	   }
	   
	   @Override
	   public void onNothingSelected(AdapterView<?> parent) {
		   
	   }
   };
	
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The rest of onCreate needs this extra to name a ThemeRange constant, because valueOf
		// throws IllegalArgumentException for any other name.
		ThemeRange tr = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String themeSuggestion = extras.getString("THEME_SUGGESTION_NAME");
			if (!TextUtils.isEmpty(themeSuggestion)) {
				tr = ThemeRange.valueOf(themeSuggestion);
			}
		}
       String themeName = tr.dt.getDisplayName();
       AlertDialog.Builder builder = new AlertDialog.Builder(this);
       builder.setTitle("Seasonal Theme Suggestion");
       builder.setCancelable(true);
       LayoutInflater inflator = getLayoutInflater();
       View messageView = inflator.inflate(R.layout.theme_switch_layout, null);
       TextView tv = (TextView) messageView.findViewById(R.id.theme_switch_message);
       tv.setText("Would you like to switch to the '" + themeName + "' theme?");
       ImageView iv = (ImageView) messageView.findViewById(R.id.theme_switch_image);
       mLoading = (ProgressBar) messageView.findViewById(R.id.theme_switch_loading);
       mSpinner = (Spinner) messageView.findViewById(R.id.theme_switch_spinner);
       
 		// The saved choice is a position in this array, so reordering the array changes what
 		// stored values mean.
 		String[] items = this.getResources().getStringArray(R.array.themeNotifyNames);
 		ArrayAdapter<String> adapter = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_dropdown_item, items);
 		mSpinner.setAdapter(adapter);
 		mSpinner.setSelection(getNotifyPref());
 		mSpinner.setOnItemSelectedListener(mChoiceListener);
       
       builder.setView(messageView);
       builder.setOnCancelListener(new OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
		}
       });
       final ThemeRange trf = tr;
       // Applies the theme with a null preferences argument, unlike the preview below, which
       // passes the temp file. It then closes the activity.
       builder.setPositiveButton("Switch", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
        	ThemeManagerBase.applyTheme(ThemeSwitchPrompt.this, trf.dt, null, PrefEnum.values());
        	finish();
           }
       });
        builder.setNegativeButton("Don't switch", 
          new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
            	  showReminderDialog(trf);
              }
          });
        mDialog = builder.create();
        mDialog.show();

        // Render a preview of the suggested theme into a temporary preferences file
        SharedPreferences prefs = getSharedPreferences("temp", Activity.MODE_PRIVATE);
    	ThemeManagerBase.applyTheme(this, tr.dt, prefs, PrefEnum.values());
		
	    genScreenshot(400, 400, prefs, iv);
   	
	    // Set right after the prompt is shown, whichever button is chosen later. "Remind me" is
	    // the only path here that sets it back to false.
	    ThemeNotifier.setIgnored(this, tr, true);
	    
	}
	/**
	 * Cancel and "No thanks" close the activity and leave the range ignored.
	 */
	protected void showReminderDialog(final ThemeRange trf) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like a reminder about this theme later?");
        builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
        });
        builder.setPositiveButton("Remind me", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	ThemeNotifier.setIgnored(ThemeSwitchPrompt.this, trf, false);
            	finish();
            }
        });
         builder.setNegativeButton("No thanks", 
           new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int whichButton) {
            	   finish();
               }
           });
         builder.show();
	}
	/**
	 * On a new thread, renders the given preferences to a width-by-height bitmap and frees the
	 * pixel buffer. It then posts the image to the UI thread and hides the loading bar there. If
	 * rendering throws, the trace is printed and the loading bar stays visible.
	 */
	protected void genScreenshot(final int width, final int height, final SharedPreferences prefs, final ImageView iv) {
		
		final Activity prompt = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
		        try {
					JokoRenderer renderer = MyRenderer.generate(ThemeSwitchPrompt.this, false, 16);
			        
			        final Bitmap bitmap = renderer.renderTo(prefs, width, height, null, false);
			        renderer.destroyPixelBuffer();
			        
			        prompt.runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
							iv.setAdjustViewBounds(true);
							iv.setImageBitmap(bitmap);
					        mLoading.setVisibility(View.GONE);
			            }
			        });
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
            }
        }).start();
        
	}

	/**
	 * Stored as a string: position 2 becomes "2", which getNotifyPref parses back.
	 */
	protected void setNotifyPref(int notifyPref) {
		mPrefs.edit().putString("SHARED_PREFS_THEME_NOTIFY", "" + notifyPref).commit();
	}
	/**
	 * Falls back to 0 when the stored value is missing or not a number, so "x" gives 0.
	 */
	private int getNotifyPref() {
		int result = 0;
		try {
			result = Integer.parseInt(mPrefs.getString("SHARED_PREFS_THEME_NOTIFY", "0"));
		} catch (Exception e){}
		return result;
	}

}
