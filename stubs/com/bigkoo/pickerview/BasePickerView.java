/*
 * Part of the stand-in for the picker library (com.bigkoo.pickerview): what OptionsPickerView and
 * TimePickerView share. The picker is an android.app.Dialog built in code: a bar with cancel, the
 * title and confirm, above a row of NumberPicker columns; confirm hands the picked values to the
 * listener (returnData) and closes the dialog. It sits at the bottom of the screen, or in the
 * middle when built with isDialog(true); the background id is the colour of the mask behind it,
 * whose alpha sets how much the screen is dimmed.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

abstract class BasePickerView {

	protected final Context context;
	private final Dialog dialog;
	private final boolean centred;
	private final Integer backgroundColor;
	protected final int contentTextSize;

	BasePickerView(Context context, boolean centred, Integer backgroundColor, int contentTextSize) {
		this.context = context;
		this.centred = centred;
		this.backgroundColor = backgroundColor;
		this.contentTextSize = contentTextSize;
		this.dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Hands the picked values to the listener.
	 */
	public abstract void returnData();

	public void show() {
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(centred ? Gravity.CENTER : Gravity.BOTTOM);
			window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			window.setLayout(centred ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (backgroundColor != null) {
				window.setDimAmount(Color.alpha(backgroundColor) / 255f);
			}
		}
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	protected void setContentView(View view) {
		dialog.setContentView(view);
	}

	protected int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The default content: the cancel / title / confirm bar above the given row of columns.
	 */
	protected View withButtonBar(String title, View columns) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFFF5F5F5);
		TextView cancel = barText("取消", Gravity.START | Gravity.CENTER_VERTICAL);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView titleView = barText(title == null ? "" : title, Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		TextView confirm = barText("确定", Gravity.END | Gravity.CENTER_VERTICAL);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnData();
				dismiss();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(0, dp(44), 1));
		bar.addView(titleView, new LinearLayout.LayoutParams(0, dp(44), 2));
		bar.addView(confirm, new LinearLayout.LayoutParams(0, dp(44), 1));

		content.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return content;
	}

	private TextView barText(String text, int gravity) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(gravity);
		view.setTextSize(16);
		view.setTextColor(0xFF057DFF);
		view.setPadding(dp(16), 0, dp(16), 0);
		return view;
	}

	/**
	 * A new column, with the content text size (on systems that can set it).
	 */
	protected NumberPicker newColumn() {
		NumberPicker picker = new NumberPicker(context);
		styleColumn(picker);
		return picker;
	}

	protected void styleColumn(NumberPicker picker) {
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		picker.setWrapSelectorWheel(false);
		if (contentTextSize > 0 && Build.VERSION.SDK_INT >= 29) {
			picker.setTextSize(contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
		}
	}

	/**
	 * Adds a column and, when the label is not empty, the label after it.
	 */
	protected void addColumn(LinearLayout row, NumberPicker picker, String label) {
		row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (label != null && label.length() > 0) {
			TextView labelView = new TextView(context);
			labelView.setText(label);
			labelView.setTextColor(Color.BLACK);
			row.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	protected LinearLayout newRow() {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		row.setPadding(dp(8), dp(8), dp(8), dp(8));
		return row;
	}
}
