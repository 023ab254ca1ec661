/*
 * Tests the theme round trip from a saved profile into the default preferences. shareTheme
 * launches a chooser wrapping an ACTION_SEND intent that carries the theme text. That text is
 * pasted into ImportAct with stray whitespace around it. The test waits for the preview rendered
 * off the UI thread, then presses import. Afterwards the theme's values must be present,
 * preferences the theme leaves at their defaults removed, and the activity finishing. A second
 * test checks that text which is not a theme only shows an error toast and leaves every preference
 * as it was, apart from lockdown ending false. A third checks that an unknown key is skipped and
 * later keys still apply.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.allarix.paperland.R;
import com.allarix.wp.lib.gl.ColorProfile2;
import com.allarix.wp.lib.gl.ShareManager;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportActTest {
    @Test
    public void sharedThemeTextImportedThroughImportActGivesBackItsPreferences() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        // The profile holds a string, an int, a boolean and a list-choice string, one of each kind
        // the import must restore.
        a.getSharedPreferences("CPX7", Context.MODE_PRIVATE).edit().putString("SHARED_PREFS_COLOR_SKY_1", "#ff102030")
                .putInt("SHARED_PREFS_BIRD_COUNT", 7).putBoolean("SHARED_PREFS_OBJ_SUN", false)
                .putString("SHARED_PREFS_PRECIP_TYPE", "1").commit();
        ShareManager.shareTheme(a, new ColorProfile2("CPX7", "Mine"), PrefEnum.values());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text contains no raw '#', although the sky colour in the profile has one.
        assertFalse(text.contains("#"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        // A star count written before the import must be gone afterwards, since the theme leaves
        // that preference at its default.
        prefs.edit().putInt("SHARED_PREFS_STAR_COUNT", 3).commit();
        ImportAct imp = Robolectric.setupActivity(ImportAct.class);
        ((EditText) imp.findViewById(R.id.import_edit_text)).setText(" " + text + "\n");
        assertTrue(awaitPreview(imp) instanceof BitmapDrawable);
        imp.findViewById(R.id.import_button_import).performClick();
        // Idling the main looper runs the work posted by the click before the preferences are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#ff102030", prefs.getString("SHARED_PREFS_COLOR_SKY_1", null));
        assertEquals(7, prefs.getInt("SHARED_PREFS_BIRD_COUNT", 0));
        assertFalse(prefs.getBoolean("SHARED_PREFS_OBJ_SUN", true));
        assertEquals("1", prefs.getString("SHARED_PREFS_PRECIP_TYPE", null));
        // preferences the theme leaves at their defaults are reset
        assertFalse(prefs.contains("SHARED_PREFS_STAR_COUNT"));
        assertTrue(imp.isFinishing());
    }

    @Test
    public void textThatIsNotAThemeShowsOnlyTheErrorAndChangesNothing() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putInt("SHARED_PREFS_STAR_COUNT", 3).putString("SHARED_PREFS_COLOR_SKY_1", "#ff102030").commit();
        // This copy of every preference is taken before the import so the final state can be
        // compared with it as a whole.
        Map<String, Object> before = new HashMap<>(prefs.getAll());
        ImportAct imp = Robolectric.setupActivity(ImportAct.class);
        ((EditText) imp.findViewById(R.id.import_edit_text)).setText("this is not a theme");
        awaitPreview(imp);
        imp.findViewById(R.id.import_button_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Import error", ShadowToast.getTextOfLatestToast());
        // the lockdown bracket closes; nothing else is written
        assertFalse(prefs.getBoolean("lockdown", true));
        // Setting lockdown to false is the only change allowed, so the snapshot gets that one
        // entry before being compared.
        before.put("lockdown", false);
        assertEquals(before, prefs.getAll());
    }

    /** A setting this build does not know is skipped; the ones after it still import. */
    @Test
    public void unknownSettingDoesNotStopTheImport() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The unknown key comes before the known one, so the bird count arriving shows that
        // parsing goes on past the unknown entry.
        String text = ShareManager.getExportPrefix(app) + "3*SHARED_PREFS_FROM_A_LATER_BUILD~1*SHARED_PREFS_BIRD_COUNT~7";
        ThemeManagerBase.applyImportTheme(app, text, prefs, PrefEnum.values());
        assertEquals("Import successful!", ShadowToast.getTextOfLatestToast());
        assertEquals(7, prefs.getInt("SHARED_PREFS_BIRD_COUNT", 0));
    }

    /** Waits for the preview that ImportAct renders off the UI thread. */
    private static Object awaitPreview(ImportAct imp) throws InterruptedException {
        ImageView preview = (ImageView) imp.findViewById(R.id.import_preview_image);
        // The loop waits up to 500 × 20 ms, that is 10 s. It idles the main looper each round so
        // that a preview posted back from the background thread is applied.
        for (int i = 0; i < 500 && preview.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return preview.getDrawable();
    }
}
