/*
 * Stand-in for the Flutter engine and its Dart app, which cannot run on this host. The called
 * members only. The Dart side is played by a caller (the start command, a test): it registers the
 * Dart app's handlers with DartExecutor.setDartHandler and calls the app's handlers with
 * DartExecutor.invokeFromDart.
 */
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> engines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    public FlutterEngine get(String engineId) {
        return engines.get(engineId);
    }

    public void put(String engineId, FlutterEngine engine) {
        engines.put(engineId, engine);
    }
}
