package com.zenvoro.app.exam.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnionExamListActivityTest {
    @Rule
    public TestSupport support = new TestSupport();

    @Test
    public void listsSittingsWithRankChartAndLatestPreviewAndOpensASitting() throws Exception {
        TestSupport.logIn("s20190001", "abc12345");
        UnionExamListActivity activity = ExamScreens.open(UnionExamListActivity.class, ExamScreens.intent(UnionExamListActivity.class));
        RecyclerView list = ((PullRefreshView) activity.findViewById(R.id.pull_refresh_view)).getRecyclerView();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5);

        // the chart keeps the scored sittings only: the last point is the mid-term total
        LineChart chart = ExamScreens.row(list, 0).findViewById(R.id.chart_view);
        LineDataSet scores = (LineDataSet) chart.getData().getDataSets().get(0);
        float max = 0;
        for (Entry e : scores.getEntries()) {
            max = Math.max(max, e.getY());
        }
        assertEquals(388f, max, 0.01f);
        assertEquals("2019学年期中联考", ((TextView) ExamScreens.row(list, 1).findViewById(R.id.tv_union_exam_name)).getText().toString());
        TextView score = ExamScreens.row(list, 3).findViewById(R.id.tv_score);
        assertEquals("总分：388", score.getText().toString());

        ExamScreens.row(list, 3).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        UnionExamBean exam = (UnionExamBean) next.getSerializableExtra("unionExam");
        assertEquals("2", exam.unionExamId);
        assertEquals("101", exam.classId);
        assertEquals(30, exam.targetRank);
        assertTrue(exam.score > 0);
    }
}
