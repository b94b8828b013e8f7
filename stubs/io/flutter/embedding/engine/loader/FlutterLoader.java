/*
 * Stand-in for the Flutter engine and its Dart app, which cannot run on this host. The called
 * members only. The Dart side is played by a caller (the start command, a test): it registers the
 * Dart app's handlers with DartExecutor.setDartHandler and calls the app's handlers with
 * DartExecutor.invokeFromDart.
 */
package io.flutter.embedding.engine.loader;

import android.content.Context;

/** Finds the Dart app's assets, which ship under assets/flutter_assets. */
public class FlutterLoader {
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (!initialized) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }

    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
