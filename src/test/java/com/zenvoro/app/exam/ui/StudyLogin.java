package com.zenvoro.app.exam.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvoro.app.TestSupport;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.login.account.AccountLogin;

import io.reactivex.subscribers.TestSubscriber;

/** Test helpers for the study screens: the seeded student's login, and laying out a list. */
class StudyLogin {
    static void loginFirstStudent() throws Exception {
        TestSubscriber<ApiResult> subscriber = new TestSubscriber<>();
        new AccountLogin().login("s20190001", "abc12345", subscriber);
        TestSupport.waitUntil(subscriber::isTerminated);
        subscriber.assertComplete();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
