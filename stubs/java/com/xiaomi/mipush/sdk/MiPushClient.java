// Stand-in for Xiaomi MiPush's MiPushClient: registration gives the app a registration id, delivered to its PushMessageReceiver as MiPush does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

    /** The id is made once per install and kept, like the one the MiPush service hands out. */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences("mipush_" + appId, Context.MODE_PRIVATE);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            // A random local id in this stub, not one issued by the MiPush service, and it is
            // always reported with result code 0, which means success.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).apply();
        }
        ArrayList<String> arguments = new ArrayList<>();
        arguments.add(regId);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("command", "register").putStringArrayListExtra("command_arguments", arguments)
                .putExtra("result_code", 0L);
        context.sendBroadcast(intent);
    }
}
