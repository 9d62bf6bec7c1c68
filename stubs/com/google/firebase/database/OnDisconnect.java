// Stand-in for Firebase Realtime Database's OnDisconnect (not served). The stand-in database never
// loses its connection, so a value set here is only recorded.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

public class OnDisconnect {

    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public Task<Void> setValue(Object value) {
        Store.recordOnDisconnect(ref.path, value);
        return Store.completed(null, ref, null);
    }
}
