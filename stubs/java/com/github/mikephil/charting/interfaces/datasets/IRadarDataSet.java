// Stand-in for MPAndroidChart 3.0's IRadarDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface IRadarDataSet extends IDataSet {
}
