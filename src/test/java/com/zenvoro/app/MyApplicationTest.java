/*
 * Checks what happens when a logged-in session's token is refused: the session and the stored user
 * info are cleared, MQTT stops, and the login screen opens.
 */
package com.zenvoro.app;

import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.login.account.AccountApi;
import com.zenvoro.app.login.ui.LoginActivity;
import com.zenvoro.app.message.logic.MqttManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.subscribers.TestSubscriber;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Reads the private started field of MqttManager.instance by reflection.
     */
    private static boolean mqttStarted() throws Exception {
        Field started = MqttManager.class.getDeclaredField("started");
        started.setAccessible(true);
        return started.getBoolean(MqttManager.instance);
    }

    @Test
    public void rejectedTokenEndsSessionStopsMqttAndOpensLogin() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // Waits for MQTT to start before changing the token, so the final assertFalse shows a real
        // stop rather than a start that never happened.
        TestSupport.waitUntil(() -> mqttStarted());
        // The next request then carries a token other than the one the login returned.
        UserSession.getInstance().getUserInfo().token = "expired";

        TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        // The request only triggers the refusal; the subscriber's result is never checked, only
        // the side effects.
        new AccountApi().loadMyClasses(subscriber);
        TestSupport.waitUntil(() -> UserSession.getInstance().getUserInfo() == null);

        // getNextStartedActivity removes and returns the next intent the application started,
        // which must be the one for the login screen.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(MyApplication.instance).getNextStartedActivity().getComponent().getClassName());
        assertNull(new MyConfigHelper(MyApplication.instance).getUserInfo());
        assertFalse(mqttStarted());
    }
}
