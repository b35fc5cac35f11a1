// Stand-in for Firebase Realtime Database: the value at a location at one moment. Not the real
// SDK.
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * The value as it was set, or null for an empty location.
     */
    public Object getValue() {
        return value;
    }
}
