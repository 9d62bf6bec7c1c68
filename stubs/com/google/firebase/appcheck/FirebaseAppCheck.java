// Stand-in for Firebase App Check's FirebaseAppCheck (not served): keeps the provider factory it
// is given; nothing here asks for App Check tokens.
package com.google.firebase.appcheck;

public class FirebaseAppCheck {

    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    private AppCheckProviderFactory providerFactory;

    private FirebaseAppCheck() {
    }

    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        providerFactory = factory;
    }
}
