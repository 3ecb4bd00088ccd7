/*
 * Wraps a radar chart from the MPAndroidChart library in a RelativeLayout, inflating it from a
 * layout and styling its web, legend and axes once at construction. Callers then pass series to
 * setChartValues, which turns each CompareChartBean's value array into one data set colored by
 * that bean. The remaining setters change legend, axes, labels, marker and fill on the same shared
 * chart. fillEnabled is read only while data sets are built, so setIsNeedFill must run before
 * setChartValues to take effect.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.view.exam.model.CompareChartBean;

import java.util.ArrayList;
import java.util.List;

public class RadarChartView extends RelativeLayout {

    /**
     * Assigned by init from the inflated layout; every public method acts on it, so none may run
     * before init.
     */
    private RadarChart chart;
    /**
     * Read only by setChartValues, so changing it does not restyle data already shown.
     */
    private boolean fillEnabled;
    private Handler handler;
    private int gravity = 0;
    private int spacing = 8;

    public RadarChartView(Context context) {
        super(context);
        init(context);
    }

    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void initChart() {
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setWebLineWidth(1f);
        chart.setWebColor(ContextCompat.getColor(getContext(), R.color.line_color));
        chart.setWebLineWidthInner(1f);
        chart.setExtraBottomOffset(5f);
        chart.setWebColorInner(ContextCompat.getColor(getContext(), R.color.green_2));
        // Default empty-state text; setNodataHint replaces it.
        chart.setNoDataText("暂无数据");
        //y轴
        YAxis yAxis = chart.getYAxis();
        yAxis.setTextSize(9f);
        yAxis.setDrawLabels(false);
        // Adds headroom of 20 percent of the value range above the largest value.
        yAxis.setSpaceTop(20f);
        //指示器
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(8);
        l.setTextColor(ContextCompat.getColor(getContext(), R.color.black_2));
        l.setTextSize(12f);
        l.setXOffset(0f);
        l.setXEntrySpace(12f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        // Keeps the legend from taking more than 10 percent of the chart size.
        l.setMaxSizePercent(0.1f);
        //XAxis
        final XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(11f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.black_2));
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
    }

    public void spinChart(int angle) {
        // Any touch stops the spin; returning false still lets the chart handle the touch itself.
        chart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                chart.stopSpin();
                return false;
            }
        });
        // Rotates linearly over 30000 ms from the current angle, e.g. at 30 degrees with angle 90
        // it turns from 30 to 120.
        chart.spin(30000, chart.getRotationAngle(), chart.getRotationAngle() + angle, Easing.EasingOption.Linear);
    }

    public void init(Context context) {
        // The 8 dp default is converted to pixels once here.
        spacing = DensityUtil.dip2px(getContext(), spacing);
        handler = new Handler();
        // With a null root the layout's own params are dropped, so MATCH_PARENT params are
        // supplied to addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_radar_chart, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
        chart = (RadarChart) view.findViewById(R.id.chart_view);
        initChart();
        // Forces exactly two evenly spaced radial label positions.
        setYLabelCount(2);
    }

    public void setChartValues(List<CompareChartBean> chartBeans) {
        setChartValues(chartBeans, -1);
    }

    public void setChartValues(List<CompareChartBean> chartBeans, int intsectionIndex) {
        chart.removeAnimations();
        // Stops running animations and pending callbacks first; a null list then returns with the
        // previous data still shown.
        handler.removeCallbacksAndMessages(null);
        if (chartBeans == null) {
            return;
        }

        List<List<RadarEntry>> lineEntries = new ArrayList<>();
        int[] indexs = new int[chartBeans.size()];
        for (int i = 0; i < chartBeans.size(); i++) {
            List<RadarEntry> values = new ArrayList<>();
            CompareChartBean bean = chartBeans.get(i);
            indexs[i] = bean.mValues.length;
            for (int j = 0; j < bean.mValues.length; j++) {
                float val = bean.mValues[j];
                // When objectData is non-null it must be at least as long as mValues, or this
                // index throws.
                Object data = bean.objectData == null ? null : bean.objectData[j];
                RadarEntry barEntry = new RadarEntry(val, data);
                values.add(barEntry);
            }
            lineEntries.add(values);
        }

        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            chart.getData().clearValues();
        }

        List<IRadarDataSet> lineSets = new ArrayList<>();

        // An empty list skips this loop, leaving the chart with its values cleared and nothing new
        // set.
        for (int j = 0; j < lineEntries.size(); j++) {
            RadarDataSet dataSet = new RadarDataSet(lineEntries.get(j), chartBeans.get(j).mTitle);
            // Beans flagged isLeftDependency bind to the LEFT axis, all others to RIGHT.
            dataSet.setAxisDependency(chartBeans.get(j).isLeftDependency ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
            dataSet.setColor(chartBeans.get(j).color);
            dataSet.setDrawFilled(true);
            dataSet.setFillAlpha(90);
            dataSet.setLineWidth(1f);
            dataSet.setDrawHighlightCircleEnabled(true);
            dataSet.setHighlightCircleFillColor(chartBeans.get(j).color);
            dataSet.setHighlightCircleInnerRadius(3f);
            dataSet.setHighlightCircleOuterRadius(3f);
            dataSet.setDrawHighlightIndicators(false);
            // This later call decides the fill, overriding the earlier true, e.g. with fillEnabled
            // false the set is drawn as an outline only.
            dataSet.setDrawFilled(fillEnabled);
            dataSet.setFillColor(chartBeans.get(j).color);
            dataSet.setDrawValues(false);
            lineSets.add(dataSet);

            // create a data object with the data sets
            RadarData data = new RadarData(lineSets);
            data.setValueTextSize(8f);
            data.setDrawValues(false);
            // Label dot colors always come from the first bean, whichever set is being added.
            data.setLabelDotColor(chartBeans.get(0).colors);
            // Each pass replaces the chart data with all sets added so far, so after the last pass
            // every bean is shown.
            chart.setData(data);
            chart.invalidate();
        }
    }

    public void setIndicatorEnable(boolean enabled) {
        Legend l = chart.getLegend();
        l.setEnabled(enabled);
    }

    public void setIndicatorGravity(int gravity) {
        Legend l = chart.getLegend();
        switch (gravity) {
            case Gravity.CENTER:
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                break;
            case Gravity.LEFT:
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                break;
            case Gravity.RIGHT:
                l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                break;
            // Any other gravity value returns without changing the legend.
            default:
                return;
        }
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
    }

    public void setIsNeedFill(boolean isFill) {
        fillEnabled = isFill;
    }

    public void setMarkerView(MarkerView markerView) {
        // Binds the marker to this chart so it can position itself within the chart's bounds.
        markerView.setChartView(chart);
        chart.setMarker(markerView);
        chart.setDrawMarkers(true);
    }

    public void setNodataHint(String hint) {
        chart.setNoDataText(hint);
    }

    public void setReverseYAxis(boolean inverse) {
        chart.getYAxis().setInverted(inverse);
    }

    public void setXlables(final String[] labels) {
        final XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            private String[] labelNames = labels;

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps each axis value to a label by index modulo the array length, e.g. with 5
                // labels a value of 7 shows labels[2]; an empty array shows the number itself.
                return labelNames == null || labelNames.length == 0 ? "" + value : labelNames[((int) value) % labelNames.length];
            }
        });
        // labels must be non-null because its length is read here, and one label position is
        // forced per label.
        xAxis.setLabelCount(labels.length, true);
    }

    /**
     * Fixes the radial range instead of letting the chart compute it from the data.
     */
    public void setYAxisMinAndMax(float yAxisMin, float yAxisMax) {
        YAxis yAxisLeft = chart.getYAxis();
        yAxisLeft.setAxisMinimum(yAxisMin);
        yAxisLeft.setAxisMaximum(yAxisMax);
    }

    public void setYLabelCount(int count) {
        // Passing true forces exactly count labels spaced evenly across the axis range.
        chart.getYAxis().setLabelCount(count, true);
    }


}
