// Stand-in for MPAndroidChart's Description (not served): the chart's description text, drawn at
// its bottom right when enabled.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public Description() {
    }

    public String getText() {
        return text;
    }
}
