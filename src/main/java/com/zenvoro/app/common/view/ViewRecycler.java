/*
 * Keeps scrapped pager views in SparseArrays, one per view type, keyed by position. ViewAdapter
 * calls setViewTypeCount first, then addScrapView and getScrapView as pages leave and enter, and
 * moveToScrap on data changes, which also trims each pile.
 */
package com.zenvoro.app.common.view;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
	private int viewTypeCount;
	private SparseArray<View>[] scrapViewsByType;
	private SparseArray<View> scrapViews;
	private View[] activeViews = new View[0];
	private int[] activePositions = new int[0];

	/**
	 * Takes out the entry whose key equals the given number; if none matches, takes the last
	 * entry. Returns null only when the array is empty, and removes whatever it returns.
	 */
	static View pollScrapView(SparseArray<View> views, int type) {
		int size = views.size();
		if (size > 0) {
			View result = null;
			for (int index = 0; index < size; index++) {
				int scrapPos = views.keyAt(index);
				View view = views.get(scrapPos);

				if (scrapPos == type) {
					result = view;
					views.remove(scrapPos);
					break;
				}
			}
			if (result == null) {
				int index = size - 1;
				result = views.valueAt(index);
				views.remove(views.keyAt(index));
			}
			return result;
		}
		return null;
	}

	/**
	 * Cuts each type's pile down to activeViews.length entries, removing from the highest index
	 * down.
	 */
	private void trimScrap() {
		final int activeFragments = activeViews.length;
		final int typeCount = viewTypeCount;
		final SparseArray<View>[] scrap = scrapViewsByType;
		for (int i = 0; i < typeCount; i++) {
			final SparseArray<View> scrapPile = scrap[i];
			final int scrapCount = scrapPile.size();
			final int excess = scrapCount - activeFragments;
			int last = scrapCount - 1;
			for (int j = 0; j < excess; j++) {
				scrapPile.remove(scrapPile.keyAt(last));
				last--;
			}
		}
	}

	View getScrapView(int position, int type) {
		// With one type every view shares scrapViews; otherwise an out-of-range type gets null.
		if (viewTypeCount == 1) {
			return pollScrapView(scrapViews, position);
		} else {
			int whichScrap = type;

			if (whichScrap >= 0 && whichScrap < scrapViewsByType.length) {
				return pollScrapView(scrapViewsByType[whichScrap], position);
			}
		}
		return null;
	}

	/**
	 * Walks activeViews from the end, clears each slot, and files each view under the type stored
	 * in activePositions, keyed by its slot index.
	 */
	void moveToScrap() {
		final View[] activeViews = this.activeViews;
		final int[] activePositions = this.activePositions;

		final boolean multipleScraps = (viewTypeCount > 1);

		SparseArray<View> scrapPile = scrapViews;

		final int count = activeViews.length;
		for (int index = count - 1; index >= 0; --index) {
			final View victim = activeViews[index];
			if (victim != null) {
				int whichScrap = activePositions[index];

				activeViews[index] = null;
				activePositions[index] = -1;

				if (isValidViewType(whichScrap)) {
					if (multipleScraps) {
						scrapPile = scrapViewsByType[whichScrap];
					}
					scrapPile.put(index, victim);
					if (Build.VERSION.SDK_INT >= 14) {
						victim.setAccessibilityDelegate(null);
					}
				}
			}
		}

		trimScrap();
	}

	protected boolean isValidViewType(int whichScrap) {
		return (whichScrap >= 0);
	}

	@SuppressWarnings("unchecked")
	public void setViewTypeCount(int viewTypeCount) {
		if (viewTypeCount < 1) {
			throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
		}

		SparseArray<View>[] scrapViewsByType = new SparseArray[viewTypeCount];
		for (int i = 0; i < viewTypeCount; i++) {
			scrapViewsByType[i] = new SparseArray<View>();
		}
		this.viewTypeCount = viewTypeCount;
		scrapViews = scrapViewsByType[0];
		this.scrapViewsByType = scrapViewsByType;
	}

	void addScrapView(View scrap, int position, int type) {
		int whichScrap = type;
		SparseArray<View> scrapView;
		if (viewTypeCount == 1) {
			scrapView = scrapViews;
		} else {
			// With several types, type indexes the array directly and must be in range.
			scrapView = scrapViewsByType[whichScrap];
		}
		scrapView.put(position, scrap);
		if (Build.VERSION.SDK_INT >= 14) {
			scrap.setAccessibilityDelegate(null);
		}
	}
}
