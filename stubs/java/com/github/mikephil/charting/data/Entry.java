// Stand-in for MPAndroidChart 3.0's Entry: one value (x, y, attached data), with the app's fork's zero-point and virtual (interpolated) marks.
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private float y;
    private final Object data;
    private int zeroPoint;
    private boolean virtual;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public Object getData() {
        return data;
    }

    /** 1 marks a point that stands for a missing value. */
    public void setZeroPoint(int zeroPoint) {
        this.zeroPoint = zeroPoint;
    }

    public int isZeroPoint() {
        return zeroPoint;
    }

    /** A virtual point only smooths the line: it gets no circle and no value text. */
    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public boolean isVirtual() {
        return virtual;
    }
}
