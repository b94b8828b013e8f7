/*
 * Stand-in for the Flutter engine and its Dart app, which cannot run on this host. The called
 * members only. The Dart side is played by a caller (the start command, a test): it registers the
 * Dart app's handlers with DartExecutor.setDartHandler and calls the app's handlers with
 * DartExecutor.invokeFromDart.
 */
package io.flutter.plugin.common;

/** Carries method calls between the app and the Dart side of one engine. */
public interface BinaryMessenger {

    /** Registers (or with null removes) the app's handler of a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the app to the Dart side of a channel. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result result);
}
