/*
 * Holds the process-wide state: a static instance set first in onCreate, the push token set by
 * whichever push service the device maker gets, and the logout path. onCreate registers push,
 * restarts the MQTT connection when a user is already stored, subscribes to EventBus and starts
 * the update check. Logout events arrive on the main thread through onLogOut. logout() itself can
 * run on any thread and posts the switch to the login screen to the main looper.
 */
package com.zenvoro.app;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.android.pushagent.api.PushManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.event.LogOutEvent;
import com.zenvoro.app.login.ui.LoginActivity;
import com.zenvoro.app.main.update.UpdateChecker;
import com.zenvoro.app.message.logic.MessageHandler;
import com.zenvoro.app.message.logic.MqttManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The app's process-wide context. Push receivers hand in the device token that login sends.
 */
public class MyApplication extends Application {
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    /**
     * Assigned before anything else in onCreate, so code reached from the start-up calls below can
     * already use it.
     */
    public static MyApplication instance;
    /**
     * volatile because the push callback that sets the token may run on a different thread from
     * the code that reads it.
     */
    private volatile String deviceToken;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        registerPush();
        // MQTT starts here only when a stored user exists; with no user, nothing is connected at
        // start-up.
        if (UserSession.getInstance().getUserInfo() != null) {
            MqttManager.getInstance(this).start();
        }
        EventBus.getDefault().register(this);
        UpdateChecker.getInstance().checkForUpdate(this);
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * Each maker's phones get its own push service; the others get Umeng. The token comes back
     * through setDeviceToken.
     */
    private void registerPush() {
        // MANUFACTURER is lowercased so the contains checks match any casing; a null value becomes
        // empty and falls to the default branch.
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
     * Ends the session and opens the login screen; may be called off the main thread (web bridge,
     * MQTT).
     */
    public void logout() {
        // The session ends at once on the calling thread; only starting the activity is posted to
        // the main looper.
        endSession();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyApplication.this, LoginActivity.class);
                // NEW_TASK is needed to start an activity from the application context, and
                // CLEAR_TASK removes every screen of the old session, so back cannot return to
                // them.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }

    private void endSession() {
        // Both manual and forced logouts pass through here: first the MQTT connection stops, then
        // the stored session is cleared.
        MqttManager.getInstance(this).stop();
        UserSession.getInstance().logout();
    }

    /**
     * Settings log out by hand and open the login screen themselves; a changed password or a
     * rejected token logs out here, with the sender's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOut(LogOutEvent event) {
        // A manual logout only clears state, because that screen opens login itself; going on
        // would open login a second time.
        if (event.logOutType == LogOutEvent.TYPE_MANU) {
            endSession();
            return;
        }
        // The sender's message, if any, is toasted just before the jump to login.
        if (!TextUtils.isEmpty(event.msg)) {
            Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
        }
        logout();
    }
}
