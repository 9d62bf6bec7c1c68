/*
 * Confirms a text-entry dialog on the user profile screen by handing the EditText, the dialog and
 * the button index to the fragment. Mode 0 confirms Instagram and any other mode confirms Strava.
 */
package com.galreria.ultimatechallenge;

import android.content.DialogInterface;
import android.widget.EditText;

public final class UserProfileEditDialogListener implements DialogInterface.OnClickListener {
    public final UserProfileFragment fragment;
    public final EditText text;
    public final int mode;

    public UserProfileEditDialogListener(UserProfileFragment fragment, EditText text, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: fragment.onInstagramDialogConfirm(text, dialog, which); break;
            default: fragment.onStravaDialogConfirm(text, dialog, which); break;
        }
    }
}
