/*
 * Switches the fragments of the main tabs inside one container: the first fragment is shown as
 * soon as the adapter is built, and onCheckChanged shows the fragment of the checked tab and hides
 * the others. A fragment is added to the container the first time it is shown and then kept, so
 * each tab keeps its state.
 */
package com.zalvafen.daqsoft.agritainment.adapter.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * 底部导航切换Fragment
 */
public class FragmentTabAdapter {

    private List<Fragment> fragments;
    private FragmentActivity fragmentActivity;
    private int fragmentContentId;
    /**
     * Which fragments have been added to the container; kept here because isAdded() turns true
     * only once the transaction has run.
     */
    private boolean[] added;

    /**
     * @param fragmentActivity
     * @param fragments one fragment per tab, in tab order
     * @param fragmentContentId id of the container the fragments are shown in
     */
    public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId) {
        this.fragments = fragments;
        this.fragmentActivity = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        this.added = new boolean[fragments.size()];
        showTab(0);
    }

    /**
     * 切换到第index个Fragment
     */
    public void onCheckChanged(int index) {
        showTab(index);
    }

    private void showTab(int index) {
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                if (!added[i] && !fragment.isAdded()) {
                    ft.add(fragmentContentId, fragment);
                }
                added[i] = true;
                ft.show(fragment);
            } else if (added[i]) {
                ft.hide(fragment);
            }
        }
        ft.commit();
    }
}
