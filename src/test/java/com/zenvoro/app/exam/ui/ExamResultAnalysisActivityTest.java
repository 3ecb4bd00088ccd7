/*
 * Opens the result analysis screen for exam 1202 as the second test student and waits for its four
 * rows to load. It then checks each row in turn: the exam title, the student's score band C, two
 * score parts with the objective part's rate of 0.7, and four knowledge points.
 */
package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.ScoreDetailValueModel;
import com.zenvoro.app.exam.model.SubjectExamResultBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExamResultAnalysisActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void showsLevelsKnowledgePointsAndPartRates() throws Exception {
        TestSupport.logIn("s20190002", "qwe12345");
        SubjectExamResultBean exam = ExamScreens.exam("1202");
        ExamResultAnalysisActivity activity = ExamScreens.open(ExamResultAnalysisActivity.class,
                ExamScreens.intent(ExamResultAnalysisActivity.class).putExtra("data", exam));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows arrive after loading, so the test polls until all four sections exist.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // The title arrives with the exam detail, so it is polled for rather than asserted at
        // once.
        TestSupport.waitUntil(() -> "期中联考·数学".equals(((TextView) ExamScreens.row(list, 0).findViewById(R.id.title)).getText().toString()));
        assertEquals("所在分段:C", ((TextView) ExamScreens.row(list, 1).findViewById(R.id.tv_stu_level)).getText().toString());
        ListView parts = ExamScreens.row(list, 2).findViewById(R.id.lv_score);
        assertEquals(2, parts.getAdapter().getCount());
        ScoreDetailValueModel objective = (ScoreDetailValueModel) parts.getAdapter().getItem(0);
        assertEquals("一、选择题", objective.itemLabel);
        // The rate is a fraction, not a percentage, compared with a tolerance of 0.001.
        assertEquals(0.7, objective.studentRate, 0.001);
        ListView points = ExamScreens.row(list, 3).findViewById(R.id.lv_score);
        assertEquals(4, points.getAdapter().getCount());
        assertEquals("数与式", ((ScoreDetailValueModel) points.getAdapter().getItem(0)).itemLabel);
    }
}
