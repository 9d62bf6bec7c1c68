package com.galreria.ultimatechallenge;

import android.content.DialogInterface;

/**
 * Dialog button handler for SignInActivity that carries a message. Mode 0 creates the username,
 * and any other mode reopens the username dialog with the same message.
 */
public final class SignInDialogClickListener implements DialogInterface.OnClickListener {

    public final SignInActivity activity;
    public final String message;
    public final int mode;

    public SignInDialogClickListener(SignInActivity activity, String message, int mode){
        this.activity = activity;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialo, int d){
        switch (mode){
            case 0:
                activity.onCreateUsernameClick(message, dialo, d);
                break;

            default:
                activity.onReopenUsernamesDialog(message, dialo, d);
        }
    }
}
