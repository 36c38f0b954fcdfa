/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which the registry does
 * not serve. The app only declares fields of these types and never uses them, so they have no
 * members.
 */
package com.google.firebase.storage;

public class StorageReference {
    private StorageReference() {
    }
}
