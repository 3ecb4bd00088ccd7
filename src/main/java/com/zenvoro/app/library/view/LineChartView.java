/*
 * Wraps an MPAndroidChart LineChart, inflated from a layout, in a RelativeLayout; initChart styles
 * it and the public setters adjust axes, legend and touch. setChartValues turns each
 * CompareChartBean series into a line data set: it drops leading zero-flagged points, fills inner
 * zero-flagged points linearly from their real neighbours, densifies the result through
 * EntryInterpolator and sizes the x axis to the longest series. applyAnimation then sweeps the
 * whole chart, or reveals the sets one at a time through a chain shared by the Handler,
 * animRunnable, easingFunction and animIndex. Touches reaching the layout go to a GestureDetector,
 * whose flings are passed on to an optional ChartFlingListener.
 */
package com.zenvoro.app.library.view;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.animation.EasingFunction;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zenvoro.app.library.R;
import com.zenvoro.app.library.util.DensityUtil;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.library.util.StringUtil;
import com.zenvoro.app.library.view.exam.model.CompareChartBean;
import com.zenvoro.app.library.view.exam.model.EntryInterpolator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChartView extends RelativeLayout{

    /**
     * Set by init from the inflated layout; every setter and setChartValues work through it.
     */
    private LineChart chart;
    /**
     * Starts as 8 dp and is replaced by its pixel value in init.
     */
    private int spacing = 8;
    /**
     * Position in the kept data sets of the set now animating in sequential mode; applyAnimation
     * resets it and animRunnable advances it.
     */
    private int animIndex = 0;
    /**
     * Default x label count and axis maximum, and the fallback for maxPointCount when no series
     * keeps any point.
     */
    private int labelCount = 6;
    /**
     * Milliseconds of animation per kept point, so a 5-point series animates for 2250 ms.
     */
    private int animDuration = 450;
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private GestureDetector gestureDetector = null;
    private List<ILineDataSet> dataSets = new ArrayList<>();
    /**
     * Kept point count per input series; setChartValues then packs the counts of kept series into
     * the leading slots so index i matches dataSets index i.
     */
    private int[] pointCounts;
    private IValueFormatter valueFormatter;
    /**
     * Created in init on the constructing thread; posts the next step of the sequential animation,
     * and setChartValues removes any pending step.
     */
    private Handler handler;
    /**
     * Built together with easingFunction in applyAnimation: the easing function posts this
     * runnable when a sweep ends, and the runnable starts the next sweep with that same easing
     * function.
     */
    private Runnable animRunnable;
    private EasingFunction easingFunction;
    private ChartFlingListener chartFlingListener;

    public LineChartView(Context context) {
        super(context);
        init(context);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Passes every touch that reaches this layout to the gesture detector and returns true, so the
     * rest of the gesture keeps arriving here.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            gestureDetector.onTouchEvent(ev);
            return true;
        }
    };
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            velocityTracker.addMovement(e2);
            // A unit of 1 makes the tracker compute velocity in pixels per millisecond.
            velocityTracker.computeCurrentVelocity(1);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtil.logInfo("ZENVORO_TAG","onFling e1:"+e1.getX()+" e2:"+e2.getX()+" velocityX:"+velocityX);
            if(chartFlingListener!=null){
                // The sign is flipped before the listener sees it, so a leftward fling with
                // negative velocityX arrives as a positive value.
                chartFlingListener.onFling3(-velocityX);
            }
            return false;
        }
    };

    public ChartFlingListener getChartFlingListener() {
        return chartFlingListener;
    }

    public void init(Context context) {
        // The detector and handler are created before anything else because the touch listener and
        // the animation chain depend on them; the chart lookup must come before initChart and
        // setYLabelCount, which use it.
        gestureDetector = new GestureDetector(context, gestureListener);
        setOnTouchListener(touchListener);
        // Converts the default 8 dp into pixels for this display.
        spacing = DensityUtil.dp2px(getContext(),spacing);
        handler = new Handler();

        View view = LayoutInflater.from(context).inflate(R.layout.view_multi_compare_chart, null);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        chart = (LineChart)view.findViewById(R.id.chart_view);
        setNodataHint("");
        initChart();
        setYLabelCount(3);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setChartFlingListener(ChartFlingListener chartFlingListener) {
        this.chartFlingListener = chartFlingListener;
    }

    public void setYLabelCount(int count){
        chart.getAxisLeft().setLabelCount(3,true);
        chart.getAxisRight().setLabelCount(3,true);
    }
    public void setRightAxisEnable(boolean enable){
        chart.getAxisRight().setEnabled(enable);
    }

    /**
     * The minimum is always applied; a max of -1 leaves the current maximum unchanged, so -1
     * itself cannot be set as a maximum here.
     */
    public void setYAxisMinAndMax(float min,float max){
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setAxisMinimum(min);
        if(-1.0f != max){
            yAxis.setAxisMaximum(max);
        }
    }

    /**
     * Same -1 rule as setYAxisMinAndMax, applied to the right axis.
     */
    public void setYRightAxisMinAndMax(float min,float max){
        YAxis yAxis = chart.getAxisRight();
        yAxis.setAxisMinimum(min);
        if(-1.0f != max){
            yAxis.setAxisMaximum(max);
        }
    }

    /**
     * Colours only the left axis and x axis labels; the right axis keeps its own colour.
     */
    public void setAxisColor(int color){
        chart.getAxisLeft().setTextColor(color);
        chart.getXAxis().setTextColor(color);
    }

    public void setLeftYAixColor(int color){
        chart.getAxisLeft().setTextColor(color);
    }

    public void setRightYAixColor(int color){
        chart.getAxisRight().setTextColor(color);
    }

    public void setXAxisSpaceToYAxis(float space){
        chart.getAxisLeft().setSpaceToXAxis(space);
        chart.getAxisRight().setSpaceToXAxis(space);
    }

    public void setReverseYAxis(boolean isInverted){
        chart.getAxisLeft().setInverted(isInverted);
    }

    public void setReverseYRightAxis(boolean isInverted){
        chart.getAxisRight().setInverted(isInverted);
    }

    /**
     * Only CENTER, LEFT and RIGHT are mapped; any other value, including combined flags such as
     * LEFT|TOP, returns early and leaves the legend unchanged.
     */
    public void setIndicatorGravity(int gravity){
        Legend legend = chart.getLegend();
        switch (gravity){
            case Gravity.CENTER:
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                break;
            case Gravity.LEFT:
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
                break;
            case Gravity.RIGHT:
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                break;
            default:
                return;
        }
        // Vertical alignment is set to TOP only when a supported gravity was given.
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
    }

    public void setIndicatorEnable(boolean isEnable){
        Legend legend = chart.getLegend();
        legend.setEnabled(isEnable);
    }

    public void setCharTouchEnable(boolean isEnable){
        chart.setTouchEnabled(isEnable);
    }

    public void setNodataHint(String hint){
        chart.setNoDataText(hint);
    }

    private void initChart() {
        valueFormatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Keeps at most one fractional digit, so 12.34 is drawn as 12.3 and 12.0 as 12.
                return new DecimalFormat("##.#").format(value);
            }
        };

        // no description text
        chart.getDescription().setEnabled(false);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable dragging, disable scaling
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setPinchZoom(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.black_3));
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.line_color));
        leftAxis.setGranularityEnabled(false);
        leftAxis.setYindicatorLen(DensityUtil.dp2px(getContext(), 3));
        leftAxis.setSpaceTop(10);
        leftAxis.setSpaceBottom(10);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setSpaceToXAxis(DensityUtil.dp2px(getContext(), 16));
        chart.getAxisLeft().setEnabled(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.black_3));
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.line_color));
        rightAxis.setZeroLineColor(ContextCompat.getColor(getContext(), R.color.line_color));
        rightAxis.setGranularityEnabled(false);
        rightAxis.setYindicatorLen(DensityUtil.dp2px(getContext(), 3));
        rightAxis.setDrawZeroLine(false);
        rightAxis.setSpaceToXAxis(DensityUtil.dp2px(getContext(), 16));
        // The right axis starts disabled; setRightAxisEnable turns it on for series that depend on
        // it.
        chart.getAxisRight().setEnabled(false);

        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(8f);
        l.setTextColor(ContextCompat.getColor(getContext(), R.color.black_2));
        l.setTextSize(12f);
        l.setXEntrySpace(DensityUtil.dp2px(getContext(), 15));
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.black_3));
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(ContextCompat.getColor(getContext(), R.color.line_color));
        xAxis.setAxisLineColor(ContextCompat.getColor(getContext(), R.color.line_color));
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Starts at 1 because setChartValues places point j at x = j + 1.
        xAxis.setAxisMinimum(1f);
        xAxis.setSpaceMin(1f);
        // Six labels forced evenly from 1 to 6 until setChartValues replaces both with the longest
        // series' count.
        xAxis.setLabelCount(labelCount, true);
        xAxis.setAxisMaximum(labelCount);
        xAxis.setGridDashedLine(new DashPathEffect(new float[]{2, 2}, 2));
        xAxis.setExtraContentWidth(DensityUtil.dp2px(getContext(), 5));
    }

    public void setChartValues(List<CompareChartBean> values) {
        // -1 selects no animation.
        setChartValues(values, -1);
    }

    public void setChartValues(List<CompareChartBean> values, int animateType) {
        // Cancels the running sweep and any pending sequential step first; the old runnable holds
        // the same dataSets list and would otherwise reveal or animate the new sets.
        chart.removeAnimations();
        handler.removeCallbacks(animRunnable);
        pointCounts = null;
        dataSets.clear();

        if (values == null)
            return;

        List<List<Entry>> realEntries = new ArrayList<>();
        // One slot per input series, including series that end up with no points.
        pointCounts = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            ArrayList<Entry> refinedEntries = new ArrayList<>();
            CompareChartBean compareValue = values.get(i);
            if(compareValue.mValues!=null) {
                // leading zero points are skipped until the first real point
                boolean realPoint = compareValue.isZeroPoint == null || compareValue.isZeroPoint[0] != 1;
                for(int j = 0;j<compareValue.mValues.length;j++){
                    // x is the 1-based position in the source array and stays so after leading
                    // points are dropped, so a series with two leading zero points starts at x =
                    // 3.
                    Entry point = new Entry(j+1,compareValue.mValues[j]);
                    if(compareValue.isZeroPoint != null){
                        point.setZeroPoint(compareValue.isZeroPoint[j]);
                    }
                    // Once a point not flagged as zero is seen, every later point is kept, flagged
                    // or not.
                    if(! realPoint){
                        realPoint = compareValue.isZeroPoint[j] != 1;
                    }
                    if(realPoint){
                        refinedEntries.add(point);
                    }

                }
                // Counts kept points before densifying, so it drives the axis size and animation
                // time rather than the number of interpolated entries.
                pointCounts[i] = refinedEntries.size();
                if(refinedEntries.size()!=0){
                    // fill inner zero points from the surrounding real points
                    Entry preEntry = refinedEntries.get(0).isZeroPoint() == 1 ? null : refinedEntries.get(0);
                    // Only inner points are filled; the first and last kept points keep their own
                    // values.
                    for (int n = 1; n < refinedEntries.size() - 1; n++) {
                        Entry entry = refinedEntries.get(n);

                        if (preEntry != null && entry.isZeroPoint() == 1) {
                            // Looks for the next real point to the right; when none exists the
                            // flagged point keeps its raw value and preEntry does not move.
                            for (int m = n + 1; m < refinedEntries.size(); m++) {
                                Entry nextEntry = refinedEntries.get(m);
                                if (nextEntry.isZeroPoint() != 1) {
                                    // Spreads the gap evenly: with preEntry at y 10 and points n
                                    // and n+1 flagged before a real y 40 at n+2, point n gets
                                    // (40-10)/3+10 = 20, then becomes preEntry so n+1 gets
                                    // (40-20)/2+20 = 30.
                                    entry.setY((nextEntry.getY() - preEntry.getY()) / (m - n + 1) + preEntry.getY());
                                    preEntry = entry;
                                    break;
                                }
                            }
                        } else if (entry.isZeroPoint() != 1) {
                            // A real point becomes the new left anchor.
                            preEntry = entry;
                        }
                    }

                    // Requests ten times the kept count from the interpolator; only series with
                    // kept points add a list, so realEntries is indexed by kept-series order, not
                    // by input index.
                    realEntries.add(EntryInterpolator.interpolateEntries(pointCounts[i]*10,refinedEntries));
                }
            }else{
                pointCounts[i] = 0;
            }
        }

        // The first kept series overwrites this start value, so 6 survives only when every series
        // is empty.
        int maxPointCount = labelCount;
        for(int index = 0;index<values.size();index++){
            // Empty series get no data set and have no realEntries slot.
            if(pointCounts[index]==0) continue;
            maxPointCount = dataSets.isEmpty() ? pointCounts[index] : Math.max(maxPointCount, pointCounts[index]);
            // the counts of the kept sets move to the front, in set order, for applyAnimation
            pointCounts[dataSets.size()] = pointCounts[index];
            // dataSets.size() is the index of this kept series, matching the order realEntries was
            // filled in.
            List<Entry> setEntries = realEntries.get(dataSets.size());
            LineDataSet setSample1 = new LineDataSet(setEntries, values.get(index).mTitle);
            boolean isleft = values.get(index).isLeftDependency;
            setSample1.setAxisDependency(isleft ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
            List<Integer> circleColors = new ArrayList<>();
            for(int k = 0;k<setEntries.size();k++){
                circleColors.add(values.get(index).color);
            }
            setSample1.setDrawZeroEnable(values.get(index).isNeedDrawZero);
            setSample1.setColor(values.get(index).color);
            setSample1.setCircleColor(values.get(index).color);
            setSample1.setLineWidth(1f);
            setSample1.setCircleRadius(3f);
            setSample1.setFillAlpha(65);
            setSample1.setDrawFilled(values.get(index).isNeedFull);
            // 0 marks a set that still has to animate; 1 marks a set that the sequential animation
            // treats as already finished and never hides.
            setSample1.setAnimationState(values.get(index).isNeedAnima?0:1);
            if(isleft) {
                // On an inverted left axis the fill is drawn to the axis maximum, read when the
                // chart draws, so later axis changes are followed.
                if (chart.getAxisLeft().isInverted()) {
                    IFillFormatter formatter = new IFillFormatter() {
                        @Override
                        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                            YAxis yAxis = chart.getAxisLeft();
                            float fillMin = yAxis.getAxisMaximum();
                            return fillMin;
                        }
                    };
                    setSample1.setFillFormatter(formatter);
                }
            }else{
                // Same handling for right-dependent sets on an inverted right axis.
                if (chart.getAxisRight().isInverted()) {
                    IFillFormatter formatter = new IFillFormatter() {
                        @Override
                        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                            YAxis yAxis = chart.getAxisRight();
                            float fillMin = yAxis.getAxisMaximum();
                            return fillMin;
                        }
                    };
                    setSample1.setFillFormatter(formatter);
                }
            }

            setSample1.setFillColor(values.get(index).color);
            setSample1.setDrawCircleHole(true);
            setSample1.setCircleColorHole(values.get(index).color);
            setSample1.setDrawValues(values.get(index).isNeedValue);
            setSample1.setValueTextColor(values.get(index).color);
            setSample1.setValueFormatter(valueFormatter);
            setSample1.setValueTextSize(12f);

            dataSets.add(setSample1);

        }

        // Built from the kept sets in the same order as the packed pointCounts.
        LineData data = new LineData(dataSets);

        // Forces one x label per point of the longest series, e.g. series with 4 and 7 kept points
        // give labels 1 to 7.
        chart.getXAxis().setLabelCount(maxPointCount,true);
        // Never below 2, so a single-point series still gets an axis from 1 to 2.
        chart.getXAxis().setAxisMaximum(maxPointCount>1?maxPointCount:2);
        chart.setData(data);
        applyAnimation(dataSets, pointCounts, animateType);
    }

    /**
     * Type 1 sweeps all sets together; type 2 runs one sweep per set in order, with counts[i]
     * setting the length of set i's sweep.
     */
    private void applyAnimation(final List<ILineDataSet> sets, final int[] counts, int animateType){
        animIndex = 0;
        // Nothing to animate when no series was kept.
        if (counts == null || StringUtil.isEmpty(sets))
            return;
        // Any type other than 1 or 2, including -1, leaves the data drawn without animation.
        if(animateType!=-1) {
            switch (animateType) {
                case 1:
                    // The whole chart sweeps for a time set only by the first kept series, e.g. 5
                    // points give 2250 ms.
                    int duration = counts[0] * animDuration;
                    chart.animateX(duration, Easing.EasingOption.EaseInCubic);
                    break;
                case 2:
                    // animate the data sets one after another
                    for (int i = 0; i < sets.size(); i++) {
                        ILineDataSet lineDataSet = sets.get(i);
                        lineDataSet.setVisible(true);
                        // The first set and sets marked finished stay visible; the rest stay
                        // hidden until their turn.
                        if (i != 0 && lineDataSet.getAnimationState() != 1) {
                            lineDataSet.setVisible(false);
                        }
                    }
                    animRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The runnable and the easing function both lock sets while reading or
                            // changing animIndex.
                            synchronized (sets) {
                                animIndex++;
                                if (animIndex < sets.size()) {
                                    // Finished sets are skipped by posting the runnable again at
                                    // once, without animating.
                                    if (sets.get(animIndex).getAnimationState() == 1) {
                                        handler.post(this);
                                    } else {
                                        sets.get(animIndex).setVisible(true);
                                        // The length follows this set's own kept-point count, and
                                        // reusing the same easing function makes the end of this
                                        // sweep schedule the next step.
                                        chart.animateX(counts[animIndex] * animDuration, easingFunction);
                                    }
                                }
                            }
                        }
                    };
                    easingFunction = new EasingFunction() {
                        @Override
                        public float getInterpolation(float input) {
                            // An input of 1 marks the end of the current sweep: that set is
                            // recorded as finished and the next step is posted 50 ms later.
                            if (input == 1) {
                                synchronized (sets) {
                                    if (animIndex < sets.size()) {
                                        sets.get(animIndex).setAnimationState(1);
                                    }
                                    handler.postDelayed(animRunnable, 50);
                                }
                            }
                            return input;
                        }
                    };
                    // Starts the chain with the first kept set.
                    chart.animateX(counts[0] * animDuration, easingFunction);
                    break;
            }
        }

    }

    /**
     * Receives the negated horizontal fling velocity from this layout's gesture listener.
     */
    public interface ChartFlingListener{
        public void onFling3(float velocityX);
    }

}
