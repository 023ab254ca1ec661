/*
 * Builds the grid cells of a theme list: each cell shows a profile's name and a thumbnail that
 * ImageLoader renders from that profile's preferences, cached under a per-profile key. In choose
 * mode, each cell also has a check box bound to a blacklist set shared with the caller. Ticking a
 * box removes the profile's prefName from the set, and unticking adds it. refreshThumbnail and
 * clearCache drop cached images and redraw the cells.
 */
package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Grid items of the theme manager: a thumbnail rendered from each theme's preference file (the
 * default preferences for "Current", which has none), the theme's name and, when choosing themes
 * for the randomizer, a check box that takes the theme off or puts it back on the blacklist.
 */
public class LazyAdapter extends ArrayAdapter<ColorProfile2>
{
  /**
   * Cache key for the profile with no preference file, so its thumbnail is cached like any other.
   */
  private static final String KEY_CURRENT = "";

  public ImageLoader imageLoader;
  private final Activity mActivity;
  private final boolean mChooseMode;
  private final HashSet<String> mBlacklist;

  public LazyAdapter(Activity a, ArrayList<ColorProfile2> items, JokoRenderer jr, boolean chooseMode, HashSet<String> blacklist)
  {
    super( a, 0, items );
    mActivity = a;
    mChooseMode = chooseMode;
    mBlacklist = blacklist;
    DisplayMetrics dm = a.getResources().getDisplayMetrics();
    // Thumbnails are a quarter of the display size, at least 1 px on each side; a 1080x1920
    // display gives 270x480.
    imageLoader = new ImageLoader( a, jr, Math.max( 1, dm.widthPixels / 4 ), Math.max( 1, dm.heightPixels / 4 ) );
  }

  private static String getKey(ColorProfile2 p)
  {
    // A null prefName is the profile that reads the default preferences.
    return p.prefName == null ? KEY_CURRENT : p.prefName;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Recycled cells are reused, so every widget state below must be set afresh for the new
    // position.
    View v = convertView;
    if (v == null)
      v = mActivity.getLayoutInflater().inflate( R.layout.item, parent, false );

    final ColorProfile2 p = getItem( position );
    ((TextView) v.findViewById( R.id.text )).setText( p.name );

    // Must match getKey: null prefName reads the default preferences, any other name reads its own
    // private file.
    SharedPreferences prefs = p.prefName == null ? PreferenceManager.getDefaultSharedPreferences( mActivity )
        : mActivity.getSharedPreferences( p.prefName, Context.MODE_PRIVATE );
    imageLoader.displayImage( getKey( p ), prefs, (ImageView) v.findViewById( R.id.image ) );

    CheckBox cb = (CheckBox) v.findViewById( R.id.checkbox );
    // Drops the listener left by the cell's previous profile, so the setChecked below cannot add
    // or remove that other profile in the blacklist.
    cb.setOnCheckedChangeListener( null );
    if (mChooseMode)
    {
      cb.setVisibility( View.VISIBLE );
      // Locks the same set as the listener, since the caller's blacklist may be used by other
      // threads.
      synchronized (mBlacklist)
      {
        // Ticked means allowed, so a profile shows ticked only when its name is not in the
        // blacklist.
        cb.setChecked( !mBlacklist.contains( p.prefName ) );
      }
      cb.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          synchronized (mBlacklist)
          {
            if (isChecked)
              mBlacklist.remove( p.prefName );
            else
              mBlacklist.add( p.prefName );
          }
        }
      } );
    }
    else
    {
      cb.setVisibility( View.GONE );
    }
    return v;
  }

  /**
   * Evicts just this profile's thumbnail; notifyDataSetChanged then rebinds the cells, and getView
   * renders it again.
   */
  public void refreshThumbnail(ColorProfile2 p)
  {
    imageLoader.remove( getKey( p ) );
    notifyDataSetChanged();
  }

  /**
   * Pass notify false when the grid will not be shown again, so no cells are rebound to refill the
   * cache.
   */
  public void clearCache(boolean notify)
  {
    imageLoader.clear();
    if (notify)
      notifyDataSetChanged();
  }

  public void destroyPixelBuffer()
  {
    imageLoader.destroyPixelBuffer();
  }
}
