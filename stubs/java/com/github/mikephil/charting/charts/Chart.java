// Stand-in for MPAndroidChart 3.0's Chart: a view that draws its data plainly (the subclass's drawing), a legend, a tapped value's highlight and marker, and runs the x/y animations.
package com.github.mikephil.charting.charts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.animation.EasingFunction;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends ViewGroup {

    protected T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private String noDataText = "No chart data available.";
    protected boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    private IMarker marker;
    private boolean drawMarkers = true;
    protected Highlight highlighted;
    private OnChartValueSelectedListener selectionListener;
    private float extraBottomOffset;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private final List<ValueAnimator> animators = new ArrayList<>();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** In dp. */
    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** x is the value's x (its index for pie and radar charts). */
    public void highlightValue(float x, float y, int dataSetIndex) {
        highlight(data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount() ? null : new Highlight(x, y, dataSetIndex));
    }

    private void highlight(Highlight h) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        highlighted = e == null ? null : h;
        if (selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, highlighted);
            }
        }
        invalidate();
    }

    /** The friction a flung chart keeps moving with; this stand-in has no fling, so it stops where it is let go. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void animateX(int durationMillis, Easing.EasingOption option) {
        animateX(durationMillis, Easing.getEasingFunctionFromOption(option));
    }

    public void animateX(int durationMillis, EasingFunction easing) {
        animate(durationMillis, easing, true);
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
        animate(durationMillis, Easing.getEasingFunctionFromOption(option), false);
    }

    private void animate(int durationMillis, TimeInterpolator easing, final boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        startAnimator(animator);
    }

    protected void startAnimator(final ValueAnimator animator) {
        animators.add(animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animator);
            }
        });
        animator.start();
    }

    /** Stops every running animation and shows the data whole. */
    public void removeAnimations() {
        for (ValueAnimator a : new ArrayList<>(animators)) {
            a.cancel();
        }
        animators.clear();
        phaseX = 1f;
        phaseY = 1f;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    protected boolean hasData() {
        if (data == null) {
            return false;
        }
        for (IDataSet set : data.getDataSets()) {
            if (!((DataSet<?>) set).getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        // The description is never drawn in this stub, though the library draws its text in a
        // corner of the chart when it is enabled.
        RectF content = viewPortHandler.getContentRect();
        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - dp(extraBottomOffset));
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        collectLegendEntries(colors, labels);
        float legendHeight = legend.isEnabled() ? drawLegend(canvas, content, colors, labels) : 0;
        if (!legend.isDrawInsideEnabled() && legend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
            float room = Math.min(legendHeight, getHeight() * legend.getMaxSizePercent());
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                content.top += room;
            } else {
                content.bottom -= room;
            }
        }
        drawChart(canvas, content);
        if (highlighted != null && marker != null && drawMarkers) {
            Entry e = getEntryForHighlight(highlighted);
            PointF p = e == null ? null : getMarkerPosition(highlighted);
            if (p != null) {
                marker.refreshContent(e, highlighted);
                marker.draw(canvas, p.x, p.y);
            }
        }
    }

    /** One form and label a visible data set; pie charts list their slices instead. */
    protected void collectLegendEntries(List<Integer> colors, List<String> labels) {
        for (IDataSet s : data.getDataSets()) {
            DataSet<?> set = (DataSet<?>) s;
            if (set.isVisible()) {
                colors.add(set.getColor());
                labels.add(set.getLabel());
            }
        }
    }

    /** Draws the legend in its corner of the area; returns the height it needs (with its offset). */
    private float drawLegend(Canvas canvas, RectF area, List<Integer> colors, List<String> labels) {
        float form = dp(legend.getFormSize());
        float gap = dp(4);
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = Math.max(form, textPaint.getFontSpacing()) + dp(legend.getYEntrySpace());
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        // lay the entries out in lines that fit the width (one an entry when vertical)
        List<List<Integer>> lines = new ArrayList<>();
        List<Float> widths = new ArrayList<>();
        float maxWidth = area.width() - 2 * dp(legend.getXOffset());
        for (int i = 0; i < colors.size(); i++) {
            String label = labels.get(i);
            float w = form + (label == null || label.isEmpty() ? 0 : gap + textPaint.measureText(label));
            int last = lines.size() - 1;
            if (last < 0 || vertical || widths.get(last) + dp(legend.getXEntrySpace()) + w > maxWidth) {
                lines.add(new ArrayList<Integer>());
                widths.add(w);
            } else {
                widths.set(last, widths.get(last) + dp(legend.getXEntrySpace()) + w);
            }
            lines.get(lines.size() - 1).add(i);
        }
        float height = lines.size() * lineHeight + dp(legend.getYOffset());
        // Only TOP counts as top, so a CENTER vertical alignment is placed at the bottom here (and
        // takes its room from the bottom above), where the library centres the legend vertically.
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float y = top ? area.top + dp(legend.getYOffset()) : area.bottom - height + dp(legend.getYOffset());
        for (int l = 0; l < lines.size(); l++) {
            float x;
            switch (legend.getHorizontalAlignment()) {
                case CENTER:
                    x = area.centerX() - widths.get(l) / 2;
                    break;
                case RIGHT:
                    x = area.right - dp(legend.getXOffset()) - widths.get(l);
                    break;
                default:
                    x = area.left + dp(legend.getXOffset());
            }
            float cy = y + lineHeight * l + lineHeight / 2;
            for (int i : lines.get(l)) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors.get(i));
                // Every form but CIRCLE is drawn as a square here, where the library draws LINE as
                // a short line and draws nothing for NONE or EMPTY.
                if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                    canvas.drawCircle(x + form / 2, cy, form / 2, paint);
                } else {
                    canvas.drawRect(x, cy - form / 2, x + form, cy + form / 2, paint);
                }
                x += form;
                String label = labels.get(i);
                if (label != null && !label.isEmpty()) {
                    textPaint.setColor(legend.getTextColor());
                    canvas.drawText(label, x + gap, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                    x += gap + textPaint.measureText(label);
                }
                x += dp(legend.getXEntrySpace());
            }
        }
        return height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return false;
        }
        // Only a tap is handled here; the library's charts also respond to drags, pinches and
        // other gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (highlightPerTap && Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    highlight(h == null || h.equalTo(highlighted) ? null : h);
                }
                break;
        }
        return true;
    }

    /** Draws axes and data in the content area. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract Entry getEntryForHighlight(Highlight h);

    protected abstract PointF getMarkerPosition(Highlight h);
}
