package com.google.firebase.database;

import java.util.Collections;

/**
 * Stand-in for Firebase's ServerValue: a placeholder that DatabaseReference.setValue replaces by
 * the stored number plus the increment.
 */
public class ServerValue {

    static final String INCREMENT_KEY = ".sv.increment";

    public static Object increment(long delta) {
        return Collections.singletonMap(INCREMENT_KEY, delta);
    }
}
