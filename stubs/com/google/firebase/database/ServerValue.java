// Stand-in for Firebase Realtime Database's ServerValue (not served). The stand-in database puts
// the current time in place of TIMESTAMP when the value is written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
