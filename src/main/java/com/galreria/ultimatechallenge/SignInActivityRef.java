package com.galreria.ultimatechallenge;

/**
 * Holds a reference to a SignInActivity and adds no behaviour of its own.
 */
public final class SignInActivityRef {

    public final SignInActivity activity;

    public SignInActivityRef(SignInActivity activity){
        this.activity = activity;
    }
}
