package com.zenvoro.app;

import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.login.account.AccountLogin;

import io.reactivex.subscribers.TestSubscriber;

/**
 * A logged-in session for a test, made through the app's own login chain against the stand-in.
 */
public class Sessions {
    public static void logIn(String account, String password) throws Exception {
        final TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        new AccountLogin().login(account, password, subscriber);
        TestSupport.waitUntil(() -> subscriber.isTerminated());
        subscriber.assertComplete();
    }
}
