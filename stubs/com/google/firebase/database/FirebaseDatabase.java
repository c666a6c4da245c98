package com.google.firebase.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for Firebase Realtime Database (the hosted database can't be had here): a small working
 * replacement that keeps the values on the device, in the app's SharedPreferences file
 * "firebase_database", one entry per path. Reads and listeners are answered on the main thread
 * with what is stored there.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    /**
     * Value listeners of each application, by path.
     */
    private static final Map<Context, Map<String, List<ValueEventListener>>> LISTENERS = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /**
     * The running application, as the real library finds it through its init provider.
     */
    static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to keep the database in", e);
        }
    }

    static SharedPreferences store() {
        return application().getSharedPreferences("firebase_database", Context.MODE_PRIVATE);
    }

    static synchronized List<ValueEventListener> listeners(String path) {
        Map<String, List<ValueEventListener>> byPath = LISTENERS.get(application());
        if (byPath == null) {
            byPath = new HashMap<>();
            LISTENERS.put(application(), byPath);
        }
        List<ValueEventListener> list = byPath.get(path);
        if (list == null) {
            list = new ArrayList<>();
            byPath.put(path, list);
        }
        return list;
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
