/*
 * Picks one answer in the paper feedback list of exam 1202 and submits it to the teacher. The
 * success toast must appear, and the server must store "120212" as the first list entry for uid
 * 10001. The chooser's intent is peeked before follow consumes it. Reopening the screen with that
 * intent must show the earlier pick still selected and the submit button gone, so feedback can be
 * sent only once.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.QuestionModel;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamPaperFeedbackActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void pickedQuestionsGoToTheTeacherOnce() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        ExamFeedBackChooseActivity choose = ExamScreens.open(ExamFeedBackChooseActivity.class,
                ExamScreens.intent(ExamFeedBackChooseActivity.class).putExtra("data", ExamScreens.exam("1202")));
        choose.findViewById(R.id.rv_exam_feed_back).performClick();
        Intent toFeedback = shadowOf(choose).peekNextStartedActivity();
        ExamPaperFeedbackActivity pick = ExamScreens.follow(choose, ExamPaperFeedbackActivity.class);
        RecyclerView list = ((PullRefreshView) pick.findViewById(R.id.recycler_view)).getRecyclerView();
        // The list loads two adapter items, and the answer grid sits in the item at position 1.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        GridView answers = ExamScreens.row(list, 1).findViewById(R.id.gv_rate);
        // Tapping grid position 1 must set that item's isSelect to 1.
        answers.performItemClick(null, 1, 1);
        assertEquals(1, ((QuestionModel) answers.getAdapter().getItem(1)).isSelect);
        pick.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitUntil(pick::isFinishing);
        assertEquals("你的反馈已成功提交给老师！", ShadowToast.getTextOfLatestToast());
        // The stored feedback is a JSON list, and its first entry must identify the picked
        // question.
        assertEquals("120212", support.server.find("examPaperFeedback", "uid", "10001").getJSONArray("list").getString(0));

        ExamPaperFeedbackActivity again = ExamScreens.open(ExamPaperFeedbackActivity.class, toFeedback);
        RecyclerView sent = ((PullRefreshView) again.findViewById(R.id.recycler_view)).getRecyclerView();
        TestSupport.waitUntil(() -> sent.getAdapter().getItemCount() == 2);
        // Once feedback exists, the submit button must be GONE on a fresh opening.
        assertEquals(View.GONE, again.findViewById(R.id.tv_submit).getVisibility());
        assertEquals(1, ((QuestionModel) ((GridView) ExamScreens.row(sent, 1).findViewById(R.id.gv_rate)).getAdapter().getItem(1)).isSelect);
    }
}
