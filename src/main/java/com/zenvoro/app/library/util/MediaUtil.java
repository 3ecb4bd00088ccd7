/*
 * Keeps the application Context taken from whatever Context is passed in, rather than that Context
 * itself.
 */
package com.zenvoro.app.library.util;

import android.content.Context;

/**
 * @Filename: MediaUtil.java
 */
public class MediaUtil {

    public Context context;


    public MediaUtil(Context context) {
        this.context = context.getApplicationContext();
    }

}
