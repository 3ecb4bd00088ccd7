/*
 * Checks single permissions, asks for the camera under REQUEST_CAMERA, and opens this app's system
 * settings page so a permission can be granted by hand there; openPermissionSettings is the same
 * as openAppSettings.
 */
package com.zenvoro.app.library.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * The answer to requestPermission arrives in the activity's onRequestPermissionsResult with
     * this code, so the activity compares against it.
     */
    public static final int REQUEST_CAMERA = 0x31;

    public static boolean hasPermission(Activity activity, String permission) {
        // True only when granted; denied and never-asked both give false.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the camera.
     */
    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Activity activity) {
        // A package: URI with this app's package name selects its details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void openPermissionSettings(Activity activity) {
        openAppSettings(activity);
    }
}
