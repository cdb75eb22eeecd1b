package com.zalvafen.daqsoft.agritainment.view;

import android.app.Activity;
import android.view.View;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * Bottom popup with the two share targets: a WeChat chat and WeChat moments. The popup does not
 * share by itself; the caller's listeners call ShareCommon with the matching type.
 */
public class SharePopupwindow extends ChiocePopupwindowBorad {

	/**
	 * @param firstListener  run for "WeChat friend" (ShareCommon type 5 or 7)
	 * @param secondListener run for "WeChat moments" (ShareCommon type 4 or 6)
	 */
	public SharePopupwindow(Activity context, View.OnClickListener firstListener,
			View.OnClickListener secondListener) {
		super(context, R.layout.popupwindow_share, firstListener, secondListener);
	}
}
