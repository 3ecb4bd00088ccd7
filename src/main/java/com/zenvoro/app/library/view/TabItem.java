/*
 * Holds the values SlidingTabLayout reads for one tab: one of the two icons by selection state,
 * title as label text, and selectedColor only while selected; an unselected label uses the
 * layout's shared gray.
 */
package com.zenvoro.app.library.view;

import android.graphics.drawable.Drawable;

/**
 * One tab of SlidingTabLayout: its two icons, its name and the name's colour when selected.
 */
public class TabItem {
    public Drawable normalIcon;
    public Drawable selectedIcon;
    public String title;
    public int selectedColor;

    public TabItem(Drawable normalIcon, Drawable selectedIcon, String title, int selectedColor) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.title = title;
        this.selectedColor = selectedColor;
    }
}
