// Stand-in for MPAndroidChart 3.0's IDataSet: what every data set lets its data object set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IDataSet {
    void setVisible(boolean visible);

    void setDrawValues(boolean enabled);

    void setValueTextSize(float size);

    void setValueTextColor(int color);

    void setValueFormatter(IValueFormatter formatter);
}
