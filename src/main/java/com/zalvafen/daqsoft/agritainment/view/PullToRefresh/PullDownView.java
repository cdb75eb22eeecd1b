package com.zalvafen.daqsoft.agritainment.view.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * Pull-to-refresh container around a ScrollOverListView (getListView).
 * <p>
 * Refresh: after setShowHeader, pulling the list down at its top opens a header; releasing it
 * past 60dp keeps the header in its refreshing state and calls onRefresh. autoRefresh shows the
 * same state on demand without calling onRefresh, since the caller loads by itself. Either way
 * the caller closes the header with RefreshComplete.
 * <p>
 * Load more: setShowFooter shows a footer row that says more data exists (setHideFooter hides it
 * when all is loaded). A tap on it, or with enableAutoFetchMore a scroll near the end of the list,
 * calls onMore once; the caller reports the end of that load with notifyDidMore.
 */
public class PullDownView extends LinearLayout implements ScrollOverListView.OnScrollOverListener,
		AbsListView.OnScrollListener {

	/** Header height, in dp, that a pull must reach to refresh and that a refresh shows. */
	private static final int HEADER_READY_DP = 60;

	private ScrollOverListView mListView;
	private LinearLayout mHeaderView;
	private TextView mHeaderTextView;
	private ProgressBar mHeaderLoading;
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private TextView mFooterTextView;
	private ProgressBar mFooterLoading;

	private OnPullDownListener mOnPullDownListener;
	private int mHeaderReadyHeight;
	private int mTouchSlop;
	/** setShowHeader: pulling down may refresh. */
	private boolean mShowHeader = false;
	/** setShowFooter: more data exists, so the footer may fetch more. */
	private boolean mShowFooter = false;
	/** setmEnable: false while an outer pager is being dragged. */
	private boolean mEnable = true;
	private boolean mEnableAutoFetchMore = false;
	/** Rows left below the last visible one when auto fetch starts. */
	private int mAutoFetchDistance = 0;
	private boolean mIsPulling = false;
	private boolean mIsRefreshing = false;
	private boolean mIsFetchMoreing = false;

	public PullDownView(Context context) {
		super(context);
		init(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mHeaderReadyHeight = dp(HEADER_READY_DP);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mListView = new ScrollOverListView(context);
		mListView.setOnScrollOverListener(this);
		mListView.setOnScrollListener(this);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Header: a list row whose content, of height 0, a pull or a refresh opens. The height is
		// set on the content, since a list measures a row of height 0 as wrapping its content.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderLoading.setVisibility(GONE);
		mHeaderView.addView(mHeaderLoading);
		mHeaderTextView = newStateText(context);
		mHeaderView.addView(mHeaderTextView);
		mHeaderView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		LinearLayout headerRow = new LinearLayout(context);
		headerRow.addView(mHeaderView);
		mListView.addHeaderView(headerRow, null, false);

		// Footer: a list row whose content shows only while more data exists.
		mFooterView = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setMinimumHeight(dp(48));
		mFooterLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterLoading.setVisibility(GONE);
		mFooterContent.addView(mFooterLoading);
		mFooterTextView = newStateText(context);
		mFooterTextView.setText(R.string.pull_down_more);
		mFooterContent.addView(mFooterTextView);
		mFooterContent.setVisibility(GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		mFooterView.addView(mFooterContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mListView.addFooterView(mFooterView, null, false);
	}

	private TextView newStateText(Context context) {
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(getResources().getColor(R.color.pull_down_text));
		textView.setPadding(dp(8), 0, dp(8), 0);
		return textView;
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public ScrollOverListView getListView() {
		return mListView;
	}

	public void setOnPullDownListener(OnPullDownListener listener) {
		mOnPullDownListener = listener;
	}

	/**
	 * @param enable true to call onMore by itself when the list is scrolled near its end
	 * @param index  how many rows may still be below the last visible one when that happens
	 */
	public void enableAutoFetchMore(boolean enable, int index) {
		mEnableAutoFetchMore = enable;
		mAutoFetchDistance = index;
	}

	/**
	 * Lets a pull at the top of the list refresh.
	 */
	public void setShowHeader() {
		mShowHeader = true;
	}

	/**
	 * Shows the load-more footer: more data exists.
	 */
	public void setShowFooter() {
		mShowFooter = true;
		mFooterContent.setVisibility(VISIBLE);
	}

	/**
	 * Hides the load-more footer: all data is loaded, and nothing fetches more.
	 */
	public void setHideFooter() {
		mShowFooter = false;
		mFooterContent.setVisibility(GONE);
	}

	/**
	 * Turns the pull gesture on or off, e.g. off while an outer pager is dragged sideways.
	 */
	public void setmEnable(boolean enable) {
		mEnable = enable;
	}

	/**
	 * Scrolls to the top and shows the header in its refreshing state. onRefresh is not called.
	 */
	public void autoRefresh() {
		mIsPulling = false;
		mListView.setSelection(0);
		showRefreshing();
	}

	/**
	 * Ends a refresh: the header closes.
	 */
	public void RefreshComplete() {
		mIsRefreshing = false;
		mHeaderLoading.setVisibility(GONE);
		setHeaderHeight(0);
	}

	/**
	 * Ends a load-more: the footer can fetch again.
	 */
	public void notifyDidMore() {
		mIsFetchMoreing = false;
		mFooterLoading.setVisibility(GONE);
		mFooterTextView.setText(R.string.pull_down_more);
	}

	private void showRefreshing() {
		mIsRefreshing = true;
		mHeaderLoading.setVisibility(VISIBLE);
		mHeaderTextView.setText(R.string.pull_down_refreshing);
		setHeaderHeight(mHeaderReadyHeight);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	private void fetchMore() {
		if (!mShowFooter || mIsFetchMoreing || mIsRefreshing || mOnPullDownListener == null) {
			return;
		}
		mIsFetchMoreing = true;
		mFooterLoading.setVisibility(VISIBLE);
		mFooterTextView.setText(R.string.pull_down_loading_more);
		mOnPullDownListener.onMore();
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		if (!mShowHeader || !mEnable || mIsRefreshing) {
			return false;
		}
		// A move within the touch slop is left to the list, so taps on rows still work.
		int pull = (delta - mTouchSlop) / 2;
		if (pull <= 0) {
			if (mIsPulling) {
				mIsPulling = false;
				setHeaderHeight(0);
			}
			return false;
		}
		mIsPulling = true;
		setHeaderHeight(pull);
		mHeaderTextView.setText(pull >= mHeaderReadyHeight ? R.string.pull_down_release : R.string.pull_down_to_refresh);
		return true;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		if (!mIsPulling) {
			return false;
		}
		mIsPulling = false;
		if (mEnable && mHeaderView.getLayoutParams().height >= mHeaderReadyHeight) {
			showRefreshing();
			if (mOnPullDownListener != null) {
				mOnPullDownListener.onRefresh();
			}
		} else {
			setHeaderHeight(0);
		}
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mEnableAutoFetchMore && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount - mAutoFetchDistance) {
			fetchMore();
		}
	}

	/**
	 * The screen that owns the list: onRefresh after a pull, onMore when more rows are wanted.
	 */
	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}
}
