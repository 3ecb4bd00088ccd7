// Stand-in for MPAndroidChart 3.0's ILineDataSet (with the app's fork's animation state: 1 = already animated, drawn whole).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
    int getAnimationState();

    void setAnimationState(int state);
}
