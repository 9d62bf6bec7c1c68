// Stand-in for Firebase Realtime Database's FirebaseDatabase (not served): one in-memory tree per
// process; ".info/connected" reads true.
package com.google.firebase.database;

import java.util.Collections;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(Collections.unmodifiableList(Store.parse(path, true)));
    }

    /** Not in the real API: empties the stand-in's tree and drops its listeners, for tests. */
    public static void resetForTests() {
        Store.reset();
    }
}
