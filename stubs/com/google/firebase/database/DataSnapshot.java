package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for a Firebase Realtime Database snapshot (see FirebaseDatabase): one JSON node, whose
 * children are the entries of an array or object, in order.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) children.add(new DataSnapshot(array.opt(i)));
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(object.opt(keys.next())));
            }
        }
        return children;
    }

    /** Creates the class and fills its public fields from the JSON keys of the same names. */
    public <T> T getValue(Class<T> valueType) {
        // In this stub a missing node, whose value is null, throws here, unlike Firebase, where
        // getValue gives null for a snapshot without data.
        if (!(value instanceof JSONObject)) {
            throw new IllegalStateException("Not an object, can't convert to " + valueType.getName() + ": " + value);
        }
        JSONObject object = (JSONObject) value;
        try {
            T result = valueType.newInstance();
            // Only public fields are filled; Firebase also maps through getters and setters.
            for (Field field : valueType.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName())) continue;
                Class<?> type = field.getType();
                if (type == String.class) field.set(result, object.getString(field.getName()));
                else if (type == int.class || type == Integer.class) field.set(result, object.getInt(field.getName()));
                else field.set(result, object.get(field.getName()));
            }
            return result;
        } catch (ReflectiveOperationException | JSONException | IllegalArgumentException e) {
            throw new IllegalStateException("Can't convert to " + valueType.getName() + ": " + e.getMessage(), e);
        }
    }
}
