package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Mode 0 closes, 1 favourites and 2 hides the user. Any other value, not only 3, opens the
 * profile.
 */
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
            case 0: UserInfoFragment.onCloseClick(fragment, view); break;
            case 1: UserInfoFragment.onFavouriteClick(fragment, view); break;
            case 2: UserInfoFragment.onHideUserClick(fragment, view); break;
            default: UserInfoFragment.onProfileClick(fragment, view); break;
        }
    }
}
