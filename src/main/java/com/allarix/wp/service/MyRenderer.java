package com.allarix.wp.service;

import android.content.Context;

import com.allarix.wp.lib.gl.JokoRenderer;

// SKELETON: to be written (issue Engine)
public class MyRenderer extends JokoRenderer
{
  public static MyRenderer generate(Context c, boolean standardRenderer, int n) { return new MyRenderer(); }
}
