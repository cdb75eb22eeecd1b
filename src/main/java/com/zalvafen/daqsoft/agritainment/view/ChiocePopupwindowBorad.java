package com.zalvafen.daqsoft.agritainment.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * Bottom popup shown after a template is picked, with two choices: make a board from the
 * template, or preview the template.
 */
public class ChiocePopupwindowBorad extends PopupWindow {

	private Activity context;
	private View.OnClickListener firstListener;
	private View.OnClickListener secondListener;

	/**
	 * @param firstListener  run for "make a board from the template"
	 * @param secondListener run for "preview the template"
	 */
	public ChiocePopupwindowBorad(Activity context, View.OnClickListener firstListener,
			View.OnClickListener secondListener) {
		this(context, R.layout.popupwindow_chioce_borad, firstListener, secondListener);
	}

	/** For the other two-choice popups: their layout holds the same three ids. */
	protected ChiocePopupwindowBorad(Activity context, int layout, View.OnClickListener firstListener,
			View.OnClickListener secondListener) {
		this.context = context;
		this.firstListener = firstListener;
		this.secondListener = secondListener;
		this.init(layout);
	}

	private void init(int layout) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置Popup获取焦点
		this.setFocusable(true);
		// Focusable together with a non-null background lets a touch outside or the back key
		// dismiss the popup.
		this.setOutsideTouchable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Each choice runs the caller's listener and then closes the popup.
		view.findViewById(R.id.popupwindow_first).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (firstListener != null) {
					firstListener.onClick(v);
				}
				dismiss();
			}
		});
		view.findViewById(R.id.popupwindow_second).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (secondListener != null) {
					secondListener.onClick(v);
				}
				dismiss();
			}
		});
		//取消按钮点击监听
		view.findViewById(R.id.popupwindow_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
