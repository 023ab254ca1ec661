/*
 * Supplies the app-specific pieces ThemeManagerBase asks for: a MyRenderer renderer, PrefEnum
 * values and lookups, default theme presets, a theme version, backup and community names, and the
 * import activity. Each preset writes its own values into the given editor. Randomize minima pass
 * through unchanged, and no random themer is provided.
 */
package com.allarix.wp.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.RandomThemeRunnable;
import com.allarix.wp.service.MyRenderer;

public class ThemeManager extends ThemeManagerBase {
    private final int THEME_VERSION = 31;
    
    @Override
    protected JokoRenderer getJokoRenderer(Context c, boolean standardRenderer) {
        return MyRenderer.generate(c, standardRenderer, 16);
    }
    
	public static void handleTurkey(Context context) {}

	@Override
	protected JokoEnum.IJokoPref[] getPrefValues() {
		return MyPrefEnums.PrefEnum.values();
	}
	/**
	 * Enum valueOf throws IllegalArgumentException for a key that names no PrefEnum constant.
	 */
	@Override
	protected JokoEnum.IJokoPref getPref(String key) {
		return MyPrefEnums.PrefEnum.valueOf(key);
	}
	@Override
	protected int getThemeVersion() {
		return THEME_VERSION;
	}
	@Override
	protected boolean isProTheme(String key) {
		return DefaultTheme.isProTheme(key);
	}
	@Override
	protected void applyFromPreset(SharedPreferences.Editor sped, IDefaultTheme preset) {
		preset.applyFromPreset(sped);
	}
	@Override
	protected IDefaultTheme[] getDefaultThemes() {
		return DefaultTheme.values();
	}
	@Override
	protected String stringAndTextureRandomizeMinima(String val, Context c) {
		return val;
	}
	
	@Override
	protected String getBackupDir() {
		return "Paperland";
	}
	@Override
	protected String getCommunityName() {
		return "Paperland";
	}
	@Override
	protected String getCommunityLink() {
		return "https://community.example/communities/000000000000000000000";
	}
	@Override
	protected void requestImportActivity() {
    	Intent intent = new Intent(this, ImportAct.class);
    	startActivity(intent);
	}
	@Override
	protected RandomThemeRunnable getRandomThemer() {
		return null;
	}

}
