// Stand-in for Firebase Storage's FirebaseStorage (not served): keeps uploaded bytes as files under
// the app's files directory ("firebase-storage/<path>").
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    /** Not in the real API: deletes every stored file, for tests. */
    public static void resetForTests() {
        delete(directory());
    }

    static File directory() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-storage");
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
