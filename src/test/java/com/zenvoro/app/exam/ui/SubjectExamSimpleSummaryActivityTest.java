/*
 * Hosts the simple exam list fragment for math in a bare FragmentActivity. Tapping its first class
 * test opens the simple summary, which loads the grade count, score and rank. The summary's
 * response entry then starts the content feedback screen for that exam.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectExamSimpleSummaryActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void classTestFromSimpleListShowsScoreAndOpensItsSummaryText() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubjectSimpleExamFragment fragment = new SubjectSimpleExamFragment();
        // The subject is set before the fragment is added, so its first load is for subject 2.
        fragment.setMajor("2", "数学");
        // commitNow runs the transaction at once, so the fragment's view exists for the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = ((PullRefreshView) fragment.getView().findViewById(R.id.exam_list)).getRecyclerView();
        // Two class tests load, the first being the unit test.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("数学第一单元测验", ((TextView) ExamScreens.row(list, 0).findViewById(R.id.exam_name)).getText().toString());
        ExamScreens.row(list, 0).performClick();

        // The fragment starts the summary through its host activity, so the host is the one
        // followed.
        SubjectExamSimpleSummaryActivity activity = ExamScreens.follow(host, SubjectExamSimpleSummaryActivity.class);
        TextView joinNum = activity.findViewById(R.id.tv_join_num);
        // The grade count is the last value awaited; title, score 86 and rank 11 are then read
        // without waiting.
        TestSupport.waitUntil(() -> "年级参与考试人数：45".equals(joinNum.getText().toString()));
        assertEquals("数学第一单元测验", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("86", ((TextView) activity.findViewById(R.id.tv_my_score)).getText().toString());
        assertEquals("11", ((TextView) activity.findViewById(R.id.tv_my_rank)).getText().toString());

        activity.findViewById(R.id.rv_exam_response).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamContentFeedbackActivity.class.getName(), next.getComponent().getClassName());
        // The feedback screen receives the test's examId as a string, 2201.
        assertEquals("2201", next.getStringExtra("examId"));
    }
}
