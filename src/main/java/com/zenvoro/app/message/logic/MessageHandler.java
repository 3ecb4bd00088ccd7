/*
 * Receives push messages through the UHandler callback and forwards each one to the shared
 * NoticeDispatcher, the same parser that the MQTT listener feeds.
 */
package com.zenvoro.app.message.logic;

import android.content.Context;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.library.util.ApkInstaller;
import com.zenvoro.app.library.util.LogUtil;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

/**
 * 处理友盟推送传过来的消息
 */
public class MessageHandler implements UHandler {

    private NoticeDispatcher dispatcher;

    public MessageHandler() {
        dispatcher = NoticeDispatcher.getInstance();
    }

    @Override
    public void handleMessage(Context context, UMessage uMessage) {
        LogUtil.logInfo("ZENVORO_TAG", "getMessage: " + uMessage.custom + " on process:" + ApkInstaller.getProcessName(MyApplication.instance));
        // Only the custom field is dispatched, so it must hold the message JSON that
        // NoticeDispatcher.dispatch parses.
        dispatcher.dispatch(uMessage.custom);
    }
}
