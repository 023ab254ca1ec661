/*
 * Robolectric tests for the theme manager grid: listing, applying, deleting, restoring defaults,
 * choose mode, and backup and restore. Work runs on the manager's executor and its results are
 * posted to the main looper, so each step waits for the executor and then idles the looper before
 * reading the grid. Activities are started through start, which records them so teardown destroys
 * each one. SettingsActivityTest reuses the static helpers.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.allarix.paperland.R;
import com.allarix.wp.lib.gl.ColorProfile2;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    /**
     * Menu and context item ids the tests pass to ThemeManager; they must match the ids it
     * handles.
     */
    static final int DELETE_ID = 3, DELETE_ALL_ID = 4, RESTORE_FACTORY_ID = 5, ID_BACKUP = 13, ID_RESTORE = 14;

    /** Lets the theme manager's background tasks finish and their results reach the grid. */
    static void settle(ThemeManager tm) throws Exception {
        awaitTasks(tm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads ThemeManagerBase's private executor by reflection and blocks until an empty task
     * submitted to it has run; the tests rely on earlier queued tasks being done by then. It
     * throws if the field is renamed.
     */
    static void awaitTasks(ThemeManager tm) throws Exception {
        Field f = ThemeManagerBase.class.getDeclaredField("mExec");
        f.setAccessible(true);
        ((ExecutorService) f.get(tm)).submit(() -> { }).get();
    }

    private final List<ActivityController<ThemeManager>> started = new ArrayList<>();

    /**
     * Destroys every activity started through start, even after a failed test, so thumbnail work
     * stops.
     */
    @After
    public void stopThumbnails() {
        for (ActivityController<ThemeManager> c : started)
            c.destroy();
    }

    ThemeManager start(ActivityController<ThemeManager> c) throws Exception {
        started.add(c);
        ThemeManager tm = c.setup().get();
        settle(tm);
        return tm;
    }

    static GridView grid(ThemeManager tm) {
        return (GridView) tm.findViewById(R.id.list);
    }

    /**
     * Tile names in grid order, so indexOf gives the position that performItemClick and
     * contextItem take.
     */
    static List<String> names(ThemeManager tm) {
        ListAdapter a = grid(tm).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            names.add(((ColorProfile2) a.getItem(i)).name);
        return names;
    }

    static String tip(ThemeManager tm) {
        return ((TextView) tm.findViewById(R.id.tip_bar)).getText().toString();
    }

    /**
     * Presses the latest dialog's positive button and idles the looper so the confirmed action
     * runs.
     */
    static void clickYes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fakes a context menu item whose menu info carries the grid position, so the action targets
     * that tile without a long press.
     */
    static void contextItem(ThemeManager tm, int id, final int position) {
        tm.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        });
    }

    @Test
    public void listsDefaultThemesAndAppliesFreeOnesOnly() throws Exception {
        ThemeManager tm = start(Robolectric.buildActivity(ThemeManager.class));
        List<String> names = names(tm);
        assertEquals("Current", names.get(0));
        assertTrue(names.contains("Silent Night"));
        assertTrue(names.contains("Tundra (PRO)"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(tm);

        // a pro theme only shows the upgrade prompt
        grid(tm).performItemClick(null, names.indexOf("Tundra (PRO)"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(tm.getString(R.string.titlePro), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(tm.isFinishing());
        assertNull(prefs.getString("SHARED_PREFS_COLOR_LAKE", null));

        // Silent Night applies: its values reach the default store, lockdown ends as false, and
        // the screen finishes.
        grid(tm).performItemClick(null, names.indexOf("Silent Night"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("#ff33acca", prefs.getString("SHARED_PREFS_COLOR_LAKE", null));
        assertEquals(45, prefs.getInt("SHARED_PREFS_HEIGHT_WATER", 0));
        assertFalse(prefs.getBoolean("lockdown", true));
        assertTrue(tm.isFinishing());
    }

    @Test
    public void deleteDeleteAllAndRestoreDefaultsChangeTheList() throws Exception {
        ThemeManager tm = start(Robolectric.buildActivity(ThemeManager.class));
        int count = names(tm).size();
        int pos = names(tm).indexOf("Silent Night");
        contextItem(tm, DELETE_ID, pos);
        clickYes();
        assertFalse(names(tm).contains("Silent Night"));
        assertEquals(count - 1, names(tm).size());
        // Deleting also removes the theme's key from the theme list store.
        assertFalse(ThemeManagerBase.getThemeListPrefs(tm).contains("CPX0000000000002"));
        // a tile shown with the "(PRO)" marker deletes its own entry
        pos = names(tm).indexOf("Tundra (PRO)");
        // The stored key is read before deleting, because the shown name carries the marker and
        // can't be looked up in the store.
        String tundra = ((ColorProfile2) grid(tm).getAdapter().getItem(pos)).prefName;
        contextItem(tm, DELETE_ID, pos);
        clickYes();
        assertFalse(ThemeManagerBase.getThemeListPrefs(tm).contains(tundra));

        shadowOf(tm).clickMenuItem(DELETE_ALL_ID);
        clickYes();
        settle(tm);
        // Delete all leaves only the Current tile.
        assertEquals(1, names(tm).size());

        shadowOf(tm).clickMenuItem(RESTORE_FACTORY_ID);
        // the grid's list changes on the UI thread only, after the task
        awaitTasks(tm);
        assertEquals(1, grid(tm).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Defaults restored", tip(tm));
        // Every default theme is back, so the count matches the first listing.
        assertEquals(count, names(tm).size());
        assertTrue(names(tm).contains("Silent Night"));
    }

    @Test
    public void chooseModeStoresTheBlacklist() throws Exception {
        // The choose extra shows checkboxes for excluding themes and drops the Current tile.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ThemeManager.class)
                .putExtra(ThemeManagerBase.EXTRA_CHOOSE_THEMES, true);
        ActivityController<ThemeManager> c = Robolectric.buildActivity(ThemeManager.class, i);
        ThemeManager tm = start(c);
        assertFalse(names(tm).contains("Current"));
        ColorProfile2 first = (ColorProfile2) grid(tm).getAdapter().getItem(0);
        View item = grid(tm).getAdapter().getView(0, null, grid(tm));
        // the thumbnail is rendered off the UI thread (a placeholder until then) at a quarter of the screen
        ImageView thumb = (ImageView) item.findViewById(R.id.image);
        // For example, a 1920-pixel-tall display gives 480-pixel thumbnails; the loop waits up to
        // 1000 × 10 ms, about ten seconds, for that height.
        int height = tm.getResources().getDisplayMetrics().heightPixels / 4;
        for (int n = 0; n < 1000 && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() != height; n++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(height, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight());
        CheckBox cb = (CheckBox) item.findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, cb.getVisibility());
        assertTrue(cb.isChecked());
        // Unchecking the first tile excludes it; pausing saves the list as each key followed by a
        // semicolon.
        cb.performClick();
        c.pause();
        String stored = ThemeManagerBase.getLocalPrefs(tm).getString("THEME_BLACKLIST2", "");
        assertEquals(first.prefName + ";", stored);
    }

    @Test
    public void backupThenRestoreBringsCustomThemesBackForPro() throws Exception {
        // free: no backup or restore in the menu
        ThemeManager free = start(Robolectric.buildActivity(ThemeManager.class));
        RoboMenu menu = new RoboMenu();
        free.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(ID_BACKUP));

        PackageInfo pro = new PackageInfo();
        pro.packageName = free.getString(R.string.ProPackageName);
        shadowOf(free.getPackageManager()).installPackage(pro);
        // A custom theme is its own preference file, here with one string, one int and one
        // boolean, listed under its key with a display name in the theme list store.
        free.getSharedPreferences("CPX42", Context.MODE_PRIVATE).edit().putString("SHARED_PREFS_COLOR_SUN", "#ff123456")
                .putInt("SHARED_PREFS_STAR_COUNT", 7).putBoolean("SHARED_PREFS_OBJ_SUN", false).commit();
        ThemeManagerBase.getThemeListPrefs(free).edit().putString("CPX42", "Mine").commit();

        // A new manager reads the installed paid package and the custom theme, so it offers backup
        // and lists "Mine".
        ThemeManager tm = start(Robolectric.buildActivity(ThemeManager.class));
        menu = new RoboMenu();
        tm.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(ID_BACKUP));
        assertTrue(names(tm).contains("Mine"));

        // a folder that can't be made: the backup says it failed
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Paperland");
        // A plain file at the backup folder's path makes the folder impossible to create; deleting
        // it lets the next backup succeed.
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        shadowOf(tm).clickMenuItem(ID_BACKUP);
        settle(tm);
        assertTrue(tip(tm).startsWith("Error - couldn't write backup file"));
        assertTrue(dir.delete());

        shadowOf(tm).clickMenuItem(ID_BACKUP);
        settle(tm);
        assertTrue(tip(tm).startsWith("Backed up"));
        shadowOf(tm).clickMenuItem(DELETE_ALL_ID);
        clickYes();
        settle(tm);
        assertEquals(1, names(tm).size());
        // Delete all must also clear the custom theme's own preference file, not just its list
        // entry.
        assertTrue(tm.getSharedPreferences("CPX42", Context.MODE_PRIVATE).getAll().isEmpty());

        // Restore must bring back the list entry and each value with its original type.
        shadowOf(tm).clickMenuItem(ID_RESTORE);
        settle(tm);
        assertTrue(tip(tm).startsWith("Restoration complete"));
        assertTrue(names(tm).contains("Mine"));
        assertEquals("Mine", ThemeManagerBase.getThemeListPrefs(tm).getString("CPX42", null));
        SharedPreferences restored = tm.getSharedPreferences("CPX42", Context.MODE_PRIVATE);
        assertEquals("#ff123456", restored.getString("SHARED_PREFS_COLOR_SUN", null));
        assertEquals(7, restored.getInt("SHARED_PREFS_STAR_COUNT", 0));
        assertFalse(restored.getBoolean("SHARED_PREFS_OBJ_SUN", true));
    }
}
