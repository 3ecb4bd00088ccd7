// Stand-in for MPAndroidChart 3.0's LineDataSet: a line with a circle on each value (plus the app's fork's zero-point drawing and animation state).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {

    private int circleColor = 0xFF8CEAFF;
    private float circleRadius = 8f;
    private boolean drawCircleHole = true;
    private int circleColorHole = Color.WHITE;
    private IFillFormatter fillFormatter;
    private boolean drawZeroEnable;
    private int animationState;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        // Stores the radius as given, while MPAndroidChart converts it from dp to pixels and
        // ignores radii below 1.
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setCircleColorHole(int color) {
        circleColorHole = color;
    }

    public int getCircleColorHole() {
        return circleColorHole;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        // Null stays null here, while MPAndroidChart starts with its default fill formatter and
        // falls back to it when given null.
        fillFormatter = formatter;
    }

    public IFillFormatter getFillFormatter() {
        return fillFormatter;
    }

    /** Whether points marked as zero points get their circle. */
    public void setDrawZeroEnable(boolean enabled) {
        drawZeroEnable = enabled;
    }

    public boolean isDrawZeroEnable() {
        return drawZeroEnable;
    }

    @Override
    public int getAnimationState() {
        return animationState;
    }

    @Override
    public void setAnimationState(int state) {
        animationState = state;
    }
}
