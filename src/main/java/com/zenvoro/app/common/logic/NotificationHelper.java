/*
 * Posts, replaces and cancels system notifications for incoming messages through one process-wide
 * instance that holds the application context. showNotification skips messages sent by the current
 * UserSession user. It picks an id per message type, then builds a notification whose tap sends a
 * package-scoped broadcast carrying the whole MessageBean. The channel is created once, in the
 * constructor, before any notification is built, because the builder names that channel. cancelAll
 * is called from UserSession.logout.
 */
package com.zenvoro.app.common.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.zenvoro.app.R;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.message.bean.MessageBean;

public class NotificationHelper {
    private NotificationManagerCompat notificationManager;
    private Context appContext;

    private NotificationHelper(Context appContext) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.appContext = appContext.getApplicationContext();
        this.notificationManager = NotificationManagerCompat.from(this.appContext);;
        // From Android 8 a notification shows only on a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    this.appContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private static final String CHANNEL_ID = "notice";

    private static NotificationHelper instance;
    /**
     * The first caller's context creates the instance, and later contexts are ignored.
     * synchronized stops two threads from each creating one.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null)
            instance = new NotificationHelper(context.getApplicationContext());

        return instance;
    }

    private final int privateNotificationId = 5800001;
    private final int groupNotificationId = 5800002;
    private final int systemNotificationId = 5800002;
    private final int otherNotificationId = 5800002;
    /**
     * Private messages share one fixed id, so each new one replaces the previous notification.
     * Other types use the id that notificationIdOf gives their msgId.
     */
    private int getNotificationId(MessageBean message) {
        String msgType = message.msgType;
        if ("private".equals(msgType)) {
            return privateNotificationId;
        } else {
            return notificationIdOf(message.msgId);
        }
    }

    /**
     * The msgId with its dashes removed when it parses as an int, otherwise the hash code of that
     * string.
     */
    private int notificationIdOf(String msgId) {
        // "12-34" gives 1234. "ab-1" does not parse, and neither does a digit string too large for
        // an int, so these fall back to the hash code of the string without dashes, such as
        // "ab1".hashCode().
        String id = msgId.replace("-","");
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return id.hashCode();
        }
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }

    private Notification buildNotification(final MessageBean message) {
        String tickerText;
        String title = message.payload.title;

        // The title falls back to the sender's nickname, and to "msg:" further down if that is
        // empty too.
        if (!TextUtils.isEmpty(title))
            tickerText = title;
        else
            tickerText = message.sender.nickname;

        String messageContent = message.payload.content;
        Intent seeDetailIntent = new Intent("com.zenvoro.stu.action_see_detail");
        // From Android 8 a manifest receiver only gets a broadcast that names its package.
        seeDetailIntent.setPackage(appContext.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", message);
        seeDetailIntent.putExtras(bundle);
        // Distinct request codes keep one message's PendingIntent from being reused for another
        // with a different "data" extra, because Android matches PendingIntents by intent and
        // request code, not by extras. A numeric msgId is used as-is. Otherwise the current second
        // is used, so two such messages in the same second share a code.
        int requestId = (int) (System.currentTimeMillis() / 1000);
        try {
            requestId = Integer.parseInt(message.msgId);
        } catch (Exception e) {

        }
        // FLAG_ONE_SHOT lets the broadcast fire only once, even if the notification is tapped
        // again.
        PendingIntent seeDetail = PendingIntent.getBroadcast(appContext, requestId, seeDetailIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(appContext, CHANNEL_ID);
        if (TextUtils.isEmpty(tickerText)) {
            tickerText = "msg:";
        }
        nb.setSmallIcon(R.drawable.ic_launcher, 1000);
        nb.setContentText(messageContent);
        nb.setTicker(messageContent);
        nb.setContentTitle(tickerText);
        nb.setContentIntent(seeDetail);

        nb.setWhen(System.currentTimeMillis());
        // Tapping removes the notification as well as sending the broadcast.
        nb.setAutoCancel(true);
        return nb.build();
    }

    public synchronized void showNotification(MessageBean message) {
        if (notificationManager == null)
            notificationManager = NotificationManagerCompat.from(appContext);

        // getUid returns "" rather than null when logged out, so equals is safe there, and every
        // message counts as coming from someone else.
        if (!UserSession.getInstance().getUid().equals(message.sender.uid)) {//不要自己发送消息给自己
            int notificationId = getNotificationId(message);
            Notification notification = buildNotification(message);
            notificationManager.notify(notificationId, notification);
            LogUtil.logInfo("mqtt", "has send notification");
        }
    }

    public void cancelNotification(String msgId) {
        // Ids are derived here the same way as for non-private messages. A private message shown
        // under the shared private id is not matched by its own msgId.
        int notificationId = notificationIdOf(msgId);
        notificationManager.cancel(notificationId);
    }
}
