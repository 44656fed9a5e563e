// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve: the line data sets of a chart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData() {
    }
}
