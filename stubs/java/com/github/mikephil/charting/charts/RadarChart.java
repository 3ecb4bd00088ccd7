// Stand-in for MPAndroidChart 3.0's RadarChart: a web of spokes and rings with a polygon for each data set and a label at each spoke, drawn plainly (with the app's fork's inner web colour and label dots).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarChart extends PieRadarChartBase<RadarData> {

    private final YAxis yAxis = new YAxis();
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = 0xFF7A7A7A;
    private int webColorInner = 0xFF7A7A7A;
    private float radius;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    /** In dp: the spokes. */
    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    /** In dp: the rings. */
    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    private List<IRadarDataSet> sets() {
        return data.getDataSets();
    }

    private int spokes() {
        int n = 0;
        for (IRadarDataSet set : sets()) {
            n = Math.max(n, ((RadarDataSet) set).getEntries().size());
        }
        return n;
    }

    private PointF point(int index, float value) {
        PointF c = center();
        float r = (value - yAxis.getAxisMinimum()) / (yAxis.getAxisMaximum() - yAxis.getAxisMinimum()) * radius;
        double a = Math.toRadians(getRotationAngle() + 360f / spokes() * index);
        return new PointF((float) (c.x + r * Math.cos(a)), (float) (c.y + r * Math.sin(a)));
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        int n = spokes();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (IRadarDataSet set : sets()) {
            for (RadarEntry e : ((RadarDataSet) set).getEntries()) {
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        yAxis.calculate(min, max);
        XAxis xAxis = getXAxis();
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        radius = Math.min(content.width(), content.height()) / 2 - textPaint.getFontSpacing() * 1.5f;
        if (radius <= 0) {
            return;
        }
        PointF c = center();
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        // MPAndroidChart draws the web with a separate web alpha, 150 by default; this stub
        // applies none, so the web is as opaque as its colours.
        paint.setStrokeWidth(dp(webLineWidth));
        paint.setColor(webColor);
        for (int i = 0; i < n; i++) {
            PointF p = point(i, yAxis.getAxisMaximum());
            canvas.drawLine(c.x, c.y, p.x, p.y, paint);
        }
        paint.setStrokeWidth(dp(webLineWidthInner));
        paint.setColor(webColorInner);
        int rings = yAxis.getLabelCount();
        for (int j = 1; j < rings; j++) {
            float value = yAxis.getAxisMinimum() + (yAxis.getAxisMaximum() - yAxis.getAxisMinimum()) * j / (rings - 1);
            Path ring = new Path();
            for (int i = 0; i < n; i++) {
                PointF p = point(i, value);
                if (i == 0) {
                    ring.moveTo(p.x, p.y);
                } else {
                    ring.lineTo(p.x, p.y);
                }
            }
            ring.close();
            canvas.drawPath(ring, paint);
        }
        for (IRadarDataSet s : sets()) {
            RadarDataSet set = (RadarDataSet) s;
            if (!set.isVisible() || set.getEntries().isEmpty()) {
                continue;
            }
            Path shape = new Path();
            List<RadarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                PointF p = point(i, yAxis.getAxisMinimum() + (entries.get(i).getY() - yAxis.getAxisMinimum()) * phaseY);
                if (i == 0) {
                    shape.moveTo(p.x, p.y);
                } else {
                    shape.lineTo(p.x, p.y);
                }
            }
            shape.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(shape, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(shape, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            int[] dots = data.getLabelDotColors();
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                PointF p = point(i, yAxis.getAxisMaximum() + (yAxis.getAxisMaximum() - yAxis.getAxisMinimum())
                        * textPaint.getFontSpacing() / radius);
                String label = xAxis.getFormattedLabel(i);
                float y = p.y - (textPaint.ascent() + textPaint.descent()) / 2;
                canvas.drawText(label, p.x, y, textPaint);
                if (dots != null && dots.length > 0) {
                    paint.setColor(dots[i % dots.length]);
                    canvas.drawCircle(p.x - textPaint.measureText(label) / 2 - dp(5), p.y, dp(3), paint);
                }
            }
        }
        if (highlighted != null && getEntryForHighlight(highlighted) != null) {
            RadarDataSet set = (RadarDataSet) sets().get(highlighted.getDataSetIndex());
            PointF p = getMarkerPosition(highlighted);
            if (set.isDrawHighlightIndicatorsEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(1));
                paint.setColor(set.getColor());
                canvas.drawLine(content.left, p.y, content.right, p.y, paint);
                canvas.drawLine(p.x, content.top, p.x, content.bottom, paint);
            }
            if (set.isDrawHighlightCircleEnabled()) {
                // a ring between the two radii, or a disc when they leave no ring
                float outer = dp(set.getHighlightCircleOuterRadius()), inner = dp(set.getHighlightCircleInnerRadius());
                // MPAndroidChart also strokes the highlight circle in the set's highlight-circle
                // stroke colour and width; this stub uses only the fill colour.
                paint.setColor(set.getHighlightCircleFillColor());
                if (inner > 0 && inner < outer) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(outer - inner);
                    canvas.drawCircle(p.x, p.y, (outer + inner) / 2, paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(p.x, p.y, outer, paint);
                }
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        int n = spokes();
        if (n == 0 || radius <= 0) {
            return null;
        }
        int index = Math.round(angleOf(x, y) / (360f / n)) % n;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < sets().size(); i++) {
            RadarDataSet set = (RadarDataSet) sets().get(i);
            if (!set.isVisible() || !set.isHighlightEnabled() || index >= set.getEntries().size()) {
                continue;
            }
            float value = set.getEntries().get(index).getY();
            PointF p = point(index, value);
            float d = (float) Math.hypot(p.x - x, p.y - y);
            if (d < bestDistance) {
                bestDistance = d;
                best = new Highlight(index, value, i);
            }
        }
        return best;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        List<RadarEntry> entries = ((RadarDataSet) sets().get(h.getDataSetIndex())).getEntries();
        int index = (int) h.getX();
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    protected PointF getMarkerPosition(Highlight h) {
        Entry e = getEntryForHighlight(h);
        return point((int) h.getX(), e.getY());
    }
}
