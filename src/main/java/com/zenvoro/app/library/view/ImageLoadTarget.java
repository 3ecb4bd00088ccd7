package com.zenvoro.app.library.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

/**
 * 图片加载时监听
 */

public class ImageLoadTarget extends com.bumptech.glide.request.a.b {

    private LoadCallback callback;

    public ImageLoadTarget(ImageView view, LoadCallback callback) {
        super(view);
        this.callback = callback;
    }

    /**
     * Forwards to the base class first so the bitmap is set before the callback runs.
     */
    @Override
    public void a(Bitmap resource, com.bumptech.glide.request.b.b<? super Bitmap> glideAnimation) {
        super.a(resource, glideAnimation);

        if (callback != null) {
            callback.onLoadSuccess();
        }
    }

    @Override
    public void a(@Nullable Drawable drawable) {
        super.a(drawable);
    }

    @Override
    public void b(@Nullable Drawable drawable) {
        super.b(drawable);
        if (callback != null) {
            callback.onLoadCleared();
        }
    }

    @Override
    public void c(@Nullable Drawable drawable) {
        super.c(drawable);
        if (callback != null) {
            callback.onLoadFailed();
        }
    }

    public interface LoadCallback {
        void onLoadSuccess();

        void onLoadFailed();

        void onLoadCleared();
    }
}
