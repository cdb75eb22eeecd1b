package com.zalvafen.daqsoft.agritainment.view.circularanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Circular reveal animations.
 * <ul>
 * <li>{@code show(view)} / {@code hide(view)}: the view grows out of, or shrinks into, a circle
 * at its centre; a hidden view ends INVISIBLE. endRadius sets the circle a hide shrinks to.</li>
 * <li>{@code fullActivity(activity, triggerView)}: a colour or image (colorOrImageRes) spreads
 * from the trigger view over the whole window; the listener then runs, e.g. to start the next
 * screen, and the cover is taken away a second later.</li>
 * </ul>
 * Below Android 5.0, on a view that is not in a window, or on a view already shown (show) or
 * hidden (hide), there is no animation: the end state
 * is set at once and the listener is called.
 */
public class CircularAnim {

	/** Length of every animation, in milliseconds. */
	public static final long DURATION = 618;
	/** Time the full-activity cover stays after its listener ran. */
	private static final long FULL_ACTIVITY_REMOVE_DELAY = 1000;

	public static VisibleBuilder show(View animView) {
		return new VisibleBuilder(animView, true);
	}

	public static VisibleBuilder hide(View animView) {
		return new VisibleBuilder(animView, false);
	}

	public static FullActivityBuilder fullActivity(Activity activity, View triggerView) {
		return new FullActivityBuilder(activity, triggerView);
	}

	private static boolean canReveal(View view) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && ViewCompat.isAttachedToWindow(view);
	}

	public static class VisibleBuilder {

		private View mAnimView;
		private boolean isShow;
		private float mEndRadius = 0;

		VisibleBuilder(View animView, boolean isShow) {
			this.mAnimView = animView;
			this.isShow = isShow;
		}

		/**
		 * Radius a hide shrinks to before the view disappears (0 by default).
		 */
		public VisibleBuilder endRadius(float endRadius) {
			this.mEndRadius = endRadius;
			return this;
		}

		public void go() {
			go(null);
		}

		public void go(final OnAnimationEndListener listener) {
			// A view already in the wanted state is not animated again.
			boolean done = (mAnimView.getVisibility() == View.VISIBLE) == isShow;
			if (done || !canReveal(mAnimView)) {
				mAnimView.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
				if (listener != null) {
					listener.onAnimationEnd();
				}
				return;
			}
			reveal(listener);
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		private void reveal(final OnAnimationEndListener listener) {
			int cx = mAnimView.getWidth() / 2;
			int cy = mAnimView.getHeight() / 2;
			// Half the diagonal: the circle that covers the whole view.
			float fullRadius = (float) Math.hypot(cx, cy);
			float startRadius = isShow ? 0 : fullRadius;
			float endRadius = isShow ? fullRadius : mEndRadius;
			mAnimView.setVisibility(View.VISIBLE);
			Animator animator = ViewAnimationUtils.createCircularReveal(mAnimView, cx, cy, startRadius, endRadius);
			animator.setDuration(DURATION);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (!isShow) {
						mAnimView.setVisibility(View.INVISIBLE);
					}
					if (listener != null) {
						listener.onAnimationEnd();
					}
				}
			});
			animator.start();
		}
	}

	public static class FullActivityBuilder {

		private Activity mActivity;
		private View mTriggerView;
		private int mColorOrImageRes = android.R.color.white;

		FullActivityBuilder(Activity activity, View triggerView) {
			this.mActivity = activity;
			this.mTriggerView = triggerView;
		}

		/**
		 * Colour or drawable resource that covers the window (white by default).
		 */
		public FullActivityBuilder colorOrImageRes(int colorOrImageRes) {
			this.mColorOrImageRes = colorOrImageRes;
			return this;
		}

		public void go(final OnAnimationEndListener listener) {
			final ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
			if (!canReveal(decorView)) {
				if (listener != null) {
					listener.onAnimationEnd();
				}
				return;
			}
			final ImageView cover = new ImageView(mActivity);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cover.setImageResource(mColorOrImageRes);
			decorView.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Started once the cover has been laid out, so the reveal knows its size.
			cover.post(new Runnable() {
				@Override
				public void run() {
					reveal(decorView, cover, listener);
				}
			});
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		private void reveal(final ViewGroup decorView, final View cover, final OnAnimationEndListener listener) {
			int[] trigger = new int[2];
			mTriggerView.getLocationInWindow(trigger);
			int[] origin = new int[2];
			decorView.getLocationInWindow(origin);
			int cx = trigger[0] - origin[0] + mTriggerView.getWidth() / 2;
			int cy = trigger[1] - origin[1] + mTriggerView.getHeight() / 2;
			// Distance to the farthest corner, so the circle ends covering the whole window.
			int w = decorView.getWidth();
			int h = decorView.getHeight();
			float endRadius = (float) Math.hypot(Math.max(cx, w - cx), Math.max(cy, h - cy));
			float startRadius = Math.min(mTriggerView.getWidth(), mTriggerView.getHeight()) / 2f;
			Animator animator = ViewAnimationUtils.createCircularReveal(cover, cx, cy, startRadius, endRadius);
			animator.setDuration(DURATION);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (listener != null) {
						listener.onAnimationEnd();
					}
					cover.postDelayed(new Runnable() {
						@Override
						public void run() {
							decorView.removeView(cover);
						}
					}, FULL_ACTIVITY_REMOVE_DELAY);
				}
			});
			animator.start();
		}
	}

	public interface OnAnimationEndListener {
		void onAnimationEnd();
	}
}
