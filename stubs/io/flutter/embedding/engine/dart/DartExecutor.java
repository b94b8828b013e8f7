/*
 * Stand-in for the Flutter engine and its Dart app, which cannot run on this host. The called
 * members only. The Dart side is played by a caller (the start command, a test): it registers the
 * Dart app's handlers with DartExecutor.setDartHandler and calls the app's handlers with
 * DartExecutor.invokeFromDart.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** The Dart app's handlers, by channel: the same app runs in every engine. */
    private static final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    private final Map<String, MethodChannel.MethodCallHandler> appHandlers = new HashMap<>();
    private DartEntrypoint entrypoint;

    public static void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        this.entrypoint = entrypoint;
    }

    /** The entrypoint the engine runs, null until one was executed. */
    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) appHandlers.remove(channel);
        else appHandlers.put(channel, handler);
    }

    /** Delivers to the Dart app once an entrypoint runs; a channel the app does not handle is not implemented. */
    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = entrypoint == null ? null : dartHandlers.get(channel);
        MethodChannel.Result reply = result != null ? result : new MethodChannel.Result() {
            public void success(Object value) { }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        };
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    /**
     * A call from the Dart side to the app's handler of a channel. Replies pass the codec check, and
     * an exception in the handler comes back as an error, as the engine does.
     */
    public void invokeFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = appHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        MethodChannel.Result checked = new MethodChannel.Result() {
            public void success(Object value) {
                MethodChannel.checkEncodable(value);
                result.success(value);
            }
            public void error(String code, String message, Object details) {
                result.error(code, message, details);
            }
            public void notImplemented() {
                result.notImplemented();
            }
        };
        try {
            handler.onMethodCall(new MethodCall(method, arguments), checked);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
