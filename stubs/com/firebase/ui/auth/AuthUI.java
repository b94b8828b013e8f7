/*
 * Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth needs Firebase Auth, which is not
 * served here): a plain sign-in service on the Firebase Auth stand-in. The sign-in intent opens
 * KickoffActivity, which signs in the account it is given in the intent's EXTRA_ACCOUNT_EMAIL /
 * EXTRA_ACCOUNT_NAME extras (without an account it ends as cancelled). Only the members the app
 * calls, and the sign-in intent builder.
 */
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class AuthUI {
    /** The email address of the account the sign-in intent signs in (also its uid). */
    public static final String EXTRA_ACCOUNT_EMAIL = "com.firebase.ui.auth.ACCOUNT_EMAIL";
    /** The display name of that account. */
    public static final String EXTRA_ACCOUNT_NAME = "com.firebase.ui.auth.ACCOUNT_NAME";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider; the stand-in signs every account in the same way. */
    public static class IdpConfig {
        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public static class SignInIntentBuilder {
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        /** The intent for startActivityForResult; add the account extras to sign it in. */
        public Intent build() {
            return new Intent(ActivityThread.currentApplication(), KickoffActivity.class);
        }
    }
}
