package com.zenvoro.app;

import android.app.Application;

import com.zenvoro.app.common.logic.UserSession;

/**
 * The app's process-wide context. Push receivers hand in the device token that login sends.
 */
public class MyApplication extends Application {
    public static MyApplication instance;
    private volatile String deviceToken;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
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
        UserSession.getInstance().logout();
    }
}
