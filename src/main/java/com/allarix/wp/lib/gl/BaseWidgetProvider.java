package com.allarix.wp.lib.gl;

import android.appwidget.AppWidgetProvider;

// SKELETON: to be written (issue Settings)
public abstract class BaseWidgetProvider extends AppWidgetProvider
{
  public abstract Class<?> getIntentClass();
}
