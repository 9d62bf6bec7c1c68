// Stand-in for MPAndroidChart's Legend (not served): when enabled the chart draws each labelled
// data set's colour and label along its bottom.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public Legend() {
    }
}
