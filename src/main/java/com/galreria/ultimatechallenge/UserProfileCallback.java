/*
 * Passes each activity result straight to the stored fragment's user photo handler without
 * checking the result code, so any such check is left to the fragment.
 */
package com.galreria.ultimatechallenge;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * Forwards results to the user profile fragment.
 */
public final class UserProfileCallback implements
    ActivityResultCallback<ActivityResult> {
    public final UserProfileFragment fragment;

    public UserProfileCallback(final UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(final ActivityResult obj) {
        fragment.onUserPhotoResult(obj);
    }

}
