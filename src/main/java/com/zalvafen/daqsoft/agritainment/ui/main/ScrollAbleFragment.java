/*
 * Abstract base for fragments that act as scroll containers for the scrollable layout library.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.support.v4.app.Fragment;

import com.cpoopc.scrollablelayoutlib.ScrollableHelper;

public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {

}
