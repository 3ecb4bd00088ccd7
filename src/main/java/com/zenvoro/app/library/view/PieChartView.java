/*
 * Wraps an MPAndroidChart PieChart inflated from a layout and sets it up as a donut chart. Slices
 * are shown as percentages, with a white centre hole and a vertical legend at the top right.
 * setChartValues turns a CompareChartBean into a single PieDataSet using its values, optional
 * per-entry data, colours and title. The other public methods forward display options such as
 * centre text, highlighting, legend and marker to the chart. init must have run, as both
 * constructors ensure, before any of them is called.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.view.exam.model.CompareChartBean;

import java.util.ArrayList;

public class PieChartView extends RelativeLayout {
    private PieChart chart;
    /**
     * Starts as a dip value and is converted to pixels in init.
     */
    private int chartMargin = 8;
    private int spacing = 0;
    private boolean fillEnabled;
    private Handler handler;

    public PieChartView(Context context) {
        super(context);
        init(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void configureChart() {
        // With percent values on, each slice is drawn as its share of the total rather than its
        // raw value.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        // The hole and the translucent circle share a 56% radius, so no translucent ring shows
        // around the hole.
        chart.setHoleRadius(56f);
        chart.setTransparentCircleRadius(56f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        // Animates the slices in over 1400 ms; setChartValues cancels any running animation before
        // loading data.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        chart.setEntryLabelColor(Color.WHITE);
        chart.setEntryLabelTextSize(12f);
    }

    public void init(Context context) {
        // Converts the 8 dip default margin to pixels using the screen density.
        chartMargin = DensityUtil.dip2px(getContext(), chartMargin);
        handler = new Handler();
        View barView = LayoutInflater.from(context).inflate(R.layout.view_pie_chart, null);
        addView(barView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        chart = (PieChart) barView.findViewById(R.id.chart_view);
        configureChart();
    }

    public void setChartValues(CompareChartBean chartBean) {
        setChartValues(chartBean, -1);
    }

    public void setChartValues(CompareChartBean chartBean, int valuePosition) {
        // Pending animations and Handler posts are cleared before the input is checked. A null
        // bean or null values therefore still stop them but keep the previously shown data.
        chart.removeAnimations();
        handler.removeCallbacksAndMessages(null);
        if (chartBean == null) {
            return;
        }
        if (chartBean.mValues == null) {
            return;
        }

        final ArrayList<PieEntry> entries = new ArrayList<>();
        float maxTranslation = 0;
        for (int i = 0; i < chartBean.mValues.length; i++) {
            // When objectData is present, each entry gets the element at the same index as its
            // data, so objectData must be at least as long as mValues.
            entries.add(new PieEntry(chartBean.mValues[i], chartBean.objectData == null ? null : chartBean.objectData[i]));
            if (chartBean.mValues[i] > maxTranslation) {
                maxTranslation = chartBean.mValues[i];
            }
        }

        PieDataSet dataSet = new PieDataSet(entries, chartBean.mTitle);
        dataSet.setDrawIcons(false);
        // Value labels are turned off, so the formatter and value text settings below take effect
        // only if values are drawn again.
        dataSet.setDrawValues(false);

        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(8);
        // The colours are applied fully opaque and assigned to slices in entry order.
        dataSet.setColors(chartBean.colors, 255);
        dataSet.setHighlightEnabled(true);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        chart.invalidate();
    }

    public void setDrawCenter(boolean isVisible) {
        chart.setDrawCenterText(isVisible);
    }

    public void setDrawCenterText(SpannableString spannableString) {
        chart.setCenterText(spannableString);
    }

    public void setDrawCenterText(String str) {
        chart.setCenterText(str);
    }

    public void setHighLight(int valueIndex, float offest) {
        // Highlights using dataset index 0, the only dataset setChartValues creates.
        chart.highlightValue(valueIndex, offest, 0);
    }

    public void setHighLightEnable(boolean enable) {
        chart.setHighlightPerTapEnabled(enable);
    }

    public void setIndicatorEnable(boolean isShow) {
        chart.getLegend().setEnabled(isShow);
    }

    public void setIndicatorGravity(int gravity) {
        Legend l = chart.getLegend();
        // Only exact LEFT, RIGHT and CENTER are handled; any other gravity, including combined
        // flags, leaves the legend where it is. Each handled case also pins the legend to the top.
        switch (gravity) {
            case Gravity.LEFT:
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                break;
            case Gravity.RIGHT:
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                break;
            case Gravity.CENTER:
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
                break;
        }
    }

    public void setIsNeedFill(boolean isNeedFill) {
        this.fillEnabled = isNeedFill;
    }

    public void setOnChartValueSelectListener(OnChartValueSelectedListener onChartValueSelectedListener) {
        chart.setOnChartValueSelectedListener(onChartValueSelectedListener);
    }

    public void setMarkerView(MarkerView markerView) {
        // The marker is bound to the chart so it can place itself, then marker drawing is switched
        // on.
        markerView.setChartView(chart);
        chart.setMarker(markerView);
        chart.setDrawMarkers(true);
    }

    public void setNodataHint(String str) {
        chart.setNoDataText(str);
    }
}
