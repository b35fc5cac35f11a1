// Stand-in for Firebase Realtime Database: the error type named by ValueEventListener. Not the real
// SDK; the in-memory stand-in never fails, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
}
