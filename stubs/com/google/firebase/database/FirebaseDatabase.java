package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database: it reads the whole database as one JSON document
 * from the file that the system property "firebase.database.file" names.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    public static FirebaseDatabase getInstance() {
        // Returns a new object per call, unlike the SDK's shared instance.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
