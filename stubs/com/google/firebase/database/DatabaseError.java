// Stand-in for Firebase Realtime Database's DatabaseError (not served). The stand-in database
// reports PERMISSION_DENIED when a write would take another user's usernames/<name> entry.
package com.google.firebase.database;

public class DatabaseError {

    public static final int PERMISSION_DENIED = -3;

    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static DatabaseError permissionDenied() {
        return new DatabaseError(PERMISSION_DENIED, "Permission denied");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
