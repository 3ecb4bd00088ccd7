// Stand-in for MPAndroidChart 3.0's YAxis: a vertical axis, with the app's fork's tick length and room above the x axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private float spaceTop = 10f;
    private float spaceBottom = 10f;
    private boolean inverted;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private int yIndicatorLen;
    private float spaceToXAxis;

    /** In percent of the data's range, added above the highest value. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    /** In percent of the data's range, added below the lowest value. */
    public void setSpaceBottom(float percent) {
        spaceBottom = percent;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setDrawZeroLine(boolean enabled) {
        drawZeroLine = enabled;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setZeroLineColor(int color) {
        zeroLineColor = color;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    /** In px: the length of the tick at each label. */
    public void setYindicatorLen(int length) {
        yIndicatorLen = length;
    }

    public int getYindicatorLen() {
        return yIndicatorLen;
    }

    /** In px: room between the lowest value and the x axis. */
    public void setSpaceToXAxis(float space) {
        spaceToXAxis = space;
    }

    public float getSpaceToXAxis() {
        return spaceToXAxis;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = isCustomMin() ? axisMinimum : dataMin;
        float max = isCustomMax() ? axisMaximum : dataMax;
        float range = Math.abs(max - min);
        if (range == 0) {
            max += 1;
            min -= 1;
            range = 2;
        }
        axisMinimum = isCustomMin() ? min : min - range / 100f * spaceBottom;
        axisMaximum = isCustomMax() ? max : max + range / 100f * spaceTop;
    }
}
