/*
 * Checks that a date-range theme suggestion reaches the user and applies. ThemeNotifier posts
 * notification id 1, whose tap intent opens ThemeSwitchPrompt carrying the range's name. The
 * prompt's positive button writes that theme's preferences and finishes the activity.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.allarix.wp.gl.ThemeNotifier;
import com.allarix.wp.gl.ThemeRange;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeSuggestionTest {
    @Test
    public void notificationInsideARangeOpensThePromptWhichAppliesTheTheme() {
        Application app = RuntimeEnvironment.getApplication();
        long time = new GregorianCalendar(2018, Calendar.DECEMBER, 20).getTimeInMillis(); // inside Christmas_18
        // The constructor's second argument is nine hours, 9 × 3600 × 1000 = 32,400,000 ms, before
        // the time passed to checkForUpdate.
        new ThemeNotifier(app, time - 9 * 3600 * 1000L).checkForUpdate(time);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        // getSavedIntent recovers the Intent wrapped in the notification's PendingIntent, so the
        // test can open the same activity a tap would.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ThemeSwitchPrompt.class.getName(), tap.getComponent().getClassName());
        assertEquals(ThemeRange.Christmas_18.name(), tap.getStringExtra(ThemeNotifier.THEME_SUGGESTION_NAME));

        ThemeSwitchPrompt prompt = Robolectric.buildActivity(ThemeSwitchPrompt.class, tap).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the preference writes and the
        // finish are done before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // These are the values the Christmas_18 suggestion writes; a change to that theme's preset
        // must be mirrored here.
        assertEquals("#ffc5e6bf", prefs.getString("SHARED_PREFS_COLOR_TREE_DEC_LEAVES", null));
        assertEquals(27, prefs.getInt("SHARED_PREFS_HILLS_VARIATION", 0));
        assertTrue(prompt.isFinishing());
    }
}
