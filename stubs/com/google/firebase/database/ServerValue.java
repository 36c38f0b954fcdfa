/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which the
 * registry does not serve. Only the members the app calls. The tree is kept in memory for the
 * life of the process and shared by every reference, and listeners are called on the main
 * thread as values change, so screens that chat through it work within one device.
 */
package com.google.firebase.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Placeholders the database fills in when the value is written. */
public class ServerValue {
    /** Becomes the time of the write, in milliseconds since the epoch. */
    public static final Map<String, String> TIMESTAMP = timestampPlaceholder();

    private ServerValue() {
    }

    private static Map<String, String> timestampPlaceholder() {
        Map<String, String> placeholder = new HashMap<>();
        placeholder.put(".sv", "timestamp");
        return Collections.unmodifiableMap(placeholder);
    }
}
