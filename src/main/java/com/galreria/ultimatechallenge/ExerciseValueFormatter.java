/*
 * Chart value formatter that hands each value, with its Entry, data set index, view port and the
 * held Exercise, to a static formatter chosen by kind.
 */
package com.galreria.ultimatechallenge;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public final class ExerciseValueFormatter implements IValueFormatter {
    public final int kind;
    public final Exercise target;

    @Override public final String getFormattedValue(float param, Entry param2, int param3, ViewPortHandler param4) {
        // Kind 0 uses the StreakRemoteViewsFactory bar formatter. Any other kind, such as 1, uses
        // the OverviewGraphFragment formatter.
        switch (kind) {
            case 0: return StreakRemoteViewsFactory.formatBarValue(target, param, param2, param3, param4);
            default: return OverviewGraphFragment.formatChartValue(target, param, param2, param3, param4);
        }
    }

    public ExerciseValueFormatter(Exercise exercise, int something) {
        kind = something; target = exercise;
    }
}
