package com.allarix.wp.lib.gl;

import android.graphics.Color;

/**
 * A colour as an int and as r, g, b, a in 0..1. Built from an int or from the stored colour
 * strings "#rrggbb", "#aarrggbb" and the disabled form "-#rrggbb".
 */
public class ColorScale
{
  public int intColor;
  public float r, g, b, a;

  public ColorScale(int color)
  {
    setColor( color );
  }

  public ColorScale(String s)
  {
    int color = Color.WHITE;
    if (s != null)
    {
      s = s.trim();
      if (s.startsWith( "-" ))
        s = s.substring( 1 );
      try
      {
        color = Color.parseColor( s );
      } catch (IllegalArgumentException ex)
      {
        Logger.w( "ColorScale", "Bad colour " + s );
      }
    }
    setColor( color );
  }

  private void setColor(int color)
  {
    intColor = color;
    r = Color.red( color ) / 255f;
    g = Color.green( color ) / 255f;
    b = Color.blue( color ) / 255f;
    a = Color.alpha( color ) / 255f;
  }
}
