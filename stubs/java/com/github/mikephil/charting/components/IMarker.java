// Stand-in for MPAndroidChart 3.0's IMarker: what a chart shows at its selected value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface IMarker {
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the value at (posX, posY) of the chart. */
    void draw(Canvas canvas, float posX, float posY);
}
