/*
 * Routes a click on the exercise settings screen to one of three fragment actions, picked by the
 * mode fixed at construction: 0 starts the premium trial, 1 requests an upgrade, and any other
 * value opens notification settings.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class ExerciseSettingsClickListener implements View.OnClickListener {
    public final ExerciseSettingsFragment fragment;
    public final int mode;

    public ExerciseSettingsClickListener(ExerciseSettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: fragment.startPremiumTrial(view); break;
            case 1: fragment.onUpgradeRequested(view); break;
            default: fragment.openNotificationSettings(view); break;
        }
    }
}
