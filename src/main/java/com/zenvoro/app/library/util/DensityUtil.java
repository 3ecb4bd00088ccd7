/*
 * Converts dp to device pixels by multiplying by the display density and rounding; the three other
 * names all forward to dip2px, so they always agree.
 */
package com.zenvoro.app.library.util;

import android.content.Context;

/**
 * dp to pixels, rounded; the screens call it under several names.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Math.round on a float gives the nearest int, e.g. 10.5 dp at density 1.5 is 15.75 and
        // becomes 16.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
