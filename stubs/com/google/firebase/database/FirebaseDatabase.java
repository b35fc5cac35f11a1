// Stand-in for Firebase Realtime Database: one in-memory tree on this machine, no network. Not the
// real SDK. Values are delivered to listeners on the main thread: directly when the change is made
// there, otherwise posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /**
     * Inner nodes are maps from key to child; leaves are the values as set.
     */
    private final Map<String, Object> root = new HashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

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
        return new DatabaseReference(this, new ArrayList<>());
    }

    void addListener(List<String> path, ValueEventListener listener) {
        Object value;
        synchronized (this) {
            registrations.add(new Registration(path, listener));
            value = read(path);
        }
        deliver(listener, value);
    }

    void set(List<String> path, Object value) {
        List<Registration> told = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        synchronized (this) {
            write(path, value);
            for (Registration registration : registrations) {
                // A change reaches listeners on the changed location, above it and below it.
                if (startsWith(path, registration.path) || startsWith(registration.path, path)) {
                    told.add(registration);
                    values.add(read(registration.path));
                }
            }
        }
        for (int i = 0; i < told.size(); i++) {
            deliver(told.get(i).listener, values.get(i));
        }
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    @SuppressWarnings("unchecked")
    private Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    private void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) copy(value));
            }
            return;
        }
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        Object stored = copy(value);
        if (stored == null) {
            node.remove(last);
        } else {
            node.put(last, stored);
        }
    }

    /**
     * Copies maps so that neither the caller nor a snapshot shares the tree's own nodes; an empty
     * map counts as no value.
     */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) {
                result.put(String.valueOf(entry.getKey()), child);
            }
        }
        return result.isEmpty() ? null : result;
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
