// Stand-in for Firebase Realtime Database: told the value at a location, once when added and again
// after each change. Not the real SDK.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
