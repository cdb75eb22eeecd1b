/*
 * Stand-in for the scrollable-layout library's ScrollableHelper: only the ScrollableContainer
 * contract that ui.main.ScrollAbleFragment and its subclasses implement.
 */
package com.cpoopc.scrollablelayoutlib;

import android.view.View;

public class ScrollableHelper {

	public interface ScrollableContainer {
		View getScrollableView();
	}
}
