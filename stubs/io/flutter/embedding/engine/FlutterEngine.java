/*
 * Stand-in for the Flutter engine and its Dart app, which cannot run on this host. The called
 * members only. The Dart side is played by a caller (the start command, a test): it registers the
 * Dart app's handlers with DartExecutor.setDartHandler and calls the app's handlers with
 * DartExecutor.invokeFromDart.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private boolean destroyed;

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
