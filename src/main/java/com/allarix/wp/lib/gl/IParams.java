package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Scene parameters read from the preferences.
 */
public abstract class IParams
{
  /**
   * Reads the preferences; returns true when the change to prefKey needs the scene rebuilt.
   */
  public abstract boolean update(Context appContext, SharedPreferences prefs, String prefKey, boolean createHwLayers);
}
