package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;

/**
 * List row that slides left to show its delete button (tv_delete) behind the content. Open means
 * scrolled by the delete button's width; a released drag snaps to the nearer end. The listener
 * hears of every touch (onDownOrMove) and of each opening (onMenuIsOpen), so it can keep one row
 * open at a time.
 */
public class SlidingButtonView extends HorizontalScrollView {
    private IonSlidingButtonListener mIonSlidingButtonListener;
    private TextView mTextView_Delete;
    private int mScrollWidth;
    private Boolean isOpen = false;
    private Boolean once = false;
    private boolean canScroll = true;

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);

    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!once) {
            // The delete button comes from the inflated row layout, so it is looked up after the
            // first measure.
            mTextView_Delete = (TextView) findViewById(R.id.tv_delete);
            once = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // A new size starts closed, as the open position is about to change.
            this.scrollTo(0, 0);
            isOpen = false;
            mScrollWidth = mTextView_Delete == null ? 0 : mTextView_Delete.getWidth();
        }
    }

    /**
     * A row that cannot scroll leaves every touch to its children, so a tap on the content still
     * reaches it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mIonSlidingButtonListener != null) {
                    mIonSlidingButtonListener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps instead of letting the fling carry the row to any position.
                changeScrollx();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void changeScrollx() {
        int scrollX = getScrollX();
        // Snaps to the nearer end: past half the button width it opens, otherwise it closes.
        if (scrollX >= mScrollWidth / 2) {
            this.smoothScrollTo(mScrollWidth, 0);
            isOpen = true;
            if (mIonSlidingButtonListener != null) {
                mIonSlidingButtonListener.onMenuIsOpen(this);
            }
        } else {
            this.smoothScrollTo(0, 0);
            isOpen = false;
        }
    }

    public void openMenu() {
        if (isOpen) {
            return;
        }
        this.smoothScrollTo(mScrollWidth, 0);
        isOpen = true;
        if (mIonSlidingButtonListener != null) {
            mIonSlidingButtonListener.onMenuIsOpen(this);
        }
    }

    public void closeMenu() {
        if (!isOpen) {
            return;
        }
        this.smoothScrollTo(0, 0);
        isOpen = false;
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mIonSlidingButtonListener = listener;
    }

    public boolean isCanScroll() {
        return canScroll;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

}
