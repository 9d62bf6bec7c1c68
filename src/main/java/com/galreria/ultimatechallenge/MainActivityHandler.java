package com.galreria.ultimatechallenge;

import androidx.preference.Preference;

/**
 * Dispatches to the main activity or the exercise settings fragment.
 */
public final class MainActivityHandler implements Preference.OnPreferenceClickListener, x.z_2 {
    /**
     * This is either a MainActivity or an ExerciseSettingsFragment, and it must match the callback
     * in use because each callback casts it.
     */
    public final Object target;
    /**
     * The mode is passed on to the handler, not used to choose one.
     */
    public final int mode;

    public MainActivityHandler(final Object handler, final int i) {
        target = handler;
        mode = i;
    }

    @Override
    public final void b(final x.e1_2 result) {
        MainActivity.onImageAvailable((MainActivity) target, mode, result);
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        return ExerciseSettingsFragment.onAltDayPrefClick((ExerciseSettingsFragment) target, mode, preference);
    }

}
