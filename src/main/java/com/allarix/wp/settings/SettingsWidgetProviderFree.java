/*
 * Widget provider whose launched screen is SettingsActivityFree.
 */
package com.allarix.wp.settings;

import com.allarix.wp.lib.gl.BaseWidgetProvider;

public class SettingsWidgetProviderFree extends BaseWidgetProvider {
	@Override
	public Class<?> getIntentClass() {
		return SettingsActivityFree.class;
	}
}
