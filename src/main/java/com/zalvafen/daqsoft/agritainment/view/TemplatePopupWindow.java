/*
 * Shows a bottom popup that lists template entries and reports a tapped entry to the caller. The
 * constructor stores the context, list and callback before init inflates the layout. That order
 * lets ResourceAdapter.getTemplatePopAdapter build the adapter from the given list, with this
 * popup as its click handler. The adapter's clicks reach onTemplatePopClick, which forwards the
 * entry to the OnTemplatePopupWindowClick. The cancel button or a release above the content area
 * dismisses the popup.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.entity.MainHotTemplateEntity;

import java.util.ArrayList;
import java.util.List;

public class TemplatePopupWindow extends PopupWindow implements ResourceAdapter.OnTemplatePopClick {

	private Context context;
	/**
	 * The constructor replaces this empty list with the caller's list, and getDatas returns that
	 * same reference.
	 */
	private List<MainHotTemplateEntity> datas = new ArrayList<MainHotTemplateEntity>();
	private CommonAdapter adapter;

	private OnTemplatePopupWindowClick onTemplatePopupWindowClick;

	ListView templateListView;

	public TemplatePopupWindow(Context context,List<MainHotTemplateEntity> datas,
			OnTemplatePopupWindowClick onTemplatePopupWindowClick) {
		this.context = context;
		this.onTemplatePopupWindowClick = onTemplatePopupWindowClick;
		this.datas = datas;
		this.init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_template, null);
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置Popup获取焦点
		this.setFocusable(true);
		// With focusable set and a background drawable, a touch outside the window dismisses it.
		this.setOutsideTouchable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		templateListView = (ListView) view.findViewById(R.id.listview);
		Button cancelButton = (Button) view.findViewById(R.id.popupWindow_cancel);

		// 设置适配器
		this.adapter = ResourceAdapter.getTemplatePopAdapter(context, datas, this);
		templateListView.setAdapter(adapter);

		//取消按钮点击监听
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		//点击弹窗内容上方区域时关闭
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout, in root coordinates, is where the visible content begins.
				// A release above it dismisses the popup, e.g. top 600 and release at y 200.
				int height = v.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every action, so the root keeps getting the gesture through
				// ACTION_UP.
				return true;
			}
		});
	}

	public List<MainHotTemplateEntity> getDatas() {
		return datas;
	}

	/**
	 * Swaps the list and rebuilds the adapter around it, so the popup shows the new list.
	 */
	public void setDatas(List<MainHotTemplateEntity> datas) {
		this.datas = datas;
		this.adapter = ResourceAdapter.getTemplatePopAdapter(context, datas, this);
		templateListView.setAdapter(adapter);
	}

	/**
	 * Use this after changing the current list in place; to show a different list object, call
	 * setDatas, which rebuilds the adapter.
	 */
	public void updatePop() {
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onTemplatePopClick(MainHotTemplateEntity data) {
		if (onTemplatePopupWindowClick != null) {
			// isChecked is always reported as false.
			onTemplatePopupWindowClick.onTemplatePopupWindowClick(false, data);
		}
	}

	public interface OnTemplatePopupWindowClick {
		void onTemplatePopupWindowClick(boolean isChecked, MainHotTemplateEntity data);
	}
}
