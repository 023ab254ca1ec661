package com.allarix.wp.lib.gl;

import android.app.ListActivity;

// SKELETON: to be written (issue Randomizer)
public abstract class BaseListActivity extends ListActivity
{
}
