/*
 * Handles the broadcast sent when a notice is tapped. It marks the notice read both locally and on
 * the server, posts a MsgReadEvent so open lists can update, and then opens the screen that the
 * notice's action points to.
 */
package com.zenvoro.app.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.main.ui.WebBaseActivity;
import com.zenvoro.app.message.bean.MessageBean;
import com.zenvoro.app.message.bean.MsgReadEvent;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.app.message.ui.NoticeApplyDetailActivity;
import com.zenvoro.app.message.ui.NoticeDetailActivity;

import org.greenrobot.eventbus.EventBus;

public class BringToFrontReceiver extends BroadcastReceiver {

    private Intent buildTargetIntent(Context context, MessageBean notice) {
        Intent intent;
        boolean justopen;
        if (notice.action == null || StringUtil.isEmptyText(notice.action.targetUrl)) {
            justopen = true;
        } else {
            justopen = false;
        }
        String targetUrl;
        if (justopen) {
            targetUrl = null;
        } else {
            targetUrl = notice.action.targetUrl;
        }
        if (justopen) {
            intent = new Intent(context, NoticeDetailActivity.class);
        } else if ("apply".equals(notice.action.targetType)) {
            intent = new Intent(context, NoticeApplyDetailActivity.class);
        } else {
            StringBuilder url = new StringBuilder(targetUrl);
            if (!StringUtil.isEmptyText(notice.action.arguments)) {
                url.append("?arguments=");
                url.append(notice.action.arguments);
            }
            if (notice.action.targetUrl.startsWith("zenvoro")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString()));
            } else if (notice.action.targetUrl.startsWith("http")) {
                intent = new Intent(context, WebBaseActivity.class);
                intent.putExtra("key_load_url", url.toString());
                return intent;
            } else {
                intent = null;
            }
        }
        if (intent != null) {
            intent.putExtra("notice", notice);
        }
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.logInfo("APP_TAG", "onReceive intetnt");
        NoticeMessage msg = null;
        try {
            // A missing extra, or one of another type, ends up as null and stops the receiver.
            msg = (NoticeMessage) intent.getSerializableExtra("data");
        } catch (Exception ex) {

        }
        if (msg == null) {
            return;
        }
        // read_status is set before markNoticeRead, so the object that is saved and passed on is
        // already marked read.
        msg.read_status = 1;
        NoticeManager logic = new NoticeManager();
        logic.markNoticeRead(msg);
        MsgReadEvent readEvent = new MsgReadEvent();
        readEvent.msgId = msg.msgId;
        readEvent.msgType = msg.msgType;
        EventBus.getDefault().post(readEvent);
        Intent targetIntent = buildTargetIntent(context, msg);
        // unsupported target URL schemes yield no intent
        if (targetIntent == null) {
            return;
        }
        // A receiver's context is not an activity, so NEW_TASK is required to start one;
        // SINGLE_TOP reuses the screen if it is already on top.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            // A failure to start the activity is only logged, so a bad target cannot crash the
            // receiver.
            context.startActivity(targetIntent);
        } catch (Exception ex) {
            LogUtil.logWarnWithTag("APP_TAG", ex.getMessage());
        }
    }
}
