package com.google.firebase.database;

/**
 * Stand-in for Firebase's DataSnapshot: the value stored at one path when it was read.
 */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Numbers are converted to the asked number class, as the real library does.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (valueType == Long.class) return (T) Long.valueOf(number.longValue());
            if (valueType == Integer.class) return (T) Integer.valueOf(number.intValue());
            if (valueType == Double.class) return (T) Double.valueOf(number.doubleValue());
        }
        if (valueType == String.class && value != null) return (T) String.valueOf(value);
        return valueType.cast(value);
    }
}
