/*
 * Title and icon pair for one chart legend row.
 */
package com.zenvoro.app.library.view.exam.model;

import android.graphics.drawable.Drawable;

public class LegendItem {

    public String title;
    public Drawable drawable;
}
