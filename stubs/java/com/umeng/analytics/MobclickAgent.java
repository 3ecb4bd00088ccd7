// Stand-in for Umeng analytics' MobclickAgent: keeps the signed-in profile and logs what would be reported.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static boolean encrypt;
    private static String profileId;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
        // Only logged in this stub, while Umeng's agent records the sign-in and reports it to its
        // servers.
        Log.i(TAG, "profile sign in: " + id + (encrypt ? " (encrypted)" : ""));
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "profile sign off: " + profileId);
        profileId = null;
    }

    public static void onResume(Context context) {
        Log.i(TAG, "session resume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "session pause");
    }
}
