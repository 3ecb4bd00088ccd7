package com.zenvoro.app.library.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's one way into Glide: request builders and the shared instance.
 */
public class GlideHelper {

    public static RequestManager getBuilder(Context context) {
        return Glide.with(context);
    }

    public static Glide getManager(Context context) {
        return Glide.get(context);
    }
}
