package com.galreria.ultimatechallenge;

import fa.p_2;

/**
 * Forwards results to the user profile fragment.
 */
public final class UserProfileCallback implements p_2,
    d.b_2 {
    public final UserProfileFragment fragment;

    public UserProfileCallback(final UserProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(final Object obj) {
        // A result of any other type throws ClassCastException here.
        UserProfileFragment.onUserPhotoResult(fragment, (d.a_2) obj);
    }

}
