/*
 * Forwards preference change and click events to a settings fragment, passing along an untyped
 * argument and a linked preference fixed at construction. Every change goes to
 * ExerciseSettingsFragment's challenge mode handler regardless of mode, with argument read as a
 * ListPreference. The click path needs a GeneralSettingsFragment instead.
 */
package com.galreria.ultimatechallenge;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import java.text.SimpleDateFormat;

public final class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final int mode;
    public final PreferenceFragmentCompat fragment;
    public final Object argument;
    public final Preference linkedPreference;

    public SettingsPreferenceListener(final PreferenceFragmentCompat fragment,
        final Object argument, final Preference changePref, final int i) {
        mode = i;
        this.fragment = fragment;
        this.argument = argument;
        linkedPreference = changePref;
    }

    @Override
    public final boolean onPreferenceChange(final Preference pref, final Object serial) {
        return ((ExerciseSettingsFragment) fragment).applyChallengeMode(
                (ListPreference) argument, linkedPreference, pref, serial);
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Mode 1 reads argument as the notifications SwitchPreference; any other mode reads it as
        // a SimpleDateFormat for the time picker. The runtime type of argument must therefore
        // match mode, or the cast throws.
        switch(mode) {
            case 1: return ((GeneralSettingsFragment) fragment).handleNotificationsToggled(
                    (SwitchPreference) argument, linkedPreference, preference);
            default: return ((GeneralSettingsFragment) fragment).showNotificationTimePicker(
                    (SimpleDateFormat) argument, linkedPreference, preference);
        }
    }

}
