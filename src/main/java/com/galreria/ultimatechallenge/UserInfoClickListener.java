/*
 * Routes clicks in the user info panel to the fragment by mode. 0 closes it, 1 toggles favourite,
 * 2 toggles hidden, and any other value opens the user profile.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

public final class UserInfoClickListener implements View.OnClickListener {
    public final UserInfoFragment fragment;
    public final int mode;

    public UserInfoClickListener(UserInfoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: fragment.closeFragment(view); break;
            case 1: fragment.toggleFavourite(view); break;
            case 2: fragment.toggleHidden(view); break;
            default: fragment.openUserProfile(view); break;
        }
    }
}
