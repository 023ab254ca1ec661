/*
 * Turns a stored preference string into a named color profile, keeping only the text before the
 * first "|" as the name. A shared comparator sorts profiles by that name, with "Current" placed
 * first.
 */
package com.allarix.wp.lib.gl;

import android.content.SharedPreferences;

import java.text.Collator;
import java.util.Comparator;

public class ColorProfile2
{

  public static final String PREFIX_COLOR = "SHARED_PREFS_COLOR_";
  public static final String SUFFIX_BACK = "BACK";

  public String name;
  public String prefName;
  
  // "Current" always sorts first, the rest by collation order
  public static final Comparator<ColorProfile2> sColorProfileComparator = new Comparator<ColorProfile2>()
  {
    
    private final Collator collator = Collator.getInstance();
    
    public int compare(ColorProfile2 lhs, ColorProfile2 rhs)
    {
      if ("Current".equals( lhs.name ))
        return -1;
      else if ("Current".equals( rhs.name ))
        return 1;
      return collator.compare( lhs.name, rhs.name );
    }
  };
  
  public ColorProfile2(SharedPreferences localPrefs)
  {
    
  }

  public ColorProfile2(String key, String prefString)
  {
    setString(key, prefString);
  }
  
  public void setString(String key, String prefString)
  {
    prefName = key;
    // Example: "Sunset|abc" gives the name "Sunset". A string with no "|" is used whole as the
    // name.
    int index = prefString.indexOf("|");
    if (index < 0)
    {
      name = prefString;
    } else
    {
      name = prefString.substring(0, index);
    }
  }

  @Override
  public String toString()
  {
    return name;
  }
  
  /**
   * Returns only the name, so any text after the "|" in the original string is not reproduced.
   */
  public String getPrefString()
  {
    return name;
  }
}
