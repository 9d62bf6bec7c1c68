package com.galreria.ultimatechallenge;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import java.io.Serializable;

public final class SettingsChangeListener implements androidx.preference.o_2, Preference.OnPreferenceClickListener {
    public final int mode;
    public final androidx.preference.z_2 fragment;
    public final Preference targetPreference;

    public SettingsChangeListener(final androidx.preference.z_2 fragment,
        final Preference pref, final int i) {
        mode = i;
        this.fragment = fragment;
        targetPreference = pref;
    }

    @Override
    public final boolean a(final Preference pref, final Serializable serial) {
        // Mode 0 is the exercise bank reset; every other mode treats the fragment as a
        // GeneralSettingsFragment, and a mismatched type throws ClassCastException.
        switch(mode) {
            case 0: return ExerciseSettingsFragment.onBankResetChanged((ExerciseSettingsFragment) fragment,
                    (ListPreference) targetPreference, pref, serial);
            default: return GeneralSettingsFragment.onListSettingChanged((GeneralSettingsFragment) fragment,
                    (ListPreference) targetPreference, pref, serial);
        }
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        boolean retVal;
        // The numbering differs from a(): here mode 1 is the exercise clear-history action, and
        // every other mode, including 0, is a general checkbox click.
        switch(mode) {
            case 1: retVal = ExerciseSettingsFragment.onClearHistoryChanged((ExerciseSettingsFragment) fragment,
                    targetPreference, preference); break;
            default: retVal = GeneralSettingsFragment.onCheckBoxSettingClick((GeneralSettingsFragment) fragment,
                    (CheckBoxPreference) targetPreference, preference);
        }
        return retVal;
    }

}
