package com.zalvafen.daqsoft.agritainment.view;

import android.app.Activity;
import android.view.View;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * Small bottom popup for a recorded audio clip, with two choices: play it, or throw it away and
 * record again.
 */
public class MusicPopupwindow extends ChiocePopupwindowBorad {

	/**
	 * @param firstListener  run for "play"
	 * @param secondListener run for "record again"
	 */
	public MusicPopupwindow(Activity context, View.OnClickListener firstListener,
			View.OnClickListener secondListener) {
		super(context, R.layout.popupwindow_music, firstListener, secondListener);
	}
}
