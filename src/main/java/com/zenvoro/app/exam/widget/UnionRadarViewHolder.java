/*
 * Turns a list of subject scores into a two-series radar chart: one series for the student's own
 * score rates and one for the target or last-exam rates. Each bind rebuilds both CompareChartBean
 * series, the axis labels and a marker view from scratch, then hands them to the RadarChartView
 * looked up in the constructor. Each point also carries a LegendItem with formatted score text and
 * a marker drawable in its objectData slot, in the same order as the axis labels.
 */
package com.zenvoro.app.exam.widget;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import com.zenvoro.app.R;
import com.zenvoro.app.exam.model.ScoreModel;
import com.zenvoro.app.homework.api.HomeworkResourceUtil;
import com.zenvoro.app.library.base.BaseRecyclerAdapter;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.RadarChartView;
import com.zenvoro.app.library.view.exam.model.CompareChartBean;
import com.zenvoro.app.library.view.exam.model.LegendItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UnionRadarViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private RadarChartView mChartView;
    /**
     * Drops trailing zeros and keeps at most one decimal, so 92.0 prints as 92 and 85.67 as 85.7.
     */
    private DecimalFormat format = new DecimalFormat("##.#");

    public UnionRadarViewHolder(View itemView) {
        super(itemView);
        mChartView = (RadarChartView) itemView.findViewById(R.id.chart_subjects_score);
        mChartView.setIndicatorGravity(Gravity.RIGHT);
    }

    public void bindData(List<ScoreModel> subjectScoreList,int targetType) {
        // An empty or null list returns before touching the chart, so it keeps whatever it last
        // showed.
        if (StringUtil.isEmpty(subjectScoreList)) {
            return;
        }
        String[] mXValues = new String[subjectScoreList.size()];
        List<CompareChartBean> datas = new ArrayList<>();
        CompareChartBean beanScore = new CompareChartBean();
        // Own-score series: values are score rates, and each point gets the color of its subject.
        beanScore.color = 0xFF00AE7C;
        beanScore.isLeftDependency = true;
        beanScore.mTitle = "个人成绩";
        beanScore.colors = new int [mXValues.length];
        beanScore.mValues = new float[mXValues.length];
        beanScore.objectData = new Object[mXValues.length];
        for (int i = 0; i < mXValues.length; i++) {
            beanScore.mValues[i] = subjectScoreList.get(i).scoreRate;
            beanScore.colors[i] = HomeworkResourceUtil.getCardColor(subjectScoreList.get(i).subject);
            LegendItem item = new LegendItem();
            // A score of -1 shows "--" instead of a number with its unit.
            item.title = subjectScoreList.get(i).score == -1 ? "--" : format.format(subjectScoreList.get(i).score) + "分";
            item.drawable = ContextCompat.getDrawable(mContext, R.drawable.radar_marker3);
            beanScore.objectData[i] = item;
        }
        datas.add(beanScore);
        // A targetType of 0 labels the second series as a target score; any other value labels it
        // as the last exam.
        int titleRes = targetType == 0 ? R.string.str_target_score : R.string.str_last_exam;
        CompareChartBean beanTarget = new CompareChartBean();
        beanTarget.color = 0xFFFDD400;
        beanTarget.mTitle = mContext.getString(titleRes);
        beanTarget.isLeftDependency = true;
        beanTarget.colors = new int [mXValues.length];
        beanTarget.mValues = new float[mXValues.length];
        beanTarget.objectData = new LegendItem[mXValues.length];
        // This second loop also fills the axis labels from subjectLabel, one per subject in list
        // order.
        for (int i = 0; i < mXValues.length; i++) {
            mXValues[i] = subjectScoreList.get(i).subjectLabel;
            // A missing target rate of -1 is plotted as 0, the axis minimum, while its legend text
            // shows "--".
            beanTarget.mValues[i] = -1 == subjectScoreList.get(i).targetScoreRate ? 0 : subjectScoreList.get(i).targetScoreRate;
            beanTarget.colors[i] = HomeworkResourceUtil.getCardColor(subjectScoreList.get(i).subject);
            LegendItem item = new LegendItem();
            item.title = subjectScoreList.get(i).targetScore == -1 ? "--" : format.format(subjectScoreList.get(i).targetScore) + "分";
            item.drawable = ContextCompat.getDrawable(mContext, R.drawable.radar_marker1);
            beanTarget.objectData[i] = item;
        }
        datas.add(beanTarget);
        // A new marker view is created and set on every bind.
        RadarMakerView makerView = new RadarMakerView(mContext, R.layout.view_radar_marker);
        mChartView.setMarkerView(makerView);
        mChartView.setXlables(mXValues);
        mChartView.setIsNeedFill(true);
        // The y range runs from 0 to 1.2, so a rate of 1.0 still sits inside the outer edge.
        mChartView.setYAxisMinAndMax(0f, 1.2f);
        mChartView.setChartValues(datas);
        mChartView.spinChart(360);
    }


}
