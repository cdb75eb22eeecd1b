/*
 * Stand-in for the page-indicator library's CirclePageIndicator: a plain, empty view. The app only
 * finds it in its layout and hides it (it never attaches a ViewPager), so it draws no dots.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
