package com.galreria.ultimatechallenge;

import androidx.preference.Preference;
import androidx.preference.p_2;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.Serializable;

/**
 * One instance serves one role chosen by the mode: preference clicks, method a, axis labels or bar
 * values. Each method only makes sense for its own set of modes.
 */
public final class ExerciseSettingsPreferenceListener
        implements p_2,
        androidx.preference.o_2,
        IAxisValueFormatter,
        IValueFormatter
{
    public final ExerciseSettingsFragment fragment;
    public final int mode;

    public ExerciseSettingsPreferenceListener(ExerciseSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (mode) {
            case 0: return ExerciseSettingsFragment.onStartDateClick(fragment, preference);
            case 1: return ExerciseSettingsFragment.onRestDaysClick(fragment, preference);
            case 2: return ExerciseSettingsFragment.onGoalClick(fragment, preference);
            case 4: return ExerciseSettingsFragment.onMonthlyTargetClick(fragment, preference);
            case 7: return ExerciseSettingsFragment.onRecordingModeLockedClick(fragment, preference);
            case 9: return ExerciseSettingsFragment.onBackFillClick(fragment, preference);
            case 10: return ExerciseSettingsFragment.onOptionPreferenceClick(fragment, preference);
            case 11: return ExerciseSettingsFragment.onDailyIncrementClick(fragment, preference);
            case 12: return ExerciseSettingsFragment.onWeeklyIncrementClick(fragment, preference);
            case 13: return ExerciseSettingsFragment.onMonthlyIncrementClick(fragment, preference);
            case 14: return ExerciseSettingsFragment.onWeeklyCycleIncrementClick(fragment, preference);
            case 16: return ExerciseSettingsFragment.onBaseStartingPointClick(fragment, preference);
            default: return ExerciseSettingsFragment.onDailyTargetRepsClick(fragment, preference);
        }
    }

    @Override
    public final boolean a(Preference preference, Serializable serializable) {
        // Only modes 3, 5, 6 and 8 are listed. Every other value, including the click modes,
        // reaches onWeeklyIncrementPeriodChanged.
        switch (mode) {
            case 3: return ExerciseSettingsFragment.onTrainingPatternChanged(fragment, preference, serializable);
            case 5: return ExerciseSettingsFragment.onFirstDayOfWeekChanged(fragment, preference, serializable);
            case 6: return ExerciseSettingsFragment.onRecordingModeChanged(fragment, preference, serializable);
            case 8: return ExerciseSettingsFragment.onPlusMinusChanged(fragment, preference, serializable);
            default: return ExerciseSettingsFragment.onWeeklyIncrementPeriodChanged(fragment, preference, serializable);
        }
    }

    @Override
    public final String getFormattedValue(float value, AxisBase axis) {
        // Only mode 18 formats the left axis. Any other mode formats the right axis.
        switch (mode) {
            case 18: return ExerciseSettingsFragment.formatLeftAxisLabel(fragment, value, axis);
            default: return ExerciseSettingsFragment.formatRightAxisLabel(fragment, value, axis);
        }
    }

    @Override
    public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return ExerciseSettingsFragment.formatBarValue(fragment, value, entry, dataSetIndex, viewPortHandler);
    }
}
