package com.allarix.wp.lib.gl;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

// SKELETON: to be written (issue Engine)
public class JokoRenderer
{
  public Bitmap renderTo(SharedPreferences prefs, int width, int height, Bitmap reuse, boolean x) { return null; }

  public void destroyPixelBuffer() { }
}
