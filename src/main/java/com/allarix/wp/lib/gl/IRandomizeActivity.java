/*
 * Lets the user tick which randomizable preferences to shuffle, then writes random values for the
 * ticked ones into the default shared preferences on a background thread. The ticks live in a
 * separate private preferences file from getLocalPrefs, along with a double-tap flag, a fade-in
 * flag and a refresh time. onPause, performRandomize and clicks on theme rows save the ticks
 * there, onResume restores them, and doRandomize reads them back by preference name. The
 * preference list and an optional RandomThemeRunnable come from getPrefEnums and
 * getRandomThemeRunnable, which return null in this class. Both static randomizers wrap their
 * writes in a "lockdown" boolean.
 */
package com.allarix.wp.lib.gl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public abstract class IRandomizeActivity extends BaseListActivity
{

  public static final String SHARED_PREFS_AUTO_SWITCH_INTERVAL = "SHARED_PREFS_AUTO_SWITCH_INTERVAL";
  private static final String TAG = "RandomizeActivity";
  private static final String SHOULD_FADE_IN = "SHOULD_FADE_IN";
  private static final String NEXT_REFRESH_TIME = "NEXT_REFRESH_TIME";
  /**
   * Holds only the randomizable prefs, in getPrefEnums order. An item's index here is both its
   * list row position and its holder id.
   */
  private ArrayList<PrefHolder> mListItems;
  private static final String DOUBLE_TAP_RAND = "DOUBLE_TAP_RAND";
  SharedPreferences localPrefs;

  private CheckBox mTapCheckbox;
  private ListView mList;
  private Button mTimingButton;
  private String[] mTimingNames;
  private String[] mTimingValues;
  private View mListPanel;
  protected SharedPreferences mPrefs = null;
  boolean isPro = false;

  /**
   * Starts from the panel's visibility in the layout and is flipped by the camera button.
   */
  private boolean mListShown = true;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate( savedInstanceState );
    init();
  }
  
  /**
   * Returns true only after the preferences, views and list are all set up. Otherwise it calls
   * finish and returns false, leaving them unset.
   */
  protected boolean init()
  {
    if (Util.isActivityOK( this ))
    {
      isPro = Util.isPro( this );
      mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
      localPrefs = getLocalPrefs(this);
      setContentView( R.layout.randomize_layout );
      ImageButton button = (ImageButton) findViewById( R.id.alpha_random_button );
      button.setOnClickListener( new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
          performRandomize();
        }
      } );
      
      mListPanel = findViewById( R.id.random_check_list );
      ImageButton cameraButton = (ImageButton) findViewById( R.id.alpha_camera_button );
      mListShown = mListPanel.getVisibility() == View.VISIBLE;
      cameraButton.setOnClickListener( new View.OnClickListener()
      {
        
        @Override
        public void onClick(View v)
        {
          mListShown = !mListShown;
          refreshListPanelVis();
        }
      } );
      
      // getPrefEnums returns null in this class, and a for-each over null throws
      // NullPointerException, so an overriding method has to return an array.
      JokoEnum.IJokoPref[] prefEnums = getPrefEnums();
      mListItems = new ArrayList<PrefHolder>();
      // Ids count only the items actually added. For example, the third randomizable pref gets id
      // 2, the same as its row position.
      int holderId = 0;
      for (JokoEnum.IJokoPref pref : prefEnums)
      {
        if (pref.getRandomizable())
        {
          mListItems.add( new PrefHolder( pref, holderId++ ) );
        }
      }
      mList = getListView();
      mList.setOnItemClickListener( mClickListener );
      mList.setAdapter( new ArrayAdapter<PrefHolder>( this, android.R.layout.simple_list_item_multiple_choice, mListItems ) );
      mList.setChoiceMode( AbsListView.CHOICE_MODE_MULTIPLE );
      
      mTimingButton = (Button) findViewById( R.id.random_switch_interval_button );
      mTimingButton.setOnClickListener( mTimingClickListener );
      mTimingNames = getResources().getStringArray( R.array.intervalNames );
      mTimingValues = getResources().getStringArray( R.array.intervalValues );
      // The stored interval value is parsed as an int, defaulting to 0. refreshTimingLabel then
      // uses it directly as an index into mTimingNames.
      int timingIndex = Util.getIntFromString( mPrefs, SHARED_PREFS_AUTO_SWITCH_INTERVAL, "0" );
      refreshTimingLabel( timingIndex );
      
      mTapCheckbox = (CheckBox) findViewById( R.id.random_double_tap_cb );
      return true;
    } else
    {
      finish();
    }
    return false;

  }
  
  private OnClickListener mTimingClickListener = new OnClickListener()
  {
    
    @Override
    public void onClick(View v)
    {
      if (v == mTimingButton)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder( IRandomizeActivity.this );
        builder.setTitle( "Switch Interval" );
        builder.setItems( mTimingNames, chooseTimingListener );
  
        AlertDialog alert = builder.create();
        alert.show();
      }
    }
  };
  
  DialogInterface.OnClickListener chooseTimingListener = new DialogInterface.OnClickListener()
  {
    public void onClick(DialogInterface dialog, int id)
    {
      // The value string at the chosen index is saved, while the label uses the name at that same
      // index. Both arrays come from resources and are indexed alike.
      mPrefs.edit().putString( SHARED_PREFS_AUTO_SWITCH_INTERVAL, mTimingValues[id] ).commit();
      refreshTimingLabel( id );
    }
    
  };
  
  protected void refreshTimingLabel(int id)
  {
    // The two newlines split the button text into three lines, e.g. "Auto", "Switch" and the
    // interval name.
    mTimingButton.setText( "Auto\nSwitch\n" + mTimingNames[id] );
  }

  protected void refreshListPanelVis()
  {
    mListPanel.setVisibility( mListShown ? View.VISIBLE : View.GONE );
  }
  
  private OnItemClickListener mClickListener = new OnItemClickListener()
  {
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Only clicks on the theme-randomize or keep-colors rows save the ticks at once. Other rows
      // are saved in onPause or just before randomizing.
      final PrefHolder listItem = mListItems.get( position );
      
      if (listItem.pref.isThemeKeepColors() || listItem.pref.isThemeRandomize())
      {
        commitListToPrefs();
      }
    }
  };

  private static SharedPreferences getLocalPrefs(Context c)
  {
    String name = "LOCAL_RANDOM_PREFS";
    String version = c.getString( R.string.randomize_version );
    // With version "0" the base name "LOCAL_RANDOM_PREFS" is used. Any other version is appended,
    // e.g. "3" gives "LOCAL_RANDOM_PREFS3", which is a different preferences file.
    if (version != null && !"0".endsWith( version ))
      name += version;
    
    return c.getSharedPreferences( name, Context.MODE_PRIVATE );
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Saves the ticks and the double-tap checkbox on every pause, so onResume and the static
    // randomizers see the latest choices.
    commitListToPrefs();
    localPrefs.edit().putBoolean( DOUBLE_TAP_RAND, mTapCheckbox.isChecked() ).commit();
  }

  protected void commitListToPrefs()
  {
    ListView list = getListView();
    SparseBooleanArray checked = list.getCheckedItemPositions();
    Editor sped = localPrefs.edit();
    int count = list.getCount();
    // COUNT2 marks that ticks have been saved. onResume reads it back as the number of rows to
    // restore, and setDefaults does nothing once it exists.
    sped.putInt( "COUNT2", count );
    for (int i=0; i<count; i++)
    {
      PrefHolder ph = mListItems.get( i );
      // Looked up by id, which equals the row position i. Rows with no entry in the array read as
      // false, and each result is stored under the pref's name.
      boolean isChecked = checked.get(ph.id);
      sped.putBoolean( ph.pref.getName(), isChecked );
    }
    sped.commit();
  }
    

  @Override
  protected void onResume()
  {
    super.onResume();
    try
    {
      // A value of -1 means nothing was saved yet, so the else branch ticks the checked-by-default
      // prefs. A name missing from the saved file falls back to isCheckedByDefault.
      int count = localPrefs.getInt( "COUNT2", -1 );
      if (count > -1)
      {
        for (int i=0; i<count; i++)
        {
          PrefHolder ph = mListItems.get( i );
          boolean isChecked = localPrefs.getBoolean( ph.pref.getName(), ph.pref.isCheckedByDefault() );
          mList.setItemChecked( i, isChecked );
        }
      } else
      {
        for (int i=0; i<mListItems.size(); i++)
        {
          PrefHolder ph = mListItems.get( i );
          JokoEnum.IJokoPref pref = ph.pref;
          if (pref.isCheckedByDefault())
          {
            mList.setItemChecked( i, true );
          }
        }
      }
      boolean dtap = getDoubleTapRandomize( this );
      mTapCheckbox.setChecked( dtap );
    } catch (Exception e)
    {
      // stored selection doesn't match the current list: reset it
      localPrefs.edit().clear().commit();
      Toast.makeText( this, "Please try again", Toast.LENGTH_SHORT ).show();
      finish();
    }
  }
  
  public static boolean getDoubleTapRandomize(Context c)
  {
    // Returns false until onPause has stored the checkbox state.
    return getLocalPrefs( c ).getBoolean( DOUBLE_TAP_RAND, false );
  }

  
  public void performRandomize()
  {
    // The work runs on a new thread. The selection is committed first, here on the UI thread, so
    // doRandomize reads the current checks.
    Toast.makeText( this, "Randomizing...", Toast.LENGTH_SHORT ).show();
    // Fetched on the UI thread and may be null. doRandomize then skips the theme step and the type
    // 4 step.
    final RandomThemeRunnable rt = getRandomThemeRunnable();
    commitListToPrefs();
    Runnable randomTask = new Runnable() {
      
      @Override
      public void run()
      {
        JokoEnum.IJokoPref[] prefEnums = getPrefEnums();
        doRandomize( IRandomizeActivity.this, prefEnums, rt );
      }
    };
    new Thread( randomTask ).start();
  }

  protected JokoEnum.IJokoPref[] getPrefEnums()
  {
    return null;
  }

  /**
   * Randomizes without consulting the tick list. Every type 4 pref is passed to rt.handlePref, so
   * rt has to be non-null whenever such a pref exists. String color prefs get random material
   * colors only when randomizeColor is true. All values go into one editor and are committed
   * together.
   */
  public static void doRandomizeMuzei(Context c, JokoEnum.IJokoPref[] prefEnums, RandomThemeRunnable rt, boolean randomizeColor, boolean hasRandomTextures)
  {
    String numStr = "";
    
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
    
    Editor sped = prefs.edit();
    // The flag is set and committed before any value is written, then cleared 100 ms after the
    // batch commit. So it reads true while the new values are being stored.
    sped.putBoolean( "lockdown", true );
    sped.commit();
    Random rand = new Random();
    // numColors is 2 to 4 inclusive. The first numColors color prefs get a plain "#" hex value and
    // later ones a "-" prefix. For example, numColors 3 with five color prefs yields three plain
    // and two prefixed values.
    int numColors = rand.nextInt( 3 ) + 2;
    int index = 0;
    for (JokoEnum.IJokoPref pref : prefEnums)
    {
      int type = pref.getType();
      String name = pref.getName();
      
        // type 4: handled by the theme runnable
        if (type == 4)
        {
          String original = prefs.getString( name, null );
          String newValue = rt.handlePref( pref, original, hasRandomTextures, c );
          if (newValue != null)
            sped.putString( pref.getName(), newValue );
        }
        
        // type 2: string color; colors past numColors get a "-" prefix
        if (randomizeColor && type == JokoEnum.PREF_TYPE_STRING_COLOR)
        {
          int color = IColorPreference.getRandomMaterialColor( rand );
          String prefix = index >= numColors ? "-" : numStr;
          String finalValue = String.format( prefix + "#%06x", color );
          
          Logger.i( TAG, pref.getName() + ": PREF_TYPE_STRING_COLOR" );
          Logger.w( TAG, "  " + finalValue );
          sped.putString( pref.getName(), finalValue );
          index++;
        }
    }
    sped.commit();
    SystemClock.sleep( 100 );
    sped.putBoolean( "lockdown", false );
    sped.commit();
  }

  public RandomThemeRunnable getRandomThemeRunnable()
  {
    return null;
  }

  public static void doRandomize(Context c, JokoEnum.IJokoPref[] prefEnums, RandomThemeRunnable rt)
  {
    SharedPreferences sp = c.getSharedPreferences( "rand_flag", Context.MODE_PRIVATE );
    // Committed to the separate "rand_flag" file before any value is written.
    sp.edit().putBoolean( "NEED_PREF_RESET_AFTER_RAND", true ).commit();
    
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
    SharedPreferences localPrefs = getLocalPrefs( c );
    // On a first run, before any ticks were saved, writes true for each checked-by-default pref so
    // the lookups below see those defaults.
    setDefaults( prefEnums, localPrefs );
    Editor sped = prefs.edit();
    // Same lockdown bracket as doRandomizeMuzei, with the release after the final commit below.
    sped.putBoolean( "lockdown", true );
    sped.commit();
    String numStr = "";
    
    boolean keepColors = false;
    // keepColors comes from the first keep-colors pref's checkbox. When it is true, type 2 colors
    // are not randomized in the loop below.
    for (JokoEnum.IJokoPref pref : prefEnums)
    {
      if (pref.isThemeKeepColors())
      {
        keepColors = localPrefs.getBoolean( pref.getName(), pref.isCheckedByDefault() );
        break;
      }
    }

    // Looked up the same way as keepColors, for the random-textures option. The result is passed
    // to both randomizeTheme and handlePref.
    boolean hasRandomTextures = false;
    for (JokoEnum.IJokoPref pref : prefEnums)
    {
      if (pref.isThemeRandomTextures())
      {
        hasRandomTextures = localPrefs.getBoolean( pref.getName(), pref.isCheckedByDefault() );
        break;
      }
    }
    
    Random rand = new Random();
    if (rt != null)
    {
      // Only the first theme-randomize pref is considered: the loop breaks after it whether or not
      // it is ticked.
      for (JokoEnum.IJokoPref pref : prefEnums)
      {
        if (!pref.isThemeRandomize()) continue;
        boolean should = localPrefs.getBoolean( pref.getName(), pref.isCheckedByDefault() );
        if (should)
        {
          rt.randomizeTheme( c, keepColors, hasRandomTextures );
          setShouldFadeIn( c, true );
        }
        break;
      }
    }

    // The fade-in flag is set whether or not a theme was applied. shouldFadeIn later reads it and
    // clears it.
    setShouldFadeIn( c, true );
    for (JokoEnum.IJokoPref pref : prefEnums)
    {
      boolean should = localPrefs.getBoolean( pref.getName(), pref.isCheckedByDefault() );
      
      // Unticked randomizable prefs are skipped. Non-randomizable prefs pass through, so they can
      // still reach the type 4 step but not the typed randomization below.
      if (pref.getRandomizable() && !should)
      {
         Logger.e( TAG, pref.getName() + ": not checked, skipping" );
        continue;
      }
      
      int type = pref.getType();
      String name = pref.getName();
      
      if (pref.isThemeRandomize() || pref.isThemeKeepColors())
      {
        continue;
      } else 
      {
        // type 4: handled by the theme runnable
        if (type == 4 && rt != null)
        {
          String original = prefs.getString( name, null );
          String newValue = rt.handlePref( pref, original, hasRandomTextures, c );
          if (newValue != null)
            sped.putString( pref.getName(), newValue );
        } 
        if (pref.getRandomizable())
        {
          if (type == JokoEnum.PREF_TYPE_INT)
          {
            // The range includes both ends. For example, min 2 and max 5 gives nextInt(4)+2, one
            // of 2 to 5. nextInt throws if max is below min.
            int value = rand.nextInt( pref.getMax() - pref.getMin() + 1 ) + pref.getMin();
            Logger.i( TAG, pref.getName() + ": PREF_TYPE_INT" );
            Logger.w( TAG, "  " + value + " (" + pref.getMin() + " - " + pref.getMax() + ")" );
            sped.putInt( name, value );
          } else if (type == JokoEnum.PREF_TYPE_BOOL)
          {
            boolean value = rand.nextBoolean();
            Logger.i( TAG, pref.getName() + ": PREF_TYPE_BOOL" );
            Logger.w( TAG, "  " + (value ? "On" : "Off") );
            sped.putBoolean( name, value );
          } else if (!keepColors && type == JokoEnum.PREF_TYPE_STRING_COLOR)
          {
            int color = IColorPreference.getRandomMaterialColor( rand );
            String finalValue = String.format( numStr + "#%06x", color );
            Logger.i( TAG, pref.getName() + ": PREF_TYPE_STRING_COLOR" );
            Logger.w( TAG, "  " + finalValue );
            sped.putString( pref.getName(), finalValue );
          } else if (type == JokoEnum.PREF_TYPE_STRING_LIST)
          {
            try
            {
              // The upper end is excluded. For example, min 0 and max 3 gives "0", "1" or "2",
              // stored as a string. When max equals min, nextInt(0) throws and the catch leaves
              // the pref unchanged.
              int value = rand.nextInt( pref.getMax() - pref.getMin() ) + pref.getMin();
              Logger.i( TAG, pref.getName() + ": PREF_TYPE_STRING_LIST" );
              Logger.w( TAG, "  " + value + " (" + pref.getMin() + " - " + pref.getMax() + ")" );
              sped.putString( name, value + "" );
            } catch (Exception e)
            {
              e.printStackTrace();
            }
            
          } else if (type == 5)
          {
            // type 5: image path, replaced by another picture from the same folder
            String original = prefs.getString( pref.getName(), "" );
            // randomizePic returns "" when no other picture is found; the current picture stays.
            String pic = randomizePic( original );
            if (pic.length() > 0)
              sped.putString( pref.getName(), pic );
          }
        }
      }
    }
    // The refresh time in the local prefs is reset to 0 before the batch of values is committed.
    setNextRefreshTime( c, 0 );
    sped.commit();
    SystemClock.sleep( 100 );
    sped.putBoolean( "lockdown", false );
    sped.commit();
  }
  
  /**
   * Runs only while COUNT2 is absent. It writes true for checked-by-default prefs and leaves the
   * others unset.
   */
  protected static void setDefaults(JokoEnum.IJokoPref[] prefEnums, SharedPreferences localPrefs)
  {
    int count = localPrefs.getInt( "COUNT2", -1 );
    if (count == -1)
    {
      Editor sped = localPrefs.edit();
      for (JokoEnum.IJokoPref pref : prefEnums)
      {
        if (pref.isCheckedByDefault())
        {
          sped.putBoolean( pref.getName(), true );
        }
      }
      sped.commit();
    }
  }

  /**
   * Matched with endsWith against lowercased file names, so "PHOTO.JPG" counts as a picture.
   */
  private static final String[] picExts = {"jpg","jpeg","png","gif"};
  
  /**
   * Makes up to ten random picks from the folder of original, skipping the file with the same name
   * and files without a listed extension, and returns the first match's absolute path. Returns ""
   * if original does not exist, the folder holds one entry, all ten tries miss, or any exception
   * occurs (it is printed).
   */
  private static String randomizePic(String original)
  {
    String nextFile = "";
    try {
      File file = new File(original);
      if (file.exists())
      {
        File[] listFiles = file.getParentFile().listFiles();
        
        if (listFiles.length > 1)
        {
          
          File newFile = null;
          Random rand = new Random();
          
          for (int i=0; i<10; i++)
          {
            File test = listFiles[rand.nextInt( listFiles.length )];
            if (test.getName().equals( file.getName() ))
              continue;
            String fileName = test.getName().toLowerCase();
            for (String ext : picExts)
            {
              if (fileName.endsWith( ext ))
              {
                newFile = test;
                break;
              }
            }
            if (newFile != null)
              break;
          }
          
          if (newFile != null && newFile.exists())
          {
            nextFile = newFile.getAbsolutePath();
          }
        }
          
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return nextFile;
  }

  /**
   * A one-shot read: returns the stored flag and clears it when it is true. For example, after
   * doRandomize the first call gives true and later calls give false until the flag is set again.
   */
  public static boolean shouldFadeIn(Context c)
  {
    SharedPreferences local = getLocalPrefs( c );
    boolean fadeIn = local.getBoolean( SHOULD_FADE_IN, false );
    if (fadeIn)
    {
      setShouldFadeIn( local, false );
    }
    return fadeIn;
  }

  private static void setShouldFadeIn(SharedPreferences local, boolean fadeIn)
  {
    local.edit().putBoolean( SHOULD_FADE_IN, fadeIn ).commit();
  }
  
  public static void setShouldFadeIn(Context c, boolean fadeIn)
  {
    SharedPreferences local = getLocalPrefs( c );
    setShouldFadeIn( local, fadeIn );
  }
  
  private static void setNextRefreshTime(SharedPreferences local, long delay)
  {
    local.edit().putLong( NEXT_REFRESH_TIME, delay ).commit();
  }
  
  public static void setNextRefreshTime(Context c, long delay)
  {
    SharedPreferences local = getLocalPrefs( c );
    setNextRefreshTime( local, delay );
  }
  
  /**
   * Returns 0 when the time was never set, the same value doRandomize stores.
   */
  public static long getNextRefreshTime(Context c)
  {
    SharedPreferences local = getLocalPrefs( c );
    return local.getLong( NEXT_REFRESH_TIME, 0 );
  }
  
  /**
   * Pairs a pref with its row id. toString supplies the display name that the ArrayAdapter shows
   * for each row.
   */
  private class PrefHolder {
    JokoEnum.IJokoPref pref;
    int id;
    
    public PrefHolder(JokoEnum.IJokoPref pref, int id)
    {
      this.pref = pref;
      this.id = id;
    }

    @Override
    public String toString()
    {
      return pref.getDisplayName();
    }
  }

}
