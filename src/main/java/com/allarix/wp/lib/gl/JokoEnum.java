/*
 * Holds the type codes that IJokoPref.getType returns and the interface through which preference
 * enums give their key, type, range, defaults and theme flags.
 */
package com.allarix.wp.lib.gl;

/**
 * Preference type codes and the interface every preference enum implements.
 */
public class JokoEnum
{
  public static final int PREF_TYPE_INT = 0;
  public static final int PREF_TYPE_STRING_LIST = 1;
  public static final int PREF_TYPE_STRING_COLOR = 2;
  public static final int PREF_TYPE_BOOL = 3;

  public interface IJokoPref
  {
    /** The SharedPreferences key. */
    String getName();

    /**
     * One of the PREF_TYPE_ codes above.
     */
    int getType();

    int getMin();

    int getMax();

    boolean getRandomizable();

    boolean isCheckedByDefault();

    boolean isThemeKeepColors();

    boolean isThemeRandomize();

    boolean isThemeRandomTextures();

    String getDisplayName();

    boolean getSaveWithTheme();

    int getDefInt();

    String getDefString();

    boolean getDefBool();
  }
}
