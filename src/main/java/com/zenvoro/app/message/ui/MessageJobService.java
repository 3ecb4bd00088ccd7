/*
 * Runs a background job that pulls messages of every type for the signed-in user and tells the job
 * scheduler when that pull has ended. onStartJob starts an asynchronous pull through NoticeManager
 * and returns at once. The subscriber's onError or onComplete then calls jobFinished without
 * asking for a reschedule.
 */
package com.zenvoro.app.message.ui;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.zenvoro.app.common.logic.UserSession;
import com.zenvoro.app.library.http.ApiResult;
import com.zenvoro.app.message.logic.NoticeManager;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MessageJobService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate this service if it is killed while started.
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // Without a user there is nothing to pull; otherwise the job runs until the pull ends.
        if (UserSession.getInstance().getUserInfo() == null)return false;
        // Type "all" and offset "0" are passed as given. The subscriber requests a single result
        // and ignores its value, so only the stream's end is acted on.
        new NoticeManager().pullMessages("all", "0", new Subscriber<ApiResult>() {
            @Override
            public void onSubscribe(Subscription s) {
                s.request(1);
            }

            @Override
            public void onNext(ApiResult result) {
            }

            @Override
            public void onError(Throwable t) {
                jobFinished(params, false);
            }

            @Override
            public void onComplete() {
                jobFinished(params, false);
            }
        });
        // True tells the scheduler the work continues after this returns, which is why jobFinished
        // must come later from the subscriber.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }
}
