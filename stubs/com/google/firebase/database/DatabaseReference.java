// Stand-in for Firebase Realtime Database: a location in the in-memory tree. Not the real SDK; no
// network.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /**
     * The location below this one; a key holding slashes goes down several levels.
     */
    public DatabaseReference child(String key) {
        List<String> childPath = new ArrayList<>(path);
        for (String part : key.split("/")) {
            if (!part.isEmpty()) {
                childPath.add(part);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * Replaces the value here (null removes it) and tells the listeners on this location, on the
     * locations above and on those below.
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
}
