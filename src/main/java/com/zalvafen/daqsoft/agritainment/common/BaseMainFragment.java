package com.zalvafen.daqsoft.agritainment.common;

import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments hosted by TabMainActivity; the toolbar they set is the host's.
 */
public class BaseMainFragment extends Fragment {

    /**
     * Writes the host's toolbar title.
     */
    public void setTitle(String title) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setTitle(title);
        }
    }

    /**
     * Switches the host's toolbar mode (BaseActivity.NO_TOOLBAR, NORMAL_TOOLBAR, FULL_TOOLBAR).
     */
    protected void isToolBar(int toolbarMode) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).isToolBar(toolbarMode);
        }
    }
}
