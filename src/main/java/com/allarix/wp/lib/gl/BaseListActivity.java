package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.widget.ListView;

/**
 * Activity base for screens whose layout may hold a ListView with the id android.R.id.list; a
 * layout without one (e.g. a GridView screen) works too, getListView then returns null.
 */
public abstract class BaseListActivity extends Activity
{
  public ListView getListView()
  {
    return (ListView) findViewById( android.R.id.list );
  }
}
