// Stand-in for MPAndroidChart 3.0's PieDataSet: the slices of a pie, with the gap between them and how far a selected slice moves out.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private float sliceSpace;
    private float selectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    /** Entries made here carry no icon, so there is none to draw either way. */
    public void setDrawIcons(boolean enabled) {
    }

    /** Entries made here carry no icon, so there is none to place. */
    public void setIconsOffset(MPPointF offset) {
    }

    /** In dp. */
    public void setSliceSpace(float space) {
        // Stores the space as given, while MPAndroidChart clamps it to 0–20 dp and converts it to
        // pixels.
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** In dp. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }
}
