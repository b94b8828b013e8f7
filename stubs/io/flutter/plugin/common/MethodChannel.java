/*
 * Stand-in for the Flutter engine and its Dart app, which cannot run on this host. The called
 * members only. The Dart side is played by a caller (the start command, a test): it registers the
 * Dart app's handlers with DartExecutor.setDartHandler and calls the app's handlers with
 * DartExecutor.invokeFromDart.
 */
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        checkEncodable(arguments);
        messenger.invokeDart(name, new MethodCall(method, arguments), callback);
    }

    /**
     * What the standard message codec can carry between the app and Dart: null, booleans, numbers,
     * strings, byte/int/long/double arrays, and lists and maps of these. Anything else throws, as
     * the codec does.
     */
    public static void checkEncodable(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Double || value instanceof String || value instanceof byte[]
                || value instanceof int[] || value instanceof long[] || value instanceof double[]) {
            return;
        }
        if (value instanceof List) {
            for (Object element : (List<?>) value) checkEncodable(element);
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                checkEncodable(entry.getKey());
                checkEncodable(entry.getValue());
            }
            return;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
