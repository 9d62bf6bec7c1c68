package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Mode 0 runs the user name click handler of SignInActivity, and any other mode runs the user
 * photo handler.
 */
public final class SignInClickListener implements View.OnClickListener {

    public final SignInActivity activity;

    public final int mode;

    public SignInClickListener(SignInActivity activity, int mode){
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v){
        switch(mode){
            case 0:
                activity.onUserNameClick(v);
                break;

            default:
                activity.onUserPhotoClick(v);
        }
    }
}
