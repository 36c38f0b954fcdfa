/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which the
 * registry does not serve. Only the members the app calls. The tree is kept in memory for the
 * life of the process and shared by every reference, and listeners are called on the main
 * thread as values change, so screens that chat through it work within one device.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(MemoryTree tree, String path) {
        super(tree, path);
    }

    /** The place at a relative path below this one; "a/b" goes two levels down. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(tree, MemoryTree.join(path, pathString));
    }

    /** A new child with a unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return new DatabaseReference(tree, MemoryTree.join(path, tree.nextPushKey()));
    }

    /**
     * Writes a value here: a string, number, boolean, map, list or an object whose fields become
     * children. Null removes the value. ServerValue.TIMESTAMP becomes the time of the write.
     */
    public void setValue(Object value) {
        tree.set(path, value);
    }

    /** The last segment of the path, or null at the root. */
    public String getKey() {
        return MemoryTree.lastSegment(path);
    }
}
