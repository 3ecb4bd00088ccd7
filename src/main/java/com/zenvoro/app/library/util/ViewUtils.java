/*
 * Wrappers that set a view's background or an ImageView's image; setDrawable is the same call as
 * setBackground, and the drawable is passed straight through.
 */
package com.zenvoro.app.library.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setDrawable(View view, Drawable drawable) {
        setBackground(view, drawable);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
