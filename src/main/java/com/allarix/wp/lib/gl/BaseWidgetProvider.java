/*
 * Each widget update builds one RemoteViews from R.layout.appwidget whose icon launches the
 * subclass's activity through a PendingIntent, then applies that same view to every widget id
 * passed in.
 */
package com.allarix.wp.lib.gl;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget: one icon that opens the activity getIntentClass names.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider
{
  public abstract Class<?> getIntentClass();

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    Intent intent = new Intent( context, getIntentClass() );
    // Request code 0 and no flags, so each update asks for the same PendingIntent for the same
    // activity class.
    PendingIntent pending = PendingIntent.getActivity( context, 0, intent, 0 );
    RemoteViews views = new RemoteViews( context.getPackageName(), R.layout.appwidget );
    views.setOnClickPendingIntent( R.id.widget_icon, pending );
    appWidgetManager.updateAppWidget( appWidgetIds, views );
  }
}
