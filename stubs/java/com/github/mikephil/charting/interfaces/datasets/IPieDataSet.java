// Stand-in for MPAndroidChart 3.0's IPieDataSet.
package com.github.mikephil.charting.interfaces.datasets;

public interface IPieDataSet extends IDataSet {
}
