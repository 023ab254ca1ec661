package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;

// SKELETON: to be written (issue Themes)
public class LazyAdapter extends ArrayAdapter<ColorProfile2>
{
  public ImageLoader imageLoader = new ImageLoader();

  public LazyAdapter(Activity a, ArrayList<ColorProfile2> items, JokoRenderer jr, boolean chooseMode, HashSet<String> blacklist)
  {
    super( a, 0, items );
  }

  public void destroyPixelBuffer() { }
  public void refreshThumbnail(ColorProfile2 p) { }
  public void clearCache(boolean b) { }
}
