// Stand-in for Firebase Realtime Database: a location in the in-memory tree. Not the real SDK; no
// network.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The location below this one.
     */
    public DatabaseReference child(String key) {
        // Keys are not checked here, unlike Firebase, which throws on '.', '#', '$', '[' or ']'.
        return new DatabaseReference(database, path + "/" + key);
    }

    /**
     * Replaces the value here (null removes it) and tells the listeners on this location.
     */
    public void setValue(Object value) {
        database.set(path, value);
    }

    /**
     * The listener gets the current value at once, then each later value, on the main thread.
     */
    public void addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
    }

    /**
     * The listener hears nothing more from this location.
     */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }
}
