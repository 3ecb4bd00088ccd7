/*
 * Adapts a fixed list of fragments to a ViewPager, one page per list entry, with optional tab
 * titles taken from a parallel array.
 */
package com.zenvoro.app.common.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter<T extends Fragment> extends FragmentPagerAdapter {

	private List<T> fragments;
	private String[] titles;

	public FragmentListAdapter(FragmentManager fm, List<T> fragments, String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With no titles array the base class supplies the title; with one, each position must be
		// inside the array or the lookup throws.
		if (titles == null)
			return super.getPageTitle(position);
		return titles[position];
	}
}
