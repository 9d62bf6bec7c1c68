package com.galreria.ultimatechallenge;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class SignInResultCallback implements ActivityResultCallback<ActivityResult> {
    public final int kind;
    public final SignInActivity target;

    /**
     * Kind 0 goes to the Google sign-in handler and any other value to the cloud photo handler.
     * Param must be an ActivityResult.
     */
    @Override public final void onActivityResult(ActivityResult param) {
        switch (kind) {
            case 0: target.handleGoogleSignInResult(param); break;
            default: target.handleCloudPhotoResult(param);
        }
    }

    public SignInResultCallback(SignInActivity obj, int id) {
        kind = id; target = obj;
    }
}
