/*
 * ViewPager adapter over a fixed list of fragments with optional tab titles; the fragment list
 * decides the page count and each page's fragment.
 */
package com.zenvoro.app.library.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = null;
    private List<String> titles = null;

    public TabPagerAdapter(android.support.v4.app.FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int arg) {
        return fragments.get(arg);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping the existing fragments.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles the superclass default is used; when titles are given, each position
        // needs one.
        if (titles == null || titles.size() == 0) {
            return super.getPageTitle(position);
        }
        return titles.get(position);
    }
}
