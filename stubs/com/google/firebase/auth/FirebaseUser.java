/*
 * Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth in this folder).
 *
 * The ID token it hands out is the account's uid itself, in plain text (the FirebaseUI sign-in
 * stand-in, com.firebase.ui.auth.AuthUI, uses the account's email address as its uid), valid for
 * an hour. The app sends it as the "x-firebase-auth-token" header; the backend stand-in reads the
 * account from it as is.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The ID token is the uid (see the top of this file); it is valid for an hour from now. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(uid, System.currentTimeMillis() / 1000 + 3600));
    }
}
