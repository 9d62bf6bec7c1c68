package com.galreria.ultimatechallenge;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/**
 * Mode 0 runs the switch-on handler and any other mode the switch-off handler. Both receive the
 * stored switch and the clicked preference. Their result is returned as whether the click was
 * handled.
 */
public final class SwitchPreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final SwitchPreference preference;
    public final GeneralSettingsFragment fragment;
    public final int mode;

    public SwitchPreferenceClickListener(GeneralSettingsFragment fragment, SwitchPreference preference, int mode){
        this.fragment = fragment;
        this.preference = preference;
        this.mode = mode;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref){

        switch (mode){
            case 0:
                return fragment.handleMultiSyncToggled(preference, pref);
            default:
                return fragment.handleNotesToggled(preference, pref);
        }

    }
}
