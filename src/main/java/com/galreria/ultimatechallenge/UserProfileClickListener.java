package com.galreria.ultimatechallenge;

import android.view.View;

/**
 * Click listener implementation.
 */
public final class UserProfileClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so each instance handles exactly one action.
     */
    public final int mode;
    public final UserProfileFragment fragment;

    public UserProfileClickListener(final UserProfileFragment fragment, final int i) {
        mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // Modes 0 to 8 each have their own handler; any other value, including 9, removes the
        // Strava link, so a new mode needs its own case above the default.
        switch(mode) {
            case 0: UserProfileFragment.onProfilePhotoClick(fragment, view); break;
            case 1: UserProfileFragment.onInstagramButtonClick(fragment, view); break;
            case 2: UserProfileFragment.onInstagramUrlClick(fragment, view); break;
            case 3: UserProfileFragment.onStravaUrlClick(fragment, view); break;
            case 4: UserProfileFragment.onStravaButtonClick(fragment, view); break;
            case 5: UserProfileFragment.onStravaDialogClick(fragment, view); break;
            case 6: UserProfileFragment.onInstagramLinkClick(fragment, view); break;
            case 7: UserProfileFragment.onCloseClick(fragment, view); break;
            case 8: UserProfileFragment.onRemoveInstagramClick(fragment, view); break;
            default: UserProfileFragment.onRemoveStravaClick(fragment, view);
        }
    }

}
