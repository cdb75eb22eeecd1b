/*
 * Stand-in for the picker library's WheelView, the column view named in the app's layout
 * pickerview_custom_options (options1..options3): a NumberPicker, which OptionsPickerView fills as
 * one of its columns.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
