package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.content.Context;

// SKELETON: to be written (issue Themes)
public class ShareManager
{
  public static void shareTheme(Activity a, ColorProfile2 p, JokoEnum.IJokoPref[] prefs) { }
  public static String exportThemeFromProfile(Context c, ColorProfile2 p, JokoEnum.IJokoPref[] prefs) { return ""; }
  public static String getExportPrefix(Context c) { return ""; }
}
