/*
 * Static device helpers: installing an APK through the package installer, building a user agent,
 * an MD5 signature, SMS and dial intents, a long toast and the current process name. The intent
 * helpers share start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
 */
package com.zenvoro.app.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Installs a downloaded APK and holds the device helpers the web pages and receivers use.
 */
public class ApkInstaller {

    public static void install(Activity activity, String apkPath) {
        // An empty path or a missing file returns silently, with nothing shown to the user.
        if (StringUtil.isEmpty(apkPath) || !new File(apkPath).exists()) {
            return;
        }
        File apk = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String buildUserAgent(Activity activity, String oldUserAgent, String app, String version) {
        // E.g. old agent "X", app "parent" and version "2.1" give "X zenvoro/parent/2.1".
        return oldUserAgent + " zenvoro/" + app + "/" + version;
    }

    /**
     * Signs data for the web pages with the session's key.
     */
    public static String sign(String key, String data) {
        // The key goes after the data before hashing, so sign("k", "d") is md5("dk").
        return Md5Util.md5(data + key);
    }

    /**
     * Opens the SMS composer for the number.
     */
    public static void showMessage(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }

    /**
     * Opens the dialer with the number.
     */
    public static void showNotice(Context context, String phone) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void showTip(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private static void start(Context context, Intent intent) {
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // The package name is the fallback when the process list is unavailable or has no entry
        // for this pid.
        return context.getPackageName();
    }
}
