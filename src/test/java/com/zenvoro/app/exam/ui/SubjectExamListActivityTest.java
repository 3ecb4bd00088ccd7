/*
 * Taps math in the subjects grid and checks what follows. The exam list must open on the matching
 * tab and show a leading row above the exams. Expanding an exam shows its menu, whose analysis
 * entry passes that exam's result bean on.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectExamListActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void tappedSubjectOpensItsTabWithScoresRankChartAndExamMenu() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        SubjectsActivity subjects = ExamScreens.open(SubjectsActivity.class, ExamScreens.intent(SubjectsActivity.class));
        GridView grid = subjects.findViewById(R.id.gv_subjects);
        ImageView mathIcon = grid.getChildAt(1).findViewById(R.id.iv_icon);
        // Grid item 1 is math, drawn from ic_math0.
        assertEquals(R.drawable.ic_math0, shadowOf(mathIcon.getDrawable()).getCreatedFromResId());
        // Position 1 and id 1 both stand for math.
        grid.performItemClick(null, 1, 1);   // 数学

        SubjectExamListActivity activity = ExamScreens.follow(subjects, SubjectExamListActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        // The tab for the tapped subject, index 1 of 5, is selected only after a delay.
        TestSupport.waitUntil(() -> tabs.getSelectedTabPosition() == 1);
        RecyclerView list = ((PullRefreshView) activity.findViewById(R.id.pull_refresh_view)).getRecyclerView();
        // One leading row, holding the no-data view, plus three exams.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 3);

        // With exams present, the leading row hides its no-data text.
        assertEquals(View.GONE, ExamScreens.row(list, 0).findViewById(R.id.tv_no_data).getVisibility());
        // Row 2 is the mid-term exam, scoring 93.5.
        View midTerm = ExamScreens.row(list, 2);
        assertEquals("期中联考·数学", ((TextView) midTerm.findViewById(R.id.exam_name)).getText().toString());
        assertEquals("单科分数：93.5", ((TextView) midTerm.findViewById(R.id.tv_score)).getText().toString());
        midTerm.findViewById(R.id.rl_subject_union_exam_item).performClick();
        // Tapping the exam item expands its closed panel.
        assertEquals(View.VISIBLE, midTerm.findViewById(R.id.ll_can_closed).getVisibility());
        midTerm.findViewById(R.id.ll_my_examination_analysis).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamResultAnalysisActivity.class.getName(), next.getComponent().getClassName());
        // The analysis screen receives the exam's bean, with examId 1202, under "data".
        assertEquals("1202", ((SubjectExamResultBean) next.getSerializableExtra("data")).examId);
    }
}
