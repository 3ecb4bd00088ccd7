/*
 * Runs AccountLogin against the stub server and checks what the session and config hold
 * afterwards. It covers a normal login, a login that still succeeds when the subject list fails,
 * and a wrong password that ends in the server's error.
 */
package com.zenvoro.app.login.account;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.MyConfigHelper;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.stub.Fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.subscribers.TestSubscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Blocks until the subscriber either completes or errors, so callers can assert on the final
     * state.
     */
    private TestSubscriber<ApiResult> login(String account, String password) throws Exception {
        final TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        new AccountLogin().login(account, password, subscriber);
        TestSupport.waitUntil(() -> subscriber.isTerminated());
        return subscriber;
    }

    @Test
    public void seededAccountLogsInAndSessionHoldsProfileAndClasses() throws Exception {
        // The account is upper-case here, while other tests use lower case for the same seeded
        // login.
        TestSubscriber<ApiResult> subscriber = login("S20190001", "abc12345");

        subscriber.assertComplete();
        UserSession session = UserSession.getInstance();
        assertEquals("10001", session.getUid());
        assertFalse(session.getToken().isEmpty());
        assertEquals("李明", session.getUserInfo().nickname);
        assertEquals("13800000001", session.getUserInfo().mobile);
        MyConfigHelper config = new MyConfigHelper(MyApplication.instance);
        // Login also stores the user's classes and subjects in config, two and five for the seeded
        // account.
        assertEquals(2, config.getClasses().size());
        assertEquals(5, config.getSubjects().size());
    }

    @Test
    public void failedSubjectListStillLogsIn() throws Exception {
        // Replaces only the subject-list route with one that fails with code 1.
        support.server.route("/v1/class/subject-list", call -> {
            throw new Fail("1", "科目列表不可用");
        });
        TestSubscriber<ApiResult> subscriber = login("s20190001", "abc12345");

        subscriber.assertComplete();
        assertEquals("李明", UserSession.getInstance().getUserInfo().nickname);
    }

    @Test
    public void wrongPasswordEndsInServersMessage() throws Exception {
        TestSubscriber<ApiResult> subscriber = login("s20190001", "wrong123");

        // The error message is the server's code and text joined by a colon.
        subscriber.assertErrorMessage("1:用户名或密码错误");
        // A failed login leaves no user profile in the session.
        assertNull(UserSession.getInstance().getUserInfo());
    }
}
