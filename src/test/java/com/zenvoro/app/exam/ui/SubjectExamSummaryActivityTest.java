/*
 * Opens the exam summary with a result bean like the union result screen builds. The test waits
 * for the loaded title, then checks the grade count, score and targets. Each of five entries must
 * start exactly its own screen, one per click.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.SubjectExamResultBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectExamSummaryActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    /**
     * Only the exam id and the subject number and label are filled in; the rest of the bean stays
     * at its defaults.
     */
    private static SubjectExamResultBean fromUnionResult(String examId) {
        SubjectExamResultBean exam = new SubjectExamResultBean();   // as UnionExamResultActivity builds it
        exam.examId = examId;
        exam.major = 2;
        exam.majorLabel = "数学";
        return exam;
    }

    @Test
    public void showsScoreAgainstTargetAndOpensEachDetailScreenOnce() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        Intent intent = ExamScreens.intent(SubjectExamSummaryActivity.class).putExtra("data", fromUnionResult("1202"));
        SubjectExamSummaryActivity activity = ExamScreens.open(SubjectExamSummaryActivity.class, intent);
        TextView title = activity.findViewById(R.id.title);
        // The title appears only after loading; it joins the exam and subject names.
        TestSupport.waitUntil(() -> "期中联考·数学".equals(title.getText().toString()));

        assertEquals("年级参与考试人数：318", ((TextView) activity.findViewById(R.id.tv_join_num)).getText().toString());
        assertEquals("93.5", ((TextView) activity.findViewById(R.id.tv_my_score)).getText().toString());
        assertEquals("95", ((TextView) activity.findViewById(R.id.tv_target_score)).getText().toString());
        assertEquals("20", ((TextView) activity.findViewById(R.id.tv_target_rank)).getText().toString());

        ShadowActivity shadow = shadowOf(activity);
        // The two arrays are paired by index: the entry id at i must open the screen at i.
        int[] rows = {R.id.analysis_layout, R.id.err_layout, R.id.rv_exam_answer_paper, R.id.rv_exam_response, R.id.upload_err_layout};
        Class<?>[] screens = {ExamResultAnalysisActivity.class, ErrQuesDistributeActivity.class, ExamAnswerPaperActivity.class,
                ExamFeedBackChooseActivity.class, ExamErrUploadActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            Intent next = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // A second started activity after one click would fail here; this catches duplicate
            // starts.
            assertNull(shadow.getNextStartedActivity());
        }
    }
}
