/*
 * Dispatches dialog button presses on the user profile screen to the fragment, passing the dialog
 * and the pressed button index. Modes 0 to 3 cover the Instagram dialog's cancel and retry paths,
 * and any other mode cancels the Strava dialog.
 */
package com.galreria.ultimatechallenge;

import android.content.DialogInterface;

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
            case 0: fragment.onInstagramDialogCancel(dialog, which); break;
            case 1: fragment.onInstagramRetryClick(dialog, which); break;
            case 2: fragment.onInstagramRetryAfterError(dialog,which); break;
            case 3: fragment.onInstagramDialogRetry(dialog, which); break;
            default: fragment.onStravaDialogCancel(dialog, which); break;
        }
    }
}
