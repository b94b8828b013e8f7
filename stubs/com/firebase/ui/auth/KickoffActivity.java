/*
 * Stand-in for FirebaseUI Auth's sign-in screen (see AuthUI in this folder): signs in the account
 * given in the intent's extras through the Firebase Auth stand-in and returns RESULT_OK with the
 * IdpResponse; without an account it returns RESULT_CANCELED and no response, as when the user
 * backs out.
 */
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = getIntent().getStringExtra(AuthUI.EXTRA_ACCOUNT_EMAIL);
        if (TextUtils.isEmpty(email)) {
            setResult(RESULT_CANCELED);
        } else {
            FirebaseAuth.getInstance().signIn(email, email, getIntent().getStringExtra(AuthUI.EXTRA_ACCOUNT_NAME));
            setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_IDP_RESPONSE, new IdpResponse(null)));
        }
        finish();
    }
}
