/*
 * Stand-in for the picker library's TimePickerView: a dialog with a NumberPicker column for each
 * field that the type flags switch on (year, month, day, hour, minute, second, in that order), each
 * followed by its label. It starts at setDate (default: now); the years run over setRangDate's
 * years (default 1900-2100) and the days follow the picked month. On confirm the listener gets the
 * picked Date; fields that are switched off keep the start date's values.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

	private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

	private final Builder builder;
	private final NumberPicker[] columns = new NumberPicker[6];
	private final View content;

	private TimePickerView(Builder builder) {
		super(builder.context, false, builder.backgroundColor, builder.contentSize);
		this.builder = builder;
		Calendar start = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
		int minYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
		int maxYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
		int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

		LinearLayout row = newRow();
		for (int i = 0; i < 6; i++) {
			if (!builder.type[i]) {
				continue;
			}
			NumberPicker column = newColumn();
			column.setMinValue(ranges[i][0]);
			column.setMaxValue(ranges[i][1]);
			int value = start.get(FIELDS[i]) + (i == 1 ? 1 : 0);
			column.setValue(Math.max(ranges[i][0], Math.min(ranges[i][1], value)));
			columns[i] = column;
			addColumn(row, column, builder.labels[i]);
		}
		NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				limitDays();
			}
		};
		if (columns[0] != null) {
			columns[0].setOnValueChangedListener(monthChange);
		}
		if (columns[1] != null) {
			columns[1].setOnValueChangedListener(monthChange);
		}
		limitDays();
		content = withButtonBar("", row);
		setContentView(content);
	}

	/** The picked date, without clamping the day: the start date with the shown fields replaced. */
	private Calendar picked() {
		Calendar calendar = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < 6; i++) {
			if (columns[i] != null) {
				calendar.set(FIELDS[i], columns[i].getValue() - (i == 1 ? 1 : 0));
			}
		}
		return calendar;
	}

	private void limitDays() {
		if (columns[2] == null) {
			return;
		}
		Calendar month = picked();
		month.set(Calendar.DAY_OF_MONTH, 1);
		columns[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void returnData() {
		Calendar calendar = picked();
		if (columns[2] == null) {
			Calendar start = builder.date != null ? builder.date : Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(start.get(Calendar.DAY_OF_MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
		if (builder.listener != null) {
			builder.listener.onTimeSelect(calendar.getTime(), content);
		}
	}

	public static class Builder {
		private final Context context;
		private final OnTimeSelectListener listener;
		private boolean[] type = {true, true, true, true, true, true};
		private final String[] labels = {"", "", "", "", "", ""};
		private int contentSize;
		private Calendar date;
		private Calendar startDate;
		private Calendar endDate;
		private Integer backgroundColor;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		/** Which of year, month, day, hour, minute, second are shown. */
		public Builder setType(boolean[] type) {
			this.type = type;
			return this;
		}

		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			labels[0] = year;
			labels[1] = month;
			labels[2] = day;
			labels[3] = hours;
			labels[4] = mins;
			labels[5] = seconds;
			return this;
		}

		/**
		 * Labels are always shown beside their column, so this changes nothing.
		 */
		public Builder isCenterLabel(boolean centerLabel) {
			return this;
		}

		/**
		 * The columns draw the system's own dividers, so this changes nothing.
		 */
		public Builder setDividerColor(int color) {
			return this;
		}

		public Builder setContentSize(int size) {
			this.contentSize = size;
			return this;
		}

		public Builder setDate(Calendar date) {
			this.date = date;
			return this;
		}

		public Builder setRangDate(Calendar startDate, Calendar endDate) {
			this.startDate = startDate;
			this.endDate = endDate;
			return this;
		}

		/**
		 * The picker is always a dialog of its own, so no parent view is used.
		 */
		public Builder setDecorView(ViewGroup decorView) {
			return this;
		}

		public Builder setBackgroundId(int color) {
			this.backgroundColor = color;
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}
}
