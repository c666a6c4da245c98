package com.google.firebase.database;

/**
 * Stand-in for Firebase's ValueEventListener: told the value at a path (see FirebaseDatabase).
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
