/*
 * Abstract holder for the application's ContentResolver, the given context and the Uri returned by
 * getUri, which runs in the constructor before subclass fields are set.
 */
package com.zenvoro.app.library.base;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public abstract class BaseDB {
    protected ContentResolver contentResolver;
    protected Uri uri;
    protected Context context;

    public BaseDB(Context context) {
        contentResolver = context.getApplicationContext().getContentResolver();
        uri = getUri();
        this.context = context;
    }

    public abstract Uri getUri();
}
