/*
 * Follows a student logged in through the app's own login chain from an exam summary, through the
 * answer paper, to the objective answer sheet. There it reports a score error, then checks the
 * success screen and the record the server stored for that report.
 */
package com.zenvoro.app.exam.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.main.ui.CommonSuccessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnswerSheetCardActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void answerPaperOpensObjectiveSheetWhoseScoreErrorGoesToTheTeacher() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        SubjectExamSummaryActivity summary = ExamScreens.summary("1202", "期中联考·数学");
        summary.findViewById(R.id.rv_exam_answer_paper).performClick();
        ExamAnswerPaperActivity paper = ExamScreens.follow(summary, ExamAnswerPaperActivity.class);
        paper.findViewById(R.id.rv_exam_object).performClick();

        AnswerSheetCardActivity sheet = ExamScreens.follow(paper, AnswerSheetCardActivity.class);
        assertEquals("分数：40.0", ((TextView) sheet.findViewById(R.id.tv_score)).getText().toString());
        sheet.findViewById(R.id.tv_submit_err).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(sheet::isFinishing);

        Intent done = shadowOf(sheet).getNextStartedActivity();
        assertEquals(CommonSuccessActivity.class.getName(), done.getComponent().getClassName());
        JSONObject apply = support.server.find("examReviseApplies", "applyType", "2");
        // The stored record must name the exam opened from the summary and the logged-in account's
        // uid.
        assertEquals("1202", apply.getString("examId"));
        assertEquals("10001", apply.getString("uid"));
    }
}
