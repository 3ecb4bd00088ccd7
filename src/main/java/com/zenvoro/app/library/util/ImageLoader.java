/*
 * Wraps Glide requests built by GlideHelper into one-call helpers that load a URL or path into an
 * ImageView or bitmap target, always using one drawable resource as both placeholder and error
 * image. Plain loads use the normal caches; loadInfo and the loadTimeFor variants skip memory and
 * disk caching and sign each request with the current time, so every call fetches the image again.
 */
package com.zenvoro.app.library.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenvoro.app.library.image.glide.GlideHelper;

public class ImageLoader
{

    public ImageLoader()
    {
    }

    public static void clearDiskCache(Context context)
    {
        // The manager is looked up from the application context rather than the caller's context.
        GlideHelper.getManager(context.getApplicationContext()).clearDiskCache();
    }

    public static void clearMemory(Context context)
    {
        GlideHelper.getManager(context).clearMemory();
    }

    public static void load(Context context, String s, int i, ImageView imageview)
    {
        GlideHelper.getBuilder(context).load(s).placeholder(i).error(i).into(imageview);
    }

    public static void load(String s, int i, int j, int k, ImageView imageview)
    {
        // override decodes at j by k pixels, width first, instead of the view's measured size.
        GlideHelper.getBuilder(imageview.getContext()).load(s).placeholder(i).error(i).override(j, k).into(imageview);
    }

    public static void loadCircle(String s, int i, ImageView imageview)
    {
        GlideHelper.getBuilder(imageview.getContext()).load(s).placeholder(i).error(i).circleCrop().into(imageview);
    }

    public static void loadInfo(Context context, String s, int i, BitmapImageViewTarget target)
    {
        // asBitmap hands a decoded Bitmap to the target, so an animated source arrives as a single
        // still frame.
        GlideHelper.getBuilder(context).asBitmap().load(s).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new TimestampKey(System.currentTimeMillis())).placeholder(i).error(i).fitCenter().into(target);
    }

    public static void loadTimeForGif(String s, int i, ImageView imageview)
    {
        // Same uncached, time-signed load as loadTimeForGifFullSize, but cropped to a circle
        // instead of fitted inside the view.
        GlideHelper.getBuilder(imageview.getContext()).load(s).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new TimestampKey(System.currentTimeMillis())).placeholder(i).error(i).circleCrop().into(imageview);
    }

    public static void loadTimeForGifFullSize(String s, int i, ImageView imageview)
    {
        GlideHelper.getBuilder(imageview.getContext()).load(s).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).signature(new TimestampKey(System.currentTimeMillis())).placeholder(i).error(i).fitCenter().into(imageview);
    }

    public static void loadWithStrategy(Context context, String s, int i, Transformation<Bitmap> strategy, ImageView imageview)
    {
        GlideHelper.getBuilder(context).load(s).transform(strategy).placeholder(i).error(i).into(imageview);
    }
}
