/*
 * Checks that scheduleSync registers MessageJobService as the only pending periodic job. It also
 * checks that the job pulls messages only when a user is signed in, and that it finishes the job
 * once the pull is done.
 */
package com.zenvoro.app.message.ui;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.zenvoro.app.MyApplication;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.message.Notices;
import com.zenvoro.app.message.logic.NoticeManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageJobServiceTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void theHourlyJobPullsTheSessionsMessagesAndFinishes() throws Exception {
        new NoticeManager().scheduleSync();
        JobScheduler scheduler = (JobScheduler) MyApplication.instance.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(MessageJobService.class.getName(), jobs.get(0).getService().getClassName());
        // 3600000 ms is one hour.
        assertEquals(3600000L, jobs.get(0).getIntervalMillis());

        final MessageJobService service = Robolectric.setupService(MessageJobService.class);
        assertFalse(service.onStartJob(null));   // no session, nothing to pull

        support.signIn("10001", 3);
        // A true return means work goes on in the background. The wait ends when the service
        // reports the job finished, which the shadow records.
        assertTrue(service.onStartJob(null));
        TestSupport.waitUntil(() -> shadowOf(service).getIsJobFinished());

        // getUnreadCount(null) counts across every type, which here is the five notices the job's
        // pull stored.
        assertEquals(5, new NoticeManager().getUnreadCount(null));
    }
}
