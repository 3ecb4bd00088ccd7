/*
 * Covers result screens meeting exams without results. The analysis and error-distribution screens
 * are opened for exam 1302. A chain of clicks then walks from the summary of exam 1102 through its
 * answer paper to the score sheet. Each test logs in first and polls until the asynchronous load
 * has changed the screen, then asserts on what is left.
 */
package com.zenvoro.app.exam.ui;

import android.view.View;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Exams not scored yet, or archived, as the result screens meet them. */
@RunWith(RobolectricTestRunner.class)
public class UnreadyExamTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void analysisOfAnUnscoredExamSaysSoAndCloses() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        ExamResultAnalysisActivity activity = ExamScreens.open(ExamResultAnalysisActivity.class,
                ExamScreens.intent(ExamResultAnalysisActivity.class).putExtra("data", ExamScreens.exam("1302")));
        // The analysis screen closes itself rather than showing data, so the test waits on
        // isFinishing and only then reads the toast it left behind.
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals("目前尚无统计...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void distributionOfAnUnscoredExamShowsTheServersReason() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        ErrQuesDistributeActivity activity = ExamScreens.open(ErrQuesDistributeActivity.class,
                ExamScreens.intent(ErrQuesDistributeActivity.class).putExtra("data", ExamScreens.exam("1302")));
        PullRefreshView list = activity.findViewById(R.id.recycler_view);
        // The no-data view inside the refresh list turns visible only once the load has failed.
        // Its text must then read "1:" followed by the server's message.
        TestSupport.waitUntil(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("1:暂无该考试的答题数据", ((android.widget.TextView) list.findViewById(R.id.tv_no_record)).getText().toString());
    }

    @Test
    public void archivedSittingsSheetOffersNoScoreReport() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // ExamScreens.summary opens the summary for exam 1102 with this title. Each follow takes
        // the activity the previous click started, so the clicks must stay in this order.
        SubjectExamSummaryActivity summary = ExamScreens.summary("1102", "第一次月考·数学");
        summary.findViewById(R.id.rv_exam_answer_paper).performClick();
        ExamAnswerPaperActivity paper = ExamScreens.follow(summary, ExamAnswerPaperActivity.class);
        paper.findViewById(R.id.rv_exam_subject).performClick();
        ScoreSheetCardActivity sheet = ExamScreens.follow(paper, ScoreSheetCardActivity.class);

        // The submit-error view stays GONE while the score line still shows 52.0, so the sheet
        // reports the stored score and offers nothing to submit.
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_submit_err).getVisibility());
        assertEquals("分数：52.0", ((android.widget.TextView) sheet.findViewById(R.id.tv_score)).getText().toString());
    }
}
