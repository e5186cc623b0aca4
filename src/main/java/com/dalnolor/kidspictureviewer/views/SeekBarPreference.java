package com.dalnolor.kidspictureviewer.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnolor.kidspictureviewer.R;

/**
 * The stored value is the seek bar progress plus minValue, so progress 0 means minValue.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * For logging
	 */
	private final String logTag = getClass().getName();

	private int maxValue = 100;
	private int minValue = 0;
	private int stepSize = 1;
	private String units = "";

	private SeekBar seekBar;
	private TextView valueView;
	private int value;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Used to construct object. Called from constructors.
	 * 
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		// Attributes must be read before setMax. With android:max 30 the bar runs 0..27 for values
		// 3..30.
		readAttributes(attrs);
		seekBar = new SeekBar(context, attrs);
		seekBar.setMax(maxValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
	}

	/**
	 * Reads the maximum from the android "max" attribute; the minimum and the units are fixed.
	 * 
	 * @param attrs
	 */
	private void readAttributes(AttributeSet attrs) {
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
		// Minimum and units are fixed here whatever the XML holds.
		minValue = 3;
		units = " sec";
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		RelativeLayout layout = null;
		try {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout) mInflater.inflate(R.layout.seek_bar_preference, parent, false);
		} catch (Exception e) {
			Log.e(logTag, "Error creating seek bar preference", e);
		}
		// Null if inflation fails.
		return layout;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		// move our seekbar to the new view we've been given
		try {
			ViewParent oldContainer = seekBar.getParent();
			// One SeekBar instance moves between bound views. It must leave its old parent first,
			// because addView throws for a child that already has a parent.
			ViewGroup newContainer = (ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer);
			if (oldContainer != newContainer) {
				// remove the seekbar from the old view
				if (oldContainer != null) {
					((ViewGroup) oldContainer).removeView(seekBar);
				}
				// remove the existing seekbar (there may not be one) and add
				// ours
				newContainer.removeAllViews();
				newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		} catch (Exception ex) {
			Log.e(logTag, "Error binding view: " + ex.toString());
		}

		bindValueViews(view);
	}

	protected void bindValueViews(View view) {
		try {
			RelativeLayout layout = (RelativeLayout) view;

			valueView = (TextView) layout.findViewById(R.id.seekBarPrefValue);
			valueView.setText(String.valueOf(value));
			valueView.setMinimumWidth(30);

			// Progress is the value shifted by minValue.
			seekBar.setProgress(value - minValue);
			
			((TextView) layout.findViewById(R.id.seekBarPrefUnitsRight)).setText(units);
		} catch (Exception ex) {
			Log.e(logTag, "Error updating seek bar preference", ex);
		}
	}

	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		// Progress 5 gives the value 8.
		int newRealValue = minValue + newValue;

		// keep the value within the limits
		if (newRealValue > maxValue) {
			newRealValue = maxValue;
		} else if (newRealValue < minValue) {
			newRealValue = minValue;

			// If stepSize has been set to a value other then 1, we need to
			// round the value to the nearest step
		} else if (stepSize != 1 && newRealValue % stepSize != 0) {
			newRealValue = Math.round(((float) newRealValue) / stepSize) * stepSize;
		}

		// Give the client a chance to prevent setting and saving the value
		if (callChangeListener(newRealValue)) {
			// save the current value
			value = newRealValue;

			// update the text that displays the current value
			valueView.setText(String.valueOf(newRealValue));

			// because the value of the seekbar itself isn't the value
			// of the preference, but only its position, the value of the
			// preference is saved directly
			persistInt(newRealValue);
		} else {
			// reset the thumb position to its previous value
			seek.setProgress(value - minValue);
		}
	}

	public void onStartTrackingTouch(SeekBar seek) {
	}

	public void onStopTrackingTouch(SeekBar seek) {
		// Refreshes the bound views once dragging ends.
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// 50 when the default attribute holds no integer.
		return a.getInt(index, 50);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if (restoreValue) {
			// The stored value, or the current field value when nothing is stored.
			value = getPersistedInt(value);
		} else {
			// A default that is not an Integer persists and uses 0.
			int temp = 0;
			try {
				temp = (Integer) defaultValue;
			} catch (Exception ex) {
				Log.e(logTag, "Invalid default value: " + defaultValue.toString());
			}
			persistInt(temp);
			value = temp;
		}
	}
}
