// Stand-in for MPAndroidChart 3.0's PieEntry: the value of one pie slice.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }
}
