package com.zalvafen.daqsoft.agritainment.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalvafen.daqsoft.agritainment.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a pager of images with a row of dots at the bottom. While auto play is on
 * (isAutoPlay(true)) it moves to the next image every delay time and goes back to the first after
 * the last; a touch holds it until the finger lifts. A tap on an image reports the image index to
 * the OnBannerClickListener.
 */
public class MyIndexBanner extends FrameLayout {

	/** setBannerStyle: no indicator. */
	public static final int NOT_INDICATOR = 0;
	/** setBannerStyle: a dot per image, the current one highlighted. */
	public static final int CIRCLE_INDICATOR = 1;

	private ViewPager viewPager;
	private LinearLayout indicator;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private int bannerStyle = NOT_INDICATOR;
	private int delayTime = 2000;
	private boolean isAutoPlay = false;
	private OnBannerClickListener onBannerClickListener;
	private Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (isAutoPlay && imageViews.size() > 1) {
				int next = (viewPager.getCurrentItem() + 1) % imageViews.size();
				// The jump from the last image back to the first is not smooth-scrolled.
				viewPager.setCurrentItem(next, next != 0);
				handler.postDelayed(task, delayTime);
			}
		}
	};

	public MyIndexBanner(Context context) {
		super(context);
		init(context);
	}

	public MyIndexBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		int padding = dp(10);
		indicator.setPadding(padding, padding, padding, padding);
		indicator.setVisibility(GONE);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * NOT_INDICATOR (0) or CIRCLE_INDICATOR (1).
	 */
	public void setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		indicator.setVisibility(bannerStyle == CIRCLE_INDICATOR && imageViews.size() > 1 ? VISIBLE : GONE);
	}

	/**
	 * Time each image stays, in milliseconds.
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
		this.onBannerClickListener = onBannerClickListener;
	}

	/**
	 * Starts (true) or stops (false) paging by itself.
	 */
	public void isAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
		handler.removeCallbacks(task);
		if (isAutoPlay) {
			handler.postDelayed(task, delayTime);
		}
	}

	/**
	 * Shows one page per entry: an Integer is a drawable resource id, anything else is loaded as
	 * an image address.
	 */
	public void setImages(Object[] images) {
		imageViews.clear();
		indicator.removeAllViews();
		for (int i = 0; i < images.length; i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (images[i] instanceof Integer) {
				imageView.setImageResource((Integer) images[i]);
			} else {
				Glide.with(getContext()).load(String.valueOf(images[i])).into(imageView);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBannerClickListener != null) {
						onBannerClickListener.OnBannerClick(position);
					}
				}
			});
			imageViews.add(imageView);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.leftMargin = dp(4);
			lp.rightMargin = dp(4);
			indicator.addView(dot, lp);
		}
		viewPager.setAdapter(new BannerPagerAdapter());
		setBannerStyle(bannerStyle);
		updateIndicator(0);
		isAutoPlay(isAutoPlay);
	}

	private void updateIndicator(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(getResources().getColor(i == position ? R.color.banner_dot_selected : R.color.banner_dot_normal));
			indicator.getChildAt(i).setBackgroundDrawable(shape);
		}
	}

	/**
	 * A touch holds the auto play; it goes on when the finger lifts.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isAutoPlay) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				handler.removeCallbacks(task);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(task);
				handler.postDelayed(task, delayTime);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(task);
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
