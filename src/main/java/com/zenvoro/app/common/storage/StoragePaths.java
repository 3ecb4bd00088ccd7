/*
 * Resolves and creates app directories and file paths. It uses a zenvoro/stu folder on external
 * storage when that storage is mounted, and the app's internal files directory otherwise. The
 * external base paths are fixed once when the class loads, but the mounted check runs on each
 * call. Every getter creates the chosen directory if it is missing and returns an absolute path.
 * The file getters append the given name but do not create the file.
 */
package com.zenvoro.app.common.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /**
     * Read once at class initialization, so later changes to the external storage location are not
     * picked up.
     */
    private static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final String appDir = externalRoot + File.separator + "zenvoro" + File.separator + "stu";

    private static final String photosDir = appDir + File.separator + "photos";

    private static final String imagesDir = appDir + File.separator + "images";

    private static final String apkDir = appDir + File.separator + "apk";

    private static final String downloadDir = appDir + File.separator + "download";

    /**
     * Returns a directory, not a file path. The internal fallback mirrors the external layout as
     * files/photos/avater.
     */
    public static String getAvatarDir(Context context) {
        File dir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = new File(photosDir + File.separator + "avater");
        } else {
            Context appContext = context.getApplicationContext();
            String filesPath = appContext.getFilesDir().getAbsolutePath();
            dir = new File(filesPath + File.separator + "photos" + File.separator + "avater");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * For example, with media mounted and fileName "qrcode.jpg", the result is the external root
     * followed by /zenvoro/stu/images/qrcode.jpg.
     */
    public static String getImagePath(Context context,String fileName) {
        File dir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = new File(imagesDir);
        } else {
            Context appContext = context.getApplicationContext();
            String filesPath = appContext.getFilesDir().getAbsolutePath();
            dir = new File(filesPath + File.separator + "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * subDir sits directly under the app folder or under the internal files directory. A nested
     * subDir such as "a/b" is created in full by mkdirs.
     */
    public static String getStudentFilePath(Context context, String subDir, String fileName) {
        File dir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = new File(appDir + File.separator + subDir);
        } else {
            Context appContext = context.getApplicationContext();
            String filesPath = appContext.getFilesDir().getAbsolutePath();
            dir = new File(filesPath + File.separator + subDir);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator + fileName;
    }

    /**
     * The internal fallback uses the application context's files directory, so the result does not
     * depend on which Context was passed in.
     */
    public static String getApkDir(Context context) {
        File dir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = new File(apkDir);
        } else {
            Context appContext = context.getApplicationContext();
            String filesPath = appContext.getFilesDir().getAbsolutePath();
            dir = new File(filesPath + File.separator + "apk");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Like getApkDir, this returns only the directory path, here ending in download.
     */
    public static String getDownloadDir(Context context) {
        File dir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = new File(downloadDir);
        } else {
            Context appContext = context.getApplicationContext();
            String filesPath = appContext.getFilesDir().getAbsolutePath();
            dir = new File(filesPath + File.separator + "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

}
