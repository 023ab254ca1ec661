package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceActivity;

// SKELETON: to be written (issue Settings)
public abstract class ISettingsActivity extends PreferenceActivity
{
  protected SharedPreferences mPrefs, mSettingsPrefs;
  protected void init() { }
  protected void handleComponentToggle(Context c, String key, boolean enable, boolean b4) { }
  protected void setPrefEnabled(Preference p, boolean enabled) { }
  protected abstract String[] getProPrefKeys();
  protected void refreshDisabledPrefs(String key) { }
  protected abstract Class<?> getRandomizeActivityClass();
  protected abstract Class<?> getThemeManagerClass();
  protected abstract Class<?> getScreenShotActivity();
  protected void attempToFixPrefs() { }
  protected abstract Class<?> getIconProxyClass(String key);
}
