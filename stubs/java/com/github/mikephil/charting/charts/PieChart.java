// Stand-in for MPAndroidChart 3.0's PieChart: slices (as values or percentages) around a hole with a centre text, drawn plainly; a selected slice moves out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class PieChart extends PieRadarChartBase<PieData> {

    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** Slices get labels only from PieEntry labels, which the entries made here do not carry. */
    public void setEntryLabelColor(int color) {
    }

    /** Slices get labels only from PieEntry labels, which the entries made here do not carry. */
    public void setEntryLabelTextSize(float size) {
    }

    private PieDataSet set() {
        return (PieDataSet) data.getDataSets().get(0);
    }

    private float total() {
        float sum = 0;
        for (PieEntry e : set().getEntries()) {
            sum += Math.abs(e.getY());
        }
        return sum;
    }

    /** The sweep of each slice in degrees, as far as the y animation has got. */
    private float sweep(PieEntry e, float total) {
        return total == 0 ? 0 : Math.abs(e.getY()) / total * 360f * phaseY;
    }

    @Override
    protected void collectLegendEntries(List<Integer> colors, List<String> labels) {
        // MPAndroidChart takes a slice's legend label from PieEntry.getLabel(); this stub takes it
        // from the entry's data object when that is a CharSequence, and gives null otherwise.
        List<PieEntry> entries = set().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            colors.add(set().getColor(i));
            labels.add(entries.get(i).getData() instanceof CharSequence ? entries.get(i).getData().toString() : null);
        }
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = set();
        float shift = dp(set.getSelectionShift());
        radius = Math.min(content.width(), content.height()) / 2 - shift;
        if (radius <= 0) {
            return;
        }
        PointF c = center();
        float total = total();
        float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        List<PieEntry> entries = set.getEntries();
        float angle = getRotationAngle();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = sweep(entries.get(i), total);
            float move = highlighted != null && (int) highlighted.getX() == i && set.isHighlightEnabled() ? shift : 0;
            double mid = Math.toRadians(angle + sweep / 2);
            float cx = (float) (c.x + move * Math.cos(mid)), cy = (float) (c.y + move * Math.sin(mid));
            paint.setColor(set.getColor(i));
            if (sweep > space) {
                canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius),
                        angle + space / 2, sweep - space, true, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(c.x, c.y, radius * transparentCircleRadiusPercent / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(c.x, c.y, radius * holeRadiusPercent / 100f, paint);
        }
        if (set.isDrawValuesEnabled()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            angle = getRotationAngle();
            for (int i = 0; i < entries.size(); i++) {
                PieEntry e = entries.get(i);
                float sweep = sweep(e, total);
                float value = usePercentValues ? (total == 0 ? 0 : Math.abs(e.getY()) / total * 100f) : e.getY();
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler) : String.valueOf(value);
                PointF p = at(angle + sweep / 2, labelRadius());
                canvas.drawText(text, p.x, p.y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
                angle += sweep;
            }
        }
        if (drawCenterText && centerText.length() > 0) {
            TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setTextSize(dp(12));
            int width = (int) (radius * (drawHole ? holeRadiusPercent / 100f : 1f) * 1.4f);
            if (width > 0) {
                StaticLayout layout = new StaticLayout(centerText, centerPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                canvas.save();
                canvas.translate(c.x - width / 2f, c.y - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    private float labelRadius() {
        return drawHole ? radius * (1 + holeRadiusPercent / 100f) / 2 : radius * 0.7f;
    }

    private PointF at(float angleDeg, float r) {
        PointF c = center();
        double a = Math.toRadians(angleDeg);
        return new PointF((float) (c.x + r * Math.cos(a)), (float) (c.y + r * Math.sin(a)));
    }

    /** The angle (from the rotation angle on) where a slice's middle lies. */
    private float midAngle(int index) {
        float total = total(), angle = 0;
        List<PieEntry> entries = set().getEntries();
        for (int i = 0; i < index; i++) {
            angle += sweep(entries.get(i), total);
        }
        return angle + sweep(entries.get(index), total) / 2;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        PointF c = center();
        if (radius <= 0 || Math.hypot(x - c.x, y - c.y) > radius || !set().isHighlightEnabled()) {
            return null;
        }
        float touch = angleOf(x, y), total = total(), angle = 0;
        List<PieEntry> entries = set().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            angle += sweep(entries.get(i), total);
            if (touch < angle) {
                return new Highlight(i, entries.get(i).getY(), 0);
            }
        }
        return null;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        List<PieEntry> entries = set().getEntries();
        int index = (int) h.getX();
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    @Override
    protected PointF getMarkerPosition(Highlight h) {
        return at(getRotationAngle() + midAngle((int) h.getX()), labelRadius());
    }
}
