/*
 * Routes a click on a settings preference to one of five ExerciseSettingsFragment handlers chosen
 * by mode. The handler gets the SwitchPreference captured at construction along with the clicked
 * preference, and its boolean becomes the click result.
 */
package com.galreria.ultimatechallenge;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * Click listener implementation.
 */
public final class ExerciseSettingsSwitchClickListener implements Preference.OnPreferenceClickListener {
    public final int mode;
    public final ExerciseSettingsFragment fragment;
    public final SwitchPreference switchPreference;

    public ExerciseSettingsSwitchClickListener(final ExerciseSettingsFragment fragment,
        final SwitchPreference pref, final int i) {
        mode = i;
        this.fragment = fragment;
        switchPreference = pref;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        // Modes 0 to 3 select the show-bank, bank-ignores-rest, keep-private and auto-rest
        // handlers; every other value, negative ones included, falls through to the pause handler.
        switch (mode) {
            case 0: return fragment.applyShowBank(switchPreference, preference);
            case 1: return fragment.applyBankIgnoresRest(switchPreference, preference);
            case 2: return fragment.applyKeepPrivate(switchPreference, preference);
            case 3: return fragment.applyAutoRest(switchPreference, preference);
            default: return fragment.applyPause(switchPreference, preference);
        }
    }

}
