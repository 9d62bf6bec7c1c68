package com.galreria.ultimatechallenge;

public final class SignInResultCallback implements d.b_2 {
    public final int kind;
    public final SignInActivity target;

    /**
     * Kind 0 goes to the Google sign-in handler and any other value to the cloud photo handler.
     * Param must be a d.a_2.
     */
    @Override public final void a(Object param) {
        switch (kind) {
            case 0: SignInActivity.handleGoogleSignInResult(target, (d.a_2) param); break;
            default: SignInActivity.handleCloudPhotoResult(target, (d.a_2) param);
        }
    }

    public SignInResultCallback(SignInActivity obj, int id) {
        kind = id; target = obj;
    }
}
