/*
 * Exports the current default preferences as theme text with no profile, checks the text's prefix
 * and entry format, then imports it into a separate preferences file with no Context.
 */
package com.allarix.wp.lib.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allarix.paperland.R;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;
import com.allarix.wp.settings.ThemeManagerBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    @Test
    public void currentThemeExportsDefaultPreferencesAndImportsWithoutAContext() {
        Activity a = Robolectric.setupActivity(Activity.class);
        // The prefix is the same with and without a Context, which lets an import with a null
        // Context recognise exported text.
        assertEquals(ShareManager.getExportPrefix(a), ShareManager.getExportPrefix(null));
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("SHARED_PREFS_COLOR_SUN", "#ff0000ff")
                .putBoolean("lockdown", false).commit();
        String text = ShareManager.exportThemeFromProfile(a, null, PrefEnum.values());
        assertTrue(text.startsWith(a.getString(R.string.export_prefix)));
        // Entries take the form *key~value, with the '#' of a colour written as %23.
        assertTrue(text.contains("*SHARED_PREFS_COLOR_SUN~%23ff0000ff"));
        // The lockdown flag is not exported, and the text contains no '|'.
        assertFalse(text.contains("lockdown"));
        assertFalse(text.contains("|"));

        SharedPreferences target = a.getSharedPreferences("target", Context.MODE_PRIVATE);
        ThemeManagerBase.applyImportTheme(null, text, target, PrefEnum.values());
        assertEquals("#ff0000ff", target.getString("SHARED_PREFS_COLOR_SUN", null));
    }
}
