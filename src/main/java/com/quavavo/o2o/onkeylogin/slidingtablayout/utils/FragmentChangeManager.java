/*
 * Shows one fragment at a time inside a single container view. The constructor adds every fragment
 * in hidden form and then shows the first one. Later calls to setFragments switch which fragment
 * is visible, and all fragments stay attached rather than being recreated.
 */
package com.quavavo.o2o.onkeylogin.slidingtablayout.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentChangeManager {

    private FragmentManager mFragmentManager;
    private int mContainerViewId;
    private ArrayList<Fragment> mFragments;

    public FragmentChangeManager(FragmentManager fragmentManager, int containerViewId,
                                 ArrayList<Fragment> fragments) {
        mFragmentManager = fragmentManager;
        mContainerViewId = containerViewId;
        mFragments = fragments;
        initFragments();
    }

    private void initFragments() {
        for (Fragment fragment : mFragments) {
            mFragmentManager.beginTransaction().add(mContainerViewId, fragment).hide(fragment).commit();
        }
        setFragments(0);
    }

    /**
     * Commits a separate transaction for each fragment and shows only the one at position. A
     * position outside 0..size-1 leaves every fragment hidden.
     */
    public void setFragments(int position) {
        for (int i = 0; i < mFragments.size(); i++) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment fragment = mFragments.get(i);
            if (i == position) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
    }

}
