// Stand-in for MPAndroidChart 3.0's LineChart: lines over an x axis and a left and right y axis, drawn plainly (the app's fork's tick length, room above the x axis and zero points included).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> implements LineDataProvider {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground;
    /** Where the data is drawn: the content area less the axes' labels and the forks' extra room. */
    private final RectF plot = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** This stand-in neither drags nor zooms: the whole x range is always shown. */
    public void setDragEnabled(boolean enabled) {
    }

    /** This stand-in neither drags nor zooms: the whole x range is always shown. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This stand-in neither drags nor zooms: the whole x range is always shown. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This stand-in selects a value by tapping only. */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    private List<ILineDataSet> sets() {
        return data.getDataSets();
    }

    private YAxis axisOf(LineDataSet set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    private float px(float x) {
        XAxis xAxis = getXAxis();
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return plot.left + (x - xAxis.getAxisMinimum()) / range * (plot.width() - xAxis.getExtraContentWidth());
    }

    private float py(YAxis axis, float y) {
        float f = (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum());
        if (axis.isInverted()) {
            f = 1 - f;
        }
        return plot.bottom - axis.getSpaceToXAxis() - f * (plot.height() - axis.getSpaceToXAxis());
    }

    /** The x reached so far by an animation along x; a set already animated (state 1) is drawn whole. */
    private float xLimit(LineDataSet set) {
        XAxis xAxis = getXAxis();
        return set.getAnimationState() == 1 ? Float.MAX_VALUE
                : xAxis.getAxisMinimum() + (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * phaseX;
    }

    private void calculateAxes() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (ILineDataSet s : sets()) {
            LineDataSet set = (LineDataSet) s;
            float[] range = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                range[0] = Math.min(range[0], e.getY());
                range[1] = Math.max(range[1], e.getY());
            }
        }
        // an axis with no data of its own takes the other's range
        float[] l = left[0] <= left[1] ? left : right;
        float[] r = right[0] <= right[1] ? right : left;
        getXAxis().calculate(xMin, xMax);
        axisLeft.calculate(l[0], l[1]);
        axisRight.calculate(r[0], r[1]);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            w = Math.max(w, textPaint.measureText(axis.getFormattedLabel(labelValue(axis.getAxisMinimum(), axis.getAxisMaximum(), i, axis.getLabelCount()))));
        }
        return w + dp(axis.getXOffset()) + axis.getYindicatorLen();
    }

    private static float labelValue(float min, float max, int i, int count) {
        return min + (max - min) * i / (count - 1);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        calculateAxes();
        XAxis xAxis = getXAxis();
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? textPaint.getFontSpacing() + dp(xAxis.getYOffset()) : 0;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        plot.set(content.left + labelWidth(axisLeft), content.top + (bottom ? 0 : xLabels) + dp(4),
                content.right - labelWidth(axisRight), content.bottom - (bottom ? xLabels : 0));
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        drawXAxis(canvas, xAxis, bottom);
        drawYAxis(canvas, axisLeft, plot.left, -1);
        drawYAxis(canvas, axisRight, plot.right, 1);
        for (int i = 0; i < sets().size(); i++) {
            LineDataSet set = (LineDataSet) sets().get(i);
            if (set.isVisible() && !set.getEntries().isEmpty()) {
                drawSet(canvas, set, i);
            }
        }
        if (highlighted != null) {
            PointF p = getMarkerPosition(highlighted);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setPathEffect(null);
            // Only a vertical line in the set's own colour marks the selected value here, where
            // the library draws both a vertical and a horizontal line in the set's highlight
            // colour.
            paint.setColor(((LineDataSet) sets().get(highlighted.getDataSetIndex())).getColor());
            canvas.drawLine(p.x, plot.top, p.x, plot.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, XAxis xAxis, boolean bottom) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        int count = xAxis.getLabelCount();
        for (int i = 0; i < count; i++) {
            // The labels split the range into equal steps from minimum to maximum; the library
            // rounds the step to a tidy interval instead.
            float value = labelValue(xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), i, count);
            float x = px(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                paint.setPathEffect(xAxis.getGridDashPathEffect());
                canvas.drawLine(x, plot.top, x, plot.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                float y = bottom ? plot.bottom + dp(xAxis.getYOffset()) - textPaint.ascent() : plot.top - dp(xAxis.getYOffset()) - textPaint.descent();
                canvas.drawText(xAxis.getFormattedLabel(value), x, y, textPaint);
            }
        }
        paint.setPathEffect(null);
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            float y = bottom ? plot.bottom : plot.top;
            canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
    }

    /** side is -1 for an axis whose labels go left of its line, 1 for right. */
    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, int side) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setPathEffect(null);
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            canvas.drawLine(lineX, plot.top, lineX, plot.bottom, paint);
        }
        if (axis.isDrawZeroLineEnabled() && axis.getAxisMinimum() < 0 && axis.getAxisMaximum() > 0) {
            paint.setColor(axis.getZeroLineColor());
            canvas.drawLine(plot.left, py(axis, 0), plot.right, py(axis, 0), paint);
        }
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setTextAlign(side < 0 ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = labelValue(axis.getAxisMinimum(), axis.getAxisMaximum(), i, count);
            float y = py(axis, value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(plot.left, y, plot.right, y, paint);
            }
            if (axis.getYindicatorLen() > 0) {
                paint.setColor(axis.getAxisLineColor());
                canvas.drawLine(lineX, y, lineX + side * axis.getYindicatorLen(), y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = lineX + side * (axis.getYindicatorLen() + dp(axis.getXOffset()));
                canvas.drawText(axis.getFormattedLabel(value), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set, int index) {
        YAxis axis = axisOf(set);
        float limit = xLimit(set);
        Path line = new Path();
        float firstX = 0, lastX = 0;
        int drawn = 0;
        for (Entry e : set.getEntries()) {
            if (e.getX() > limit) {
                break;
            }
            // phaseY is never applied, so animateY leaves the lines unchanged here, where the
            // library grows the y values with it.
            float x = px(e.getX()), y = py(axis, e.getY());
            if (drawn++ == 0) {
                line.moveTo(x, y);
                firstX = x;
            } else {
                // Points are always joined by straight segments; the library also draws stepped
                // and curved lines when the set's mode asks for them.
                line.lineTo(x, y);
            }
            lastX = x;
        }
        if (drawn == 0) {
            return;
        }
        paint.setPathEffect(null);
        if (set.isDrawFilledEnabled() && drawn > 1) {
            float fillY = set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this) : axis.getAxisMinimum();
            Path fill = new Path(line);
            fill.lineTo(lastX, py(axis, fillY));
            fill.lineTo(firstX, py(axis, fillY));
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        float r = dp(set.getCircleRadius());
        for (Entry e : set.getEntries()) {
            if (e.getX() > limit) {
                break;
            }
            if (e.isVirtual() || (e.isZeroPoint() == 1 && !set.isDrawZeroEnable())) {
                continue;
            }
            float x = px(e.getX()), y = py(axis, e.getY());
            // A circle is drawn at every point shown; the library draws circles only for sets that
            // have them enabled.
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, r, paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(set.getCircleColorHole());
                canvas.drawCircle(x, y, r / 2, paint);
            }
            if (set.isDrawValuesEnabled()) {
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getY(), e, index, viewPortHandler)
                        : String.valueOf(e.getY());
                canvas.drawText(text, x, y - r - dp(3), textPaint);
            }
        }
    }

    private Entry nearest(LineDataSet set, float x) {
        Entry best = null;
        for (Entry e : set.getEntries()) {
            if (!e.isVirtual() && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = e;
            }
        }
        return best;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets().size(); i++) {
            LineDataSet set = (LineDataSet) sets().get(i);
            if (!set.isVisible() || !set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getEntries()) {
                if (e.isVirtual()) {
                    continue;
                }
                // The nearest point by straight pixel distance wins, however far away it is; the
                // library first matches by x and ignores touches beyond its maximum highlight
                // distance.
                float d = (float) Math.hypot(px(e.getX()) - x, py(axisOf(set), e.getY()) - y);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        return nearest((LineDataSet) sets().get(h.getDataSetIndex()), h.getX());
    }

    @Override
    protected PointF getMarkerPosition(Highlight h) {
        LineDataSet set = (LineDataSet) sets().get(h.getDataSetIndex());
        Entry e = nearest(set, h.getX());
        return new PointF(px(e.getX()), py(axisOf(set), e.getY()));
    }
}
