/*
 * Glide target that shows a loaded bitmap in an ImageView and, when a LoadCallback is given,
 * reports success, failure and clearing to it. Each override calls the superclass first so the
 * view is updated before the callback is notified, and a null callback just means no
 * notifications. The start of a load is not forwarded to the callback.
 */
package com.zenvoro.app.library.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载时监听
 */

public class ImageLoadTarget extends BitmapImageViewTarget {

    private LoadCallback callback;

    public ImageLoadTarget(ImageView view, LoadCallback callback) {
        super(view);
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
        // Runs first so the bitmap is already set on the view when onLoadSuccess fires.
        super.onResourceReady(resource, glideAnimation);

        if (callback != null) {
            callback.onLoadSuccess();
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable drawable) {
        super.onLoadStarted(drawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
        super.onLoadCleared(drawable);
        if (callback != null) {
            callback.onLoadCleared();
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        super.onLoadFailed(drawable);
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
