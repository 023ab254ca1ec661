/*
 * Converts between packed colour ints and hue, saturation and brightness. colorToHsb reads only
 * the RGB channels, and HSBtoColor always builds an opaque colour, so a round trip drops alpha.
 */
package com.allarix.wp.lib.gl;

import android.graphics.Color;

/**
 * Hue, saturation and brightness conversions, each component in 0..1.
 */
public final class ColorUtil
{
  private ColorUtil()
  {
  }

  public static int HSBtoColor(float h, float s, float b)
  {
    // Wraps hue into 0..1: 1.25 becomes 0.25, and -0.25 becomes 0.75.
    h = h - (float) Math.floor( h );
    float r = b, g = b, bl = b;
    if (s > 0)
    {
      float sector = h * 6f;
      int i = (int) Math.floor( sector );
      float f = sector - i;
      float p = b * (1f - s);
      float q = b * (1f - s * f);
      float t = b * (1f - s * (1f - f));
      // i % 6 sends sector 6, which occurs when wrapping rounds h up to 1, back to red's sector 0.
      switch (i % 6)
      {
        case 0: r = b; g = t; bl = p; break;
        case 1: r = q; g = b; bl = p; break;
        case 2: r = p; g = b; bl = t; break;
        case 3: r = p; g = q; bl = b; break;
        case 4: r = t; g = p; bl = b; break;
        default: r = b; g = p; bl = q; break;
      }
    }
    return Color.argb( 255, Math.round( r * 255f ), Math.round( g * 255f ), Math.round( bl * 255f ) );
  }

  public static void colorToHsb(int color, float[] hsb)
  {
    float r = Color.red( color ) / 255f;
    float g = Color.green( color ) / 255f;
    float b = Color.blue( color ) / 255f;
    float max = Math.max( r, Math.max( g, b ) );
    float min = Math.min( r, Math.min( g, b ) );
    float delta = max - min;
    float h = 0f;
    if (delta > 0)
    {
      if (max == r)
        h = ((g - b) / delta) / 6f;
      else if (max == g)
        h = ((b - r) / delta + 2f) / 6f;
      else
        h = ((r - g) / delta + 4f) / 6f;
      // A red-max hue comes out negative when b exceeds g, and adding 1 keeps it in 0..1.
      if (h < 0)
        h += 1f;
    }
    hsb[0] = h;
    hsb[1] = max == 0 ? 0f : delta / max;
    hsb[2] = max;
  }
}
