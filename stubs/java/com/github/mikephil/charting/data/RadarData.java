// Stand-in for MPAndroidChart 3.0's RadarData: the polygons of a radar chart (plus the app's fork's coloured dot beside each spoke's label).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {

    private int[] labelDotColors;

    public RadarData(List<IRadarDataSet> dataSets) {
        super(dataSets);
    }

    /** One colour a spoke, in spoke order; null draws no dots. */
    public void setLabelDotColor(int[] colors) {
        labelDotColors = colors;
    }

    public int[] getLabelDotColors() {
        return labelDotColors;
    }
}
