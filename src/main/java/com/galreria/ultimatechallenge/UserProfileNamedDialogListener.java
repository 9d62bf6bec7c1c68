/*
 * Carries a string fixed when the listener is built into a Strava dialog's button handler on the
 * profile fragment. Mode 0 retries with a link, 1 is the retry click, and any other value is the
 * plain retry.
 */
package com.galreria.ultimatechallenge;

import android.content.DialogInterface;

public final class UserProfileNamedDialogListener implements DialogInterface.OnClickListener {
    public final UserProfileFragment fragment;
    public final String text;
    public final int mode;

    public UserProfileNamedDialogListener(UserProfileFragment fragment, String text, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: fragment.onStravaDialogRetryWithLink(text, dialog, which); break;
            case 1: fragment.onStravaRetryClick(text, dialog, which); break;
            default: fragment.onStravaDialogRetry(text, dialog, which); break;
        }
    }
}
