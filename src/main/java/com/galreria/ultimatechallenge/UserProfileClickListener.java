/*
 * Dispatches clicks on the user profile screen to one of ten UserProfileFragment handlers chosen
 * by mode. Between them, the handlers cover the profile photo, the Instagram and Strava buttons,
 * links and removal, a dialog click and closing.
 */
package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Click listener implementation.
 */
public final class UserProfileClickListener implements View.OnClickListener {
    public final int mode;
    public final UserProfileFragment fragment;

    public UserProfileClickListener(final UserProfileFragment fragment, final int i) {
        mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Modes 0 to 8 map to their named handlers; any other value, whether 9 or a negative
        // number, goes to onRemoveStravaClick.
        switch(mode) {
            case 0: fragment.onProfilePhotoClick(view); break;
            case 1: fragment.onInstagramButtonClick(view); break;
            case 2: fragment.onInstagramUrlClick(view); break;
            case 3: fragment.onStravaUrlClick(view); break;
            case 4: fragment.onStravaButtonClick(view); break;
            case 5: fragment.onStravaDialogClick(view); break;
            case 6: fragment.onInstagramLinkClick(view); break;
            case 7: fragment.onCloseClick(view); break;
            case 8: fragment.onRemoveInstagramClick(view); break;
            default: fragment.onRemoveStravaClick(view);
        }
    }

}
