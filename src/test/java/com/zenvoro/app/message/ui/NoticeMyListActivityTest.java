/*
 * Checks that NoticeMyListActivity loads its first page from the server when it opens and shows
 * its heading, with one notice, msgId 1002, for user 10001.
 */
package com.zenvoro.app.message.ui;

import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.message.Notices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticeMyListActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void loadsTheFirstPageOfTeacherNoticesFromTheServer() throws Exception {
        support.signIn("10001", 3);

        final NoticeMyListActivity activity = Robolectric.buildActivity(NoticeMyListActivity.class).setup().get();
        // Loading is asynchronous. Waiting for any item first keeps the exact count check below
        // from racing the load.
        TestSupport.waitUntil(() -> activity.adapter.getItemCount() > 0);

        assertEquals("我发送的", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(1, activity.adapter.getItemCount());
        assertEquals("1002", activity.noticeMessageList.get(0).msgId);
    }
}
