package com.galreria.ultimatechallenge;

import functions.UnaryFunction;

import android.content.Intent;

/**
 * Hands an Intent to a photo picker. The target must be a SignInActivity for mode 0 and a
 * UserProfileFragment otherwise, or the cast throws.
 */
public final class IntentResultCallback implements UnaryFunction {
    public final Object target;
    public final int mode;

    public IntentResultCallback(Object target, int mode){
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (mode){
            case 0:
                return SignInActivity.launchPhotoPicker((SignInActivity) target, (Intent) arg);
            default:
                return UserProfileFragment.launchUserPhotoPicker((UserProfileFragment) target, (Intent) arg);
        }
    }
}
