/*
 * Tests the notice type screen. After sign-in and a full pull of notices, it lists four rows with
 * each type's unread count, and clicking a row opens that type's notice list with its type key and
 * title as extras. The system row adds two kinds of notice together.
 */
package com.zenvoro.app.main.ui;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.message.Notices;
import com.zenvoro.app.message.ui.NoticeListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void rowsShowUnreadCountsPerTypeAndOpenThatTypesList() throws Exception {
        support.signIn("10001", 3);
        // The test does not wait after pullAll, so the counts depend on the notices being stored
        // by the time pullAll returns and before the activity is created.
        Notices.pullAll();

        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();

        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.notice_types);
        assertEquals(4, rows.getChildCount());
        String[] counts = new String[4];
        for (int i = 0; i < 4; i++) {
            counts[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_count)).getText().toString();
        }
        // school, teacher, homework, and system (sys + apply)
        assertEquals("1 1 1 2", String.join(" ", counts));

        // The fourth row is the system type, and its key is "sys" even though its count also
        // includes apply notices.
        rows.getChildAt(3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sys", next.getStringExtra("notice_type"));
        assertEquals("系统消息", next.getStringExtra("list_title"));
    }
}
