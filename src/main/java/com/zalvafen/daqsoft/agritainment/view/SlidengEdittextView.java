/*
 * A horizontal scroll container that slides between a closed position at scroll 0 and an open
 * position one view-width across, moving with smoothScrollTo. On the first measure it finds a tip
 * TextView and a search EditText among its children. On the first changed layout it sizes them
 * from the container width, and every changed layout resets it to closed and records that width.
 * Touches are consumed without scrolling, so the view moves only through changeScrollx, openMenu
 * and closeMenu.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.Utils;

public class SlidengEdittextView extends HorizontalScrollView{
    private SlidingButtonView.IonSlidingButtonListener mIonSlidingButtonListener;
    private TextView mTextView_tip;
    private EditText mEdittext_search;
    private int mScrollWidth;
    private Boolean isOpen = false;
    private Boolean once = false;
    private boolean canScroll = false;
    private boolean isFirst = false;

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);

    }

    public SlidengEdittextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public SlidengEdittextView(Context context) {
        this(context, null);
    }

    public SlidengEdittextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The lookup runs once; onLayout dereferences both views, so both ids must exist in the
        // child layout.
        if(!once) {
            mTextView_tip = (TextView) findViewById(R.id.tv_search_tips);
            mEdittext_search = (EditText) findViewById(R.id.et_search_poi);
            once = true;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            this.scrollTo(0, 0);
            isOpen = false;
            Log.i("asd", "mScrollWidth:" + mScrollWidth);
            if(!isFirst) {
                mTextView_tip.getLayoutParams().width = r - l;
                // The EditText is narrower than the container by the pixel value Utils.dip2px
                // returns for 20.
                mEdittext_search.getLayoutParams().width = r - l - Utils.dip2px(getContext(), 20);
                isFirst = true;
            }
         // This width is the open scroll offset that changeScrollx, openMenu and closeMenu use.
         mScrollWidth = r - l;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming every event without calling super stops the base class from scrolling on a
        // drag.
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void changeScrollx(){
        int scrollX = getScrollX();
        // Snaps to the nearer end: with mScrollWidth 400, scrollX 250 opens to 400 and scrollX 150
        // closes to 0.
        if (scrollX >= mScrollWidth /2){
            this.smoothScrollTo(mScrollWidth, 0);
            isOpen = true;
        } else {
            this.smoothScrollTo(0, 0);
            isOpen = false;
        }
    }
    public void openMenu(){
        // isOpen changes when the animation starts, so a repeated call during the scroll does
        // nothing.
        if (isOpen){
            return ;
        }
        this.smoothScrollTo(mScrollWidth, 0);
        isOpen = true;

    }

    public Boolean getOpen() {
        return isOpen;
    }

    public void setOpen(Boolean open) {
        isOpen = open;
    }

    public void closeMenu(){
        if (!isOpen){
            return ;
        }
        this.smoothScrollTo(0, 0);
        isOpen = false;
    }

    public void setSlidingButtonListener(SlidingButtonView.IonSlidingButtonListener listener) {
        mIonSlidingButtonListener = listener;
    }

	public boolean isCanScroll() {
		return canScroll;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

}
