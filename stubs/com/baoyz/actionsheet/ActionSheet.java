/*
 * Stand-in for the action-sheet library's ActionSheet: a dialog at the bottom of the screen with
 * one button per "other" title and a cancel button below them, built in code. Tapping an other
 * button calls onOtherButtonClick with its index (in title order) and then onDismiss(sheet, false);
 * the cancel button, the back key or (when allowed) a tap outside call onDismiss(sheet, true).
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows the sheet as a plain Dialog at the bottom of the window, where the library uses a
 * fragment. cancelled starts true and only an other button clears it, so every other way of
 * closing reports a cancel.
 */
public class ActionSheet {

	private final Dialog dialog;
	private ActionSheetListener listener;
	private boolean cancelled = true;

	private ActionSheet(Builder builder) {
		Context context = builder.context;
		this.listener = builder.listener;
		float density = context.getResources().getDisplayMetrics().density;
		int margin = (int) (8 * density);
		int height = (int) (48 * density);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(margin, margin, margin, margin);
		for (int i = 0; i < builder.otherButtonTitles.length; i++) {
			final int index = i;
			Button button = makeButton(context, builder.otherButtonTitles[i], height);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelled = false;
					if (listener != null) {
						listener.onOtherButtonClick(ActionSheet.this, index);
					}
					dialog.dismiss();
				}
			});
			panel.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		Button cancel = makeButton(context, builder.cancelButtonTitle, height);
		cancel.setTextColor(Color.RED);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		cancelParams.topMargin = margin;
		panel.addView(cancel, cancelParams);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onDismiss(ActionSheet.this, cancelled);
				}
			}
		});
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	private static Button makeButton(Context context, String title, int height) {
		Button button = new Button(context);
		button.setText(title);
		button.setAllCaps(false);
		button.setMinimumHeight(height);
		button.setBackgroundColor(Color.WHITE);
		button.setTextColor(0xFF007AFF);
		return button;
	}

	/**
	 * The fragment manager is ignored here; the library uses it to show the sheet.
	 */
	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context context;
		private String cancelButtonTitle = "Cancel";
		private String[] otherButtonTitles = new String[0];
		private boolean cancelableOnTouchOutside;
		private ActionSheetListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelButtonTitle(String title) {
			this.cancelButtonTitle = title;
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			this.otherButtonTitles = titles;
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			this.cancelableOnTouchOutside = cancelable;
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet(this);
			sheet.dialog.show();
			return sheet;
		}
	}

	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}
}
