/*
 * Robolectric tests for the randomize screen and the Shuffle shortcut. The screen is reached
 * through RandomizeProxy and lists one checkable row per randomizable preference. It writes random
 * values for the checked rows, and Shuffle does the same with the saved selection and no layout.
 * Both write to the default shared preferences, which the helpers check against each preference's
 * type and range.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.allarix.paperland.R;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

@RunWith(RobolectricTestRunner.class)
public class RandomizeActivityTest {
    private static final PrefEnum CLOUDS = PrefEnum.SHARED_PREFS_CLOUD_COUNT;  // checked by default
    private static final PrefEnum PRECIP = PrefEnum.SHARED_PREFS_PRECIP_TYPE;  // unchecked by default

    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Creates the proxy, checks that it forwards to RandomizeActivity, and builds that activity
     * from the forwarded intent so its extras arrive.
     */
    private ActivityController<RandomizeActivity> open() {
        RandomizeProxy proxy = Robolectric.buildActivity(RandomizeProxy.class).create().get();
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(RandomizeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RandomizeActivity.class, next).setup();
    }

    /**
     * Finds a preference's list row by counting the randomizable constants declared before it; for
     * example, the third randomizable constant is row 2.
     */
    private static int position(PrefEnum p) {
        int pos = 0;
        for (PrefEnum e : PrefEnum.values()) {
            if (e == p) return pos;
            if (e.getRandomizable()) pos++;
        }
        throw new AssertionError();
    }

    /** Randomizing runs on a worker thread; its last commit clears "lockdown". */
    private void awaitRandomized() throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds, without failing on timeout; a late
        // result shows up in the assertions that follow.
        for (int i = 0; i < 200 && !(prefs.contains("lockdown") && !prefs.getBoolean("lockdown", true)); i++)
            Thread.sleep(50);
    }

    /**
     * Checks each randomizable preference that is checked by default, plus PRECIP, skipping the
     * one the test unchecked.
     */
    private void assertRandomizedWithinRange(PrefEnum unchecked, int keptValue) {
        for (PrefEnum p : PrefEnum.values()) {
            if (p == unchecked || !p.getRandomizable() || !(p.isCheckedByDefault() || p == PRECIP)) continue;
            assertTrue(p.name(), prefs.contains(p.name()));
            // Type 0 ints must lie between min and max inclusive, type 1 strings must hold an int
            // below max, and type 2 strings must be lowercase six-digit hex colours.
            if (p.type == 0) {
                int v = prefs.getInt(p.name(), -1);
                assertTrue(p.name() + "=" + v, v >= p.getMin() && v <= p.getMax());
            } else if (p.type == 1) {
                int v = Integer.parseInt(prefs.getString(p.name(), null));
                assertTrue(p.name() + "=" + v, v >= p.getMin() && v < p.getMax());
            } else if (p.type == 2) {
                assertTrue(p.name(), prefs.getString(p.name(), "").matches("#[0-9a-f]{6}"));
            }
        }
        // The unchecked preference must keep the value the test stored, and the birds flag must
        // not have been written.
        assertEquals(keptValue, prefs.getInt(unchecked.name(), -1));
        assertFalse(prefs.contains(PrefEnum.SHARED_PREFS_OBJ_BIRDS.name()));
    }

    @Test
    public void randomButtonRandomizesCheckedPrefsOnly() throws InterruptedException {
        // 77 marks the value the randomizer has to leave alone once the clouds row is unchecked.
        prefs.edit().putInt(CLOUDS.name(), 77).commit();
        RandomizeActivity a = open().get();
        ListView list = a.getListView();
        int randomizable = 0;
        for (PrefEnum p : PrefEnum.values()) if (p.getRandomizable()) randomizable++;
        // One row per randomizable preference, in declaration order, which position relies on.
        assertEquals(randomizable, list.getCount());
        assertTrue(list.isItemChecked(position(CLOUDS)));
        list.setItemChecked(position(CLOUDS), false);
        list.setItemChecked(position(PRECIP), true);

        a.findViewById(R.id.alpha_random_button).performClick();
        awaitRandomized();
        assertRandomizedWithinRange(CLOUDS, 77);
    }

    @Test
    public void intervalAndDoubleTapAreStored() {
        ActivityController<RandomizeActivity> c = open();
        RandomizeActivity a = c.get();
        Button interval = a.findViewById(R.id.random_switch_interval_button);
        assertEquals("Auto\nSwitch\nOff", interval.getText().toString());
        interval.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Item 5 stores "5" and relabels the button; getSlideShowRefreshMs turns it into 5 × 60 ×
        // 1000 = 300000 ms.
        shadowOf(d).clickOnItem(5);
        assertEquals("5", prefs.getString(IRandomizeActivity.SHARED_PREFS_AUTO_SWITCH_INTERVAL, null));
        assertEquals("Auto\nSwitch\n5 min", interval.getText().toString());
        assertEquals(5 * 60 * 1000, MyParams.getSlideShowRefreshMs(prefs));

        ((CheckBox) a.findViewById(R.id.random_double_tap_cb)).setChecked(true);
        // The double-tap choice must be saved on pause, so a fresh instance reads both settings
        // back.
        c.pause();
        assertTrue(IRandomizeActivity.getDoubleTapRandomize(a));
        RandomizeActivity again = Robolectric.buildActivity(RandomizeActivity.class).setup().get();
        assertEquals("Auto\nSwitch\n5 min",
                ((Button) again.findViewById(R.id.random_switch_interval_button)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.random_double_tap_cb)).isChecked());
    }

    @Test
    public void shuffleRandomizesSavedSelectionWithoutScreen() {
        ActivityController<RandomizeActivity> c = open();
        ListView list = c.get().getListView();
        list.setItemChecked(position(CLOUDS), false);
        list.setItemChecked(position(PRECIP), true);
        // Pausing saves the row selection that Shuffle reuses.
        c.pause();
        prefs.edit().putInt(CLOUDS.name(), 77).commit();

        // Shuffle randomizes during create and finishes with no content view, so no wait is needed
        // before the checks, unlike the random button.
        Shuffle s = Robolectric.buildActivity(Shuffle.class).create().get();
        assertTrue(s.isFinishing());
        assertTrue(shadowOf(s).getContentView() == null);
        assertRandomizedWithinRange(CLOUDS, 77);
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(IRandomizeActivity.shouldFadeIn(ctx));
    }
}
