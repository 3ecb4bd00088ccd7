package com.zenvoro.app.message.ui;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.zenvoro.app.common.logic.UserSession;

/**
 * Job service for message work; it applies only from API 21, where JobScheduler exists.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MessageJobService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Both branches return true, so every job is reported as still running, whether or not a
        // user is logged in.
        if (UserSession.getInstance().getUserInfo() == null)return true;
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not rescheduled.
        return false;
    }
}
