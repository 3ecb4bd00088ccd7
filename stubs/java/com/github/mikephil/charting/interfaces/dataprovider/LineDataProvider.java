// Stand-in for MPAndroidChart 3.0's LineDataProvider: the line chart, as a fill formatter is given it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
