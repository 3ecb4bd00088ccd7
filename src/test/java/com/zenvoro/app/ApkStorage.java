/*
 * Resets storage in a fixed order. It marks external storage as mounted, points the shadow
 * external storage root at the directory StoragePaths already uses, and empties the APK directory.
 * Last, it clears FileProvider's cached roots so the next lookup rebuilds them from the new root.
 */
package com.zenvoro.app;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.zenvoro.app.common.storage.StoragePaths;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Storage for a test that downloads and installs: StoragePaths fixes its root and FileProvider
 * caches its roots when first used, while each test gets new directories; align them again and
 * start without downloaded packages.
 */
public class ApkStorage {
    public static void reset() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three getParentFile steps: for an APK directory <root>/a/b/c, this yields <root>.
        File root = new File(StoragePaths.getApkDir(MyApplication.instance)).getParentFile().getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        for (File apk : new File(StoragePaths.getApkDir(MyApplication.instance)).listFiles()) {
            apk.delete();
        }
        // sCache is a private static map in FileProvider, reached by reflection; get(null) reads
        // the static field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
