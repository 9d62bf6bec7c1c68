/*
 * Each callback goes straight to a fragment method, and that method's result comes back unchanged.
 * The constructor fixes the int mode, which picks the fragment method within each callback. The
 * same mode number can therefore lead to different targets, depending on which interface the
 * caller invokes.
 */
package com.galreria.ultimatechallenge;

import androidx.preference.Preference;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * One instance serves one role chosen by the mode: preference clicks, preference changes, axis labels or bar
 * values. Each method only makes sense for its own set of modes.
 */
public final class ExerciseSettingsPreferenceListener
        implements Preference.OnPreferenceClickListener,
        Preference.OnPreferenceChangeListener,
        IAxisValueFormatter,
        IValueFormatter
{
    public final ExerciseSettingsFragment fragment;
    public final int mode;

    public ExerciseSettingsPreferenceListener(ExerciseSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * The boolean comes straight from the fragment, so the fragment method decides whether the
     * click counts as handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0: return fragment.showStartDatePicker(preference);
            case 1: return fragment.showRestDaysPicker(preference);
            case 2: return fragment.showGoalRepsPicker(preference);
            case 4: return fragment.showMonthlyTargetReps(preference);
            case 7: return fragment.showRecordingModeLocked(preference);
            case 9: return fragment.openBackFillHistory(preference);
            case 10: return fragment.openUserFeed(preference);
            case 11: return fragment.showDailyIncrementPicker(preference);
            case 12: return fragment.showWeeklyIncrementPicker(preference);
            case 13: return fragment.showMonthlyIncrementPicker(preference);
            case 14: return fragment.showWeeklyCycleIncrementPicker(preference);
            case 16: return fragment.showBaseStartingPicker(preference);
            // Catches every mode not listed above, including 3, 5, 6, 8 and 18. Any instance wired
            // as a click listener therefore opens some picker; for those modes it is the daily
            // target one.
            default: return fragment.showDailyTargetReps(preference);
        }
    }

    /**
     * Returns the fragment's verdict. Under the Preference contract, false rejects the new value,
     * so it is not stored.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object serializable) {
        switch (mode) {
            case 3: return fragment.applyTrainingPattern(preference, serializable);
            case 5: return fragment.applyFirstDayOfWeek(preference, serializable);
            case 6: return fragment.applyRecordingMode(preference, serializable);
            case 8: return fragment.applyPlusMinus(preference, serializable);
            // Any mode other than 3, 5, 6 and 8 reaches the weekly increment period handler,
            // including every mode the click switch uses.
            default: return fragment.applyWeeklyIncrementPeriod(preference, serializable);
        }
    }

    /**
     * Mode 18 formats the left axis and any other mode the right axis. Each axis therefore needs
     * its own instance.
     */
    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        switch (mode) {
            case 18: return fragment.leftAxisLabel(value, axis);
            default: return fragment.rightAxisLabel(value, axis);
        }
    }

    /**
     * Ignores mode entirely: every instance used as a value formatter formats bar values the same
     * way and passes all four arguments through.
     */
    @Override
    public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return fragment.barValueLabel(value, entry, dataSetIndex, viewPortHandler);
    }
}
