/*
 * Keeps three tabs and a pager in step in both directions: tapping a tab moves the pager, and
 * every page change, from a tap or a swipe, comes back through onPageSelected to recolour the
 * tabs. The number of pages follows the tabs array, so adding a page means adding a tab view as
 * well.
 */
package com.zalvafen.daqsoft.agritainment.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.view.taskview.ViewPagerFragmentFactory;

/**
 * The user's tasks in three tabs, one list per state: not made yet (0), rejected (2) and
 * published (3). The lists are the Fragmenttasklistitem pages of ViewPagerFragmentFactory
 * positions 0 to 2; a tab or a swipe changes the page.
 */
public class FragmentTaskScroll extends Fragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TextView[] tabs;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taskscroll, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabs = new TextView[]{(TextView) view.findViewById(R.id.tab_task_notmade),
                (TextView) view.findViewById(R.id.tab_task_notpass),
                (TextView) view.findViewById(R.id.tab_task_published)};
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_task);
        // With a limit of two all three lists stay alive, so switching tabs never rebuilds a list.
        viewPager.setOffscreenPageLimit(tabs.length - 1);
        // The child fragment manager, because the list pages live inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ViewPagerFragmentFactory.createFragment(position);
            }

            @Override
            public int getCount() {
                // Tied to the tab array, so a position passed to the factory is always 0, 1 or 2.
                return tabs.length;
            }
        });
        viewPager.addOnPageChangeListener(this);
        for (int i = 0; i < tabs.length; i++) {
            // Final copy of the loop index, captured by the listener below.
            final int position = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
        }
        // Colours the first tab by hand, since no page change has been reported yet.
        setTab(0);
    }

    /**
     * Marks the tab of the shown list in the title colour and the others in grey.
     */
    private void setTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // Every tab is repainted on each call, so exactly one tab shows the title colour.
            tabs[i].setTextColor(getResources().getColor(i == position ? R.color.title_main : R.color.caldroid_darker_gray));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
