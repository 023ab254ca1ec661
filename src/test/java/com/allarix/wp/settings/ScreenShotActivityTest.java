/*
 * Robolectric test that walks from the free settings screen to the screenshot screen, then saves
 * and shares the preview. It finds the entry by key, follows the started intent and waits for the
 * preview bitmap. It then checks the saved PNG's size against the real display metrics and checks
 * where the shared file lives.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.allarix.paperland.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {
    @Test
    public void settingsEntryOpensItAndSaveAndShareUseAScreenSizedPng() throws Exception {
        PreferenceActivity settings = Robolectric.setupActivity(SettingsActivityFree.class);
        ListAdapter list = settings.getListView().getAdapter();
        // Scans adapter items for the SHARED_PREFS_SCREENSHOT key; if it is absent, the index runs
        // past the end and getItem throws.
        int pos = 0;
        while (!"SHARED_PREFS_SCREENSHOT".equals(((android.preference.Preference) list.getItem(pos)).getKey()))
            pos++;
        settings.getListView().performItemClick(null, pos, 0);
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(ScreenShotActivity.class.getName(), open.getComponent().getClassName());

        ScreenShotActivity s = Robolectric.buildActivity(ScreenShotActivity.class, open).setup().get();
        ImageView preview = (ImageView) s.findViewById(R.id.screenshot_preview_image);
        // The preview arrives from off the main thread; this waits up to 500 × 20 ms, about ten
        // seconds, and idles the looper each time so the posted bitmap gets set.
        for (int i = 0; i < 500 && !(preview.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        s.findViewById(R.id.screenshot_button_save).performClick();
        // Saves go into a folder named by PicDir under the public Pictures directory, where
        // exactly one file is expected.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), s.getString(R.string.PicDir));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        assertEquals("Saved to " + files[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        DisplayMetrics dm = new DisplayMetrics();
        s.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // After the 8-byte signature come IHDR's 4-byte length and 4-byte type, then width and
        // height as big-endian ints, which readInt reads directly.
        try (DataInputStream in = new DataInputStream(new FileInputStream(files[0]))) {
            in.skipBytes(16); // PNG signature and IHDR chunk header
            assertEquals(dm.widthPixels, in.readInt());
            assertEquals(dm.heightPixels, in.readInt());
        }

        s.findViewById(R.id.screenshot_button_share).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose stream URI must point into the same folder
        // as the save.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
        assertTrue(new File(image.getPath()).getParentFile().equals(dir));
    }
}
