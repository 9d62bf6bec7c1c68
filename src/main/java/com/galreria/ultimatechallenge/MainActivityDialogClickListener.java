package com.galreria.ultimatechallenge;

import android.content.DialogInterface;

/**
 * Dialog button handler for MainActivity. Mode 0 handles the feature alert and any other mode the
 * upgrade link dialog. The button index is passed through unchanged.
 */
public final class MainActivityDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public MainActivityDialogClickListener(MainActivity activity, int mode){
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode){
            case 0:
                MainActivity.callOnFeatureDialogClick(activity, dialogInterface, i);
                break;
            default:
                MainActivity.callOnInstallDialogClick(activity, dialogInterface, i);
        }
    }
}
