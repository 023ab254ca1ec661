/*
 * A dialog preference that keeps one colour string. onSetInitialValue loads or stores that string,
 * and onBindView shows it as a swatch or as "Off". The dialog's palette rows and its Off button
 * pass a new string to setValue, which stores it only if the change listener accepts it. A palette
 * pick stores "#rrggbb"; Off puts a "-" before the current value, so the colour itself is kept.
 */
package com.allarix.wp.lib.gl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Random;

/**
 * Colour preference stored as a String "#rrggbb" (or "#aarrggbb"); a leading "-" marks the slot as
 * off. The dialog offers the material palette and an "Off" choice.
 */
public class IColorPreference extends DialogPreference
{
  /** Material design 300, 500 and 700 shades of each hue. */
  private static final int[] MATERIAL_COLORS = {
      0xe57373, 0xf44336, 0xd32f2f, 0xf06292, 0xe91e63, 0xc2185b,
      0xba68c8, 0x9c27b0, 0x7b1fa2, 0x9575cd, 0x673ab7, 0x512da8,
      0x7986cb, 0x3f51b5, 0x303f9f, 0x64b5f6, 0x2196f3, 0x1976d2,
      0x4fc3f7, 0x03a9f4, 0x0288d1, 0x4dd0e1, 0x00bcd4, 0x0097a7,
      0x4db6ac, 0x009688, 0x00796b, 0x81c784, 0x4caf50, 0x388e3c,
      0xaed581, 0x8bc34a, 0x689f38, 0xdce775, 0xcddc39, 0xafb42b,
      0xfff176, 0xffeb3b, 0xfbc02d, 0xffd54f, 0xffc107, 0xffa000,
      0xffb74d, 0xff9800, 0xf57c00, 0xff8a65, 0xff5722, 0xe64a19,
      0xa1887f, 0x795548, 0x5d4037, 0xe0e0e0, 0x9e9e9e, 0x616161,
      0x90a4ae, 0x607d8b, 0x455a64 };

  /**
   * Stays null when nothing was persisted and no default was given.
   */
  private String mValue;

  public IColorPreference(Context c, AttributeSet attrs)
  {
    super( c, attrs );
    setWidgetLayoutResource( R.layout.color_preference_widget );
  }

  /**
   * A random palette colour as 0xrrggbb (no alpha), for "#%06x".
   */
  public static int getRandomMaterialColor(Random r)
  {
    // Entries have no alpha byte, so a caller needing a drawable colour must OR in 0xff000000, as
    // the list rows do.
    return MATERIAL_COLORS[r.nextInt( MATERIAL_COLORS.length )];
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    return a.getString( index );
  }

  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
  {
    // When restoring, the current mValue is the fallback if nothing is persisted; otherwise the
    // xml default is taken and written at once so later reads find it.
    mValue = restorePersistedValue ? getPersistedString( mValue ) : (String) defaultValue;
    if (!restorePersistedValue)
      persistString( mValue );
  }

  @Override
  protected void onBindView(View view)
  {
    super.onBindView( view );
    TextView swatch = (TextView) view.findViewById( R.id.color_preference_widget );
    if (swatch != null)
    {
      boolean off = mValue == null || mValue.startsWith( "-" );
      swatch.setText( off ? "Off" : "" );
      // parse turns an unreadable string into magenta instead of throwing.
      swatch.setBackgroundColor( off ? Color.TRANSPARENT : parse( mValue ) );
    }
  }

  @Override
  protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
  {
    ArrayAdapter<String> adapter = new ArrayAdapter<String>( getContext(), R.layout.color_list_item, R.id.text1 )
    {
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        View row = super.getView( position, convertView, parent );
        // Palette ints lack alpha, so without 0xff000000 each swatch would be fully transparent.
        row.findViewById( R.id.color_swatch ).setBackgroundColor( 0xff000000 | MATERIAL_COLORS[position] );
        return row;
      }
    };
    for (int color : MATERIAL_COLORS)
      adapter.add( String.format( "#%06x", color ) );
    builder.setAdapter( adapter, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        setValue( String.format( "#%06x", MATERIAL_COLORS[which] ) );
      }
    } );
    // No positive button is shown, so tapping a row both chooses and closes.
    builder.setPositiveButton( null, null );
    builder.setNeutralButton( "Off", new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // With no value yet, Off stores "-#ffffff", and an already-off value is kept as it is, so
        // pressing Off again never doubles the dash.
        String current = mValue == null ? "#ffffff" : mValue;
        setValue( current.startsWith( "-" ) ? current : "-" + current );
      }
    } );
  }

  private void setValue(String value)
  {
    // A rejected value leaves the field, the stored string and the view unchanged.
    if (callChangeListener( value ))
    {
      mValue = value;
      persistString( value );
      notifyChanged();
    }
  }

  private static int parse(String s)
  {
    try
    {
      return Color.parseColor( s );
    } catch (IllegalArgumentException e)
    {
      return Color.MAGENTA;
    }
  }
}
