package com.galreria.ultimatechallenge;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public final class SettingsPreferenceListener implements androidx.preference.o_2, Preference.OnPreferenceClickListener {
    public final int mode;
    public final androidx.preference.z_2 fragment;
    public final Object argument;
    public final Preference linkedPreference;

    public SettingsPreferenceListener(final androidx.preference.z_2 fragment,
        final Object argument, final Preference changePref, final int i) {
        mode = i;
        this.fragment = fragment;
        this.argument = argument;
        linkedPreference = changePref;
    }

    @Override
    public final boolean a(final Preference pref, final Serializable serial) {
        // Mode is ignored here: every change goes to the exercise fragment, so this path needs an
        // ExerciseSettingsFragment and a ListPreference argument, or the casts throw.
        return ExerciseSettingsFragment.onChallengeModeChanged((ExerciseSettingsFragment) fragment,
                (ListPreference) argument, linkedPreference, pref, serial);
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Only mode 1 expects a SwitchPreference argument; every other mode casts argument to
        // SimpleDateFormat.
        switch(mode) {
            case 1: return GeneralSettingsFragment.onSwitchSettingClick((GeneralSettingsFragment) fragment,
                    (SwitchPreference) argument, linkedPreference, preference);
            default: return GeneralSettingsFragment.onTimeSettingClick((GeneralSettingsFragment) fragment,
                    (SimpleDateFormat) argument, linkedPreference, preference);
        }
    }

}
