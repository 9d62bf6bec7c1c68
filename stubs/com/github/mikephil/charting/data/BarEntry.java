// Stand-in for MPAndroidChart's BarEntry (not served): one bar, or one stacked bar whose y is the
// sum of its parts.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float y) {
        super(x, y);
        yVals = null;
    }

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        yVals = vals;
    }

    /** The stacked parts, or null for a plain bar. */
    public float[] getYVals() {
        return yVals;
    }

    private static float sum(float[] vals) {
        float total = 0f;
        if (vals != null) {
            for (float value : vals) {
                total += value;
            }
        }
        return total;
    }
}
