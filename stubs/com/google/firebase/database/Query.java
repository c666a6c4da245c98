package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's Query: reads of the value at one path (see FirebaseDatabase).
 */
public class Query {

    final String path;

    Query(String path) {
        this.path = path;
    }

    /**
     * Answers once, on the main thread, with the value stored when the answer runs.
     */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot()));
    }

    /**
     * Answers now with the stored value, and again after every later write to this path.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        FirebaseDatabase.listeners(path).add(listener);
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot()));
        return listener;
    }

    /**
     * Stops telling the listener of later writes to this path.
     */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.listeners(path).remove(listener);
    }

    DataSnapshot snapshot() {
        return new DataSnapshot(decode(FirebaseDatabase.store().getString(path, null)));
    }

    /**
     * Tells every value listener of this path the stored value, on the main thread.
     */
    void notifyListeners() {
        final List<ValueEventListener> listeners = new ArrayList<>(FirebaseDatabase.listeners(path));
        FirebaseDatabase.post(() -> {
            DataSnapshot snapshot = snapshot();
            for (ValueEventListener listener : listeners) {
                listener.onDataChange(snapshot);
            }
        });
    }

    /**
     * Stored values are text with a type letter in front: L (whole number), D (decimal), B, S.
     */
    static Object decode(String stored) {
        if (stored == null) return null;
        String text = stored.substring(2);
        switch (stored.charAt(0)) {
            case 'L':
                return Long.valueOf(text);
            case 'D':
                return Double.valueOf(text);
            case 'B':
                return Boolean.valueOf(text);
            default:
                return text;
        }
    }

    static String encode(Object value) {
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return "L:" + ((Number) value).longValue();
        }
        if (value instanceof Number) return "D:" + ((Number) value).doubleValue();
        if (value instanceof Boolean) return "B:" + value;
        return "S:" + value;
    }
}
