/*
 * Routes URLs to the right screen and wraps ApkInstaller's message helpers. openUrl sends web URLs
 * to WebBaseActivity under the extra "key_load_url" and hands "zenvoro" URLs to the system as a
 * view intent. Any other URL, or any launch failure, produces the same toast.
 */
package com.zenvoro.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvoro.app.library.util.ApkInstaller;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.main.ui.WebBaseActivity;

public class IntentRouter {

    /**
     * http(s) URLs open in the in-app web page; "zenvoro" scheme URLs go out as ACTION_VIEW;
     * anything else shows an invalid-address toast.
     */
    public static void openUrl(Activity activity, String url) {
        // A null or empty URL returns silently, with no toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = null;
            // This is a plain prefix check, so both http and https match, as does any string that
            // starts with those letters.
            if (url.startsWith("http")) {
                intent = new Intent(activity, WebBaseActivity.class);
                intent.putExtra("key_load_url", url);
            } else if (url.startsWith("zenvoro")) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
            } else {
                Toast.makeText(activity, "非法地址!", Toast.LENGTH_SHORT).show();
                return;
            }
            // If no activity handles an implicit zenvoro intent, this call throws. The catch below
            // logs it and shows the invalid-address toast.
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logWarnWithTag("ZENVORO_TAG", e.getMessage());
            Toast.makeText(activity, "非法地址!", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public static void showMessage(Context context, String message) {
        ApkInstaller.showMessage(context, message);
    }

    public static void showNotice(Context context, String message) {
        ApkInstaller.showNotice(context, message);
    }

    public static void showTip(Context context, String message) {
        ApkInstaller.showTip(context, message);
    }

}
