// Stand-in for Firebase Realtime Database's DatabaseException (not served): thrown for invalid
// paths and values, and the exception of a failed write's Task.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
