package com.zenvoro.app.message;

import com.zenvoro.app.TestSupport;
import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.message.logic.NoticeManager;

import io.reactivex.subscribers.TestSubscriber;

/**
 * Helpers for the message tests: a session for a seeded student, and the app's pull of its notices.
 */
public class Notices {

    /** Saves a session for the seeded student with a token the stand-in issued. */
    public static UserInfo signIn(TestSupport support, String uid) {
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.userId = Integer.parseInt(uid);
        user.userType = 3;
        user.token = support.server.issueToken(uid);
        UserSession.getInstance().saveUserInfo(user);
        return user;
    }

    /** Pulls every notice type from the stand-in into the local store, as the main screen does. */
    public static void pullAll() throws Exception {
        final TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        new NoticeManager().pullMessages("all", "0", subscriber);
        TestSupport.waitUntil(() -> subscriber.isTerminated());
        subscriber.assertNoErrors();
    }
}
