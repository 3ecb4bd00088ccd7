// Stand-in for Umeng push's PushAgent: keeps the app's message handler and gives registration a device token.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;
    private final Context context;
    private UHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setMessageHandler(UHandler handler) {
        messageHandler = handler;
    }

    /** The handler a pushed message is handed to. */
    public UHandler getMessageHandler() {
        return messageHandler;
    }

    /** The token is made once per install and kept, and reported on the main thread as the SDK does. */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("deviceToken", null);
        if (token == null) {
            // A random local value in this stub, not a token issued by Umeng's servers, so no push
            // from them can be addressed to it.
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceToken", token).apply();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }
}
