/*
 * Checks the exam target screen as the first test student, in two tests. The first waits for the
 * overall target rank of 30, then checks the last rank, the reference score range and the first
 * subject row's target and last rank. The second edits the overall target to 25 and the first
 * subject's to 15 on the set screen. It then checks the stored targets on the server and that the
 * result handed back makes the show screen display 25.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamTargetShowActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void showsTargetsWithLastRanksAndReferenceScores() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        ExamTargetShowActivity activity = ExamScreens.open(ExamTargetShowActivity.class, ExamScreens.intent(ExamTargetShowActivity.class));
        TextView target = activity.findViewById(R.id.tv_target_rank);
        // The overall target text is polled for because it arrives after loading, and the other
        // views are read only once it shows 30.
        TestSupport.waitUntil(() -> "30".equals(target.getText().toString()));

        assertEquals("第88名", ((TextView) activity.findViewById(R.id.tv_last_rank)).getText().toString());
        assertEquals("447-457.5", ((TextView) activity.findViewById(R.id.tv_reference_score)).getText().toString());
        RecyclerView subjects = activity.findViewById(R.id.lv_major_target);
        // Five subject rows plus one header row; row 1 is the first subject.
        assertEquals(5 + 1, subjects.getAdapter().getItemCount());
        assertEquals("数学", ((TextView) ExamScreens.row(subjects, 1).findViewById(R.id.tv_major)).getText().toString());
        assertEquals("20", ((TextView) ExamScreens.row(subjects, 1).findViewById(R.id.tv_target)).getText().toString());
        assertEquals("27", ((TextView) ExamScreens.row(subjects, 1).findViewById(R.id.tv_rank_last)).getText().toString());
    }

    @Test
    public void editedTargetsAreKeptAndShown() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        ExamTargetShowActivity show = ExamScreens.open(ExamTargetShowActivity.class, ExamScreens.intent(ExamTargetShowActivity.class));
        TextView target = show.findViewById(R.id.tv_target_rank);
        TestSupport.waitUntil(() -> "30".equals(target.getText().toString()));
        show.findViewById(R.id.tv_modify).performClick();
        // The for-result intent is peeked so the result can be delivered against the same request
        // below.
        Intent toEdit = shadowOf(show).peekNextStartedActivityForResult().intent;

        ExamTargetSetActivity edit = ExamScreens.follow(show, ExamTargetSetActivity.class);
        ((EditText) edit.findViewById(R.id.et_target_rank)).setText("25");
        RecyclerView subjects = edit.findViewById(R.id.lv_major_target);
        ((EditText) ExamScreens.row(subjects, 1).findViewById(R.id.et_target)).setText("15");
        edit.findViewById(R.id.btn_sure).performClick();
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The subject row at position 1 is stored as subject 2, while the overall target is stored
        // as subject 0.
        assertEquals(15, targetOf(2));
        assertEquals(25, targetOf(0));

        // Delivering RESULT_OK for the peeked request must make the show screen show the new
        // overall target without reopening.
        shadowOf(show).receiveResult(toEdit, Activity.RESULT_OK, null);
        assertEquals("25", target.getText().toString());
    }

    /**
     * Scans the stored targets for uid 10001 and the given subject and returns its targetRank, or
     * -1 when no entry matches.
     */
    private int targetOf(int subject) {
        for (Object o : support.server.list("examTargets")) {
            com.alibaba.fastjson.JSONObject t = (com.alibaba.fastjson.JSONObject) o;
            if ("10001".equals(t.getString("uid")) && t.getIntValue("subject") == subject) {
                return t.getIntValue("targetRank");
            }
        }
        return -1;
    }
}
