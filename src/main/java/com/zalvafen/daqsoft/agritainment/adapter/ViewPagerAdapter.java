/*
 * Pages of a ViewPager, one fragment each, from a fixed list.
 */
package com.zalvafen.daqsoft.agritainment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager的Fragment适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept as passed, not copied, so the list's order is the page order and its size the page
     * count.
     */
    private ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return fragments.size();
    }
}
