/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served here): a
 * sign-in service that keeps the one signed-in account in memory. Only the members the app calls.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the account it is given (what the sign-in screen hands back). */
    public FirebaseUser signIn(String uid, String email, String displayName) {
        currentUser = new FirebaseUser(uid, email, displayName);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
