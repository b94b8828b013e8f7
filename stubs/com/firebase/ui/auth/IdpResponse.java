/*
 * Stand-in for FirebaseUI Auth's sign-in result (see AuthUI in this folder).
 */
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    static final String EXTRA_IDP_RESPONSE = "extra_idp_response";

    private final FirebaseUiException error;

    IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** The response in a sign-in result, or null when the user backed out. */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    /** Null after a successful sign-in. */
    public FirebaseUiException getError() {
        return error;
    }
}
