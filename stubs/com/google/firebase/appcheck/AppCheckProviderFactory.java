// Stand-in for Firebase App Check's AppCheckProviderFactory (not served).
package com.google.firebase.appcheck;

public interface AppCheckProviderFactory {
}
