/*
 * WorkManager job that refreshes the app's database by starting a headless Flutter engine and
 * calling the Dart method "checkAndUpdateDatabase" over a method channel. The static helpers
 * enqueue one network-constrained request under the unique name "HL_UPDATE_DATABASE" with REPLACE,
 * and store its id in the Flutter preference file so enqueueUpdateIfIdle can skip while that
 * request runs. doWork promotes itself to the foreground, posts the engine start to the main
 * thread, and blocks up to 30 seconds on a CompletableFuture that FlutterUpdateCallback completes.
 * A true reply succeeds, a false reply fails, and exceptions retry until ten attempts have run.
 */
package com.hl.deeniyat.prayertimes.worker;

import app.net.ApiClientFactory;
import app.prayer.IdGenerator;
import app.prayer.PreferenceMigrator;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import androidx.core.app.NotificationCompat;

import com.hl.deeniyat.prayertimes.R;

public class AppDatabaseUpdateWorker3 extends Worker {

    /**
     * doWork runs on a background thread, so engine creation, channel calls and the timeout
     * cleanup are posted through this main-looper handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Engine started for this attempt; only touched on the main thread. */
    private FlutterEngine activeEngine;

    public AppDatabaseUpdateWorker3(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * A null or empty language falls back to "NON_LANGUAGE". Any exception, such as a stored id
     * that is not a valid UUID or an interrupted lookup, is only logged, and no work is queued
     * then.
     */
    public static void enqueueUpdateIfIdle(Context context, String initLanguages) {
        try {
            if (TextUtils.isEmpty(initLanguages)) {
                initLanguages = "NON_LANGUAGE";
            }

            SharedPreferences prefs = prefsFor(context);
            // The stored id is written by enqueueUpdate. An empty value means nothing has been
            // queued yet, so the request is enqueued at once.
            String operationIdFalutter = prefs.getString("UPDATE_DATABASE", "");

            if (TextUtils.isEmpty(operationIdFalutter)) {
                enqueueUpdate(context, initLanguages);
                return;
            }

            WorkInfo workInfoFlutter;
            UUID operationIdFlutterUUID = UUID.fromString(operationIdFalutter);
            // get() blocks the calling thread until WorkManager returns the info.
            workInfoFlutter = WorkManager.getInstance(context).getWorkInfoById(operationIdFlutterUUID).get();

            // Only a RUNNING request causes a skip. An ENQUEUED or BLOCKED one falls through and
            // is replaced by the REPLACE policy in enqueueUpdate.
            if (workInfoFlutter != null && !workInfoFlutter.getState().isFinished()
                    && workInfoFlutter.getState() == WorkInfo.State.RUNNING) {
                // Update already running → skip
                return;
            }

            enqueueUpdate(context, initLanguages);
        } catch (Exception e) {
            Log.i("AppDatabaseUpdateWorker3", "Error while starting database update", e);
        }
    }


    public static void enqueueAllLanguagesUpdate(Context context) {
        AppDatabaseUpdateWorker3.enqueueUpdateIfIdle(context, "ALL_LANGUAGE");
    }

    /**
     * No idle check happens here. REPLACE cancels whatever is pending or running under the unique
     * name before the new request is queued.
     */
    public static void enqueueUpdate(Context context, String initLanguages) {
        Data inputData = new Data.Builder()
                .putString("INIT_LANGUAGES", initLanguages)
                .build();

        SharedPreferences prefs = prefsFor(context);

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest.Builder updateBuilder = new OneTimeWorkRequest.Builder(AppDatabaseUpdateWorker3.class)
                .addTag("UPDATE_DATABASE")
                .setInputData(inputData)
                .setConstraints(constraints);

        // With linear backoff the delay grows by 10 seconds per attempt, so the third run waits
        // about 30 seconds.
        updateBuilder.setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS);

        OneTimeWorkRequest updateWorkRequest = updateBuilder.build();

        // The id is saved before enqueueing so that enqueueUpdateIfIdle can look it up. apply()
        // writes it asynchronously.
        String operationId = updateWorkRequest.getId().toString();
        prefs.edit()
                .putString("UPDATE_DATABASE", operationId)
                .apply();

        WorkManager.getInstance(context)
                .enqueueUniqueWork("HL_UPDATE_DATABASE", ExistingWorkPolicy.REPLACE, updateWorkRequest);
    }

    public static SharedPreferences prefsFor(Context context) {
        // This is the file Flutter's shared_preferences plugin uses on Android, so both the Dart
        // and the native side see these keys.
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public Result doWork() {

        // The migration runs on every attempt, before the network check.
        PreferenceMigrator.migrate(getApplicationContext());

        try {
            if (ApiClientFactory.isNetworkAvailable()) {
                Log.d(getClass().getSimpleName(), "doWork: runAttemptCount = " + getRunAttemptCount());
                // Check if the maximum number of retries has been reached
                if (getRunAttemptCount() >= 10) {
                    throw new RuntimeException("Worker failed after 10 retries");
                }

                // The launch intent makes a tap on the notification open the app.
                Intent notificationIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                Notification notification = new NotificationCompat.Builder(getApplicationContext(), "NOTIFICATION_CHANNEL_DB_UPDATE")
                        .setContentTitle("Updating with latest database...")
                        .setSmallIcon(R.drawable.app_icon_png)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setSilent(true)
                        .build();

                // From Android 13 on, the foreground service type is passed along
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    ForegroundInfo foregroundInfo = new ForegroundInfo(IdGenerator.nextId("DB_UPDATE_FOREGROUND_ASYNC_NOTIFICATION"), notification);
                    // The returned future is not awaited, so the update starts whether or not the
                    // foreground promotion has finished.
                    setForegroundAsync(foregroundInfo);
                } else {
                    ForegroundInfo foregroundInfo = new ForegroundInfo(IdGenerator.nextId("DB_UPDATE_FOREGROUND_ASYNC_NOTIFICATION"), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
                    setForegroundAsync(foregroundInfo);
                }

                Log.d(getClass().getSimpleName(), "Starting dart database service");

                // Completed by the Dart side with the result of the update
                CompletableFuture<Boolean> future = new CompletableFuture<>();

                // A missing input gets the same "NON_LANGUAGE" default that enqueueUpdateIfIdle
                // applies.
                String initLanguages = getInputData().getString("INIT_LANGUAGES") != null ? getInputData().getString("INIT_LANGUAGES") : "NON_LANGUAGE";
                // The engine must start on the main thread while this worker thread waits on the
                // future below.
                handler.post(() -> {
                    runFlutterUpdate(initLanguages, future);

                });

                // Wait for future result with a timeout
                boolean result;
                try {
                    // If the Dart side completes the future exceptionally, get throws
                    // ExecutionException, which lands in the outer catch and leads to a retry.
                    result = future.get(30, TimeUnit.SECONDS);
                } catch (TimeoutException e) {
                    handler.post(() -> {
                        // cancel(false) returns true only if the future is still incomplete. An
                        // engine the callback has already destroyed after completing the future is
                        // therefore not destroyed a second time.
                        if (future.cancel(false) && activeEngine != null) {
                            activeEngine.destroy();
                        }
                    });
                    // The timeout is rethrown so the outer catch decides between retry and
                    // failure.
                    throw e;
                }

                // A false reply ends the work as a failure with no retry, and
                // PREF_DB_UPDATE_PROGRESS is left in place.
                if (!result) {
                    Log.d(getClass().getSimpleName(), "Worker failed because one or more files are missing");
                    return Result.failure();
                } else {
                    getPrefs().edit().remove("PREF_DB_UPDATE_PROGRESS").apply();
                    return Result.success();
                }
            } else {
                throw new RuntimeException("doWork: Network not available");
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error in doWork", e);
            // The progress key is cleared before the retry decision, so each retry starts without
            // it.
            getPrefs().edit().remove("PREF_DB_UPDATE_PROGRESS").apply();
            // Check if the maximum number of retries has been reached
            if (getRunAttemptCount() >= 10) {
                Log.d(getClass().getSimpleName(), "Work failed after 10 retries");
                return Result.failure();
            } else {
                Log.d(getClass().getSimpleName(), "Retry work at attempt " + getRunAttemptCount());
                return Result.retry();
            }
        }
    }

    /**
     * Retrieves the SharedPreferences instance associated with the Flutter app.
     *
     * @return The SharedPreferences instance for the Flutter app.
     */
    public final SharedPreferences getPrefs() {
        return prefsFor(getApplicationContext());
    }


    /**
     * Runs on the main thread, posted by doWork. It starts the default Dart entrypoint and then
     * calls the update method. The callback gets both the future and the engine so it can release
     * the worker and destroy the engine. A failure during setup completes the future
     * exceptionally, so doWork stops waiting before the 30-second timeout.
     */
    public final void runFlutterUpdate(String initLanguages, CompletableFuture<Boolean> future) {
        try {
            FlutterEngine flutterEngine = new FlutterEngine(getApplicationContext());
            // The engine is kept in a field so the timeout path in doWork can destroy it.
            activeEngine = flutterEngine;

            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

            // Channel to the Dart side of the new engine
            MethodChannel updateWrapperMethodChannel =
                    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.hl.deeniyat.prayertimes/native");
            // The language string is passed as the method argument.
            updateWrapperMethodChannel.invokeMethod("checkAndUpdateDatabase", initLanguages, new FlutterUpdateCallback(this, future, flutterEngine));

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error in Flutter operations", e);
            future.completeExceptionally(e);
        }
    }

}
