// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve: line and bar data drawn in one chart. Data sets are counted lines first, then bars.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData {
    private LineData lineData;
    private BarData barData;

    public void setData(LineData data) { lineData = data; }
    public void setData(BarData data) { barData = data; }
    public LineData getLineData() { return lineData; }
    public BarData getBarData() { return barData; }

    public List<IDataSet> getDataSets() {
        List<IDataSet> all = new ArrayList<>();
        if (lineData != null) all.addAll(lineData.getDataSets());
        if (barData != null) all.addAll(barData.getDataSets());
        return all;
    }

    public int getDataSetCount() { return getDataSets().size(); }
    public IDataSet getDataSetByIndex(int index) { return getDataSets().get(index); }
}
