/*
 * Stand-in for Fast Android Networking's blocking reply (see com.androidnetworking.AndroidNetworking):
 * the parsed result, or the error.
 */
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

public class ANResponse<T> {
    private final T result;
    private final ANError error;

    ANResponse(T result, ANError error) {
        this.result = result;
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public ANError getError() {
        return error;
    }
}
