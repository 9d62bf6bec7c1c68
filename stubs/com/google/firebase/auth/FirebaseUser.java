// Stand-in for Firebase Auth's FirebaseUser (not served): the user the stand-in sign-in service
// made from a credential.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    /** The "email" claim of the Google ID token, or null when the token carries none. */
    public String getEmail() {
        return email;
    }
}
