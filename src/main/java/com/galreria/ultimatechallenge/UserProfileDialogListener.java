package com.galreria.ultimatechallenge;

import android.content.DialogInterface;

/**
 * Modes 0-3 reach the onInstagram handlers, and mode 4 or any other value reaches
 * onStravaDialogCancel. The dialog and which are passed through untouched.
 */
public final class UserProfileDialogListener implements DialogInterface.OnClickListener {
    public final UserProfileFragment fragment;
    public final int mode;

    public UserProfileDialogListener(UserProfileFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: UserProfileFragment.onInstagramDialogCancel(fragment, dialog, which); break;
            case 1: UserProfileFragment.onInstagramRetryClick(fragment, dialog, which); break;
            case 2: UserProfileFragment.onInstagramRetryAfterError(fragment, dialog,which); break;
            case 3: UserProfileFragment.onInstagramRetryDialog(fragment, dialog, which); break;
            default: UserProfileFragment.onStravaDialogCancel(fragment, dialog, which); break;
        }
    }
}
