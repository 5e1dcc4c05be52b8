package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for a Firebase Realtime Database reference (see FirebaseDatabase): a read takes the
 * node at this path from the database file and answers once, on the main looper.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Runnable answer;
        try {
            // The whole file is read and parsed on the calling thread each time a listener is
            // added, and only the callback is posted. Firebase instead does the read in the
            // background.
            final DataSnapshot snapshot = new DataSnapshot(nodeAt(readDatabase()));
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            };
        } catch (final IOException | JSONException e) {
            answer = new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }

    private static Object readDatabase() throws IOException, JSONException {
        String name = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (name == null || name.isEmpty()) {
            throw new IOException("No database file: set " + FirebaseDatabase.FILE_PROPERTY);
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(new File(name).toPath());
        } catch (IOException e) {
            throw new IOException("Can't read database file " + name + ": " + e, e);
        }
        return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
    }

    private Object nodeAt(Object node) {
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            if (node instanceof JSONObject) node = ((JSONObject) node).opt(key);
            else if (node instanceof JSONArray && key.matches("\\d+")) node = ((JSONArray) node).opt(Integer.parseInt(key));
            else node = null;
        }
        return node;
    }
}
