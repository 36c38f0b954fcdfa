/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which the
 * registry does not serve. Only the members the app calls. The tree is kept in memory for the
 * life of the process and shared by every reference, and listeners are called on the main
 * thread as values change, so screens that chat through it work within one device.
 */
package com.google.firebase.database;

/** A place in the tree that listeners can watch. */
public class Query {
    final MemoryTree tree;
    final String path;

    Query(MemoryTree tree, String path) {
        this.tree = tree;
        this.path = path;
    }

    /** Called now with the current value, and again each time the value at this place changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.addValueListener(path, listener);
        return listener;
    }

    /** Called now for each child there is, and then as children are added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        tree.addChildListener(path, listener);
        return listener;
    }

    /** Stops calling a listener that was added at this place. */
    public void removeEventListener(ValueEventListener listener) {
        tree.removeListener(path, listener);
    }

    /** Stops calling a listener that was added at this place. */
    public void removeEventListener(ChildEventListener listener) {
        tree.removeListener(path, listener);
    }
}
