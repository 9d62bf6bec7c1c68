// Stand-in for Firebase Auth's AuthCredential (not served): holds the Google ID token that the
// stand-in sign-in service derives the user from.
package com.google.firebase.auth;

public class AuthCredential {

    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
