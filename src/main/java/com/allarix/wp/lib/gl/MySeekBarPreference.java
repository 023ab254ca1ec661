/*
 * Keeps an int preference between the minimum and maximum attributes, 0 and 100 unless set, and
 * shows it on a SeekBar whose progress is the value minus the minimum. Dragging only updates the
 * current-value text. The value is stored when the drag ends, if change listeners accept it.
 * getLabel turns values into text for the current value and for both ends of the bar.
 */
package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/**
 * Slider preference stored as an int between the attributes minimum and maximum. The value is
 * shown with labelSuffix, or with label0..label4 when given (the label nearest to the value on
 * five evenly spaced marks).
 */
public class MySeekBarPreference extends Preference implements OnSeekBarChangeListener
{
  private int mMin;
  private int mMax;
  private String mSuffix;
  /**
   * Names for five evenly spaced marks, 0 at the minimum and 4 at the maximum; any that are
   * missing fall back to the number and suffix.
   */
  private final String[] mLabels = new String[5];
  private int mValue;
  private TextView mCurText;

  public MySeekBarPreference(Context c, AttributeSet attrs)
  {
    super( c, attrs );
    TypedArray a = c.obtainStyledAttributes( attrs, R.styleable.MySeekBarPreference );
    mMin = a.getInt( R.styleable.MySeekBarPreference_minimum, 0 );
    mMax = a.getInt( R.styleable.MySeekBarPreference_maximum, 100 );
    mSuffix = a.getString( R.styleable.MySeekBarPreference_labelSuffix );
    mLabels[0] = a.getString( R.styleable.MySeekBarPreference_label0 );
    mLabels[1] = a.getString( R.styleable.MySeekBarPreference_label1 );
    mLabels[2] = a.getString( R.styleable.MySeekBarPreference_label2 );
    mLabels[3] = a.getString( R.styleable.MySeekBarPreference_label3 );
    mLabels[4] = a.getString( R.styleable.MySeekBarPreference_label4 );
    a.recycle();
    // A missing suffix becomes empty, so plain labels show just the number.
    if (mSuffix == null)
      mSuffix = "";
    setLayoutResource( R.layout.slider_preference );
    setWidgetLayoutResource( R.layout.slider_preference_widget );
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index)
  {
    // A default value missing from the XML falls back to the minimum.
    return a.getInt( index, mMin );
  }

  @Override
  protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue)
  {
    // When restoring, the fallback is the current field, 0 before anything is set. A fresh default
    // is persisted at once so later reads find it.
    mValue = restorePersistedValue ? getPersistedInt( mValue ) : (Integer) defaultValue;
    if (!restorePersistedValue)
      persistInt( mValue );
  }

  @Override
  protected void onBindView(View view)
  {
    super.onBindView( view );
    SeekBar bar = (SeekBar) view.findViewById( R.id.slider_bar );
    mCurText = (TextView) view.findViewById( R.id.slider_cur );
    ((TextView) view.findViewById( R.id.slider_min )).setText( getLabel( mMin ) );
    ((TextView) view.findViewById( R.id.slider_max )).setText( getLabel( mMax ) );
    // Detached while the max and progress are set up for this binding, then attached again.
    bar.setOnSeekBarChangeListener( null );
    // The bar runs from 0 to max minus min; with min 10 and max 50, value 30 is progress 20 of 40.
    bar.setMax( mMax - mMin );
    bar.setProgress( mValue - mMin );
    bar.setEnabled( isEnabled() );
    bar.setOnSeekBarChangeListener( this );
    mCurText.setText( getLabel( mValue ) );
  }

  private String getLabel(int value)
  {
    // Marks are used only when label0 exists and the range is positive, which also avoids dividing
    // by zero.
    if (mLabels[0] != null && mMax > mMin)
    {
      // Rounds to the nearest mark; with min 0 and max 100, value 60 gives 4*60/100 = 2.4, so mark
      // 2.
      int mark = Math.round( 4f * (value - mMin) / (mMax - mMin) );
      if (mLabels[mark] != null)
        return mLabels[mark];
    }
    return value + mSuffix;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // Shows the dragged value live, without storing it.
    if (mCurText != null)
      mCurText.setText( getLabel( progress + mMin ) );
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    int value = seekBar.getProgress() + mMin;
    // Stores only a changed value that the change listeners accept.
    if (value != mValue && callChangeListener( value ))
    {
      mValue = value;
      persistInt( value );
    } else
    {
      // A rejected or unchanged value snaps the bar back to the stored one.
      seekBar.setProgress( mValue - mMin );
    }
  }
}
