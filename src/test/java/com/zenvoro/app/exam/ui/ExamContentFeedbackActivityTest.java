/*
 * Walks from an exam summary through the feedback chooser into the exam-summary writing screen,
 * then submits text padded with spaces. The text must be stored trimmed for uid 10002, and the
 * screen must finish into the common success screen. The chooser's intent is peeked before follow
 * consumes it, so a second screen can be opened later with that same intent. That second opening
 * must show the stored text read-only, with the submit view gone and the input disabled.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamContentFeedbackActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void studentWritesTheExamSummaryOnceThenReadsIt() throws Exception {
        TestSupport.logIn("s20190002", "qwe12345");
        SubjectExamSummaryActivity summary = ExamScreens.summary("1101", "第一次月考·语文");
        summary.findViewById(R.id.rv_exam_response).performClick();
        ExamFeedBackChooseActivity choose = ExamScreens.follow(summary, ExamFeedBackChooseActivity.class);
        choose.findViewById(R.id.rv_question_feedback).performClick();
        // peekNextStartedActivity leaves the intent queued, so follow below still receives it
        // while this copy serves the later read-only opening.
        Intent toSummary = shadowOf(choose).peekNextStartedActivity();

        ExamContentFeedbackActivity write = ExamScreens.follow(choose, ExamContentFeedbackActivity.class);
        assertEquals("考试总结", ((TextView) write.findViewById(R.id.title)).getText().toString());
        // The submit view is what separates the writable state from the read-only one below, where
        // it stays GONE, so typing waits until it is visible.
        TestSupport.waitUntil(() -> write.getSubmitView().getVisibility() == View.VISIBLE);
        write.getInput().setText("  作文审题要更仔细  ");
        write.getSubmitView().performClick();
        TestSupport.waitUntil(write::isFinishing);
        assertEquals(CommonSuccessActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
        // The leading and trailing spaces must be trimmed before the content is stored.
        assertEquals("作文审题要更仔细", support.server.find("examQuestionFeedback", "uid", "10002").getString("content"));

        ExamContentFeedbackActivity read = ExamScreens.open(ExamContentFeedbackActivity.class, toSummary);
        // The second opening must load the stored text back from the server into the input.
        TestSupport.waitUntil(() -> "作文审题要更仔细".equals(read.getInput().getText().toString()));
        assertEquals(View.GONE, read.getSubmitView().getVisibility());
        assertFalse(read.getInput().isEnabled());
    }
}
