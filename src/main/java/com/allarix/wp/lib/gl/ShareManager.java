package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Writes a theme as the text that ThemeManagerBase.applyImportTheme reads back: the export prefix,
 * the export version, then "*name~value" for each preference saved with themes ("#" as "%23").
 */
public class ShareManager
{
  private static final int EXPORT_VERSION = 1;

  /** Same text as R.string.export_prefix, for callers without a context. */
  private static final String EXPORT_PREFIX = "Paperland theme v";

  public static String getExportPrefix(Context c)
  {
    return c == null ? EXPORT_PREFIX : c.getString( R.string.export_prefix );
  }

  /**
   * A null profile, or one without a preference file ("Current"), exports the default preferences.
   */
  public static String exportThemeFromProfile(Context c, ColorProfile2 p, JokoEnum.IJokoPref[] prefs)
  {
    SharedPreferences sp = (p == null || p.prefName == null) ? PreferenceManager.getDefaultSharedPreferences( c )
        : c.getSharedPreferences( p.prefName, Context.MODE_PRIVATE );
    Map<String, ?> values = sp.getAll();
    StringBuilder sb = new StringBuilder( getExportPrefix( c ) ).append( EXPORT_VERSION );
    for (JokoEnum.IJokoPref pref : prefs)
    {
      Object value = values.get( pref.getName() );
      if (pref.getSaveWithTheme() && value != null)
        sb.append( '*' ).append( pref.getName() ).append( '~' ).append( value.toString().replace( "#", "%23" ) );
    }
    return sb.toString();
  }

  public static void shareTheme(Activity a, ColorProfile2 p, JokoEnum.IJokoPref[] prefs)
  {
    Intent intent = new Intent( Intent.ACTION_SEND );
    intent.setType( "text/plain" );
    intent.putExtra( Intent.EXTRA_SUBJECT, p == null ? "Current" : p.name );
    intent.putExtra( Intent.EXTRA_TEXT, exportThemeFromProfile( a, p, prefs ) );
    a.startActivity( Intent.createChooser( intent, "Share theme" ) );
  }
}
