// Stand-in for Huawei Push's PushManager: a token request gives the app a token, delivered to its PushEventReceiver as Huawei Push does.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.pushagent.PushReceiver;

import java.util.UUID;

public class PushManager {

    /** The token is made once per install and kept, like the one the push service hands out. */
    public static void requestToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("huawei_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        context.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(context.getPackageName())
                .putExtra("device_token", token));
    }
}
