// Stand-in for MPAndroidChart 3.0's Description: the chart's description text, which this stand-in does not draw.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
