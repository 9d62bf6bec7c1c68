package com.galreria.ultimatechallenge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import android.content.Intent;

/**
 * Hands an Intent to a photo picker. The target must be a UserProfileFragment, or the cast
 * throws. (The sign-in screen hands its intent on with a lambda of its own.)
 */
public final class IntentResultCallback implements Function1<Intent, Unit> {
    public final Object target;
    public final int mode;

    public IntentResultCallback(Object target, int mode){
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final Unit invoke(Intent arg) {
        return ((UserProfileFragment) target).launchUserPhotoPicker(arg);
    }
}
