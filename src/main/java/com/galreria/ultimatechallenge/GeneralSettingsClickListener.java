package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Modes 0 and 1 run the primary and secondary click handlers of GeneralSettingsFragment. Every
 * other value runs the tertiary handler.
 */
public final class GeneralSettingsClickListener implements View.OnClickListener {

    public final int mode;
    public final GeneralSettingsFragment fragment;

    public GeneralSettingsClickListener(GeneralSettingsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view){
        switch(mode){
            case 0:
                fragment.openNotificationSettings(view);
                break;

            case 1:
                fragment.requestInAppUpgrade(view);
                break;

            default:
                fragment.startFreeTrial(view);
        }
    }
}
