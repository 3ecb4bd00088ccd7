/*
 * Measures and clears the app's cache storage on a background thread, then reports the outcome to
 * a subscriber on the main thread. calcCacheSize and clearCacheAsync each wrap their work in a
 * single-item Flowable, save the current time and the size through MyConfigHelper, and emit an
 * ApiResult tagged with a code string. Clearing runs the recursive deleteCacheFile over the
 * internal cache, the external cache, the files directory and the getCachePaths entries. That walk
 * keeps files whose names start with "main", skips the apatch directory and spares the cache roots
 * listed in shouldDelete.
 */
package com.zenvoro.app.common.logic;

import android.content.Context;
import android.os.Environment;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.library.util.FileSizeUtil;
import com.zenvoro.app.library.util.ImageLoader;
import com.zenvoro.app.library.util.StringUtil;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscriber;

public class CacheManager {
    /**
     * Deletes depth-first, so a directory is only considered after its contents are handled.
     * File.delete fails on a non-empty directory, so a folder that still holds a kept "main" file
     * survives.
     */
    private static void deleteCacheFile(final File parentFile) {
        if (!parentFile.exists())
            return;
        if (parentFile.isFile()) {
            if (!parentFile.getName().startsWith("main"))
                parentFile.delete();
        } else if (parentFile.isDirectory()) {
            final String dir = parentFile.getAbsolutePath();
            // Returning here before recursing leaves the apatch directory and its whole subtree
            // untouched.
            if (isApatchDir(dir))
                return;
            final File[] files = parentFile.listFiles();
            // listFiles returns null when the path cannot be listed, and that case is handled the
            // same way as an empty directory.
            if (files == null || files.length == 0) {
                if (shouldDelete(dir)) {
                    parentFile.delete();
                }
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteCacheFile(files[i]);
                }
                if (shouldDelete(dir)) {
                    parentFile.delete();
                }
            }
        }
    }

    private static void deleteCacheFile(final String dirPath) {
        deleteCacheFile(new File(dirPath));
    }

    /**
     * Clears the internal cache, then the external cache, then the files directory, then each
     * extra path. Extra paths may repeat the first three; an already-deleted path returns early in
     * deleteCacheFile.
     */
    private static void clearCache(final Context context, final String... extraDir) {
        clearAppCache(context);
        clearExternalCache(context);
        clearFilesDir(context);
        for (final String dir : extraDir) {
            deleteCacheFile(dir);
        }
    }

    /**
     * Matches only the exact directory path; its children are never reached anyway, because the
     * walk stops at this directory.
     */
    private static boolean isApatchDir(final String dir) {
        final String stat = Environment.getExternalStorageState();
        if (stat.equals(Environment.MEDIA_MOUNTED)) {
            final String externalDir = Environment.getExternalStorageDirectory()
                                                  .getAbsolutePath();
            if (!StringUtil.isEmpty(externalDir)) {
                return dir.equals(externalDir + "/codoonsports/apatch");
            }
        }
        return false;
    }

    private static void clearAppCache(final Context context) {
        deleteCacheFile(context.getCacheDir());
    }

    // The cache roots themselves are kept, only their contents are removed
    private static boolean shouldDelete(final String dir) {
        // For example, "/data/data/com.zenvoro.stu/cache/uil-images" returns false here, while any
        // other path goes on to the external checks.
        boolean should = !dir.equals("/data/data/com.zenvoro.stu/cache")
                && !dir.equals("/data/data/com.zenvoro.stu/cache/uil-images");
        if (!should) {
            return false;
        }
        // When external storage is not mounted, the external roots cannot be matched, so every
        // other directory counts as deletable.
        final String stat = Environment.getExternalStorageState();
        if (stat.equals(Environment.MEDIA_MOUNTED)) {
            final String externalDir = Environment.getExternalStorageDirectory()
                                                  .getAbsolutePath();
            if (!StringUtil.isEmpty(externalDir)) {
                return !(dir.equals(externalDir
                        + String.format("/Android/data/%s/cache", "com.zenvoro.stu"))
                        || dir.equals(externalDir + String
                                .format("/Android/data/%s/cache/uil-images",
                                        "com.zenvoro.stu")));
            }
        }
        return true;
    }

    private static void clearFilesDir(final Context context) {
        deleteCacheFile(context.getFilesDir());
    }

    /**
     * getExternalCacheDir is only requested while external storage is mounted.
     */
    private static void clearExternalCache(final Context context) {
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            deleteCacheFile(context.getExternalCacheDir());
        }
    }

    /**
     * Sums the size of each path from getCachePaths. The double total is cast to long before
     * formatting, so any fraction is dropped.
     */
    private static String getCacheSize(final Context context) {
        double total = 0;
        for (final String path : getCachePaths(context)) {
            if (isApatchDir(path))
                continue;
            final double size = FileSizeUtil.getFileSize(path, 1);
            total += size;
        }
        return FileSizeUtil.formatSize((long)total);
    }

    /**
     * The internal cache path is always first. The two external entries are added only when
     * storage is mounted and its root path is non-empty, so the list holds either one or three
     * paths.
     */
    private static ArrayList<String> getCachePaths(final Context context) {
        final ArrayList<String> result = new ArrayList<String>();
        result.add(String.format("/data/data/%s/cache", "com.zenvoro.stu"));
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            final String stuDir = Environment.getExternalStorageDirectory()
                                             .getAbsolutePath();
            if (!StringUtil.isEmpty(stuDir)) {
                result.add(stuDir
                        + String.format("/Android/data/%s/cache", "com.zenvoro.stu"));
                result.add(stuDir + "/zenvoro/stu");
            }
        }
        return result;
    }

    /**
     * Taken from the application singleton when the manager is created; both async methods read it
     * on the io thread.
     */
    private Context appContext = MyApplication.instance;

    public void calcCacheSize(final Subscriber<ApiResult> subscriber) {
        Flowable.create(new FlowableOnSubscribe<ApiResult>() {

            @Override
            public void subscribe(final FlowableEmitter<ApiResult> e) throws Exception {
                // The size is computed first, then stored with the current time, and the same
                // string is emitted as the result data.
                final String cacheSize = getCacheSize(appContext);
                MyConfigHelper helper = new MyConfigHelper(appContext);
                helper.setCacheTime(System.currentTimeMillis());
                helper.setCacheSize(cacheSize);
                final ApiResult result = new ApiResult();
                result.code = "calc_cache_size";
                result.data = cacheSize;
                e.onNext(result);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribeWith(subscriber);
    }

    public void clearCacheAsync(final Subscriber<ApiResult> subscriber) {
        Flowable.create(new FlowableOnSubscribe<ApiResult>() {

            @Override
            public void subscribe(final FlowableEmitter<ApiResult> e) throws Exception {
                // The image loader's disk cache is cleared before the directory walk begins.
                ImageLoader.clearDiskCache(appContext);
                final List<String> extraList = getCachePaths(appContext);
                final String[] dir = extraList.toArray(new String[extraList.size()]);
                clearCache(appContext, dir);
                final MyConfigHelper helper = new MyConfigHelper(appContext);
                helper.setCacheTime(System.currentTimeMillis());
                // The stored size is reset to an empty string, and the emitted result carries only
                // its code, with no data.
                helper.setCacheSize("");
                final ApiResult result = new ApiResult();
                result.code = "cleaning_cache";
                e.onNext(result);
                e.onComplete();
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .subscribeWith(subscriber);
    }
}
