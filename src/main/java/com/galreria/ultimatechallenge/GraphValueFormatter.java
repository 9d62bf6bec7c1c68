/*
 * Serves GraphFragment as both an axis formatter and a value formatter. The chart library calls
 * whichever interface method fits, and kind picks the static GraphFragment method behind it.
 */
package com.galreria.ultimatechallenge;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class GraphValueFormatter implements IAxisValueFormatter, IValueFormatter {
    public final int kind;
    public final GraphFragment target;

    /**
     * On the axis path, kind 0 gives right-axis labels and every other kind gives formatAxisLabel.
     */
    @Override public final String getFormattedValue(float param, AxisBase param2) {
        switch (kind) {
            case 0: return GraphFragment.formatRightAxisLabel(target, param, param2);
            default: return GraphFragment.formatAxisLabel(target, param, param2);
        }
    }

    @Override public final String getFormattedValue(float param, Entry param2, int param3, ViewPortHandler param4) {
        // The value path tests kind 2, not 0. So a kind-0 object used as a value formatter falls
        // to formatValueLabel, and a kind-2 object used on an axis gets formatAxisLabel.
        switch (kind) {
            case 2: return GraphFragment.formatBarLabel(target, param, param2, param3, param4);
            default: return GraphFragment.formatValueLabel(target, param, param2, param3, param4);
        }
    }

    public GraphValueFormatter(GraphFragment fragment, int something) {
        kind = something; target = fragment;
    }
}
