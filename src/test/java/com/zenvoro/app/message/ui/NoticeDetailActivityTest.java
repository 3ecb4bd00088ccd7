/*
 * Checks how NoticeDetailActivity shows a NoticeMessage passed as the "notice" extra: title,
 * content, formatted time and the sender line. It also checks that the screen finishes when that
 * extra is missing.
 */
package com.zenvoro.app.message.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.common.logic.DateUtil;
import com.zenvoro.app.login.model.UserInfo;
import com.zenvoro.app.message.bean.NoticeMessage;
import com.zenvoro.app.message.bean.Payload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActivityTest {

    @Test
    public void showsTitleContentTimeAndTheTeacherWhoSentIt() {
        NoticeMessage msg = new NoticeMessage();
        msg.msgId = "1002";
        msg.msgType = "tnotify";
        // time is in seconds. The expected text formats it multiplied by 1000, so the activity
        // converts it to milliseconds before formatting.
        msg.time = 1718090000L;
        msg.payload = new Payload();
        msg.payload.title = "数学测验提醒";
        msg.payload.content = "周五进行第三单元小测验";
        msg.sender = new UserInfo();
        msg.sender.uid = "20001";
        msg.sender.nickname = "王芳";
        msg.sender.majorLabel = "数学";
        // The expected teacher line is majorLabel, then "老师", then nickname, with no separator.
        msg.sender.userType = 1;
        // isTeacherMsg is false here, yet the test still expects the sender block to be visible.
        Intent intent = new Intent().putExtra("notice", msg).putExtra("isTeacherMsg", false);

        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();

        assertEquals("数学测验提醒", text(activity, R.id.tv_title));
        // Newlines are removed from the shown content before comparing, so only the words
        // themselves must match.
        assertEquals("周五进行第三单元小测验", text(activity, R.id.tv_content).replace("\n", ""));
        assertEquals(DateUtil.formatChineseDate(1718090000000L), text(activity, R.id.tv_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_sender).getVisibility());
        assertEquals("数学老师王芳", text(activity, R.id.text_teacher));
    }

    @Test
    public void withoutANoticeTheScreenClosesInsteadOfCrashing() {
        NoticeDetailActivity activity = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent()).setup().get();

        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the text of the view with the given id, which must be a TextView or the cast throws.
     */
    private static String text(NoticeDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
