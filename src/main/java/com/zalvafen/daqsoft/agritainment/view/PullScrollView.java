package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView that refreshes when it is pulled down at its top: the content follows the finger at
 * half speed, and a release after a pull of at least 60dp calls onRefreshListener.refresh before
 * the content springs back.
 */
public class PullScrollView extends ScrollView {

	/** Pull distance, in dp, that a release must pass to refresh. */
	private static final int REFRESH_DISTANCE_DP = 60;

	private onRefreshListener mOnRefreshListener;
	/** Raw y where the pull started, or -1 while the view is not pulled. */
	private float mStartY = -1;
	private float mPullOffset;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(onRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * Takes a downward drag at the top from the children even when the content is too short to
	 * scroll, which ScrollView itself would leave to them.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = getScrollY() == 0 ? ev.getRawY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0 && mStartY >= 0
						&& ev.getRawY() - mStartY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					return true;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		if (content == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = getScrollY() == 0 ? ev.getRawY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (getScrollY() == 0) {
					if (mStartY < 0) {
						mStartY = ev.getRawY();
					}
					float delta = ev.getRawY() - mStartY;
					if (delta > 0) {
						mPullOffset = delta / 2;
						content.setTranslationY(mPullOffset);
						return true;
					}
				}
				if (mPullOffset > 0) {
					mPullOffset = 0;
					content.setTranslationY(0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mPullOffset > 0) {
					boolean refresh = mPullOffset >= REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
					mPullOffset = 0;
					content.animate().translationY(0).setDuration(200).start();
					if (refresh && mOnRefreshListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
						mOnRefreshListener.refresh();
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface onRefreshListener {
		void refresh();
	}
}
