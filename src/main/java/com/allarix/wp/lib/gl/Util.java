/*
 * Collects small static helpers used across the wallpaper: detecting the paid app and offering it,
 * reading typed preferences with fallbacks to their defaults, interpolation, reading a raw text
 * resource and a matrix rotation. The class keeps one piece of static state, the recent theme
 * title, which only setRecentThemeTitle writes.
 */
package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.allarix.wp.lib.gl.JokoEnum.IJokoPref;

public final class Util
{
  private static String sRecentThemeTitle;

  private Util()
  {
  }

  /**
   * True only when the paid app, R.string.ProPackageName, is installed on the device.
   */
  public static boolean isPro(Context c)
  {
    // getPackageInfo throws NameNotFoundException when no package with that name is installed, so
    // the result comes from which path the call takes, not from the info it returns.
    try
    {
      c.getPackageManager().getPackageInfo( c.getString( R.string.ProPackageName ), 0 );
      return true;
    } catch (PackageManager.NameNotFoundException e)
    {
      return false;
    }
  }

  /**
   * Shows the upgrade prompt; its button opens the store page of the paid app.
   */
  public static void showPro(final Activity a)
  {
    new AlertDialog.Builder( a )
        .setTitle( R.string.titlePro )
        .setMessage( R.string.ShowProMessage )
        .setPositiveButton( R.string.titlePro, new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            // The package name is read when the button is clicked, so the dialog and the store
            // link always use the same R.string.ProPackageName.
            String proPackageName = a.getString( R.string.ProPackageName );
            a.startActivity( new Intent( Intent.ACTION_VIEW,
                Uri.parse( "https://market.android.com/details?id=" + proPackageName ) ) );
          }
        } )
        .setNegativeButton( android.R.string.cancel, null )
        .show();
  }

  /**
   * False for a null activity or one that is finishing, so callers can skip showing dialogs or
   * starting work on a dead screen.
   */
  public static boolean isActivityOK(Activity a)
  {
    return a != null && !a.isFinishing();
  }

  /**
   * SharedPreferences throws ClassCastException when the key holds a value of another type, for
   * example a string; the pref's int default is then used instead of failing.
   */
  public static int getInt(SharedPreferences prefs, IJokoPref p)
  {
    try
    {
      return prefs.getInt( p.getName(), p.getDefInt() );
    } catch (ClassCastException e)
    {
      return p.getDefInt();
    }
  }

  public static boolean getBool(SharedPreferences prefs, IJokoPref p)
  {
    try
    {
      return prefs.getBoolean( p.getName(), p.getDefBool() );
    } catch (ClassCastException e)
    {
      return p.getDefBool();
    }
  }

  /**
   * Reads an int that is stored as a string, for list preferences whose values are saved as text.
   */
  public static int getIntFromString(SharedPreferences prefs, IJokoPref p)
  {
    return getIntFromString( prefs, p.getName(), p.getDefString() );
  }

  /**
   * A stored "12" gives 12; a stored "abc" makes parseInt throw NumberFormatException, and a
   * non-string value makes getString throw ClassCastException, both caught as RuntimeException, so
   * with def "25" the result is 25.
   */
  public static int getIntFromString(SharedPreferences prefs, String key, String def)
  {
    try
    {
      return Integer.parseInt( prefs.getString( key, def ) );
    } catch (RuntimeException e)
    {
      return Integer.parseInt( def );
    }
  }

  public static void setRecentThemeTitle(String title)
  {
    sRecentThemeTitle = title;
  }

  /**
   * t is not clamped: lerp(10, 20, 0.5) is 15, and t = 2 gives 30.
   */
  public static float lerp(float a, float b, float t)
  {
    return a + t * (b - a);
  }

  public static double lerp(double a, double b, double t)
  {
    return a + t * (b - a);
  }

  /**
   * Decodes the resource as UTF-8 and appends '\n' after every line, the last one included; on an
   * IOException it logs and returns whatever was read before the error, possibly an empty string.
   */
  public static String readTextFileFromRawResource(Context context, int resId)
  {
    StringBuilder sb = new StringBuilder();
    try
    {
      InputStream in = context.getResources().openRawResource( resId );
      BufferedReader reader = new BufferedReader( new InputStreamReader( in, "UTF-8" ) );
      String line;
      while ((line = reader.readLine()) != null)
        sb.append( line ).append( '\n' );
      reader.close();
    } catch (IOException e)
    {
      Logger.e( "Util", "Couldn't read raw resource " + resId, e );
    }
    return sb.toString();
  }

  /**
   * Rotates the matrix at m[offset] in place by angleDeg degrees about the axis (x, y, z).
   */
  public static void rotateM(float[] m, int offset, float angleDeg, float x, float y, float z)
  {
    Matrix.rotateM( m, offset, angleDeg, x, y, z );
  }
}
