/*
 * Free edition of the settings screen: it supplies the icon proxy classes and a longer pro key
 * list, and names the same randomize, theme manager and screenshot activities as its parent.
 */
package com.allarix.wp.settings;

public class SettingsActivityFree extends SettingsActivity {

	/**
	 * Maps ICON_PROXY_SETTINGS to SettingsProxy and ICON_PROXY_RANDOMIZE to RandomizeProxy, and
	 * any other key yields null.
	 */
	@Override
    protected Class<?> getIconProxyClass(String key) {
		Class<?> c = null;
		if (key.equals("ICON_PROXY_SETTINGS")) {
			c = SettingsProxy.class;
        } else if (key.equals("ICON_PROXY_RANDOMIZE")) {
        	c = RandomizeProxy.class;
        }
		return c;
    }
	/**
	 * Adds rain, holiday, weather option and daydream keys to the parent's list.
	 */
	@Override
    protected String[] getProPrefKeys() {
        return new String[] {
        	"SHARED_PREFS_BUY",
        	"KEY_SunAndMoon",
			"KEY_Sky",
			"KEY_Stars",
			"KEY_Hills",
			"KEY_Mountains",
			"KEY_Trees",
			"KEY_Lakes",
			"KEY_Cars",
			"KEY_Birds",
			"KEY_Clouds",
			"KEY_Rain",
			"KEY_FallColors",
			"KEY_Christmas",
			"KEY_Halloween",
			"KEY_Easter",
			"KEY_Patrick",
			"KEY_NewYearEve",
			"KEY_Thanksgiving",
			"KEY_LiveWeatherOptions",
			"KEY_RandomWeather",
			"SHARED_PREFS_DAYDREAM",
        };
    }
	
    @Override
    protected Class<?> getRandomizeActivityClass() {
        return RandomizeActivity.class;
    }
    @Override
    protected Class<?> getThemeManagerClass() {
        return ThemeManager.class;
    }
    
    @Override
    protected Class<?> getScreenShotActivity() {
        return ScreenShotActivity.class;
    }
}
