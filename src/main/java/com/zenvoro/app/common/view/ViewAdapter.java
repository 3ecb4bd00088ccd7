/*
 * Pager adapter that builds pages as plain Views and reuses removed ones through a ViewRecycler.
 * Pages removed in destroyItem go into scrap by view type, and instantiateItem offers a scrapped
 * view to createView as convertView.
 */
package com.zenvoro.app.common.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewAdapter extends PagerAdapter {

	public ViewAdapter() {
		this(new ViewRecycler());
	}

	/**
	 * getViewTypeCount runs here, before subclass fields are set, so an override must not depend
	 * on them.
	 */
	ViewAdapter(final ViewRecycler recycler) {
		this.recycler = recycler;
		recycler.setViewTypeCount(getViewTypeCount());
	}

	/**
	 * ViewRecycler 对象，用于重用 View 实例对象
	 */
	private final ViewRecycler recycler;

	public int getViewTypeCount() {
		return 1;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * convertView may be null or a scrapped view of the same type, to be refilled.
	 */
	public abstract View createView(int position, View convertView, ViewGroup parent);

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);

		int type = getItemViewType(position);
		// A type of -1 opts the page out of recycling.
		if (type != -1) {
			recycler.addScrapView(view, position, type);
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		int type = getItemViewType(position);
		View convertView = type == -1 ? null : recycler.getScrapView(position, type);
		View view = createView(position, convertView, container);

		container.addView(view);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// The page key object is the view itself.
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		// Moves active views to scrap before the pager re-queries its pages.
		recycler.moveToScrap();
		super.notifyDataSetChanged();
	}
}
