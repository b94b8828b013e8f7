/*
 * Stand-in for FirebaseUI Auth's sign-in error (see AuthUI in this folder).
 */
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int errorCode) {
        super("Sign-in error " + errorCode);
        this.errorCode = errorCode;
    }

    /** 1 = no network (FirebaseUI's ErrorCodes.NO_NETWORK). */
    public int getErrorCode() {
        return errorCode;
    }
}
