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
import com.zenvoro.stub.MessageRoutes;
import com.zenvoro.stub.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MqttManagerTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void afterLoginANoticePublishedToTheStudentsTopicIsStoredAndNotifiedUntilLogout() throws Exception {
        final TestSubscriber<ApiResult> login = new TestSubscriber<>();
        new AccountLogin().login("s20190001", "abc12345", login);
        TestSupport.waitUntil(() -> login.isTerminated() && subscribed());

        JSONObject message = JSON.parseObject("{\"msgType\":\"tnotify\",\"group\":\"5001\","
                + "\"sender\":{\"uid\":\"20003\",\"nickname\":\"Linda\",\"userType\":1,\"major\":3,\"majorLabel\":\"英语\"},"
                + "\"payload\":{\"title\":\"英语听写\",\"content\":\"明天听写Unit 3单词\"}}");
        String msgId = MessageRoutes.send(support.server, message, "10001").getString("msgId");
        NotificationManager notifications = (NotificationManager) MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // the notice is stored before its notification is shown
        TestSupport.waitUntil(() -> new NoticeManager().getUnreadCount("tnotify") == 1
                && shadowOf(notifications).getNotification(Integer.parseInt(msgId)) != null);

        assertEquals("英语听写", new NoticeManager().getNotices("tnotify").get(0).payload.title);
        assertEquals("英语听写", shadowOf(notifications).getNotification(Integer.parseInt(msgId)).extras.getString("android.title"));

        MyApplication.instance.logout();
        TestSupport.waitUntil(StubServer::mqttIdle);
        assertNull(UserSession.getInstance().getUserInfo());
    }

    /** The app has its subscription once the broker acknowledged it. */
    private static boolean subscribed() throws Exception {
        if (MqttManager.instance == null) {
            return false;
        }
        Field connection = MqttManager.class.getDeclaredField("mqttConnection");
        connection.setAccessible(true);
        Field topics = MqttConnection.class.getDeclaredField("topics");
        topics.setAccessible(true);
        return !((List<?>) topics.get(connection.get(MqttManager.instance))).isEmpty();
    }
}
