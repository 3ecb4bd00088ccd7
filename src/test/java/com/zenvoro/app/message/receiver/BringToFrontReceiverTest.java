/*
 * Checks what a tap on a notice does. The pulled scnotify notice's content intent opens
 * NoticeDetailActivity with that notice and marks it read. The see-detail broadcast with a web
 * target opens WebBaseActivity for an http URL, or an ACTION_VIEW intent for an app-scheme link.
 * In both cases the target's arguments are appended as an arguments query.
 */
package com.zenvoro.app.message.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.main.ui.WebBaseActivity;
import com.zenvoro.app.message.Notices;
import com.zenvoro.app.message.bean.MsgTargetInfo;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.app.message.ui.NoticeDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BringToFrontReceiverTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void tappingANotificationOpensTheDetailOrTheNoticesTarget() throws Exception {
        MyApplication app = MyApplication.instance;
        support.signIn("10001", 3);
        Notices.pullAll();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1001 is the msgId of the notice it belongs to, as the detail assertion
        // below shows.
        Notification school = shadowOf(manager).getNotification(1001);

        // Sending the pending intent queues a broadcast, and idling the main looper delivers it
        // before the started activity is read.
        school.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", ((NoticeMessage) detail.getSerializableExtra("notice")).msgId);
        // Opening the detail marked the scnotify notice read, which leaves none unread.
        assertEquals(0, new NoticeManager().getUnreadCount("scnotify"));

        tap(app, "http://static.example/notice/report.html");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBaseActivity.class.getName(), web.getComponent().getClassName());
        // The expected URL is targetUrl, then "?arguments=", then the raw JSON arguments with no
        // URL encoding.
        assertEquals("http://static.example/notice/report.html?arguments={\"id\":7}", web.getStringExtra("key_load_url"));

        tap(app, "zenvoro://exam/result");
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("zenvoro://exam/result?arguments={\"id\":7}", link.getData().toString());
    }

    /**
     * Builds a sys notice with a web action and sends it as the app's see-detail broadcast. It
     * then idles the looper, so the receiver has run by the time tap returns.
     */
    private static void tap(MyApplication app, String targetUrl) {
        NoticeMessage msg = new NoticeMessage();
        msg.msgId = "1004";
        msg.msgType = "sys";
        msg.action = new MsgTargetInfo();
        msg.action.targetType = "web";
        msg.action.targetUrl = targetUrl;
        msg.action.arguments = "{\"id\":7}";
        // The notice travels as the "data" extra, and setPackage keeps the broadcast inside the
        // app.
        app.sendBroadcast(new Intent("com.zenvoro.stu.action_see_detail").setPackage(app.getPackageName()).putExtra("data", msg));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
