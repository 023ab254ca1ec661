/*
 * Shows a dialog of live-weather choices and saves the picked choice to the default shared
 * preferences. Util.isPro decides whether the pro or the free section of the inflated layout is
 * shown. All four buttons share one click listener, which passes the button id to handleDecision
 * and then dismisses the dialog. handleDecision writes its preferences with commit and finishes
 * the activity; cancelling the dialog finishes it without writing anything.
 */
package com.allarix.wp.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.allarix.paperlandlib.R;
import com.allarix.wp.lib.gl.Util;

public class WeatherPrompt extends Activity{
	/**
	 * Set true by handleDecision for every button except wp_show_pro.
	 */
	public static final String PREF_WEATHER_DECISION_MADE = "PREF_WEATHER_DECISION_MADE";

	private AlertDialog mDialog = null;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        AlertDialog.Builder lwPb = new AlertDialog.Builder(this);
        lwPb.setTitle("Live Weather Options");
        lwPb.setCancelable(true);

        LayoutInflater inflator = getLayoutInflater();
        View messageView = inflator.inflate(R.layout.weather_prompt, null);

        lwPb.setView(messageView);
        
        ((Button)messageView.findViewById(R.id.wp_keep)).setOnClickListener(mLwClickListener);
        ((Button)messageView.findViewById(R.id.wp_disable_lw)).setOnClickListener(mLwClickListener);
        ((Button)messageView.findViewById(R.id.wp_disable_sign)).setOnClickListener(mLwClickListener);
        ((Button)messageView.findViewById(R.id.wp_show_pro)).setOnClickListener(mLwClickListener);

        // Only one of the two sections stays visible, so each user sees only the buttons that fit
        // their version.
        if (Util.isPro(WeatherPrompt.this)) {
        	messageView.findViewById(R.id.wp_free_section).setVisibility(View.GONE);
        } else {
        	messageView.findViewById(R.id.wp_pro_section).setVisibility(View.GONE);
        }
        
    	// Back or an outside tap ends the activity without saving, so PREF_WEATHER_DECISION_MADE
    	// stays as it was.
    	lwPb.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
    	
    	mDialog = lwPb.create();
        mDialog.show();
	}
	
    /**
     * Dismisses only after handleDecision, which has already called finish().
     */
    private android.view.View.OnClickListener mLwClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int buttonId = v.getId();

			handleDecision(buttonId);
			
			mDialog.dismiss();
		}
	};
	/**
	 * For wp_keep no branch matches, so only PREF_WEATHER_DECISION_MADE is written, as true;
	 * wp_disable_lw writes false to SHARED_PREFS_LIVE_WEATHER and also sets the flag.
	 */
	public void handleDecision(int buttonId) {
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor sped = mPrefs.edit();
		boolean decisionMade = true;
		
		if (buttonId == R.id.wp_disable_sign) {
			sped.putBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_WEATHER_SIGN.name(), false);
		} else if (buttonId == R.id.wp_disable_lw) {
			sped.putBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_LIVE_WEATHER.name(), false);
		} else if (buttonId == R.id.wp_show_pro) {
			String proPackageName = getString(R.string.ProPackageName);
			Intent viewIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("https://market.android.com/details?id=" + proPackageName));

			startActivity(viewIntent);
			
			// Opening the pro page does not count as a choice, so the flag is left unset.
			decisionMade = false;
		}

		if (decisionMade) {
			sped.putBoolean(PREF_WEATHER_DECISION_MADE, true);
		}
		
		// commit writes synchronously, before finish() ends the activity.
		sped.commit();
		
		finish();
	}
}
