package com.allarix.wp.lib.gl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

/**
 * Settings screen base: loads R.xml.settings, gates the pro entries, links the activities the
 * subclass names and switches the launcher icons. Subclasses fill init and refreshDisabledPrefs.
 */
public abstract class ISettingsActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener
{
  public static final String KEY_RANDOMIZE = "SHARED_PREFS_RANDOMIZE";
  public static final String KEY_THEME_MANAGER = "SHARED_PREFS_THEME_MANAGER";
  public static final String KEY_SCREENSHOT = "SHARED_PREFS_SCREENSHOT";
  public static final String KEY_BUY = "SHARED_PREFS_BUY";
  private static final String ICON_PROXY_PREFIX = "ICON_PROXY_";
  private static final String SETTINGS_PREFS = "SETTINGS_PREFS";
  private static final String PREFS_FIXED = "PREFS_FIXED";
  private static final int REQUEST_CODE_THEME_MANAGER = 46;

  protected SharedPreferences mPrefs, mSettingsPrefs;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate( savedInstanceState );
    // Fresh installs get the xml defaults stored, so reads with any fallback see the same values
    // as the wallpaper.
    PreferenceManager.setDefaultValues( this, R.xml.settings, false );
    addPreferencesFromResource( R.xml.settings );
    mPrefs = PreferenceManager.getDefaultSharedPreferences( this );
    mSettingsPrefs = getSharedPreferences( SETTINGS_PREFS, Context.MODE_PRIVATE );

    // The fix-up runs once per install: later runs would undo values the user or a theme set.
    if (!mSettingsPrefs.getBoolean( PREFS_FIXED, false ))
    {
      attempToFixPrefs();
      mSettingsPrefs.edit().putBoolean( PREFS_FIXED, true ).commit();
    }
    init();
    setupProPrefs();
    setActivityPref( KEY_RANDOMIZE, getRandomizeActivityClass() );
    setActivityPref( KEY_THEME_MANAGER, getThemeManagerClass() );
    Preference themes = findPreference( KEY_THEME_MANAGER );
    if (themes != null)
      themes.setOnPreferenceClickListener( new OnPreferenceClickListener()
      {
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
          startActivityForResult( preference.getIntent(), REQUEST_CODE_THEME_MANAGER );
          return true;
        }
      } );
    setActivityPref( KEY_SCREENSHOT, getScreenShotActivity() );
    refreshDisabledPrefs( null );
    mPrefs.registerOnSharedPreferenceChangeListener( this );
  }

  @Override
  protected void onDestroy()
  {
    if (mPrefs != null)
      mPrefs.unregisterOnSharedPreferenceChangeListener( this );
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult( requestCode, resultCode, data );
    // An applied theme rewrote the stored values: rebuild the screen so it shows them.
    if (requestCode == REQUEST_CODE_THEME_MANAGER && resultCode == RESULT_OK)
      recreate();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
  {
    if (key == null)
      return;
    if (key.startsWith( ICON_PROXY_PREFIX ))
      handleComponentToggle( this, key, prefs.getBoolean( key, true ), true );
    refreshDisabledPrefs( key );
  }

  /**
   * Free users get the upgrade prompt instead of each pro entry; pro users lose the buy entry.
   */
  private void setupProPrefs()
  {
    if (Util.isPro( this ))
    {
      Preference buy = findPreference( KEY_BUY );
      if (buy != null)
        getPreferenceScreen().removePreference( buy );
      return;
    }
    OnPreferenceClickListener proListener = new OnPreferenceClickListener()
    {
      @Override
      public boolean onPreferenceClick(Preference preference)
      {
        // A sub-screen opens its dialog before this listener runs: close it again.
        if (preference instanceof PreferenceScreen && ((PreferenceScreen) preference).getDialog() != null)
          ((PreferenceScreen) preference).getDialog().dismiss();
        Util.showPro( ISettingsActivity.this );
        return true;
      }
    };
    for (String key : getProPrefKeys())
    {
      Preference p = findPreference( key );
      if (p != null)
        p.setOnPreferenceClickListener( proListener );
    }
  }

  private void setActivityPref(String key, Class<?> c)
  {
    Preference p = findPreference( key );
    if (p != null && c != null)
      p.setIntent( new Intent( this, c ) );
  }

  protected void init()
  {
  }

  /**
   * Shows or hides the launcher entry that getIconProxyClass names for key; keys without a proxy
   * are left alone. notify shows a short note, since launchers take a moment to follow.
   */
  protected void handleComponentToggle(Context c, String key, boolean enable, boolean notify)
  {
    Class<?> proxy = getIconProxyClass( key );
    if (proxy == null)
      return;
    c.getPackageManager().setComponentEnabledSetting( new ComponentName( c, proxy ),
        enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP );
    if (notify)
      Toast.makeText( c, enable ? "Launcher icon shown" : "Launcher icon hidden", Toast.LENGTH_SHORT ).show();
  }

  protected void setPrefEnabled(Preference p, boolean enabled)
  {
    if (p != null)
      p.setEnabled( enabled );
  }

  protected abstract String[] getProPrefKeys();

  /**
   * Called with null after init for every preference, then with each changed key.
   */
  protected void refreshDisabledPrefs(String key)
  {
  }

  protected abstract Class<?> getRandomizeActivityClass();

  protected abstract Class<?> getThemeManagerClass();

  protected abstract Class<?> getScreenShotActivity();

  /**
   * Runs once per install, before init. The base keeps nothing stale; subclasses remove or repair
   * their own stored entries.
   */
  protected void attempToFixPrefs()
  {
  }

  protected abstract Class<?> getIconProxyClass(String key);
}
