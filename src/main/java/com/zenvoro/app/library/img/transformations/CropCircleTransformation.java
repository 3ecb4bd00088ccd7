/*
 * Glide transformation that cuts the bitmap to a circle with TransformationUtils.circleCrop at the
 * resolved target size. Every instance is interchangeable: equals, hashCode and the disk cache key
 * depend only on one fixed string, so Glide treats all instances as the same transformation when
 * caching.
 */
package com.zenvoro.app.library.img.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

@Deprecated
public class CropCircleTransformation extends BitmapTransformation {

    /**
     * Must stay in step with the string hashed in hashCode; changing it produces new disk cache
     * keys, so results cached earlier are no longer found.
     */
    private static final byte[] ID_BYTES =
            "jp.wasabeef.glide.transformations.CropCircleTransformation.1".getBytes(CHARSET);

    public CropCircleTransformation() {
    }

    /**
     * The context argument is ignored.
     */
    public CropCircleTransformation(Context __) {
        // This constructor is deprecated, please use CropCircleTransformation()
    }

    @Override protected Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                               int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override public int hashCode() {
        return "jp.wasabeef.glide.transformations.CropCircleTransformation.1".hashCode();
    }

    @Override
    public String toString() {
        return "CropCircleTransformation()";
    }
}
