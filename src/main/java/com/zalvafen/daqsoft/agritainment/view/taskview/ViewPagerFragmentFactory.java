/*
 * Builds the pager's fragments by position and caches them in a static map, so later calls for the
 * same position reuse one instance.
 */
package com.zalvafen.daqsoft.agritainment.view.taskview;

import android.support.v4.app.Fragment;

import com.zalvafen.daqsoft.agritainment.ui.main.FragmentNotBegin;

import java.util.HashMap;
import java.util.Map;

public class ViewPagerFragmentFactory {

    private static Map<Integer, Fragment> mFragments = new HashMap<>();

    /**
     * Positions 0, 1 and 2 give task lists with state 0, 2 and 3, set before the fragment is
     * attached; position 4 gives FragmentNotBegin. Position 3 and any other return null, and null
     * results are not cached.
     */
    public static Fragment createFragment(int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment == null) {
            if (position == 0) {
                org.xutils.common.util.LogUtil.w("ViewpagerFragment 被new出来了");
                fragment = new Fragmenttasklistitem();
                ((Fragmenttasklistitem) fragment).setState(0);
            } else if (position == 1) {
                fragment = new Fragmenttasklistitem();
                ((Fragmenttasklistitem) fragment).setState(2);
            } else if (position == 2) {
                fragment = new Fragmenttasklistitem();
                ((Fragmenttasklistitem) fragment).setState(3);
            } else if (position == 3) {
            } else if (position == 4) {

                fragment = new FragmentNotBegin();
            }

            if (fragment != null) {
                mFragments.put(position, fragment);
            }
        }
        return fragment;
    }

    /**
     * Returns only an already-cached fragment, or null if createFragment has not built one.
     */
    public static Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
