/*
 * Checks the Xiaomi, Huawei and Umeng push SDKs. Notices arriving through any of them must be
 * stored like MQTT ones, and each SDK's registration must replace the device token the app keeps.
 */
package com.zenvoro.app.message.receiver;

import android.content.Intent;
import android.os.Looper;

import com.huawei.android.pushagent.api.PushManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zenvoro.app.MyApplication;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.message.Notices;
import com.zenvoro.app.message.logic.NoticeManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Builds scnotify notice JSON for user 10001 with the given msgId and title. Distinct msgIds
     * keep the three deliveries from being stored as one notice.
     */
    private static String notice(String msgId, String title) {
        return "{\"msgId\":\"" + msgId + "\",\"msgType\":\"scnotify\",\"group\":\"5001\",\"time\":1718200000,"
                + "\"sender\":{\"uid\":\"50010\",\"nickname\":\"教务处\"},\"receiver\":{\"uid\":\"10001\"},"
                + "\"payload\":{\"title\":\"" + title + "\",\"content\":\"请查看\"}}";
    }

    @Test
    public void xiaomiHuaweiAndUmengDeliveriesAreDispatchedLikeMqtt() {
        MyApplication app = MyApplication.instance;
        support.signIn("10001", 3);

        // Xiaomi delivers the JSON as a String "content" extra. Huawei delivers it as UTF-8 bytes
        // in "msg_data". Umeng delivers it as the custom field of a UMessage, which is passed
        // straight to the agent's message handler.
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("content", notice("2001", "小米推送")));
        app.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg_data", notice("2002", "华为推送").getBytes(StandardCharsets.UTF_8)));
        UMessage umeng = new UMessage();
        umeng.custom = notice("2003", "友盟推送");
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, umeng);
        // One idle runs all queued broadcasts and handler work before counting. Three distinct
        // notices give three unread.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, new NoticeManager().getUnreadCount("scnotify"));
    }

    @Test
    public void eachPushServiceHandsItsRegistrationIdToTheApp() {
        MyApplication app = MyApplication.instance;
        // Idling first lets the Umeng registration begun at app start deliver its token.
        shadowOf(Looper.getMainLooper()).idle();
        String umeng = app.getDeviceToken();
        assertNotNull(umeng);

        // Each later registration must change getDeviceToken, so the app keeps the token from
        // whichever SDK reported last.
        MiPushClient.registerPush(app, "id", "key");
        shadowOf(Looper.getMainLooper()).idle();
        String xiaomi = app.getDeviceToken();
        assertNotEquals(umeng, xiaomi);

        PushManager.requestToken(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(xiaomi, app.getDeviceToken());
    }
}
