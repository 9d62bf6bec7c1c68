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
                MainActivity.callOnExtendedFabClick(activity, view);
                break;

            case 1:
                MainActivity.callOnSocialSharingFabClick(activity, view);
                break;

            case 2:
                MainActivity.callOnAutoCountFabClick(activity, view);
                break;

            case 3:
                MainActivity.callOnAutoCountTextClick(activity, view);
                break;

            case 4:
                MainActivity.callOnOneMinuteFabClick(activity, view);
                break;

            case 5:
                MainActivity.callOnOneMinuteTextClick(activity, view);
                break;

            case 6:
                MainActivity.callOnThirtySecsFabClick(activity, view);
                break;

            case 7:
                MainActivity.callOnThirtySecsTextClick(activity, view);
                break;

            case 8:
                MainActivity.callOnFabOpaqueLayoutClick(activity, view);
                break;

            case 9:
                MainActivity.callOnToolbarNavigationClick(activity, view);
                break;

            case 10:
                MainActivity.callOnUserPhotoClick(activity, view);
                break;

            case 12:
                MainActivity.callOnTabChooserClick(activity, view);
                break;

            case 13:
                MainActivity.callOnUpgradeImageClick(activity, view);
                break;

            default:
                MainActivity.callOpenNotificationSettings(activity, view);
        }
    }
}
