package com.allarix.wp.settings;

import android.content.SharedPreferences;

/**
 * A built-in theme: its stored file, its names and version, and the preferences its preset writes.
 */
public interface IDefaultTheme {

    void applyFromPreset(SharedPreferences.Editor editor);

    String getFileName();

    String getName();

    String getDisplayName();

    int getVersion();

    boolean isPro(String key);

    IDefaultTheme[] getDefaultThemes();
}
