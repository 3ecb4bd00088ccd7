/*
 * A plain value holder whose public fields are set by the constructor and stay writable. Unlike
 * TabItem, it carries its own normalColor rather than relying on a shared unselected colour.
 */
package com.zenvoro.app.library.view;

import android.graphics.drawable.Drawable;

/**
 * One tab of a SlidingIndicatorLayout: its label and the icon and colour it shows when normal and
 * when selected.
 */
public class TabItem2 {
    public Drawable normalIcon;
    public Drawable selectedIcon;
    public int normalColor;
    public int selectedColor;
    public String title;

    /**
     * The argument order differs from TabItem: both colours come before title.
     */
    public TabItem2(Drawable normalIcon, Drawable selectedIcon, int normalColor, int selectedColor, String title) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.title = title;
    }
}
