/*
 * Receives the Dart reply to "checkAndUpdateDatabase" and hands it to the worker thread blocked on
 * the future, destroying the headless engine after each of the three outcomes. A reply completes
 * the future with its Boolean value, while an error or a missing method completes it
 * exceptionally. The worker reference is used only for its class name as a log tag.
 */
package com.hl.deeniyat.prayertimes.worker;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.CompletableFuture;

public class FlutterUpdateCallback implements MethodChannel.Result {
    private final CompletableFuture<Boolean> future;
    private final FlutterEngine engine;
    private final AppDatabaseUpdateWorker3 worker;

    public FlutterUpdateCallback(AppDatabaseUpdateWorker3 worker, CompletableFuture<Boolean> future, FlutterEngine engine) {
        this.worker = worker;
        this.future = future;
        this.engine = engine;
    }

    @Override
    public void success(Object result) {
        // The reply must be a non-null Boolean. A null reply fails on unboxing, and a different
        // type fails on the cast, both before the future is completed.
        boolean success = (Boolean) result;
        Log.e(worker.getClass().getSimpleName(), "Success in checkAndUpdateDatabase: ");

        // The future is completed before the engine is destroyed. This releases the waiting worker
        // and makes the worker's timeout cleanup see a completed future.
        future.complete(success);
        engine.destroy();
    }

    @Override
    public void error(String code, String message, Object details) {
        Log.e(worker.getClass().getSimpleName(), "Error in checkAndUpdateDatabase: " + message);

        // The exceptional completion reaches doWork as an ExecutionException, which sends the work
        // down the retry path.
        future.completeExceptionally(new RuntimeException(message));
        engine.destroy();
    }

    @Override
    public void notImplemented() {
        Log.e(worker.getClass().getSimpleName(), "Method not implemented");

        future.completeExceptionally(new RuntimeException("Method not implemented"));
        engine.destroy();
    }
}
