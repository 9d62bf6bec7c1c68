package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * MainActivity button handler chosen by mode. There is no case 11, so mode 11, like any unknown
 * value, opens the notification settings. Callers depend on the numbers, so renumbering changes
 * which action runs.
 */
public final class MainActivityClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public final int mode;

    public MainActivityClickListener(MainActivity activity, int mode){
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view){
        switch(mode){
            case 0:
                MainActivity.onExtendedFabClick(activity, view);
                break;

            case 1:
                MainActivity.onSocialShareFabClick(activity, view);
                break;

            case 2:
                MainActivity.onAutoCountFabClick(activity, view);
                break;

            case 3:
                MainActivity.onAutoCountTextClick(activity, view);
                break;

            case 4:
                MainActivity.onOneMinuteChallengeClick(activity, view);
                break;

            case 5:
                MainActivity.onOneMinuteTextClick(activity, view);
                break;

            case 6:
                MainActivity.onThirtySecondsChallengeClick(activity, view);
                break;

            case 7:
                MainActivity.onThirtySecsTextClick(activity, view);
                break;

            case 8:
                MainActivity.onShrinkFabClick(activity, view);
                break;

            case 9:
                MainActivity.onNavigationIconClick(activity, view);
                break;

            case 10:
                MainActivity.onUserProfileClick(activity, view);
                break;

            case 12:
                MainActivity.onChooseExercisesClick(activity, view);
                break;

            case 13:
                MainActivity.onUpgradeLinkClick(activity, view);
                break;

            default:
                MainActivity.onEnableNotificationsSettingsClick(activity, view);
        }
    }
}
