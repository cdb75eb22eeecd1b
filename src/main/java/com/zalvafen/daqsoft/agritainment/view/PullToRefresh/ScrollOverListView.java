package com.zalvafen.daqsoft.agritainment.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The list inside PullDownView. While it sits at its top, a downward drag is offered to the
 * OnScrollOverListener (PullDownView) before the list itself scrolls; the release is offered too.
 */
public class ScrollOverListView extends ListView {

	/** Raw y where the list was last found at its top during this gesture, or -1. */
	private float mTopY = -1;
	private OnScrollOverListener mOnScrollOverListener;

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollOverListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	void setOnScrollOverListener(OnScrollOverListener listener) {
		mOnScrollOverListener = listener;
	}

	/**
	 * True when the first row is shown with its top edge inside the list.
	 */
	boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mOnScrollOverListener == null) {
			return super.onTouchEvent(ev);
		}
		float y = ev.getRawY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTopY = isAtTop() ? y : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isAtTop()) {
					// The pull is measured from where the list reached its top, so a drag that
					// first scrolls the list back up does not jump.
					if (mTopY < 0) {
						mTopY = y;
					}
					if (mOnScrollOverListener.onListViewTopAndPullDown((int) (y - mTopY))) {
						return true;
					}
				} else {
					mTopY = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTopY = -1;
				if (mOnScrollOverListener.onMotionUp(ev)) {
					// The list still ends its own gesture state.
					ev.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(ev);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Told about pulls at the top of the list.
	 */
	interface OnScrollOverListener {
		/**
		 * @param delta distance in pixels the finger has moved down since the list reached its
		 *              top (0 or less when it moved back up)
		 * @return true to take the event from the list
		 */
		boolean onListViewTopAndPullDown(int delta);

		/**
		 * @return true when the release ended a pull and the list must not act on it
		 */
		boolean onMotionUp(MotionEvent ev);
	}
}
