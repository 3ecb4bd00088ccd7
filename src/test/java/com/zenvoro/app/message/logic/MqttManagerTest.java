/*
 * Exercises the MQTT path end to end against the local test server. A login subscribes the client,
 * and a published tnotify message is then stored as an unread notice and raised as a notification
 * keyed by its msgId. Logout is expected to quiet the broker side and clear the session. A second
 * test checks that a token request for the same account from outside the app makes the app drop
 * its session and return to LoginActivity.
 */
package com.zenvoro.app.message.logic;

import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.login.account.AccountLogin;
import com.zenvoro.app.login.ui.LoginActivity;
import com.zenvoro.stub.MessageRoutes;
import com.zenvoro.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import io.reactivex.subscribers.TestSubscriber;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MqttManagerTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void afterLoginANoticePublishedToTheStudentsTopicIsStoredAndNotifiedUntilLogout() throws Exception {
        // The login result is collected by a TestSubscriber. The wait needs both that result and
        // the MQTT subscription, because a message published before the subscription would reach
        // no one.
        final TestSubscriber<ApiResult> login = new TestSubscriber<>();
        new AccountLogin().login("s20190001", "abc12345", login);
        TestSupport.waitUntil(() -> login.isTerminated() && TestSupport.mqttSubscribed());

        JSONObject message = JSON.parseObject("{\"msgType\":\"tnotify\",\"group\":\"5001\","
                + "\"sender\":{\"uid\":\"20003\",\"nickname\":\"Linda\",\"userType\":1,\"major\":3,\"majorLabel\":\"英语\"},"
                + "\"payload\":{\"title\":\"英语听写\",\"content\":\"明天听写Unit 3单词\"}}");
        // send returns the server's record of the message, and the test reads the msgId the server
        // gave it from there.
        String msgId = MessageRoutes.send(support.server, message, "10001").getString("msgId");
        NotificationManager notifications = (NotificationManager) MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the msgId parsed as an int, so the wait ends only once this
        // message has been notified.
        TestSupport.waitUntil(() -> shadowOf(notifications).getNotification(Integer.parseInt(msgId)) != null);

        // Exactly one unread tnotify notice is expected, and its payload title appears both in the
        // store and in the notification's title extra.
        assertEquals(1, new NoticeManager().getUnreadCount("tnotify"));
        assertEquals("英语听写", new NoticeManager().getNotices("tnotify").get(0).payload.title);
        assertEquals("英语听写", shadowOf(notifications).getNotification(Integer.parseInt(msgId)).extras.getString("android.title"));

        // Waits until the server's MQTT side is idle, then expects no user info left in
        // UserSession.
        MyApplication.instance.logout();
        TestSupport.waitUntil(StubServer::mqttIdle);
        assertNull(UserSession.getInstance().getUserInfo());
    }

    @Test
    public void aLaterLoginOfTheAccountElsewhereEndsThisSessionThroughTheBroker() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        TestSupport.waitUntil(TestSupport::mqttSubscribed);

        // A plain HTTP token request with the same credentials acts as a login from a second
        // device. It must succeed with 200 before the app can react.
        HttpURLConnection otherPhone = (HttpURLConnection) new URL("http://" + support.server.address()
                + "/v1/security/token?username=s20190001&password=abc12345").openConnection();
        assertEquals(200, otherPhone.getResponseCode());

        // The app reacts through the broker asynchronously, so the test waits for any started
        // activity. It then expects that activity to be LoginActivity and the session to be
        // cleared.
        TestSupport.waitUntil(() -> shadowOf(MyApplication.instance).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(MyApplication.instance).getNextStartedActivity().getComponent().getClassName());
        assertNull(UserSession.getInstance().getUserInfo());
    }
}
