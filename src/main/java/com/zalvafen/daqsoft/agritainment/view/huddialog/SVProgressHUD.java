package com.zalvafen.daqsoft.agritainment.view.huddialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * Short status message in a dark box in the middle of the screen: success, error or info. The box
 * is laid over the activity's decor view, lets touches through, and goes away by itself after
 * about a second; then the dismiss listener, if any, is called. Showing a new message first
 * dismisses the one on screen. A context that is not a live activity gets a Toast instead, and
 * the listener is called when the Toast would be gone.
 * <p>
 * The methods may be called from any thread; the work is posted to the main thread.
 */
public class SVProgressHUD {

	/** Time the message stays fully shown. */
	private static final long SHOW_TIME = 1000;
	/** Time allowed for the out animation before the box is removed. */
	private static final long OUT_TIME = 300;

	private static final int TYPE_SUCCESS = 0;
	private static final int TYPE_ERROR = 1;
	private static final int TYPE_INFO = 2;

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static SVProgressHUD sCurrent;

	private ViewGroup decorView;
	private View rootView;
	private View boxView;
	private OnSVHUDdismissListener listener;
	private boolean dismissed = false;

	private final Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			dismissAnimated();
		}
	};

	private SVProgressHUD() {
	}

	public static void showSuccessWithStatus(Context context, String status) {
		show(context, status, TYPE_SUCCESS, null);
	}

	public static void showSuccessWithStatus(Context context, String status, OnSVHUDdismissListener listener) {
		show(context, status, TYPE_SUCCESS, listener);
	}

	public static void showErrorWithStatus(Context context, String status) {
		show(context, status, TYPE_ERROR, null);
	}

	public static void showInfoWithStatus(Context context, String status) {
		show(context, status, TYPE_INFO, null);
	}

	private static void show(final Context context, final String status, final int type,
			final OnSVHUDdismissListener listener) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					show(context, status, type, listener);
				}
			});
			return;
		}
		if (sCurrent != null) {
			sCurrent.dismissNow();
		}
		SVProgressHUD hud = new SVProgressHUD();
		hud.listener = listener;
		sCurrent = hud;
		hud.showIn(context, status, type);
	}

	private void showIn(Context context, String status, int type) {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()
				|| ((Activity) context).getWindow() == null) {
			if (context != null) {
				Toast.makeText(context.getApplicationContext(), status, Toast.LENGTH_SHORT).show();
			}
			// A short Toast stays about two seconds.
			sHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismissNow();
				}
			}, 2000);
			return;
		}
		decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		rootView = createView(context, status, type);
		decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int anim = SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, true);
		if (anim != -1) {
			boxView.startAnimation(AnimationUtils.loadAnimation(context, anim));
		}
		sHandler.postDelayed(dismissRunnable, SHOW_TIME);
	}

	private View createView(Context context, String status, int type) {
		float density = context.getResources().getDisplayMetrics().density;
		FrameLayout root = new FrameLayout(context);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		int padding = (int) (16 * density);
		box.setPadding(padding, padding, padding, padding);
		box.setMinimumWidth((int) (100 * density));
		GradientDrawable background = new GradientDrawable();
		background.setColor(context.getResources().getColor(R.color.hud_bg));
		background.setCornerRadius(8 * density);
		box.setBackgroundDrawable(background);

		int textColor = context.getResources().getColor(R.color.hud_text);
		TextView icon = new TextView(context);
		icon.setTextColor(textColor);
		icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		icon.setGravity(Gravity.CENTER);
		icon.setText(type == TYPE_SUCCESS ? "✓" : type == TYPE_ERROR ? "✕" : "!");
		box.addView(icon);

		TextView text = new TextView(context);
		text.setTextColor(textColor);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setGravity(Gravity.CENTER);
		text.setMaxWidth((int) (240 * density));
		text.setText(status);
		box.addView(text);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		root.addView(box, lp);
		boxView = box;
		return root;
	}

	/**
	 * Plays the out animation, then removes the box and calls the listener. The removal is timed
	 * by the handler, so it happens even when the window does not draw the animation.
	 */
	private void dismissAnimated() {
		if (dismissed) {
			return;
		}
		if (boxView != null) {
			int anim = SVProgressHUDAnimateUtil.getAnimationResource(Gravity.CENTER, false);
			if (anim != -1) {
				Animation out = AnimationUtils.loadAnimation(boxView.getContext(), anim);
				out.setFillAfter(true);
				boxView.startAnimation(out);
			}
		}
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissNow();
			}
		}, OUT_TIME);
	}

	private void dismissNow() {
		if (dismissed) {
			return;
		}
		dismissed = true;
		sHandler.removeCallbacks(dismissRunnable);
		if (decorView != null && rootView != null) {
			decorView.removeView(rootView);
		}
		if (sCurrent == this) {
			sCurrent = null;
		}
		if (listener != null) {
			listener.onHudDismiss();
		}
	}

	public interface OnSVHUDdismissListener {
		void onHudDismiss();
	}
}
