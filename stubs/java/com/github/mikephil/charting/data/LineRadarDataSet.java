// Stand-in for MPAndroidChart 3.0's LineRadarDataSet: a data set drawn as a line, optionally filled.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class LineRadarDataSet<E extends Entry> extends DataSet<E> {

    private int fillColor = 0xFF8CEAFF;
    private int fillAlpha = 85;
    private boolean drawFilled;
    private float lineWidth = 2.5f;

    LineRadarDataSet(List<E> entries, String label) {
        super(entries, label);
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // Stores the width as given, while MPAndroidChart clamps it to 0–10 dp and converts it to
        // pixels.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
