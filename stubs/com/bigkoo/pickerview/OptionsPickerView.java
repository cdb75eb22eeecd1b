/*
 * Stand-in for the picker library's OptionsPickerView: a dialog with one to three linked
 * NumberPicker columns (the second column lists the children of the first column's pick, the third
 * those of the second's). Items show getPickerViewText() when they have that method, else
 * toString(). returnData hands the three picked indexes (0 for a missing column) to the listener.
 * With setLayoutRes, the app's layout is the content and its root is handed to the CustomListener:
 * when its views "options1".."options3" are NumberPickers they are the columns; otherwise the
 * columns replace the children of its view "optionspicker" (or, without one, are added to its root).
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the options in NumberPicker columns, where the library draws its own wheel views.
 * setPicker builds the content and fills the columns, so it must run before show, and each later
 * call rebuilds them from the new lists.
 */
public class OptionsPickerView<T> extends BasePickerView {

	private final Builder builder;
	private final NumberPicker[] columns = new NumberPicker[3];
	private View contentRoot;
	private List<T> options1Items;
	private List<List<T>> options2Items;
	private List<List<List<T>>> options3Items;

	private OptionsPickerView(Builder builder) {
		super(builder.context, builder.isDialog, builder.backgroundColor, builder.contentTextSize);
		this.builder = builder;
	}

	public void setPicker(List<T> options1Items) {
		setPicker(options1Items, null, null);
	}

	public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
		setPicker(options1Items, options2Items, null);
	}

	public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.options3Items = options3Items;
		buildContent();
	}

	@Override
	public void returnData() {
		if (builder.listener != null) {
			// Passes the content root as the last argument, where the library passes the clicked
			// view.
			builder.listener.onOptionsSelect(value(0), value(1), value(2), contentRoot);
		}
	}

	private int value(int column) {
		return columns[column] == null ? 0 : columns[column].getValue();
	}

	private int depth() {
		return options3Items != null ? 3 : options2Items != null ? 2 : 1;
	}

	private void buildContent() {
		int depth = depth();
		LinearLayout row = newRow();
		boolean ownColumns = true;
		for (int i = 0; i < 3; i++) {
			columns[i] = null;
		}
		if (builder.layoutRes != 0) {
			contentRoot = LayoutInflater.from(context).inflate(builder.layoutRes, null);
			if (findByName(contentRoot, "options1") instanceof NumberPicker) {
				ownColumns = false;
				for (int i = 0; i < 3; i++) {
					View view = findByName(contentRoot, "options" + (i + 1));
					if (view instanceof NumberPicker) {
						view.setVisibility(i < depth ? View.VISIBLE : View.GONE);
						if (i < depth) {
							columns[i] = (NumberPicker) view;
							styleColumn(columns[i]);
						}
					}
				}
			} else {
				View container = findByName(contentRoot, "optionspicker");
				ViewGroup parent = null;
				if (container instanceof ViewGroup) {
					parent = (ViewGroup) container;
					parent.removeAllViews();
				} else if (contentRoot instanceof ViewGroup) {
					parent = (ViewGroup) contentRoot;
				}
				if (parent != null) {
					parent.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
		} else {
			contentRoot = withButtonBar(builder.title, row);
		}
		if (ownColumns) {
			for (int i = 0; i < depth; i++) {
				columns[i] = newColumn();
				addColumn(row, columns[i], builder.labels[i]);
			}
		}

		fill(columns[0], options1Items, builder.selected[0]);
		for (int i = 0; i < 2; i++) {
			final int level = i;
			if (columns[i] != null) {
				columns[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
					@Override
					public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
						refill(level + 1, 0);
					}
				});
			}
		}
		refill(1, builder.selected[1]);
		refill(2, builder.selected[2]);

		if (builder.layoutRes != 0 && builder.customListener != null) {
			builder.customListener.customLayout(contentRoot);
		}
		setContentView(contentRoot);
	}

	/**
	 * Refills column 1 or 2 with the children of the picks on its left, selecting the given index,
	 * and then the columns to its right.
	 */
	private void refill(int column, int selected) {
		if (column > 2 || columns[column] == null) {
			return;
		}
		List<T> items = Collections.emptyList();
		int first = value(0);
		if (column == 1 && options2Items != null && first < options2Items.size()) {
			items = options2Items.get(first);
		} else if (column == 2 && options3Items != null && first < options3Items.size()
				&& value(1) < options3Items.get(first).size()) {
			items = options3Items.get(first).get(value(1));
		}
		fill(columns[column], items, selected);
		if (column == 1) {
			refill(2, 0);
		}
	}

	private void fill(NumberPicker picker, List<T> items, int selected) {
		if (picker == null) {
			return;
		}
		List<String> texts = new ArrayList<String>();
		if (items != null) {
			for (T item : items) {
				texts.add(textOf(item));
			}
		}
		if (texts.isEmpty()) {
			texts.add("");
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(texts.size() - 1);
		picker.setDisplayedValues(texts.toArray(new String[texts.size()]));
		picker.setValue(selected >= 0 && selected < texts.size() ? selected : 0);
	}

	private static String textOf(Object item) {
		if (item == null) {
			return "";
		}
		try {
			Method method = item.getClass().getMethod("getPickerViewText");
			Object text = method.invoke(item);
			return text == null ? "" : text.toString();
		} catch (Exception e) {
			return item.toString();
		}
	}

	private View findByName(View root, String name) {
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		return id == 0 ? null : root.findViewById(id);
	}

	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;
		private int layoutRes;
		private CustomListener customListener;
		private String title = "";
		private int contentTextSize;
		private final String[] labels = {"", "", ""};
		private final int[] selected = {0, 0, 0};
		private Integer backgroundColor;
		private boolean isDialog;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
			this.layoutRes = layoutRes;
			this.customListener = customListener;
			return this;
		}

		public Builder setTitleText(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentTextSize(int size) {
			this.contentTextSize = size;
			return this;
		}

		public Builder setLabels(String label1, String label2, String label3) {
			labels[0] = label1;
			labels[1] = label2;
			labels[2] = label3;
			return this;
		}

		/**
		 * Labels are always shown beside their column, so this changes nothing.
		 */
		public Builder isCenterLabel(boolean centerLabel) {
			return this;
		}

		public Builder setSelectOptions(int option1, int option2, int option3) {
			selected[0] = option1;
			selected[1] = option2;
			selected[2] = option3;
			return this;
		}

		public Builder setBackgroundId(int color) {
			this.backgroundColor = color;
			return this;
		}

		public Builder isDialog(boolean isDialog) {
			this.isDialog = isDialog;
			return this;
		}

		public OptionsPickerView build() {
			return new OptionsPickerView(this);
		}
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}
}
