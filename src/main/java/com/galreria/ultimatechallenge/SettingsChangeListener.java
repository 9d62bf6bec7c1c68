/*
 * Serves as both the change and the click listener for preferences on two settings screens. By
 * mode, it casts the stored fragment to ExerciseSettingsFragment or GeneralSettingsFragment and
 * forwards the target preference captured at construction along with the event. The caller must
 * pair mode with the matching fragment type, or the cast throws ClassCastException.
 */
package com.galreria.ultimatechallenge;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import androidx.preference.PreferenceFragmentCompat;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final int mode;
    public final PreferenceFragmentCompat fragment;
    public final Preference targetPreference;

    public SettingsChangeListener(final PreferenceFragmentCompat fragment,
        final Preference pref, final int i) {
        mode = i;
        this.fragment = fragment;
        targetPreference = pref;
    }

    @Override
    public final boolean onPreferenceChange(final Preference pref, final Object serial) {
        // For a change, mode 0 resets the exercise bank from a ListPreference target, and any
        // other mode handles a date format change. The returned boolean tells the preference
        // whether to store the new value.
        switch(mode) {
            case 0: return ((ExerciseSettingsFragment) fragment).applyBankReset(
                    (ListPreference) targetPreference, pref, serial);
            default: return ((GeneralSettingsFragment) fragment).onDateFormatChanged(
                    (ListPreference) targetPreference, pref, serial);
        }
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        boolean retVal;
        // The numbering differs from onPreferenceChange(): here mode 1 is the exercise clear-history action, and
        // every other mode, including 0, is a general checkbox click.
        switch(mode) {
            case 1: retVal = ((ExerciseSettingsFragment) fragment).confirmClearHistory(
                    targetPreference, preference); break;
            default: retVal = ((GeneralSettingsFragment) fragment).handleHelpOverlayToggled(
                    (CheckBoxPreference) targetPreference, preference);
        }
        return retVal;
    }

}
