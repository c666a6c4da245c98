package com.google.firebase.database;

/**
 * Stand-in for Firebase's DatabaseError. The local database never cancels a read, so none is made.
 */
public class DatabaseError {
}
