package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

/**
 * Stand-in for Firebase's DatabaseReference: one path of the local database (see
 * FirebaseDatabase). Values are numbers, booleans and text; ServerValue.increment adds to the
 * stored number.
 */
public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(path.isEmpty() ? child : path + "/" + child);
    }

    /**
     * Writes the value (null removes it), tells this path's value listeners and completes the
     * returned task, both on the main thread.
     */
    public Task<Void> setValue(Object value) {
        synchronized (DatabaseReference.class) {
            Object increment = value instanceof Map ? ((Map<?, ?>) value).get(ServerValue.INCREMENT_KEY) : null;
            if (increment instanceof Number) {
                Object current = decode(FirebaseDatabase.store().getString(path, null));
                value = add(current instanceof Number ? (Number) current : 0L, (Number) increment);
            }
            if (value == null) {
                FirebaseDatabase.store().edit().remove(path).commit();
            } else {
                FirebaseDatabase.store().edit().putString(path, encode(value)).commit();
            }
        }
        notifyListeners();
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        FirebaseDatabase.post(() -> done.setResult(null));
        return done.getTask();
    }

    private static Number add(Number a, Number b) {
        if (a instanceof Double || b instanceof Double) return a.doubleValue() + b.doubleValue();
        return a.longValue() + b.longValue();
    }
}
