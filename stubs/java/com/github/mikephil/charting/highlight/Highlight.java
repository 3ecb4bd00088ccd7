// Stand-in for MPAndroidChart 3.0's Highlight: the selected value of a chart (its x, or index for pie and radar, its y and its data set).
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;
    private final float y;
    private final int dataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public boolean equalTo(Highlight h) {
        // Compares x and data set only, while MPAndroidChart also compares the stack and data
        // indices.
        return h != null && h.x == x && h.dataSetIndex == dataSetIndex;
    }
}
