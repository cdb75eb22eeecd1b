/*
 * Makes a LinearLayout follow a vertical finger drag and spring back on release.
 * onInterceptTouchEvent claims every gesture, so children never receive touches. onTouchEvent
 * records the down point, scrolls the content by the drag distance on each move, and resets the
 * scroll to zero on up.
 */
package com.zalvafen.daqsoft.agritainment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class OverScrollLinearLayout extends LinearLayout {

	private float	down_y;
	private float	down_x;

	public OverScrollLinearLayout(Context context) {
		super(context);
	}

	public OverScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
            down_x=event.getX();
            down_y=event.getY();
		} else if(event.getAction()==MotionEvent.ACTION_MOVE){
			// The value is positive when the finger moves up: a down at y=300 and a move at y=250
			// give 50, so the content shifts up 50 px.
			int delty = (int)(down_y-event.getY());
			scrollTo(0, delty);
			return true;
		} else if(event.getAction()==MotionEvent.ACTION_UP){
			scrollTo(0, 0);
		}
		// Returning true on ACTION_DOWN keeps this layout the target of the later move and up
		// events.
		return super.onTouchEvent(event) || event.getAction()==MotionEvent.ACTION_DOWN;
	}

	
	
}
