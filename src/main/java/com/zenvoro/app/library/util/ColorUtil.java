/*
 * Resolves a color resource id to an ARGB int through ContextCompat on every API level.
 */
package com.zenvoro.app.library.util;

import android.content.Context;

public class ColorUtil
{

    public ColorUtil()
    {
    }

    public static int getColor(Context context, int i)
    {
        return android.support.v4.content.ContextCompat.getColor(context, i);
    }
}
