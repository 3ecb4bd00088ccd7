/*
 * Takes events from the Huawei push service. Payloads go to NoticeDispatcher as UTF-8 text, a new
 * push token is stored as the app's device token, and opening or tapping a notification removes
 * that notification from the tray.
 */
package com.zenvoro.app.message.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.message.logic.NoticeDispatcher;

public class HuaweiReceiver extends PushEventReceiver {
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // An id of 0 means the extras carried no notification id, so nothing is cancelled.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "收到通知附加消息： " + extras.getString("pushMsg");
        } else if (PushReceiver.Event.PLUGINRSP.equals(event)) {
            final int REPORTTYPE = extras.getInt("reportType", -1);
            final boolean REPORTRESULT = extras.getBoolean("isReportSuccess", false);
        }
        // Runs the base class handling for every event, after the local work above.
        super.onEvent(context, event, extras);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            NoticeDispatcher.getInstance().dispatch(new String(msg, "UTF-8"));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ",belongId = " + belongId;
        MyApplication.instance.setDeviceToken(token);
    }
}
