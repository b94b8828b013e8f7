/*
 * Stand-in for Fast Android Networking's error (see com.androidnetworking.AndroidNetworking): a
 * failed connection, an unsuccessful HTTP status with its body, or a reply that could not be read.
 */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String errorDetail;

    /** The connection failed. */
    public ANError(Throwable cause) {
        this(cause, "connectionError");
    }

    public ANError(Throwable cause, String errorDetail) {
        super(cause);
        this.errorDetail = errorDetail;
    }

    /** The server answered with an unsuccessful status. */
    public ANError(int errorCode, String errorBody) {
        super("HTTP " + errorCode + ": " + errorBody);
        this.errorDetail = "responseFromServerError";
    }

    /** "connectionError", "responseFromServerError" or "parseError". */
    public String getErrorDetail() {
        return errorDetail;
    }
}
