/*
 * Follows a class application notice from the system list to its detail screen. Opening the row
 * marks it read and starts NoticeApplyDetailActivity for a result. Agreeing updates the class on
 * the server and the stored notice, and handing the result back makes the list show the approved
 * status.
 */
package com.zenvoro.app.message.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.message.Notices;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeApplyDetailActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void agreeingGoesThroughTheServerAndTheListShowsTheAnswer() throws Exception {
        support.signIn("10001", 3);
        final NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class,
                new Intent().putExtra("notice_type", "sys")).setup().get();
        // The list pulls by itself, so the test waits for both sys notices before counting unread
        // ones.
        TestSupport.waitUntil(() -> list.adapter.getItemCount() == 2);
        assertEquals(2, new NoticeManager().getUnreadCount("sys"));

        View row = NoticeListActivityTest.row(list, 0);   // the application is the newest
        assertEquals("学号：20190002", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_teacher).getVisibility());   // no teacher line
        // The click starts the detail for a result and marks the row read, which drops sys unread
        // from 2 to 1.
        row.performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(NoticeApplyDetailActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(1, new NoticeManager().getUnreadCount("sys"));

        // The detail is built from the same intent the list started, so it gets the same notice
        // extras.
        final NoticeApplyDetailActivity detail = Robolectric.buildActivity(NoticeApplyDetailActivity.class, open.intent).setup().get();
        assertEquals("物理兴趣班", ((TextView) detail.findViewById(R.id.tv_class_name)).getText().toString());
        detail.findViewById(R.id.btn_agree).performClick();
        // Agreeing goes through the server and then finishes the activity, so the wait covers the
        // network round trip.
        TestSupport.waitUntil(() -> detail.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // On the server, class 102's student list must now hold 10002.
        assertTrue(support.server.find("classes", "classId", "102").getJSONArray("students").contains("10002"));
        NoticeMessage stored = new NoticeManager().getNotices("sys").get(0);
        // Locally, the newest sys notice's action arguments must now carry apply_result 1.
        assertTrue(stored.action.arguments.contains("\"apply_result\":1"));

        // Hands the detail's result back to the list as the system would. The row's apply_status
        // line then becomes visible with the approved text.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        TextView status = (TextView) NoticeListActivityTest.row(list, 0).findViewById(R.id.apply_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("已通过", status.getText().toString());
    }
}
