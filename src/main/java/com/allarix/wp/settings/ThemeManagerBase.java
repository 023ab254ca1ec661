/*
 * Lists saved wallpaper themes in a grid and lets the user apply, save, share, delete, back up and
 * restore them. Each theme is an entry in the theme-list preferences file, keyed by a name
 * containing "CPX", whose value begins with the display name; the theme's own settings sit in a
 * private preferences file named by that same key. Applying a theme copies its settings into the
 * default preferences, bracketed by a "lockdown" flag set true then false. Bulk jobs run one at a
 * time on a single-thread executor while holding the lock on the items list, and post list and
 * tip-bar changes back to the UI thread. Public and static helpers let a randomizer pick and apply
 * a theme with no activity, skipping themes blacklisted in choose-themes mode.
 */
package com.allarix.wp.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.allarix.wp.lib.gl.BaseListActivity;
import com.allarix.wp.lib.gl.ColorProfile2;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.JokoEnum.IJokoPref;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.LazyAdapter;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.R;
import com.allarix.wp.lib.gl.RandomThemeRunnable;
import com.allarix.wp.lib.gl.ShareManager;
import com.allarix.wp.lib.gl.Util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThemeManagerBase extends BaseListActivity implements android.widget.AdapterView.OnItemClickListener
{
	/**
	 * Separates the display name from the rest of a theme-list value, and the key, name and data
	 * of a backup line; createCheckName refuses names that contain it. Readers split with a
	 * leading backslash because String.split takes a regex, where a bare "|" is alternation.
	 */
	private static final String EXPORT_DELIM = "|";

	/**
	 * Used only as a task id for performSynchTask, never as a menu entry; the other ids below are
	 * shared by the menus and the task switch.
	 */
	private static final int REFRESH_ID = 100;
	private static final int MENU_ID_REFRESH_THUMBNAIL = 6;
	private static final int APPLY_COLOR_ID = 2;
	private static final int DELETE_ID = 3;
	private static final int DELETE_ALL_ID = 4;
	private static final int RESTORE_FACTORY_ID = 5;
	private static final int REPLACE_ID = 8;
	private static final int ID_IMPORT = 9;
	private static final int ID_COMMUNITY = 10;
	private static final int ID_SELECT_ALL = 11;
	private static final int ID_SELECT_NONE = 12;
	private static final int ID_BACKUP_THEMES = 13;
	private static final int ID_RESTORE_THEMES = 14;

	/**
	 * Matched only when listing restore files, so backups saved under this older prefix can still
	 * be picked; new backups always use THEME_BACKUP_NAME.
	 */
	private static final String THEME_BACKUP_NAME_OLD = "minima_backup";
	private static final String THEME_BACKUP_NAME = "theme_backup";
	private static final String THEME_BACKUP_EXT = ".txt";
	/**
	 * Folder under the public Downloads directory, taken from the subclass's getBackupDir in
	 * onCreate and used for both writing and finding backups.
	 */
	private String mBackupName = null;
    /**
     * Static counter appended to each backup file name, so two backups made within the same second
     * in one process still get different names, e.g. "..._1.txt" then "..._2.txt".
     */
    private static int backupCount;
    private TextView mTip;
    /**
     * A single worker thread, so refresh, delete-all, restore-defaults, backup and restore tasks
     * run strictly in the order they are submitted.
     */
    private ExecutorService mExec;

	public static final String EXTRA_CHOOSE_THEMES = "EXTRA_CHOOSE_THEMES";
	/**
	 * When true, the grid edits the randomizer blacklist instead of applying themes: the "Current"
	 * tile is left out, no context menu is registered, and onPause saves the blacklist.
	 */
	private boolean mChooseThemesMode;
	
	public static final int INTENT_PROFILE_MANAGER_2_ID_START = 3;
	/**
	 * Created anew by keepPressed each time the name dialog opens, and read by createCheckName
	 * when "Keep" is pressed.
	 */
	private EditText mNameEdit;

	private static final String TAG = "ThemeManager";
	
    /**
     * The live settings that themes are applied to and saved from.
     */
    private SharedPreferences mPrefs = null;
    /**
     * The theme list: one entry per theme plus KEY_THEME_VERSION, which is why every loop over it
     * filters for "CPX" keys.
     */
    private SharedPreferences mActivityPrefs = null;
    /**
     * Local file holding the randomizer blacklist and the one-time migration flag.
     */
    private SharedPreferences mPrefsLocal = null;
	/**
	 * Snapshot of the live settings shown as the "Current" tile; createWithName renames it only
	 * long enough to build a pref string.
	 */
	ColorProfile2 mainProfile;
	LazyAdapter adapter;
	/**
	 * Backing list handed to the adapter; code on the executor and on the UI thread takes its lock
	 * before changing it.
	 */
	ArrayList<ColorProfile2> items;
	/**
	 * The profile that the delayed mSetRunnable will apply; overwritten by each setProfileAndExit
	 * call.
	 */
	private ColorProfile2 mCachedProfile;
	/**
	 * Largest N among names of the form "Theme #N" seen by refresh; keepPressed increments it to
	 * propose the next default name, e.g. "Theme #4" and "Theme #7" lead to "Theme #8".
	 */
	int maxProfileIndex = 0;
	/**
	 * Theme-list keys excluded from random picking; shared with the adapter and locked on itself
	 * wherever it is read or changed here.
	 */
	HashSet<String> mThemeBlacklist = new HashSet<String>();
	
	/**
	 * Stored in the theme list; records the built-in theme version last installed by
	 * addDefaultProfiles.
	 */
	private static final String KEY_THEME_VERSION = "KEY_THEME_VERSION";
	private static final String PREFIX_PROFILE_NAME = "Theme #";
    /**
     * Private file that holds only the flag recording that the first-run notice has been shown.
     */
    private final String PREFS_NAME = "ThemeManager";
    private final String PREFS_HOWTO_DISMISSED = "PREFS_HOWTO_DISMISSED";
	private boolean mIsPro = false;

    /**
     * The file name comes from the theme_list_file string resource; the activity and the static
     * randomizer helpers both read the list through this method.
     */
    public static SharedPreferences getThemeListPrefs(Context c)
    {
    	String prefFile = c.getString(R.string.theme_list_file);
    	SharedPreferences sp = c.getSharedPreferences(prefFile, Context.MODE_PRIVATE);
    	return sp;
    }
    
    /**
     * Static, so within one process the randomizer avoids handing out the same theme twice in a
     * row.
     */
    private static String mLastRandomThemeName = null;
	/**
	 * Returns null when the list is empty, when every attempt is rejected, or when an exception is
	 * thrown. Each attempt draws a random index and walks the key set to it; the map snapshot is
	 * taken once, so its iteration order stays fixed across attempts.
	 */
	public ColorProfile2 getRandomThemeProfile(Context c)
	{
		ColorProfile2 result = null;
		try
		{
			SharedPreferences prefs = getThemeListPrefs(c);
			Map<String, ?> prefMap = prefs.getAll();
			Random rand = new Random(); 
			int len = prefMap.size();
			if (len != 0)
			{
	            SharedPreferences prefsLocal = getLocalPrefs(c);
				boolean isPro = Util.isPro(c);
				HashSet<String> themeBlacklist = new HashSet<String>();
				loadBlacklist(prefsLocal, themeBlacklist);
				
				// At most twice the number of entries in attempts, e.g. 10 attempts for 5 entries,
				// including non-theme keys such as KEY_THEME_VERSION.
				for (int j = 0; j < len * 2; j++)
				{
					int randIndex = rand.nextInt(len);
					int i = 0;
					for (String key : prefMap.keySet()) 
					{
						if (i != randIndex)
						{
							i++;
							continue;
						}

						// A blacklisted key ends the whole attempt, so the next attempt draws a
						// fresh index instead of sliding to a neighbour.
						if (themeBlacklist.contains(key))
						{
							break;
						}
						// rejected candidates fall through to the following key
						if (TextUtils.equals(key, mLastRandomThemeName))
						{
							continue;
						}
						if (key.indexOf("CPX") == -1)
							continue;
						if (isPro == false && isProTheme(key))
						{
							continue;
						}
                
						Object pref = prefMap.get(key);
						String prefString = pref.toString();
						// The key names the theme's pref file and the stored value is the
						// theme-list string that ColorProfile2 parses for the name.
						result = new ColorProfile2(key, prefString);
						mLastRandomThemeName = key;
						break;
					}
					if (result != null)
						break;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure is only logged; the caller gets whatever result held at that point,
			// normally null.
			Log.e("TEST", "uhhhhh", e);
		}		
		return result;
	}
	
@Override
protected void onCreate(Bundle savedInstanceState)
{
	// The order below matters: the executor and backup folder must exist before performSynchTask,
	// the pref handles before refresh, and the blacklist before the adapter is built with it.
	super.onCreate(savedInstanceState);
	mIsPro = Util.isPro(this);
	mExec = Executors.newSingleThreadExecutor();
	mBackupName = getBackupDir();
	setContentView(R.layout.theme_manager_layout_pro);
	
	mTip = (TextView)findViewById(R.id.tip_bar);
	mTip.setVisibility(View.GONE);
	
	mChooseThemesMode = false;
    Bundle extras = getIntent().getExtras(); 
    if (extras != null)  
    	mChooseThemesMode = extras.getBoolean(EXTRA_CHOOSE_THEMES, false);

    if (mChooseThemesMode)
    {
    	getActionBar().setTitle("Randomizer Themes");
    	((TextView)findViewById(R.id.resume_delete_help_text)).setText("Choose themes for the Randomizer to use");
    }
	
	mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	mActivityPrefs = getThemeListPrefs(this);
	mPrefsLocal = getLocalPrefs(this);
	items = new ArrayList<ColorProfile2>();

	mainProfile = new ColorProfile2(mPrefs);
	mainProfile.name = "Current";

    GridView grid = (GridView)findViewById(R.id.list);
    grid.setOnItemClickListener(this);
    TextView emptyView = (TextView)findViewById(android.R.id.empty);
    grid.setEmptyView(emptyView);

	// Fills mThemeBlacklist from mPrefsLocal, which must already be set above, before the adapter
	// receives the set.
	loadBlacklistImpl();
	
	// Null here unless a subclass overrides getJokoRenderer; the value goes straight to the
	// adapter.
	JokoRenderer jr = getJokoRenderer(this, false);

	// Runs before the first refresh so any themes it copies into the theme list are loaded with
	// the rest.
	handleThemeMixup();
	
	adapter = new LazyAdapter(this, items, jr, mChooseThemesMode, mThemeBlacklist);
	grid.setAdapter(adapter);

	if (!mChooseThemesMode)
		registerForContextMenu(grid);

    // The first load runs on the executor, so the grid shows its empty view until refresh posts
    // the list.
    performSynchTask(REFRESH_ID);
    
    SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    // The flag is committed before the dialog is built, so the notice appears only once however
    // the dialog is closed.
    if (sp.getBoolean(PREFS_HOWTO_DISMISSED, false) == false)
    {
    	// mark shown right now...
    	sp.edit().putBoolean(PREFS_HOWTO_DISMISSED, true).commit();

    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Theme Manager Notice");
        builder.setMessage("Try out these themes to get an idea of all the settings.  Feel free to base new themes off of the ones you like here.\n\n" +
        		"When you've got one you like, tap the 'Current' thumbnail to save, so you can swap your favorites!");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }
}

/**
 * Default renderer for the adapter; both arguments are ignored here and subclasses may return
 * their own.
 */
protected JokoRenderer getJokoRenderer(Context c, boolean standardRenderer) 
{
	return null;
}

/**
 * One-time migration from the "ProfileActivity3" file into the theme list. The handled flag is
 * committed first, so it is not retried after a failure. Only the list entries are copied; a
 * theme's settings stay in its own pref file, which is named by the same key. A non-string value
 * makes getString throw, which ends the loop before the commit, so nothing is copied in that case.
 */
private void handleThemeMixup()
{
	SharedPreferences lp = getLocalPrefs(this);
	String handledPref = "THEME_MIXUP_HANDLED";
	if (lp.contains(handledPref) == false)
	{
		lp.edit().putBoolean(handledPref, true).commit();
		
		Log.i("TEST", "handleThemeMixup");
		SharedPreferences themeListPrefs = getThemeListPrefs(this);
	    SharedPreferences oldPrefs = getSharedPreferences("ProfileActivity3", MODE_PRIVATE);
	    
		int count = 0;
		
		Editor sped = themeListPrefs.edit();
		try
		{
			Map<String, ?> prefMap = oldPrefs.getAll();
			for (String key : prefMap.keySet()) 
			{
				Log.w("TEST", "found " + key);
				if (key.indexOf("CPX") == -1)
					continue;
				
				// The profile name is only used for the log line below.
				String profileName = getProfileName(prefMap.get(key).toString());
				// an entry already in the theme list is kept as it is
				if (!themeListPrefs.contains(key))
				{
					Log.i("TEST", "  copying " + profileName);
					String oldVal = oldPrefs.getString(key, null);
					sped.putString(key, oldVal);
					count++;
				}
			}
			sped.commit();
		}
		catch (Exception e)
		{
		}
		// Counts entries actually copied; entries already in the theme list do not count, so no
		// toast appears when nothing was new.
		if (count > 0)
		{
			Toast.makeText(this, "Your old themes have been restored!", Toast.LENGTH_LONG).show();
		}
	}
}

/**
 * Runs on the executor under the items lock. The list holds the "Current" tile first unless in
 * choose mode, then every "CPX" entry; pro themes get " (PRO)" appended for users without pro.
 */
private void refresh()
{
	// Built here, off the UI thread; the grid's list takes it on the UI thread.
	final ArrayList<ColorProfile2> fresh = new ArrayList<ColorProfile2>();
	if (mChooseThemesMode == false)
		fresh.add(mainProfile);

	// Installs any newer built-in themes before the list is read, so they appear on this same
	// refresh.
	addDefaultProfiles(this, mActivityPrefs, this);
	handleLegacyProfiles();

	Map<String, ?> prefMap = mActivityPrefs.getAll();
	for (String key : prefMap.keySet()) 
	{
		if (key.indexOf("CPX") == -1)
			continue;
			
		Object pref = prefMap.get(key);
		String prefString = pref.toString();
		ColorProfile2 newProf = new ColorProfile2(key, prefString);
		if (isProTheme(key) && mIsPro == false)
		{
			String name = newProf.name;
			newProf.name = name + " (PRO)";
		}
		fresh.add(newProf);
		// Parses the text after the prefix length, e.g. "Theme #12" gives "12" and so 12; a tail
		// that is not a number throws and is only printed, and maxProfileIndex never goes down.
		if (newProf.name.indexOf(PREFIX_PROFILE_NAME) != -1)
		{
			String nameNum = newProf.name.substring(PREFIX_PROFILE_NAME.length());
			try
			{
				int nameNumInt = Integer.parseInt(nameNum);
				if (nameNumInt > maxProfileIndex)
					maxProfileIndex = nameNumInt;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	// The swap happens on the UI thread because the adapter draws from items there; sort then
	// posts the re-sort and redraw.
	runOnUiThread(new Runnable()
		{
		public void run()
		{
			synchronized (items) 
			{
				items.clear();
				items.addAll(fresh);
			}
			sort();
		}
		});
}

/**
 * Always posts, even when already on the UI thread, so the sort and redraw run after the current
 * UI work, with the items lock held.
 */
private void sort()
{
	runOnUiThread(new Runnable()
		{
		public void run()
		{
			synchronized (items) 
			{
				adapter.sort(ColorProfile2.sColorProfileComparator);
				adapter.notifyDataSetChanged();
			}
		}
		});
}

/**
 * Writes two log blocks for every non-built-in theme whose pref string does not start with "Theme
 * ": first one enum-style line per theme, then one code-style case block per theme, in the same
 * item order.
 */
protected void exportToLogs()
{
	for (int i = 0; i < items.size(); i++)
	{
		ColorProfile2 theme = items.get(i);
		if (!isDefaultTheme(theme) && !theme.getPrefString().startsWith("Theme "))
			exportTitleToFile(theme, getThemeVersion() * 100 + i);
	}
	for (int i = 0; i < items.size(); i++)
	{
		ColorProfile2 theme = items.get(i);
		if (!isDefaultTheme(theme) && !theme.getPrefString().startsWith("Theme "))
			exportToFile(theme);
	}
}

/**
 * True when any built-in theme's file name equals the given pref name; a linear scan over
 * getDefaultThemes.
 */
protected boolean isDefaultTheme(String prefName)
{
	boolean found = false;
	for (IDefaultTheme dp : getDefaultThemes())
	{
		if (dp.getFileName().equals(prefName))
		{
			found = true;
			break;
		}
	}
	return found;
}

protected boolean isDefaultTheme(ColorProfile2 theme)
{
	return isDefaultTheme(theme.prefName);
}

private void handleLegacyProfiles()
{
}

public static void handleLegacyPrefs(SharedPreferences sp)
{
}

/**
 * Runs only when the stored theme version is below getThemeVersion. Entries for built-ins with a
 * negative version are removed first. A built-in is added only if its name does not start with
 * "THEME_", it is not already listed, and its version is above the stored one, e.g. with stored 2
 * and current 3 only version-3 themes are added, so version-2 themes a user deleted stay deleted.
 * tm is null for randomizer calls, which skips the tip text.
 */
private void addDefaultProfiles(Context context, SharedPreferences activityPrefs, ThemeManagerBase tm)
{
	int prevVer = activityPrefs.getInt(KEY_THEME_VERSION, 0);
	if (prevVer < getThemeVersion())
	{
		Editor actEd = activityPrefs.edit();
		
		removeOldThemes(activityPrefs);
		
		try 
		{
			IDefaultTheme[] values = getDefaultThemes();
			int size = values.length;
			String prefFileName;
			String prefValue;
			
			int added = 0;
			for (IDefaultTheme dp : values) 
			{
				if (dp.getName().startsWith("THEME_"))
					continue;
				
				prefFileName = dp.getFileName();
				prefValue = dp.getDisplayName();
				
				// An entry already present is left alone, keeping any edits to its settings.
				if (activityPrefs.contains(prefFileName))
				{
				}
				else if (dp.getVersion() < 0)
				{
					;
				}
				else if (dp.getVersion() <= prevVer)
				{
					;
				}
				else
				{
					added++;
					setTipText(tm, "Adding " + added + " / " + size);
					
					// The list entry maps the pref file name to the display name, and the theme's
					// settings are written into the file with that name.
					actEd.putString(prefFileName, prefValue);

					SharedPreferences sp = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
					applyFromPreset(sp, dp);
					// Committed per theme, so themes added before an exception are kept.
					actEd.commit();
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Stored even after an exception in the loop, so failed additions are not retried until
		// the version rises or restore-defaults removes this key.
		actEd.putInt(KEY_THEME_VERSION, getThemeVersion());
		actEd.commit();
	}
}

/**
 * Drops the list entries of built-ins marked with a negative version; their pref files are not
 * touched here.
 */
protected void removeOldThemes(SharedPreferences activityPrefs)
{
	try
	{
		Editor actEd = activityPrefs.edit();
		String prefFileName;
		boolean needCommit = false;
		for (IDefaultTheme dp : getDefaultThemes()) 
		{
			prefFileName = dp.getFileName();
			if (dp.getVersion() < 0)
			{
				actEd.remove(prefFileName);
				needCommit = true;
			}
		}
		if (needCommit)
			actEd.commit();
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
}

protected abstract RandomThemeRunnable getRandomThemer();
protected abstract void applyFromPreset(Editor sped, IDefaultTheme dp);

/**
 * Each flag write is committed on its own, so the file passes through ignore=true, lockdown=true
 * and ignore=false before any theme value lands, and lockdown returns to false only after the
 * theme values are committed.
 */
private void applyFromPreset(SharedPreferences sp, IDefaultTheme dp)
{
	Editor sped = sp.edit();
	sped.putBoolean("ignore", true).commit();
	sped.putBoolean("lockdown", true).commit();
	sped.putBoolean("ignore", false).commit();
	applyFromPreset(sped, dp);
	sped.commit();
	sped.putBoolean("lockdown", false).commit();
}

/**
 * Uses the default preferences when prefs is null. Every setting marked as saved with a theme is
 * removed first, so those the preset does not set are left unset rather than keeping old values.
 */
public static void applyTheme(Context context, IDefaultTheme dt, SharedPreferences prefs, IJokoPref[] prefValues)
{
	Editor sped = (prefs == null ? PreferenceManager.getDefaultSharedPreferences(context) : prefs).edit();
	sped.putBoolean("ignore", true).commit();
	sped.putBoolean("lockdown", true).commit();
	sped.putBoolean("ignore", false).commit();
	for (IJokoPref pref : prefValues) 
	{
		if (pref.getSaveWithTheme())
			sped.remove(pref.getName());
	}
	dt.applyFromPreset(sped);
	sped.commit();
	sped.putBoolean("lockdown", false).commit();
}

/**
 * Returns the text before the first "|", or the whole string when there is none, e.g. "Sunset|..."
 * gives "Sunset".
 */
private String getProfileName(String preferenceString) 
{
	int delimIndex = preferenceString.indexOf(EXPORT_DELIM);
	if (delimIndex != -1)
		return preferenceString.substring(0, delimIndex);
	return preferenceString;
}

/**
 * Position 0 is treated as the "Current" tile and gets only the share entry; the other tiles also
 * get replace, delete and refresh.
 */
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
{
	super.onCreateContextMenu(menu, v, menuInfo);
	AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
	
	int order = 0;
	menu.setHeaderTitle("Theme Actions");
	if (info.position != 0)
	{
		menu.add(0, REPLACE_ID, order++, "Replace with current");
		menu.add(0, DELETE_ID, order++, "Delete theme");
		menu.add(0, MENU_ID_REFRESH_THUMBNAIL, order++, "Refresh thumbnail");
	}
	menu.add(0, ID_EXPORT, order++, "Share theme");
}

/**
 * Rejections only show a toast; the dialog has already closed, so the user must tap "Current"
 * again. The duplicate check compares display names exactly and case-sensitively.
 */
private void createCheckName()
{
	String profileName = mNameEdit.getText().toString();
	if (profileName.length() == 0)
	{
		Toast.makeText(ThemeManagerBase.this, "Name must not be blank.", Toast.LENGTH_SHORT).show();
	}
	else if (profileName.indexOf(EXPORT_DELIM) != -1)
	{
		Toast.makeText(ThemeManagerBase.this, "Names may not contain |.", Toast.LENGTH_SHORT).show();
	}
	else
	{
		int numItems = items.size();
		for (int i = 0; i < numItems; i++) 
		{
			ColorProfile2 p = items.get(i);
			if (profileName.equals(p.name))
			{
				Toast.makeText(ThemeManagerBase.this, "That name is already used.", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		createWithName(profileName);
	}
}

@Override
public void onDestroy() 
{
    // The image loader and pixel buffer are released before the activity's own teardown;
    // shutdownNow then interrupts any task still running on the executor.
    adapter.imageLoader.shutdown();
    destroyPixelBuffer();
	super.onDestroy();
	mExec.shutdownNow();
}


public void destroyPixelBuffer()
{
	if (adapter != null)
		adapter.destroyPixelBuffer();
}

/**
 * The key is "CPX" plus the current time in milliseconds. Only Integer, String and Boolean values
 * are copied, and only for keys that getPref resolves and marks as saved with a theme; a key whose
 * lookup throws, including on a null result, is skipped. The long PREF_LAST_EDIT_TIME, for
 * example, is never copied.
 */
private void createWithName(String profileName)
{
	long currentTime = System.currentTimeMillis();
	String fileName = "CPX" + currentTime;
	// The name is set only to build the pref string and is put back at once, so the tile still
	// reads "Current".
	mainProfile.name = profileName;
	String prefValue = mainProfile.getPrefString();
	mainProfile.name = "Current";
	ColorProfile2 cp = new ColorProfile2(fileName, prefValue);
	items.add(cp);
	sort();
	
	Editor ed = mActivityPrefs.edit();
	ed.putString(fileName, prefValue);
	ed.commit();
	try
	{
		SharedPreferences sp = getSharedPreferences(fileName, MODE_PRIVATE);
		Editor sped = sp.edit();
		Map<String, ?> prefMap = mPrefs.getAll();
		for (String key : prefMap.keySet()) 
		{
			if (key.indexOf("CPX") != -1)
				continue;
			
			try
			{
				IJokoPref lgp = getPref(key);
				if (lgp.getSaveWithTheme() == false)
				{
					continue;
				}
			}
			catch (Exception e)
			{
				continue;
			}
			
			Object pref = prefMap.get(key);
			if (pref instanceof Integer)
				sped.putInt(key, (Integer)pref);
			else
			if (pref instanceof String)
				sped.putString(key, (String)pref);
			else
			if (pref instanceof Boolean)
				sped.putBoolean(key, (Boolean)pref);
		}
		sped.commit();
	}
	catch (Exception e)
	{
		Toast.makeText(ThemeManagerBase.this, "Whoops. ", Toast.LENGTH_SHORT).show();
		e.printStackTrace();
	}
}

/**
 * Used by restore: the backed-up key is reused, so importing the same backup twice is refused by
 * themeIsUnique. It runs under the items lock when called from the executor, and sorting is left
 * to the caller after all lines.
 */
private void createWithName2(String fileName, String name, String data) 
{
	if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(name) || TextUtils.isEmpty(data))
	{
		Logger.i(TAG, "IMP   ignoring, tokens empty!");
		return;
	}
	
	String prefValue = name;
	ColorProfile2 cp = new ColorProfile2(fileName, prefValue);
	items.add(cp);
	
	Editor ed = mActivityPrefs.edit();
	ed.putString(fileName, prefValue);
	ed.commit();
	try
	{
		SharedPreferences sp = getSharedPreferences(fileName, MODE_PRIVATE);
		// A null context is allowed here because prefs is given, and no toast is shown.
		applyImportTheme(null, data, sp); 

		setTipText("Restored " + name);
	}
	catch (Exception e)
	{
		Toast.makeText(ThemeManagerBase.this, "Whoops. ", Toast.LENGTH_SHORT).show();
		e.printStackTrace();
	}
}


/**
 * Pro only. maxProfileIndex is incremented even when the dialog is cancelled, so after cancelling
 * a proposed "Theme #8" the next proposal is "Theme #9".
 */
protected void keepPressed()
{
	if (mIsPro)
	{
		// need a new name
		String newName = PREFIX_PROFILE_NAME + (++maxProfileIndex);
		mNameEdit = new EditText(this); 
		mNameEdit.setText(newName);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Name this theme");
		builder.setView(mNameEdit);
		builder.setCancelable(true);
		builder.setPositiveButton("Keep", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) 
		           {
		        	   createCheckName();
		           }
		    });
		
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	             dialog.cancel();
	        }
		});
		
		final AlertDialog alert = builder.create();
		
		mNameEdit.selectAll();
		// Forces the soft keyboard open once the name field gains focus inside the dialog.
		mNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() 
			{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
	            if (hasFocus) 
	            	alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
			});
		
		alert.show();
	}
	else
	{
		Util.showPro(this);
	}
}

/**
 * In choose-themes mode a tap does nothing in this method; outside it, the "Current" tile opens
 * the save dialog and other tiles apply their theme unless it is pro-only for a user without pro.
 */
public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
{
	ColorProfile2 prof = items.get(position);
	if (mChooseThemesMode == false)
	{
		if (prof == mainProfile)
		{
			keepPressed();
		}
		else
		{
			boolean isProTheme = isProTheme(prof.prefName);
			if (mIsPro == false && isProTheme)
				Util.showPro(this);
			else
				setProfileAndExit(prof);
		}
	}
}

/**
 * Created during construction on the UI thread, so the runnable it posts runs there.
 */
private final Handler mHandler = new Handler();
private final Runnable mSetRunnable = new Runnable() {
	public void run() 
	{
		setProfileAndExitImpl(ThemeManagerBase.this, ThemeManagerBase.this, mPrefs, mCachedProfile, false, false);
	}
	};	

/**
 * Removing the pending runnable before posting means taps less than 500 ms apart apply only the
 * last profile tapped.
 */
public void setProfileAndExit(ColorProfile2 p)
{
	mCachedProfile = p;
	
	Toast.makeText(ThemeManagerBase.this, "Applying settings...", Toast.LENGTH_SHORT).show();
	mHandler.removeCallbacks(mSetRunnable);
	mHandler.postDelayed(mSetRunnable, 500);		
	
}

/**
 * Written with the current time whenever a theme or an import is applied.
 */
public static final String PREF_LAST_EDIT_TIME = "PREF_LAST_EDIT_TIME"; 
/**
 * With act null, as from the randomizer, no lockdown flags, toasts or finish happen. Every setting
 * saved with a theme is removed from prefs first, keeping color strings when keepColors is set;
 * then only values that differ from their defaults are copied back, since removed keys already
 * read as defaults. The activity finishes with RESULT_OK even after an exception.
 */
public void setProfileAndExitImpl(Context c, Activity act, SharedPreferences prefs,
		ColorProfile2 profile, boolean keepColors, boolean randomTextures)
{
	Logger.i("TAG", "### " + profile.name);
    try
    {  
		boolean shouldCommit = (act != null);
		
		Editor medit = prefs.edit();
		if (shouldCommit)
			medit.putBoolean("lockdown", true).commit();

		// clear the current profile, so custom Joko values stay retained
		for (IJokoPref pref : getPrefValues()) 
		{
			if (pref.getSaveWithTheme())
			{
				// type 2: color
				if (pref.getType() == JokoEnum.PREF_TYPE_STRING_COLOR && keepColors)
					;
				else
					medit.remove(pref.getName());
			}
		}
		medit.commit();
		
		// now get set the prefs based on themes
		SharedPreferences sp = c.getSharedPreferences(profile.prefName, Context.MODE_PRIVATE);
		Map<String, ?> prefMap = sp.getAll();
		for (String key : prefMap.keySet()) 
		{
			// The bracket flags stored in a theme file are not copied into the live settings.
			if (key.equals("lockdown") || key.equals("ignore"))
				continue;
			
			Object pref = prefMap.get(key);
			IJokoPref lgp;
			try
			{
				lgp = getPref(key);
			}
			catch (Exception e1)
			{
				try {
					// A key getPref cannot resolve is written as boolean true whatever its stored
					// value or type.
					medit.putBoolean(key, true);
				} catch (Exception e2) {}
				continue;
			}		
			
			if (pref instanceof Integer)
			{
				int val = (Integer)pref;
				// E.g. a stored int equal to getDefInt() is not written, so the key stays removed.
				if (val != lgp.getDefInt())
					medit.putInt(key, val);
			}
			else if (pref instanceof String)
			{
				if ((lgp.getType() == JokoEnum.PREF_TYPE_STRING_COLOR) && keepColors)
				{
					continue;
				}
				String val = (String)pref;
				Logger.w("TAG", key + ", " + val + ", " + lgp.getDefString());
				if (!val.equals(lgp.getDefString()))
				{
					// Each non-default string passes through this hook, which returns it unchanged
					// unless a subclass overrides it.
					val = stringAndTextureRandomizeMinima(val, c);
					medit.putString(key, val);
				}
			}
			else if (pref instanceof Boolean)
			{
				boolean val = (Boolean)pref;
				Logger.w("TAG", key + ", " + val + ", " + lgp.getDefBool());
				if (val != lgp.getDefBool())
					medit.putBoolean(key, val);
			} 
			else
			{
				Logger.e("TAG", "** couldn't copy " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");
			}
		}
		
		medit.putLong(PREF_LAST_EDIT_TIME, System.currentTimeMillis());

		medit.commit();
		if (shouldCommit)
			medit.putBoolean("lockdown", false).commit();
		
		Util.setRecentThemeTitle(profile.name);
    }
    catch (Exception e)
    {
		if (act != null)
			Toast.makeText(act, "Whoops.", Toast.LENGTH_SHORT).show();
    	e.printStackTrace();
    }
	if (act != null)
	{
		act.setResult(Activity.RESULT_OK);
		act.finish();
	}
}

static final String IMAGE_NAME_NONE = "NONE";
/**
 * Hook for subclasses to alter string values while a theme is applied; the base version returns
 * val as is.
 */
protected String stringAndTextureRandomizeMinima(String val, Context c) 
{
	return val;
}

protected abstract IDefaultTheme[] getDefaultThemes();
 
private static final int ID_EXPORT = 7;
private static final String EXPORT_TAG = "EXPORT";
/**
 * The enum name is the display name in upper case with spaces and apostrophes turned to
 * underscores and periods dropped, e.g. "Mr. Blue's Sky" becomes "MR_BLUE_S_SKY"; the trailing
 * fields of the logged line are fixed.
 */
public void exportTitleToFile(ColorProfile2 p, int index) 
{
	String themeName = p.name;
	String enumName = themeName.toUpperCase(Locale.US).replace(" ", "_").replace("'", "_").replace(".", "");
	
	String themeId = String.format(Locale.US, "CPX" + "%013d", index);
	exportLog(enumName + "(\"" + themeId + "\", \"" + themeName + "|#ff000d26|#ffffffff|-#00FF00|-#FF0000|-#FFFF00|true|true\", " + getThemeVersion() + "),");
}

/**
 * Logs a code-style case block that puts each saved-with-theme value differing from its default;
 * keys getPref cannot resolve are logged only when their value is boolean true. String values are
 * wrapped in quotes without escaping.
 */
public void exportToFile(ColorProfile2 p) 
{
	String themeName = p.name;
	String enumName = themeName.toUpperCase(Locale.US).replace(" ", "_").replace("'", "_").replace(".", "");
	
	exportLog(" // " + themeName);
	exportLog(" case " + enumName + ":");
	exportLog(" {");
	
	try
	{
		SharedPreferences sp = getSharedPreferences(p.prefName, MODE_PRIVATE);
		Map<String, ?> prefMap = sp.getAll();
		for (String key : prefMap.keySet()) 
		{
			if (key.equals("lockdown") || key.equals("ignore"))
				continue;

			Object pref = prefMap.get(key);
			IJokoPref lgp;
			try
			{
				lgp = getPref(key);
			}
			catch (Exception e1)
			{
				try {
					boolean val = (Boolean)pref;
					if (val) 
					{
                		exportLog(" sped.putBoolean(\"" + key + "\", true);");
                	}
				} catch (Exception e2) {}
				continue;
			}		
			
			if (lgp.getSaveWithTheme() == false)
			{
				continue;
			}
			
			boolean putBack = false;
			String className = "";
			Logger.e(EXPORT_TAG, "copying " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");
			if (pref instanceof Integer)
			{
				int val = (Integer)pref;
				Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.getDefInt());
				if (val != lgp.getDefInt())
				{
					putBack = true;
					className = "Int";
				}
			}
			else if (pref instanceof String)
			{
				String val = (String)pref;
				Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.getDefString());
				if (!val.equals(lgp.getDefString()))
				{
					putBack = true;
					className = "String";
				}
			}
			else if (pref instanceof Boolean)
			{
				boolean val = (Boolean)pref;
				Logger.w(EXPORT_TAG, key + ", " + val + ", " + lgp.getDefBool());
				if (val != lgp.getDefBool())
				{
					putBack = true;
					className = "Boolean";
				}
			} 
			else
			{
				exportLog("couldn't copy " + key + ": " + pref.toString() + " (" + pref.getClass().toString() + ")");
			}
			
			if (putBack)
			{
				String strVal = pref.toString();
				if (pref instanceof String)
					strVal = "\"" + strVal + "\"";
				
				exportLog(" sped.put" + className + "(\"" + key + "\", " + strVal + ");");
			}
		}
		exportLog(" break;");
		exportLog(" }");
	}
	catch (Exception e)
	{
		Toast.makeText(ThemeManagerBase.this, "Whoops.", Toast.LENGTH_SHORT).show();
		Logger.e(EXPORT_TAG, "### Whoops", e);
	}
}

private void exportLog(String stuff) 
{
	Log.i(EXPORT_TAG, "### " + stuff);
}

protected abstract IJokoPref[] getPrefValues();
protected abstract String getCommunityLink();
protected abstract IJokoPref getPref(String key);
protected abstract String getCommunityName();
protected abstract int getThemeVersion();
protected abstract boolean isProTheme(String key);
protected abstract String getBackupDir();

/**
 * Set by onContextItemSelected and read later by the confirm-dialog callbacks, so it holds
 * whichever tile was long-pressed last.
 */
private int clickPosition = -1;	
public void replaceWithCurrent()
{
	// The item and its name are read first because deleteSingleConfirm removes it from items;
	// createWithName then skips the duplicate-name check, so the old name is reused.
	final ColorProfile2 prof = items.get(clickPosition);
	final String profileName = prof.name;
	
	// The old entry is removed, and the current settings are saved under its name with a new CPX
	// key and pref file.
	deleteSingleConfirm();
	
	createWithName(profileName);
}

/**
 * Matches by key, so the tile at clickPosition is the one removed. clear() empties the theme's
 * pref file but does not delete it. The item leaves the list even when no entry matched.
 */
public void deleteSingleConfirm()
{
	final ColorProfile2 prof = items.get(clickPosition);
	
	Editor ed = mActivityPrefs.edit();

	try
	{
		Map<String, ?> prefMap = mActivityPrefs.getAll();
		for (String key : prefMap.keySet()) 
		{
			if (key.indexOf("CPX") == -1)
				continue;
			
			// The entry with the tile's key is removed, along with its pref file. Display names
			// may repeat and may carry the "(PRO)" marker.
			if (key.equals(prof.prefName))
			{
				ed.remove(key);

		    	SharedPreferences sp = getSharedPreferences(key, MODE_PRIVATE);
		    	sp.edit().clear().commit();
				break;
			}
		}
	}
	catch (Exception e)
	{
	}

	ed.commit();
	
	items.remove(prof);
	adapter.refreshThumbnail(prof);
	sort();
}

/**
 * Every task runs on the executor with the items lock held; changes to the adapter are posted to
 * the UI thread.
 */
private void performSynchTask(final int taskId)
{
	mExec.submit(new Runnable() {
	    public void run() 
	    {
			synchronized (items) 
			{
				switch (taskId)
				{
				case DELETE_ALL_ID:
				{
					Editor ed = mActivityPrefs.edit();
					Map<String, ?> prefMap = mActivityPrefs.getAll();
					Set<String> keySet = prefMap.keySet();
					// The total counts every key, not only themes, e.g. 10 keys including
					// KEY_THEME_VERSION show "Deleting 1 / 10" up to "Deleting 9 / 10".
					int size = keySet.size();
					int i = 0;
					for (String key : keySet) 
					{
						if (key.indexOf("CPX") == -1)
							continue;
						
						ed.remove(key);
						setTipText("Deleting " + (i + 1) + " / " + size);
						try {
					    	SharedPreferences sp = getSharedPreferences(key, MODE_PRIVATE);
					    	sp.edit().clear().commit();
						} catch (Exception e) {}
						i++;
					}
					// KEY_THEME_VERSION is kept, so the next refresh does not add the built-ins
					// back.
					ed.commit();

					// must be run on UI thread inside a UI thread method when touching the adapter
					runOnUiThread(new Runnable() {
						public void run() 
						{
							synchronized (items) 
							{
								items.clear();
								items.add(mainProfile);
							}
							adapter.clearCache(true);
							sort();
						}
						});
					setTipText("Themes deleted");
				}
				break;

				case RESTORE_FACTORY_ID:
					Editor actEd = mActivityPrefs.edit();
					// With the version gone, addDefaultProfiles reads 0 and re-adds every built-in
					// with a positive version that is not already listed; user themes stay.
					actEd.remove(KEY_THEME_VERSION);
					actEd.commit();
					refresh();
					setTipText("Defaults restored");
					break;
					
				case REFRESH_ID:
					refresh();
					break;
					
				case ID_BACKUP_THEMES:
					exportThemesToFile();
					break;
					
				case ID_RESTORE_THEMES:
					restoreThemes();
					break;
				}
			}
		}
		});
}
	
/**
 * Removes the "1" entry and every built-in whose file name contains "CPX", clears their files, and
 * empties items completely, including the "Current" tile.
 */
public void deleteDefaults()
{
	Editor ed = mActivityPrefs.edit();
	ed.remove("1");
	IDefaultTheme[] defaults = getDefaultThemes();
	String prefFileName;
	for (IDefaultTheme dp : defaults) 
	{
		prefFileName = dp.getFileName();
		if (prefFileName.indexOf("CPX") != -1)
		{
			ed.remove(prefFileName);
	    	try {
		    	SharedPreferences sp = getSharedPreferences(prefFileName, MODE_PRIVATE);
		    	sp.edit().clear().commit();
			} catch (Exception e) {}
		}
	}
	ed.commit();

	items.clear();
	sort();
}

public boolean onContextItemSelected(MenuItem item) 
{
	clickPosition = -1;
	ColorProfile2 prof = null;
	

	AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
	clickPosition = info.position;
	// For the "Current" tile prof stays null; the menu for position 0 offers only sharing, so
	// ShareManager receives null there.
	if (clickPosition == 0)
		prof = null;
	else
		prof = items.get(clickPosition);

	switch (item.getItemId()) 
	{
		case APPLY_COLOR_ID:
			setProfileAndExit(prof);
			return true;
			
		case ID_EXPORT:
			ShareManager.shareTheme(this, prof, getPrefValues());
			return true;
			
		case DELETE_ID:
		    new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle("Delete '" + prof.name + "'")
	        .setMessage("Are you sure you want to delete this theme?")
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	deleteSingleConfirm();
	            }
	        })
	        .setNegativeButton("No", null)
	        .show();
			return true;

		case MENU_ID_REFRESH_THUMBNAIL:
			adapter.refreshThumbnail(prof);
			return true;
			
		case REPLACE_ID:
		    new AlertDialog.Builder(this)
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setTitle("Replace '" + prof.name + "'")
	        .setMessage("Are you sure you want to replace this theme with the current settings?")
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	        {
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	replaceWithCurrent();
	            }
	        })
	        .setNegativeButton("No", null)
	        .show();
			return true;
			
	}
	return super.onContextItemSelected(item);
}

public boolean onCreateOptionsMenu(Menu menu) 
{
	// Import, backup and restore are offered only to pro users; choose-themes mode gets only the
	// two selection entries.
	if (mChooseThemesMode == false)
	{
		menu.add(0, DELETE_ALL_ID, 3, "Delete all themes").setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, RESTORE_FACTORY_ID, 4, "Restore defaults").setIcon(android.R.drawable.ic_menu_add);
		if (mIsPro)
			menu.add(0, ID_IMPORT, 5, "Import theme");
		if (mIsPro)
			menu.add(0, ID_BACKUP_THEMES, 6, "Backup themes to file");
		if (mIsPro)
			menu.add(0, ID_RESTORE_THEMES, 7, "Restore themes from file");
		menu.add(0, ID_COMMUNITY, 8, getCommunityName() + " Community");
	}
	else
	{
		menu.add(0, ID_SELECT_ALL, 5, "Select All");
		menu.add(0, ID_SELECT_NONE, 6, "Select None");
	}
	return true;
}

public boolean onOptionsItemSelected(MenuItem item) 
{
    switch (item.getItemId()) 
    {
		case DELETE_ALL_ID:
        {
    	    new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle("Delete All Themes")
            .setMessage("Are you sure you want to delete all themes forever?")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
        	    	Toast.makeText(ThemeManagerBase.this, "Deleting all...", Toast.LENGTH_SHORT).show();
                	
                	performSynchTask(DELETE_ALL_ID);
                }
                
    	    	
            })
            .setNegativeButton("No", null)
            .show();

        	return true;
        }
        
		case ID_SELECT_ALL:
			massSelect(true);
			return true;
			
		case ID_SELECT_NONE:
			massSelect(false);
			return true;
			
        case RESTORE_FACTORY_ID:
	    	Toast.makeText(ThemeManagerBase.this, "Restoring defaults...", Toast.LENGTH_SHORT).show();
        	performSynchTask(RESTORE_FACTORY_ID);
        	return true;
        	
    	case ID_IMPORT:
            requestImportActivity();
    		return true;
    		
    	case ID_COMMUNITY:
    		Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse(getCommunityLink()));
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(intent);
    		return true;
    		
		case ID_BACKUP_THEMES:
	    	Toast.makeText(ThemeManagerBase.this, "Backing up custom themes...", Toast.LENGTH_SHORT).show();
        	performSynchTask(ID_BACKUP_THEMES);
        	return true;
        	
		case ID_RESTORE_THEMES:
	    	Toast.makeText(ThemeManagerBase.this, "Restoring from backup...", Toast.LENGTH_SHORT).show();
        	performSynchTask(ID_RESTORE_THEMES);
        	return true;
        	
    }
    
    // Returning false leaves unhandled items to other handlers.
    return false;
}

protected abstract void requestImportActivity();

/**
 * Runs on the executor. A single backup file is imported at once on this thread; with several, a
 * chooser is built here and shown on the UI thread, and the pick is then imported on the UI
 * thread.
 */
private void restoreThemes() 
{
	Logger.i(TAG, "IMP restoreThemes");
	File[] list = null;
	try 
	{
		list = getThemeRestoreFiles();
	} 
	catch (Exception e) { }
	
	if (list == null || list.length == 0)
	{
		setTipText("Error - couldn't find backup file at"
				+ " /sdcard/Download/" + mBackupName + "/backup_xxxx" + THEME_BACKUP_EXT);
	}
	else
	{
		if (list.length == 1)
		{
			File file = list[0];
			Logger.i(TAG, "IMP    picked file " + file.getName());
			importThemesFromFile(file);
		}
		else
		{
			final int length = list.length;
			final String[] fileItems = new String[length];
			for (int i = 0; i < length; i++) 
			{
				// The names are listed in reverse of the listFiles order; the click handler looks
				// the file up by name, so the reversal does not affect which file is loaded.
				fileItems[i] = list[length - i - 1].getName();
			}
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose backup");
			final File[] listf = list;
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
	             @Override
	             public void onClick(DialogInterface dialog, int which) 
	             {
	            	 String pick = fileItems[which];
	            	 for (int i = 0; i < length; i++) 
	            	 {
						File f = listf[i];
						if (pick.equals(f.getName()))
						{
							importThemesFromFile(f);
							break;
						}
					}
	             }
	         };
	        builder.setItems(fileItems, listener);
	        builder.setCancelable(true);
	        

	        runOnUiThread(new Runnable() {
			public void run() 
			{
				final AlertDialog alert = builder.create();
		        alert.show();		
			}
			});
		}
	}

}

/**
 * Each line is "key|name|data", e.g. "CPX123|Sunset|<data>" calls createWithName2("CPX123",
 * "Sunset", "<data>"). Lines with fewer than three fields, an empty key, the name "Current", or a
 * key already in items are skipped; the list is sorted once after all lines.
 */
private void importThemesFromFile(File file) 
{
	Logger.i(TAG, "IMP importThemesFromFile");
	if (file == null || !file.exists())
	{
		setTipText("Error - couldn't find backup file at"
				+ " /sdcard/Download/" + mBackupName + "/backup_xxxx" + THEME_BACKUP_EXT);
		return;
	}
	
	ArrayList<String> lines = readFile(file);
	
	if (lines == null || lines.size() == 0)
	{
		setTipText("Error - empty backup file at"
				+ " /sdcard/Download/" + mBackupName + "/backup_xxxx" + THEME_BACKUP_EXT);
		return;
	}

	for (String item : lines) 
	{
		Logger.i(TAG, "IMP  line <" + item + ">");
		String tokens[] = item.split("\\" + EXPORT_DELIM);
		if (tokens.length < 3)
		{
			Logger.i(TAG, "IMP   ignoring, tokens.length too short " + tokens.length);
			continue;
		}
		
		String prefName = tokens[0];
		if (TextUtils.isEmpty(prefName))
		{
			Logger.i(TAG, "IMP   ignoring, tokens[0] empty!");
			continue;
		}
        
		if ("Current".equals(tokens[1]))
		{
			Logger.i(TAG, "IMP   ignoring, shouldn't import Current");
			continue;
		}
		
		if (themeIsUnique(prefName) == false)
		{
			Logger.i(TAG, "IMP   ignoring, theme not unique " + prefName);
			continue;
		}
		
		createWithName2(prefName, tokens[1], tokens[2]);
	}

	sort();
	
	setTipText("Restoration complete (" + file.getName() + ")");
}

/**
 * False for an empty name or when any listed item already uses this pref file name.
 */
protected boolean themeIsUnique(String prefName)
{
	if (TextUtils.isEmpty(prefName))
		return false;

	for (ColorProfile2 cp : items) 
	{
		if (TextUtils.equals(prefName, cp.prefName))
			return false;
	}
	return true;
}

/**
 * Collects one "key|name|data" line per theme, skipping items without a key, the "Current" tile
 * and built-ins. After an exception the lines collected so far are still written.
 */
private void exportThemesToFile() 
{
    ArrayList<String> lines = new ArrayList<String>();
	try
    {
		String prefName, prefString;
        for (ColorProfile2 cp : items) 
        {
        	prefName = cp.prefName;
            if (TextUtils.isEmpty(prefName))
                continue;
            
            if ("Current".equals(cp.name))
            	continue;
            
            if (isDefaultTheme(cp))
                continue;
        	
        	// Builds the same text format that applyImportTheme parses, from the theme's saved
        	// settings.
        	prefString = ShareManager.exportThemeFromProfile(this, cp, getPrefValues());
            Logger.w(TAG, "EXP prefName " + prefName);
            Logger.w(TAG, "EXP   name " + cp.name);
            Logger.w(TAG, "EXP   export " + prefString);
        	
        	setTipText("Backing up " + cp.name);
        	
        	String comb = prefName + EXPORT_DELIM + cp.name + EXPORT_DELIM + prefString;
            Logger.w(TAG, "EXP   " + cp.prefName + " " + cp.name + "     <" + comb + ">");
        	
        	lines.add(comb);
        }
    }
    catch (Exception e)
    {
        Log.e("TEST", "uhhhhh", e);
    }

	writeFile(lines);
}

private void setTipText(String msg) 
{
	setTipTextImpl(msg);
}

/**
 * Static form that tolerates a null manager, as in randomizer calls made without an activity.
 */
private static void setTipText(ThemeManagerBase tm, String msg) 
{
	if (tm != null)
		tm.setTipTextImpl(msg);
}

/**
 * Posts to the UI thread so executor tasks can call it; the tip bar, hidden in onCreate, becomes
 * visible on the first message.
 */
private void setTipTextImpl(final String msg) 
{
	runOnUiThread(new Runnable() {
		@Override
		public void run() 
		{
		    mTip.setVisibility(View.VISIBLE);
		    mTip.setText(msg);
		}
	});
}

/**
 * Nothing is written or shown when there are no lines. Each backup goes to a new timestamped file;
 * lines end with CRLF. The file is registered with the media scanner, and the success tip appears
 * only after the write; an IOException shows an error and returns before the scan.
 */
private void writeFile(ArrayList<String> lines) 
{
	if (lines == null || lines.size() == 0)
		return;
	
	File file = getThemeBackupFile();

	FileWriter fw = null;
	try 
	{
		if (file.exists())
			file.delete();
		
		file.createNewFile(); 
	    fw = new FileWriter(file);
	    for (String line : lines) 
	    {
	    	fw.append(line + "\r\n");
		}
	} 
	catch (IOException ex) 
	{
	    Log.e(TAG, "error!", ex);
	    setTipText("Error - couldn't write backup file at"
	    		+ " /sdcard/Download/" + mBackupName + "/" + file.getName());
	    return;
	} 
	finally 
	{
	    silentClose(fw);
	}
	
	String[] paths = new String[] 
			{
			file.getAbsolutePath()
			};
	
	OnScanCompletedListener callback = new MediaScannerConnection.OnScanCompletedListener() 
	{
	    public void onScanCompleted(String path, Uri uri) 
	    {
	    	Logger.w(TAG, "EXPIMP scanned " + path);
	    }
	};
			
	MediaScannerConnection.scanFile(this, paths, null, callback);
	
	
	setTipText("Backed up to" 
			+ " /sdcard/Download/" + mBackupName + "/" + file.getName());
}

/**
 * Builds a name such as theme_backup_<yyyy-MM-dd_HH-mm-ss>_<count>.txt in the backup folder; the
 * mkdirs result is not checked.
 */
private File getThemeBackupFile() 
{
	File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	File dir = new File(sdCard.getAbsolutePath() + "/" + mBackupName);

	dir.mkdirs();

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
	String suffix = sdf.format(new Date());
			
	String fileName = THEME_BACKUP_NAME + "_" + suffix + "_" + (++backupCount) + THEME_BACKUP_EXT;
	File file = new File(dir, fileName);
	return file;
}

/**
 * Returns null when the folder is missing; the filter accepts any name containing either backup
 * prefix and ".txt" anywhere in it.
 */
private File[] getThemeRestoreFiles() 
{
	Logger.w(TAG, "IMP getThemeRestoreFile");
	
	File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	File dir = new File(sdCard.getAbsolutePath() + "/" + mBackupName);
	File[] list = null;
	if (dir != null && dir.exists() && dir.isDirectory())
	{
		FilenameFilter fnf = new FilenameFilter() 
	    	{
				@Override
				public boolean accept(File dir, String filename) 
				{
					return (filename.contains(THEME_BACKUP_NAME) || filename.contains(THEME_BACKUP_NAME_OLD))
							&& filename.contains(THEME_BACKUP_EXT);
				}
			};
		list = dir.listFiles(fnf);
	}
	else
	{
		Logger.i(TAG, "IMP   dir null or not exists!");
	}
	
	return list;
}

/**
 * Reads with the platform's default charset; an IOException is logged and the lines read up to
 * then are returned.
 */
private ArrayList<String> readFile(File file) 
{
	ArrayList<String> result = new ArrayList<String>();
	
    InputStream inputStream = null;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    try 
    {
        inputStream = new FileInputStream(file.getAbsolutePath());
        inputStreamReader = new InputStreamReader(inputStream);
		bufferedReader = new BufferedReader(inputStreamReader);
        String receiveString = "";
        while ( (receiveString = bufferedReader.readLine()) != null )
            result.add(receiveString);
    }
    catch (IOException ex)
    {
		Log.e(TAG, "error!", ex);
    } 
    finally 
    {
    	silentClose(bufferedReader);
        silentClose(inputStreamReader);
        silentClose(inputStream);
    }
    return result;
}

/**
 * Close errors are swallowed so one failed close does not stop the others in readFile's finally
 * block.
 */
private void silentClose(Closeable closeable)
{
    if (closeable == null)
        return;
    try 
    {
        closeable.close();
    }
    catch (IOException ex)
    {
        // ignore
    }
}

/**
 * For use without an activity: built-ins are installed first so a fresh install has themes to
 * pick, and act is passed as null so nothing finishes or shows toasts.
 */
public void randomizeTheme(Context context, boolean keepColors, boolean randomTextures) 
{
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	SharedPreferences activityPrefs = getThemeListPrefs(context);
	addDefaultProfiles(context, activityPrefs, null);
	ColorProfile2 profile = getRandomThemeProfile(context);
	if (profile != null)
		setProfileAndExitImpl(context, null, prefs, profile, keepColors, randomTextures);
}

/**
 * The theme step runs only when randomThemes is set, and keepThemeColors is inverted into
 * keepColors: true means the theme's own colors are applied. The color and texture randomizing
 * call after it always runs.
 */
public void randomizeThemeMuzei(SharedPreferences destPrefs, Context context, 
		boolean randomColors, boolean randomTextures, boolean randomThemes, boolean keepThemeColors) 
{
	if (randomThemes)
	{
		SharedPreferences activityPrefs = getThemeListPrefs(context);
		addDefaultProfiles(context, activityPrefs, null);
		ColorProfile2 profile = getRandomThemeProfile(context);
		if (profile != null)
			setProfileAndExitImpl(context, null, destPrefs, profile, !keepThemeColors, randomTextures);
	}
	IRandomizeActivity.doRandomizeMuzei(context, getPrefValues(), getRandomThemer(), randomColors, randomTextures);
}

/**
 * In choose mode the blacklist is saved as keys each followed by ";", e.g. {CPX1, CPX2} becomes
 * "CPX1;CPX2;" in the set's iteration order.
 */
protected void onPause() 
{
	super.onPause();
	
	if (mChooseThemesMode)
	{
		String blacklist = "";
		synchronized (mThemeBlacklist) 
		{
			for (String s : mThemeBlacklist) 
			{
				blacklist += s + ";";
			}
		}
		
		Editor sped = mPrefsLocal.edit();
		sped.putString(THEME_BLACKLIST, blacklist);
		sped.commit();
	}
}

protected void loadBlacklistImpl() 
{
	if (mChooseThemesMode)
		loadBlacklist(mPrefsLocal, mThemeBlacklist);
}

private static final String THEME_BLACKLIST = "THEME_BLACKLIST2";

/**
 * Adds to the given set without clearing it; split drops the trailing empty token, so "CPX1;CPX2;"
 * yields two keys.
 */
public static void loadBlacklist(SharedPreferences prefsLocal, HashSet<String> themeBlacklist) 
{
	String blacklist = prefsLocal.getString(THEME_BLACKLIST, "");
	if (!TextUtils.isEmpty(blacklist))
	{
		String[] tokens = blacklist.split(";");
		if (tokens.length != 0)
		{
			synchronized (themeBlacklist) 
			{
				for (String s : tokens) 
				{
					themeBlacklist.add(s);
				}
			}
		}
	}
}

/**
 * Both the activity and the static randomizer helpers reach the blacklist and migration flag
 * through this file.
 */
public static SharedPreferences getLocalPrefs(Context c) 
{
	return c.getSharedPreferences("THEME_PREFS_LOCAL", Context.MODE_PRIVATE);
}

/**
 * "Select all" clears the blacklist so every theme is offered to the randomizer; "select none"
 * blacklists every "CPX" key in the theme list.
 */
private void massSelect(boolean all)
{
	synchronized (mThemeBlacklist) 
	{
		if (all)
		{
			mThemeBlacklist.clear();
		}
		else
		{
			Map<String, ?> prefMap = mActivityPrefs.getAll();
			for (String key : prefMap.keySet()) 
			{
				if (key.indexOf("CPX") == -1)
					continue;
				
				mThemeBlacklist.add(key);
			}
		}

		adapter.notifyDataSetChanged();
	}
}

/**
 * Returns the first setting whose name equals key, or null when none does.
 */
private static IJokoPref getPrefStatic(IJokoPref[] values, String key) 
{
	for (IJokoPref d : values) 
	{
		if (d.getName().equals(key))
			return d;
	}
	return null;
}

public SharedPreferences applyImportTheme(Context context, String data, SharedPreferences prefs)
{
	return applyImportTheme(context, data, prefs, getPrefValues());
}

/**
 * Format after the export prefix: pairs separated by "*", name and value by "~", with "%23" turned
 * back into "#" first; e.g. "3*speed~5" reads version 3 and then sets speed if a setting by that
 * name exists. Values are converted by the setting's declared type, and types not listed are
 * skipped. context may be null only when prefs is given.
 */
public static SharedPreferences applyImportTheme(Context context, String data, SharedPreferences prefs, IJokoPref[] prefValues)
{
	if (prefs == null)
		prefs = PreferenceManager.getDefaultSharedPreferences(context); 

	Editor medit = prefs.edit();
	medit.putBoolean("lockdown", true).commit();

	// clear the current profile, so custom Joko values stay retained
	for (IJokoPref pref : prefValues) 
	{
		// Every setting saved with a theme is removed first, so any the imported text leaves out
		// end up unset.
		if (pref.getSaveWithTheme())
			medit.remove(pref.getName());
	}

	try
	{
		Logger.i("IMPORT", "applyImportTheme " + data);
		String payload = data;
		payload = payload.substring(ShareManager.getExportPrefix(context).length());
		Logger.i("IMPORT", " data " + payload);
		// the first pair holds the export version
		int version = -1;
		for (String prefPairString : payload.replaceAll("%23", "#").split("\\*"))
		{
			Logger.i("IMPORT", " prefPairString " + prefPairString);
			if (TextUtils.isEmpty(prefPairString))
				continue;
			
			String[] prefPair = prefPairString.split("\\~");
			String prefName = prefPair[0];
			Logger.i("IMPORT", "   prefName " + prefName);
			
			if (version == -1)
			{
				version = Integer.parseInt(prefName);
				Logger.i("IMPORT", "     version " + version);
			}
			else
			{
				// A later pair with no "~" throws here and ends the import through the catch
				// below.
				String prefVal = prefPair[1];
				Logger.i("IMPORT", "   prefString " + prefVal);
				IJokoPref pref = getPrefStatic(prefValues, prefName);
				Logger.i("IMPORT", "   pref " + pref);
				// a setting this build does not know is skipped
				if (pref != null && pref.getSaveWithTheme())
				{
					switch (pref.getType())
					{
					case JokoEnum.PREF_TYPE_INT:
						int val = Integer.parseInt(prefVal);
						medit.putInt(pref.getName(), val);
						break;
						
					case JokoEnum.PREF_TYPE_BOOL:
						boolean bval = Boolean.parseBoolean(prefVal);
						medit.putBoolean(pref.getName(), bval);
						break;
						
					case JokoEnum.PREF_TYPE_STRING_LIST:
					case JokoEnum.PREF_TYPE_STRING_COLOR:
					case 4:
						medit.putString(pref.getName(), prefVal);
						break;
					}
				}
			}
		}
		if (context != null)
	    	Toast.makeText(context, "Import successful!", Toast.LENGTH_SHORT).show();
	}
	catch (Exception e)
	{
		if (context != null)
	    	Toast.makeText(context, "Import error", Toast.LENGTH_SHORT).show();
		Logger.e("IMPORT", "Import error", e);
		// nothing is kept from a text that fails: the queued edits are dropped, the lockdown ends
		prefs.edit().putBoolean("lockdown", false).commit();
		return prefs;
	}

	// Reached only on success; the timestamp and the lockdown release are committed together with
	// all queued import values.
	medit.putLong(PREF_LAST_EDIT_TIME, System.currentTimeMillis());
	medit.putBoolean("lockdown", false).commit();

	return prefs;
}

}
