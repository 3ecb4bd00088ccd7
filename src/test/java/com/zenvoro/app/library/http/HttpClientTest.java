/*
 * Tests HttpClient.send, using a RequestListener and an RxJava TestSubscriber, against the test
 * server. It covers a successful reply, a request without a session token, and a server that has
 * stopped. send records every onHeader and onResult call in heard and blocks until the subscriber
 * terminates, so the assertions run after the asynchronous request. onLogOut collects LogOutEvents
 * from EventBus only while a test has registered this instance.
 */
package com.zenvoro.app.library.http;

import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.http.ApiRequest;
import com.zenvoro.app.library.event.LogOutEvent;
import com.zenvoro.app.login.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private static final String MY_CLASSES = "https://api.school-app.example/v1/class/myclass";
    @Rule
    public TestSupport support = new TestSupport();
    /**
     * Holds "key=value" entries from onHeader and "error=message" entries from onResult, in the
     * order they were called.
     */
    private final List<String> heard = new ArrayList<>();
    private final List<LogOutEvent> logouts = new ArrayList<>();

    @Subscribe
    public void onLogOut(LogOutEvent event) {
        logouts.add(event);
    }

    private TestSubscriber<ApiResult> send(HttpRequest request) throws Exception {
        final TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        HttpClient.getInstance().send(request, new RequestListener() {
            @Override
            public void onHeader(String key, String value) {
                heard.add(key + "=" + value);
            }

            @Override
            public void onResult(String result) {
                heard.add("error=" + result);
            }
        }, subscriber);
        TestSupport.waitUntil(() -> subscriber.isTerminated());
        return subscriber;
    }

    private ApiRequest myClasses() {
        // Every test sends the same class-list request for user 10001; only the session and the
        // server's state differ between tests.
        ApiRequest request = new ApiRequest(MY_CLASSES);
        request.addParam("userId", "10001");
        return request;
    }

    @Test
    public void replyBecomesResultWithRequestUrlAndPayloadText() throws Exception {
        UserInfo user = new UserInfo();
        user.uid = "10001";
        // The token is issued by the test server for the same uid, which is what the next test
        // shows is required.
        user.token = support.server.issueToken("10001");
        UserSession.getInstance().saveUserInfo(user);

        TestSubscriber<ApiResult> subscriber = send(myClasses());

        subscriber.assertComplete();
        ApiResult result = subscriber.values().get(0);
        // The result's code field holds the request URL rather than a status, and data holds the
        // reply body, here a JSON array.
        assertEquals(MY_CLASSES, result.code);
        assertTrue(result.data.startsWith("[{"));
        // onHeader is called with the URL as key and the payload as value.
        assertEquals(MY_CLASSES + "=" + result.data, heard.get(0));
    }

    @Test
    public void requestWithoutSessionTokenIsRefusedAndLogsOut() throws Exception {
        // Registration is undone in finally, so a failing assertion cannot leave this instance
        // subscribed during later tests.
        EventBus.getDefault().register(this);
        try {
            TestSubscriber<ApiResult> subscriber = send(myClasses());

            // No user is saved, so the server answers 401 naming the missing uid, and the client's
            // error message starts with that status code.
            subscriber.assertError(e -> e.getMessage().startsWith("401:") && e.getMessage().contains("AuthToken.uid"));
            assertEquals(1, logouts.size());
            // A refused token posts exactly one logout event, of type TYPE_TOKEN.
            assertEquals(LogOutEvent.TYPE_TOKEN, logouts.get(0).logOutType);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void unreachableServerFailsWithDefaultMessage() throws Exception {
        // With the server stopped the connection fails, and the client reports the same default
        // network-error text to both the subscriber and the listener.
        support.server.stop();

        TestSubscriber<ApiResult> subscriber = send(myClasses());

        subscriber.assertErrorMessage("网络异常，请稍后重试");
        assertEquals("error=网络异常，请稍后重试", heard.get(0));
    }
}
