package com.allarix.wp.lib.gl;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.Random;

// SKELETON: to be written (issue Settings)
public class IColorPreference extends DialogPreference
{
  public IColorPreference(Context c, AttributeSet attrs) { super( c, attrs ); }
  public static int getRandomMaterialColor(Random r) { return 0; }
}
