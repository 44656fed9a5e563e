// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve: a data set drawn as bars.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
