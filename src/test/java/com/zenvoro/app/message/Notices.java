/*
 * Gives message tests one blocking call that fills the local notice store from the server before
 * they make their assertions.
 */
package com.zenvoro.app.message;

import com.zenvoro.app.TestSupport;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.message.logic.NoticeManager;

import io.reactivex.subscribers.TestSubscriber;

/**
 * Helpers for the message tests: the app's pull of its notices.
 */
public class Notices {

    /** Pulls every notice type from the stand-in into the local store, as the main screen does. */
    public static void pullAll() throws Exception {
        // pullMessages reports through the subscriber. Waiting until it terminates makes the pull
        // blocking for the caller, and assertNoErrors turns a failed pull into a test failure
        // instead of an empty store.
        final TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        new NoticeManager().pullMessages("all", "0", subscriber);
        TestSupport.waitUntil(() -> subscriber.isTerminated());
        subscriber.assertNoErrors();
    }
}
