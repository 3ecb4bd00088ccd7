// Stand-in for MPAndroidChart 3.0's RadarEntry: the value of one radar spoke.
package com.github.mikephil.charting.data;

public class RadarEntry extends Entry {

    public RadarEntry(float value, Object data) {
        super(0f, value, data);
    }
}
