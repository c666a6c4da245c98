package com.google.firebase.database;

/**
 * Stand-in for Firebase's DataSnapshot: the value stored at one path when it was read.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * A stored number is converted to Long when Long is asked for, as the real library does.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value instanceof Number && valueType == Long.class) {
            return (T) Long.valueOf(((Number) value).longValue());
        }
        return valueType.cast(value);
    }
}
