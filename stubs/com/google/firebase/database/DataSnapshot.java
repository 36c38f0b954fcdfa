/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which the
 * registry does not serve. Only the members the app calls. The tree is kept in memory for the
 * life of the process and shared by every reference, and listeners are called on the main
 * thread as values change, so screens that chat through it work within one device.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The value at one place in the tree at one moment. It does not change afterwards. */
public class DataSnapshot {
    private final String key;
    /** A node as the tree keeps it; never changed once made. */
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    /**
     * The value as plain Java: String, Long, Double, Boolean, HashMap of String to values, or
     * ArrayList when the keys are 0, 1, 2 and so on; null where there is nothing.
     */
    public Object getValue() {
        return MemoryTree.toPlain(node);
    }

    /** The value converted to the given class, its fields filled from the children by name. */
    public <T> T getValue(Class<T> valueType) {
        return MemoryTree.convert(node, valueType);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }
}
