package com.allarix.wp.lib.gl;

import android.content.Context;

/**
 * Each app supplies its own per-preference randomizer entries and its own whole-theme randomizing.
 */
public abstract class RandomThemeRunnable {
	/**
	 * Gets the randomizer entry for the given preference.
	 * @param pref
	 * @param theme
	 * @return the entry for the preference
	 */
	public abstract String handlePref(JokoEnum.IJokoPref pref, final String theme, boolean randomTextures, Context context);
	
	public abstract void randomizeTheme(final Context context,
        boolean keepColors,
        boolean randomTextures);
}
