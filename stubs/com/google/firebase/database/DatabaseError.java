package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database's DatabaseError (see FirebaseDatabase). */
public class DatabaseError {
    /**
     * Message only; Firebase's DatabaseError also has a code and details.
     */
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
