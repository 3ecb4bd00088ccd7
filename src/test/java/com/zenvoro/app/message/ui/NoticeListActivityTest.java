/*
 * Drives NoticeListActivity for one notice type at a time. Opening it pulls and stores notices and
 * shows them as rows. A tap marks the notice read locally and on the server and opens its detail,
 * and a long press deletes it after confirmation. The system list's operation menu marks all read
 * or clears all. row and menuItem reach into the RecyclerView and the popup so tests can click
 * what a user would.
 */
package com.zenvoro.app.message.ui;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.message.Notices;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.logic.NoticeManager;
import com.zenvoro.stub.MessageRoutes;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Opens the list with the "notice_type" extra and waits for at least one item, so callers can
     * read row 0 at once. A type with no notices never satisfies this wait.
     */
    private NoticeListActivity openList(String type) throws Exception {
        Intent intent = new Intent().putExtra("notice_type", type);
        final NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> activity.adapter.getItemCount() > 0);
        return activity;
    }

    /**
     * The RecyclerView binds no view holders until it is laid out, so it is measured and laid out
     * in a 1080 by 1920 box first. A position that is still not bound gives a null holder, and
     * reading itemView then throws NullPointerException. NoticeApplyDetailActivityTest uses this
     * helper too.
     */
    static View row(NoticeListActivity activity, int position) {
        RecyclerView list = activity.pullrefreshView.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the server's stored message with this msgId, so the tests can check the read and
     * delete marks there.
     */
    private JSONObject record(String msgId) {
        return support.server.find("messages", "msgId", msgId);
    }

    @Test
    public void pullsStoresAndShowsRowsAndATapMarksReadAndOpensDetail() throws Exception {
        support.signIn("10001", 3);
        NoticeListActivity activity = openList("tnotify");

        // The screen title follows the type, here the heading for tnotify.
        assertEquals("老师通知", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(1, new NoticeManager().getNotices("tnotify").size());
        View row = row(activity, 0);
        assertEquals("数学测验提醒", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // In the row, majorLabel and nickname are joined with a dash, unlike on the detail screen.
        assertEquals("数学老师-王芳", ((TextView) row.findViewById(R.id.tv_teacher)).getText().toString());
        // The red indicator shows the notice is unread before the tap.
        assertEquals(View.VISIBLE, row.findViewById(R.id.red_indicator).getVisibility());

        row.performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", ((NoticeMessage) detail.getSerializableExtra("notice")).msgId);
        // tnotify rows open the detail with isTeacherMsg set to true.
        assertTrue(detail.getBooleanExtra("isTeacherMsg", false));
        assertEquals(0, new NoticeManager().getUnreadCount("tnotify"));
        // The read mark is made locally at once but reaches the server asynchronously, so the test
        // waits for 10001 to appear in readBy.
        TestSupport.waitUntil(() -> record("1002").getJSONArray("readBy").contains("10001"));
    }

    @Test
    public void longPressDeletesTheNoticeHereAndOnTheServer() throws Exception {
        support.signIn("10001", 3);
        NoticeListActivity activity = openList("scnotify");

        // A long press opens an AlertDialog and its positive button confirms. Idling then runs the
        // deletion's main-thread work.
        row(activity, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, activity.adapter.getItemCount());
        // Once its only notice is deleted, the type returns null instead of an empty list.
        assertEquals(null, new NoticeManager().getNotices("scnotify"));
        // The server records the delete by adding the user to deletedBy, asynchronously.
        TestSupport.waitUntil(() -> record("1001").getJSONArray("deletedBy").contains("10001"));
    }

    @Test
    public void systemListShowsAReplysContentAndItsMenuReadsAndClearsEveryTypeItShows() throws Exception {
        support.signIn("10001", 3);
        // A reply message joins the two pulled sys notices, so the sys list also shows reply
        // notices, with this one as the newest row.
        MessageRoutes.send(support.server, JSON.parseObject("{\"msgType\":\"reply\",\"group\":\"5001\","
                + "\"sender\":{\"uid\":\"20001\",\"nickname\":\"王芳\",\"userType\":1},"
                + "\"payload\":{\"title\":\"入班申请结果\",\"content\":\"初一(1)班 已同意你的申请\"}}"), "10001");
        NoticeListActivity activity = openList("sys");
        TestSupport.waitUntil(() -> activity.adapter.getItemCount() == 3);
        assertEquals("初一(1)班 已同意你的申请", ((TextView) row(activity, 0).findViewById(R.id.tv_content)).getText().toString());

        // Each click on the operation view opens a new popup, and menuItem reads the latest one.
        // The popup is therefore reopened before item2. item1 marks every shown notice read, and
        // item2 clears them so getNotices returns null.
        activity.findViewById(R.id.operation).performClick();
        menuItem(R.id.item1).performClick();
        assertEquals(0, new NoticeManager().getUnreadCount("sys"));
        activity.findViewById(R.id.operation).performClick();
        menuItem(R.id.item2).performClick();
        assertEquals(null, new NoticeManager().getNotices("sys"));
    }

    /**
     * Finds a view in the most recently shown popup window, so it must be called after that popup
     * opens.
     */
    private static View menuItem(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }
}
