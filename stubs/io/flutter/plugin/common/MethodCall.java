/*
 * Stand-in for the Flutter engine and its Dart app, which cannot run on this host. The called
 * members only. The Dart side is played by a caller (the start command, a test): it registers the
 * Dart app's handlers with DartExecutor.setDartHandler and calls the app's handlers with
 * DartExecutor.invokeFromDart.
 */
package io.flutter.plugin.common;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        return arguments == null ? null : (T) ((Map<?, ?>) arguments).get(key);
    }
}
