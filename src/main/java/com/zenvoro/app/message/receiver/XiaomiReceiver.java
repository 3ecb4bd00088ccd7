/*
 * Takes callbacks from the Xiaomi push service. Pass-through payloads go to NoticeDispatcher, just
 * as the Huawei receiver's payloads do, and a successful registration stores the registration id
 * as the app's device token. The topic, alias and regId fields belong to this receiver instance.
 */
package com.zenvoro.app.message.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.message.logic.NoticeDispatcher;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiReceiver extends PushMessageReceiver {

    private String topic;
    private String alias;
    private String regId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.logInfo("APP_TAG", "onReceivePassThroughMessage is called. " + message.toString());
        NoticeDispatcher dispatcher = NoticeDispatcher.getInstance();
        dispatcher.dispatch(message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.logInfo("APP_TAG", "onNotificationMessageClicked is called. " + message.toString());
    }

    /**
     * A topic takes priority: alias is kept only when the message has no topic.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.logInfo("APP_TAG", "onNotificationMessageArrived is called. " + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

    }

    /**
     * Only the "register" command is handled. A result code of 0 means success, and then the first
     * command argument is used as the registration id.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtil.logInfo("APP_TAG", "onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or empty argument list gives a null id rather than throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
                MyApplication.instance.setDeviceToken(regId);
                LogUtil.logInfo("APP_TAG", "onReceiveRegisterResult mRegId");
            } else {
                LogUtil.logInfo("APP_TAG", "onReceiveRegisterResult is called. failed");
            }
        }
    }
}
