// Stand-in for Firebase Realtime Database: values kept in memory on this machine, no network. Not the
// real SDK. Each location is named by its path from the root; values are delivered to listeners on
// the main thread: directly when the change is made there, otherwise posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * The root of the tree.
     */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    void addListener(String path, ValueEventListener listener) {
        Object value;
        synchronized (this) {
            listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
            value = values.get(path);
        }
        deliver(listener, value);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        listeners.getOrDefault(path, new ArrayList<>()).remove(listener);
    }

    void set(String path, Object value) {
        List<ValueEventListener> told;
        synchronized (this) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value);
            }
            // Only listeners on this exact path are told here. In Firebase, listeners on parent
            // locations hear the change too.
            told = new ArrayList<>(listeners.getOrDefault(path, new ArrayList<>()));
        }
        for (ValueEventListener listener : told) {
            deliver(listener, value);
        }
    }

    private static void deliver(ValueEventListener listener, Object value) {
        DataSnapshot snapshot = new DataSnapshot(value);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onDataChange(snapshot);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
        }
    }
}
