package com.zenvoro.app;

import android.app.Application;
import android.os.Build;

import com.huawei.android.pushagent.api.PushManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.message.logic.MessageHandler;
import com.zenvoro.app.message.logic.MqttManager;

/**
 * The app's process-wide context. Push receivers hand in the device token that login sends.
 */
public class MyApplication extends Application {
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static MyApplication instance;
    private volatile String deviceToken;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        registerPush();
        if (UserSession.getInstance().getUserInfo() != null) {
            MqttManager.getInstance(this).start();
        }
    }

    /**
     * Each maker's phones get its own push service; the others get Umeng. The token comes back
     * through setDeviceToken.
     */
    private void registerPush() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (maker.contains("xiaomi")) {
            MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        } else if (maker.contains("huawei")) {
            PushManager.requestToken(this);
        } else {
            PushAgent pushAgent = PushAgent.getInstance(this);
            pushAgent.setMessageHandler(new MessageHandler());
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String token) {
                    setDeviceToken(token);
                }
            });
        }
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Ends the session; may be called off the main thread (web bridge, MQTT).
     */
    public void logout() {
        MqttManager.getInstance(this).stop();
        UserSession.getInstance().logout();
    }
}
