// Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve: the description text in a corner of the chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
