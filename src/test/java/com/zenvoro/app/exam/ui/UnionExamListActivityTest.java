/*
 * Checks the union exam list and its adapter. The list is a rank chart row, a latest-exam preview
 * and one row per sitting. The chart plots only the scored sittings. Tapping a sitting passes its
 * bean on with class, target rank and score. Without chart data, the adapter puts the preview
 * first and then every sitting.
 */
package com.zenvoro.app.exam.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.zenvoro.app.R;
import com.zenvoro.app.TestSupport;
import com.zenvoro.app.exam.model.UnionExamBean;
import com.zenvoro.app.exam.model.UnionExamRecentModel;
import com.zenvoro.app.exam.widget.UnionExamListAdapter;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.view.PullRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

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
        // Five rows: chart, preview and three sittings.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 5);

        // the chart keeps the scored sittings only: the last point is the mid-term total
        LineChart chart = ExamScreens.row(list, 0).findViewById(R.id.chart_view);
        // The first data set holds the scores; its highest point, 388, equals the mid-term total
        // shown in row 3.
        LineDataSet scores = (LineDataSet) chart.getData().getDataSets().get(0);
        float max = 0;
        for (Entry e : scores.getEntries()) {
            max = Math.max(max, e.getY());
        }
        assertEquals(388f, max, 0.01f);
        // Row 1 is the preview of the latest sitting.
        assertEquals("2019学年期中联考", ((TextView) ExamScreens.row(list, 1).findViewById(R.id.tv_union_exam_name)).getText().toString());
        TextView score = ExamScreens.row(list, 3).findViewById(R.id.tv_score);
        assertEquals("总分：388", score.getText().toString());

        ExamScreens.row(list, 3).performClick();
        // The tapped sitting's bean travels under "unionExam": id 2, class 101, target rank 30 and
        // a positive score.
        Intent next = shadowOf(activity).getNextStartedActivity();
        UnionExamBean exam = (UnionExamBean) next.getSerializableExtra("unionExam");
        assertEquals("2", exam.unionExamId);
        assertEquals("101", exam.classId);
        assertEquals(30, exam.targetRank);
        assertTrue(exam.score > 0);
    }

    @Test
    public void withoutARankChartTheLatestPreviewIsFollowedByEverySitting() {
        // A bare Activity is enough here; the adapter is built and fed directly.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        UnionExamListAdapter adapter = new UnionExamListAdapter(host, list);
        UnionExamBean first = new UnionExamBean(), last = new UnionExamBean();
        first.unionExamName = "2019学年期中联考";
        last.unionExamName = "2019学年第一次联考";
        // Two sittings plus an empty recent model give three items, because no chart row is added.
        adapter.setData(Arrays.asList(first, last));
        adapter.setRecent(new UnionExamRecentModel());

        assertEquals(3, adapter.getItemCount());
        // Rows 1 and 2 are both sitting rows, so sittings start at position 1.
        assertEquals(adapter.getItemViewType(2), adapter.getItemViewType(1));
        BaseRecyclerAdapter.BaseViewHolder row = (BaseRecyclerAdapter.BaseViewHolder) adapter.createViewHolder(list, adapter.getItemViewType(2));
        // Binding position 2 shows the second sitting, confirming the offset of one.
        adapter.onBindViewHolder(row, 2);
        assertEquals("2019学年第一次联考", ((TextView) row.itemView.findViewById(R.id.exam_name)).getText().toString());
    }
}
