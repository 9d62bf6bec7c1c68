// Stand-in for Firebase Auth's AuthResult (not served): the result of the stand-in's sign-in Task.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
