// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve: what the chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface IDataSet {
    String getLabel();
    int getEntryCount();
    Entry getEntryForIndex(int index);
    int getColor();
    int getValueTextColor();
    YAxis.AxisDependency getAxisDependency();
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
}
