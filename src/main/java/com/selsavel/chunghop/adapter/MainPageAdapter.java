/*
 * Serves a FragmentPagerAdapter from a list supplied by the caller: position n returns the nth
 * fragment, and the page count is the list's size.
 */
package com.selsavel.chunghop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** The main screen's pages, one fragment each. */
public class MainPageAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied, so changes to the caller's list change the pages. A position
     * past its end makes getItem throw.
     */
    private final List<Fragment> fragments;

    public MainPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
