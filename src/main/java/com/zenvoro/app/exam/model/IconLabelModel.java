/*
 * Plain holder that pairs a text label and an Android Drawable icon with a count.
 */
package com.zenvoro.app.exam.model;

import android.graphics.drawable.Drawable;

public class IconLabelModel {
    public String label;
    public Drawable icon;
    public int count;
}
