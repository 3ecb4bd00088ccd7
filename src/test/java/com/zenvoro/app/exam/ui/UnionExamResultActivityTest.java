/*
 * Opens the union-exam result screen for a signed-in student, passing a UnionExamBean that names
 * sitting 2 of class 101. It waits until the pull-to-refresh list has loaded, then checks the
 * header, the total and one subject row. Finally it taps that row and reads the
 * SubjectExamResultBean carried by the intent the screen starts.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.SubjectExamResultBean;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionExamResultActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void showsEachSubjectAgainstItsTargetAndOpensItsSummary() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        // Only unionExamId and classId are set, so every value asserted below comes from what the
        // screen loads for them, not from this bean.
        UnionExamBean sitting = new UnionExamBean();   // as UnionExamListAdapter hands it on
        sitting.unionExamId = "2";
        sitting.classId = "101";
        Intent intent = ExamScreens.intent(UnionExamResultActivity.class).putExtra("unionExam", sitting);
        UnionExamResultActivity activity = ExamScreens.open(UnionExamResultActivity.class, intent);
        RecyclerView list = ((PullRefreshView) activity.findViewById(R.id.pull_refresh_view)).getRecyclerView();
        // Waiting for all 8 rows ensures loading has finished before any row is read. Positions 0,
        // 2 and 4 below depend on this exact row order.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 3 + 5);

        // Rows are fetched by adapter position, so a change in row order or count breaks these
        // lookups before it breaks the texts.
        assertEquals("目标成绩", ((TextView) ExamScreens.row(list, 2).findViewById(R.id.tv_title_target)).getText().toString());
        TextView total = ExamScreens.row(list, 0).findViewById(R.id.tv_my_score);
        assertEquals("388", total.getText().toString());
        assertEquals("数", ((TextView) ExamScreens.row(list, 4).findViewById(R.id.tv_major)).getText().toString());
        assertEquals("93.5分", ((TextView) ExamScreens.row(list, 4).findViewById(R.id.tv_score)).getText().toString());
        assertEquals("95分", ((TextView) ExamScreens.row(list, 4).findViewById(R.id.tv_target_score)).getText().toString());

        // The click starts no real activity: Robolectric records the intent on the shadow. The
        // "data" extra must hold the exam behind row 4, with examId 1202 and targetRank 20.
        ExamScreens.row(list, 4).performClick();
        SubjectExamResultBean exam = (SubjectExamResultBean) shadowOf(activity).getNextStartedActivity().getSerializableExtra("data");
        assertEquals("1202", exam.examId);
        assertEquals(20, exam.targetRank);
    }
}
