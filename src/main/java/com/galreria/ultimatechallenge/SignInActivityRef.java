package com.galreria.ultimatechallenge;

import listeners.ActivityCallback;

/**
 * Holds a reference to a SignInActivity and adds no behaviour of its own.
 */
public final class SignInActivityRef implements ActivityCallback {

    public final SignInActivity activity;

    public SignInActivityRef(SignInActivity activity){
        this.activity = activity;
    }
}
