/*
 * Static helpers with no shared state. They pause and resume the analytics session through
 * MobclickAgent, check notification settings, open the app's settings page, parse query strings,
 * show short toasts and test for digits.
 */
package com.zenvoro.app.library.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.zenvoro.app.library.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ActivityUtil {

    /**
     * Home leaves the app as the exit does.
     */
    public static void handleHomeKey(BaseActivity activity) {
        onAppBackground(activity.getApplicationContext());
    }

    /**
     * The analytics session pauses while the app is in the background.
     */
    public static void onAppBackground(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onAppForeground(Context context) {
        MobclickAgent.onResume(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openPermissionSetting(Activity activity) {
        PermissionUtil.openAppSettings(activity);
    }

    /**
     * "a=1&b=2" to a map; a key without '=' maps to "".
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (StringUtil.isEmpty(query)) {
            return params;
        }
        // Each pair splits at its first '=' only, and nothing is URL-decoded; e.g. "a=1&b=x=y&c"
        // gives a→"1", b→"x=y", c→"". A repeated key keeps its last value, and "a=1&&b=2" also
        // adds an empty key.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNumber(String text) {
        // \d here matches only 0 to 9, so "42" passes, while "", "-4", "4.2" and " 4" fail.
        return text != null && text.matches("\\d+");
    }
}
