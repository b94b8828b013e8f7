/*
 * Hosts the Flutter UI and bridges it to native Android code. configureFlutterEngine registers
 * three method channels whose handlers pass Dart calls on to native helpers for theme storage,
 * preference migration, notification data, widgets, location, app launching and database updates.
 * Intents arriving in onCreate or onNewIntent are sorted into widget-launch checks, deep links
 * sent on to Dart over separate channels, and notification extras held in static fields until Dart
 * asks for them. The location-settings check is asynchronous: the Dart result is parked in
 * pendingLocationResult and answered later from the Play services task, the resolution screen's
 * result, or onDestroy.
 */
package com.hl.deeniyat.prayertimes;

import app.net.ApiClientFactory;

import app.prayer.PreferenceMigrator;
import prayer.TimezoneHelper;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.androidnetworking.AndroidNetworking;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Task;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget2Provider;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget3Provider;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;
import com.hl.deeniyat.prayertimes.worker.AppDatabaseUpdateWorker3;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The native side of the Dart bridge; every channel handler here runs the Dart request
 * synchronously except checkLocationSettings, whose reply is deferred.
 */
public class MainActivity extends FlutterActivity {
    
    /**
     * Assigned in configureFlutterEngine and null before the engine is configured.
     */
    public MethodChannel methodChannel;
    /**
     * These three are static, so they outlive a single activity instance within the process;
     * storeNotificationExtras overwrites them for each intent it sees, and Dart reads them through
     * the getNotification* channel methods.
     */
    public static String notificationRoute;
    public static Integer hadeesId;
    public static Integer hadeesNo;
    /**
     * Non-null only while a location-settings check is waiting for its outcome; it serves as the
     * one-at-a-time guard and is cleared by whichever completion method answers it.
     */
    public MethodChannel.Result pendingLocationResult;

    public static void initializeAdminNotificationChannels() {
        // Also reachable from Dart through the native channel's
        // initializeAdminNotificationChannels method.
        Common.createAdminNotificationChannel();
    }

    public static void removeAdminNotificationChannels() {
        Common.deleteAdminNotificationChannel();
    }
    
    /**
     * Trigger immediate widget updates; called from Flutter via the native method channel.
     */
    public final void triggerWidgetUpdates() {
        // Refreshes both widget kinds at once, unlike refreshWidget2 and refreshWidget3, which
        // each refresh one kind.
        Log.d("MainActivity", "triggerWidgetUpdates called from flutter ");
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(this);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The superclass setup runs first, and the channels are added to the same engine
        // afterwards.
        super.configureFlutterEngine(flutterEngine);

        // Theme channel
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "app.theme")
                .setMethodCallHandler((call, result) -> handleThemeCall(call, result));

        // Migration channel
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "migration_channel")
            .setMethodCallHandler((call, result) -> handleMigrationCall(call, result));
        
        // Native channel for widget updates and app launch
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.hl.deeniyat.prayertimes/native");
        // Only this channel is kept in a field; the theme and migration channels live only through
        // their registered handlers.
        methodChannel.setMethodCallHandler((call, result) -> handleNativeCall(call, result));
    }

    public final void broadcastThemeUpdated() {
        // The action string must match the one the theme receivers filter on, and the package makes
        // the broadcast reach them, as an implicit one would not.
        sendBroadcast(new Intent("PRAYER_TIMES_THEME_UPDATED").setPackage(getPackageName()));
    }

    /**
     * Builds a high-accuracy request (10000 ms interval, 5000 ms minimum) and asks the settings
     * client whether device settings meet it; the Dart result is not answered here but later by
     * postLocationSettingsResult or onActivityResult.
     */
    public final void checkLocationSettings2(MethodChannel.Result result) {
        // A second call while one is in flight is refused at once rather than replacing the parked
        // result, which would leave the first Dart caller waiting forever.
        if (pendingLocationResult != null) {
            Log.w("PlayLocSettings", "checkLocationSettings: DUPLICATE Flutter call while native still pending → error PENDING (often causes second sheet if Dart retries)");
            result.error(
                "PENDING",
                "Location settings check already in progress",
                null);
            return;
        }
        Log.i("PlayLocSettings", "checkLocationSettings: start (will run SettingsClient.checkLocationSettings)");
        // Parked before the check starts so the completion path can always find it.
        pendingLocationResult = result;
        LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10000L)
            .setMinUpdateIntervalMillis(5000L)
            .build();
        LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build();
        // Completion, successful or failed, arrives as a Task and is handed to the UI thread for
        // handling.
        LocationServices.getSettingsClient(this).checkLocationSettings(settingsRequest)
            .addOnCompleteListener(this::postLocationSettingsResult);
    }

    /** Resume Flutter {@link MethodChannel.Result} exactly once (idempotent if already cleared). */
    public final void completePendingLocationSettings(@androidx.annotation.NonNull String kind) {
        // Kinds sent from this class are "ok", "unavailable" and "canceled"; Dart receives them as
        // a successful reply, not as an error.
        Log.i("PlayLocSettings", "completePendingLocationSettings: " + kind + " (Flutter invokeMethod will resume)");
        if (pendingLocationResult != null) {
            pendingLocationResult.success(kind);
            // Clearing the field turns any later completion, such as onDestroy after an earlier
            // answer, into a no-op.
            pendingLocationResult = null;
        }
    }

    /** @param message may be null (e.g. {@link Throwable#getMessage()}). */
    public final void completePendingLocationSettingsError(@androidx.annotation.Nullable String message) {
        Log.e("PlayLocSettings", "completePendingLocationSettingsError: " + message);
        if (pendingLocationResult != null) {
            // A null message is replaced with "unknown" so Dart always gets text.
            pendingLocationResult.error("LOCATION_SETTINGS", message != null ? message : "unknown", null);
            pendingLocationResult = null;
        }
    }

    /**
     * Get SharedPreferences as a map
     */
    public final Map getSharedPreferencesMap() {
        // Merges the default preferences with the "spUtils" file into one map for Dart; when both
        // hold the same key, the spUtils value wins because it is put later.
        Map<String, Object> map = new HashMap<>();

        // Include default preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, ?> defaultPrefs = prefs.getAll();

        for (Map.Entry<String, ?> entry : defaultPrefs.entrySet()) {
            Object value = entry.getValue();
            // Only these types are copied. Floats become doubles and string sets become lists;
            // any other value type is skipped.
            if (value instanceof Boolean || value instanceof Integer ||
                value instanceof Long || value instanceof String) {
                map.put(entry.getKey(), value);
            } else if (value instanceof Float) {
                map.put(entry.getKey(), ((Float) value).doubleValue());
            } else if (value instanceof Set) {
                Set<?> set = (Set<?>) value;
                // A Set is copied into a list because the channel's standard codec can encode
                // lists but not sets.
                map.put(entry.getKey(), new java.util.ArrayList<>(set));
            }
        }

        // Also include preferences from 'spUtils' SharedPreferences file
        try {
            // Any failure reading this file is only logged, and the default-preference entries
            // collected so far are still returned.
            SharedPreferences spUtils = getSharedPreferences("spUtils", MODE_PRIVATE);
            Map<String, ?> all = spUtils.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Boolean || value instanceof Integer ||
                    value instanceof Long || value instanceof String) {
                    map.put(entry.getKey(), value);
                } else if (value instanceof Float) {
                    map.put(entry.getKey(), ((Float) value).doubleValue());
                } else if (value instanceof Set) {
                    Set<?> set = (Set<?>) value;
                    map.put(entry.getKey(), new java.util.ArrayList<>(set));
                }
            }
        } catch (Exception e) {
            Log.e("MainActivity", "Error reading SPUtils preferences: " + e.getMessage());
        }

        return map;
    }
    
    /**
     * Handle deep links from Android system (e.g., widget taps)
     * and forward the URI to Flutter.
     */
    public final void handleDeepLink(Intent intent) {
        // Without URI data nothing is forwarded; extras alone do not count as a deep link.
        Uri data = intent.getData();
        FlutterEngine flutterEngine = getFlutterEngine();
        
        // Both are required; if the engine is not attached yet, the link is dropped with only a
        // log.
        if (data != null && flutterEngine != null) {
            Log.d("MainActivity", "handleDeepLink: URI = " + data.toString());
            Log.d("MainActivity", "handleDeepLink: Extras = " + (intent.getExtras() != null ? intent.getExtras().toString() : "null"));
            
            if (data.toString().startsWith("prayertimes://")) {
                // New format: prayertimes:// URI - includes both URI and extras
                if (intent.getExtras() != null && intent.getExtras().size() > 0) {
                    Log.d("MainActivity", "Using new format with extras");
                    
                    Map<String, Object> data_map = new HashMap<>();
                    data_map.put("uri", data.toString());
                    
                    // Add extras
                    for (String key : intent.getExtras().keySet()) {
                        Object value = intent.getExtras().get(key);
                        // Only String, Integer and Boolean extras are passed on; other types, such
                        // as Long or Bundle values, are silently left out.
                        if (value instanceof String || value instanceof Integer || value instanceof Boolean) {
                            data_map.put(key, value);
                        }
                    }
                    
                    Log.d("MainActivity", "Sending to Flutter: " + data_map.toString());
                    // A fresh channel object is created per launch and the call is
                    // fire-and-forget, with no reply callback.
                    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "home_widget_channel")
                        .invokeMethod("homeWidgetLaunch", data_map);
                } else {
                    // No extras: send only the URI string
                    Log.d("MainActivity", "Using old format - just URI string");
                    Log.d("MainActivity", "Sending to Flutter: " + data.toString());
                    new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "home_widget_channel")
                        .invokeMethod("homeWidgetLaunch", data.toString());
                }
            } else {
                // Other deep links go to the deeplink channel
                new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "deeplink_channel")
                    .invokeMethod("onDeepLink", data.toString());
            }
        } else {
            Log.d("MainActivity", "handleDeepLink: data or engine is null");
        }
    }
    
    /**
     * Store notification data from intent for later retrieval by Flutter
     */
    public final void storeNotificationExtras(Intent intent) {
        // Reset first so an intent without a route clears values left from an earlier
        // notification.
        notificationRoute = null;
        hadeesId = null;
        hadeesNo = null;
        
        if (intent != null && intent.hasExtra("notification_route")) {
            notificationRoute = intent.getStringExtra("notification_route");
            
            // Store hadees data if available
            if (intent.hasExtra("hadeesId")) {
                // -1 is the "missing" marker, so a real extra of -1 is also stored as null.
                hadeesId = intent.getIntExtra("hadeesId", -1);
                if (hadeesId == -1) hadeesId = null;
            }
            if (intent.hasExtra("hadeesNo")) {
                hadeesNo = intent.getIntExtra("hadeesNo", -1);
                if (hadeesNo == -1) hadeesNo = null;
            }
        }
    }
    
    /**
     * Checks whether widgets are registered. Called when opening from a widget.
     * Schedules an update for a registered widget, or launches WidgetConfigActivity
     * so the user can re-register widgets when none are registered.
     */
    public final void ensureWidgetsRegistered() {
        // Looks up the registered ids for each widget provider; an empty or null array means none
        // of that kind is on the home screen.
        android.appwidget.AppWidgetManager appWidgetManager = 
            android.appwidget.AppWidgetManager.getInstance(this);
        
        // Check if Widget 1 is registered
        int[] widgetIds = appWidgetManager.getAppWidgetIds(
            new android.content.ComponentName(this, DeeniyatAppWidget2Provider.class));
        boolean widget1Registered = widgetIds != null && widgetIds.length > 0;
            
        // Check if Widget 3 is registered
        int[] widget3Ids = appWidgetManager.getAppWidgetIds(
            new android.content.ComponentName(this, DeeniyatAppWidget3Provider.class));
        boolean widget3Registered = widget3Ids != null && widget3Ids.length > 0;
            
        Log.d("MainActivity", "[WIDGET RE-REGISTRATION CHECK] Widget1 registered: " + widget1Registered + 
            ", Widget3 registered: " + widget3Registered);
        
        // Only one kind is refreshed even when both are registered, with the
        // DeeniyatAppWidget2Provider kind taking precedence.
        if (widget1Registered) {
            Log.d("MainActivity", "Widget1 is registered, scheduling update");
            // The Handler is bound to the calling thread's looper, here the main thread, and the
            // refresh runs after 2000 ms.
            new Handler().postDelayed(() -> refreshWidget2(), 2000);
        } else if (widget3Registered) {
            Log.d("MainActivity", "Widget3 is registered, scheduling update");
            new Handler().postDelayed(() -> refreshWidget3(), 2000);
        } else {
            Log.w("MainActivity", "[CRITICAL] No widgets registered - widgets likely stuck after app update");
            Log.d("MainActivity", "[ACTION] Launching WidgetConfigActivity to allow user re-registration");
            
            // No widgets registered: let the user re-register them
            Intent configIntent = new Intent(this, com.hl.deeniyat.prayertimes.ui.activities.WidgetConfigActivity.class);
            // The invalid-id constant is passed, so the config screen is not handed any concrete
            // widget id.
            configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            startActivity(configIntent);
        }
    }

    public final void postLocationSettingsResult(@androidx.annotation.NonNull Task<LocationSettingsResponse> task) {
        // The Flutter result and startResolutionForResult are used on the UI thread; runOnUiThread
        // runs the handler immediately when it is already there.
        runOnUiThread(() -> handleLocationSettingsResult(task));
    }

    public final void handleLocationSettingsResult(Task<LocationSettingsResponse> task) {
        try {
            // Returns normally only when current settings already satisfy the request; any failure
            // is rethrown as ApiException.
            task.getResult(ApiException.class);
            Log.i("PlayLocSettings", "checkLocationSettings: already satisfied → success ok");
            completePendingLocationSettings("ok");
        } catch (ApiException exception) {
            int statusCode = exception.getStatusCode();
            // The user can fix the settings through a system dialog; the pending result stays
            // parked until onActivityResult reports the dialog's outcome.
            if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                Log.i("PlayLocSettings",
                    "checkLocationSettings: RESOLUTION_REQUIRED → starting resolution activity (user can enable location or No thanks)");
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) exception;
                    // This request code must match the one checked in onActivityResult, or the
                    // parked result is never answered from there.
                    resolvable.startResolutionForResult(MainActivity.this, 91001);
                } catch (IntentSender.SendIntentException | ClassCastException e) {
                    Log.e("PlayLocSettings", "startResolutionForResult failed", e);
                    completePendingLocationSettingsError(e.getMessage());
                }
            } else if (statusCode == LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE) {
                Log.w("PlayLocSettings", "checkLocationSettings: SETTINGS_CHANGE_UNAVAILABLE");
                // Settings cannot be changed on this device, which Dart receives as a normal
                // "unavailable" reply rather than an error.
                completePendingLocationSettings("unavailable");
            } else {
                Log.e("PlayLocSettings", "checkLocationSettings: ApiException statusCode=" + statusCode);
                // Any other status code is reported to Dart as a LOCATION_SETTINGS error carrying
                // the code.
                completePendingLocationSettingsError("statusCode=" + statusCode);
            }
        }
    }

    @Override
    public void onDestroy() {
        // On a real finish Dart gets "canceled" instead of waiting; during a configuration change
        // such as rotation nothing is completed here.
        if (pendingLocationResult != null && !isChangingConfigurations()) {
            Log.w("MainActivity", "Activity finishing with pending location settings; completing as canceled");
            completePendingLocationSettings("canceled");
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the location-settings resolution is handled; other request codes pass through
        // untouched.
        if (requestCode == 91001) {
            if (resultCode == RESULT_OK) {
                Log.i("PlayLocSettings", "onActivityResult: resolution RESULT_OK (user enabled / accepted)");
                completePendingLocationSettings("ok");
            } else {
                Log.i("PlayLocSettings", "onActivityResult: resolution not OK resultCode=" + resultCode + " (RESULT_CANCELED=0 → No thanks / back; Flutter should set suppress and not re-show until Auto tapped again)");
                completePendingLocationSettings("canceled");
            }
        }
    }

    /**
     * Handle method channel calls from Flutter
     */
    public final void handleNativeCall(MethodCall call, MethodChannel.Result result) {
        try {
            // The case labels are the method names the Dart side invokes; an unknown name gets
            // notImplemented.
            switch (call.method) {
                case "getNotificationRoute":
                    // Null when no notification route was stored for the last intent.
                    result.success(notificationRoute);
                    break;
                    
                case "clearNotificationRoute":
                    notificationRoute = null;
                    hadeesId = null;
                    hadeesNo = null;
                    result.success(null);
                    break;
                    
                case "getNotificationHadeesId":
                    result.success(hadeesId);
                    break;
                    
                case "getNotificationHadeesNo":
                    result.success(hadeesNo);
                    break;
                    
                case "initializeAdminNotificationChannels":
                    initializeAdminNotificationChannels();
                    result.success(null);
                    break;
                    
                case "removeAdminNotificationChannels":
                    removeAdminNotificationChannels();
                    result.success(null);
                    break;
                    
                    
                case "setupJamaatTimeChangeNotification":
                    // Rescheduled the same way onCreate schedules it at launch.
                    Common.scheduleJamaatAlarm(this, false);
                    result.success(null);
                    break;
                    
                case "getSharePreferences":
                    result.success(getSharedPreferencesMap());
                    break;
                    
                    
            // The arguments are cast to Double; a missing key yields null, which is passed on to
            // TimezoneHelper unchanged.
            case "latLngToTimezoneString":
                Double lat = (Double) call.argument("lat");
                Double lon = (Double) call.argument("lon");
                result.success(TimezoneHelper.latLngToTimezoneString(lat, lon));
                break;
            case "triggerWidgetUpdates":

                triggerWidgetUpdates();
                result.success(null);
                break;

                
                case "launchAppByPackage":
                    String appPackage = (String) call.argument("package");
                    String playStoreUrl = (String) call.argument("playStoreUrl");
                    // Dart receives true only when the installed app was started; opening the
                    // store URL instead still yields false.
                    result.success(launchAppByPackage(appPackage, playStoreUrl));
                    break;

                case "requestBackgroundLocation":
                    requestBackgroundLocation();
                    result.success(null);
                    break;

                case "checkLocationSettings":
                    // The reply is deferred, so this case must not call result itself.
                    checkLocationSettings2(result);
                    break;

                case "checkAndUpdateDatabase":
                    Log.d("MainActivity", "native checkAndUpdateDatabase called from flutter");
                    checkAndUpdateDatabase();
                    // Dart is answered as soon as the update work is enqueued, not when it
                    // finishes.
                    result.success(null);
                    break;

                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously inside a case land here; asynchronous location
            // failures reach Dart through completePendingLocationSettingsError.
            result.error("ERROR", e.getMessage(), null);
        }
    }
    
    /**
     * Refresh Widget 2
     */
    public final void refreshWidget2() {
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);
    }
    
    /**
     * Refresh Widget 3
     */
    public final void refreshWidget3() {
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(this);
    }
    
    /**
     * Launch another app by its package name
     */
    public final boolean launchAppByPackage(String packageName, String playStoreUrl) {
        // A null or empty package name returns false without trying the store URL.
        if (packageName != null && !packageName.isEmpty()) {
            try {
                // The package manager returns null when the package is not installed or has no
                // launcher activity, which leads to the store fallback below.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                if (launchIntent != null) {
                    // The other app is started in its own task rather than on top of this
                    // activity's stack.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                    return true;
                }
            } catch (Exception e) {
                Log.e("MainActivity", "launchAppByPackage failed for " + packageName, e);
            }
            // Reached both when no launch intent exists and when starting it threw; failures here
            // are only logged.
            if (playStoreUrl != null && !playStoreUrl.isEmpty()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("MainActivity", "Failed to open Play Store: " + e.getMessage());
                }
            }
        }
        return false;
    }

    /** Request background location ("Allow all the time"). Opens system dialog or app settings. */
    public final void requestBackgroundLocation() {
        // The platform reports no rationale both before the first request and after the user
        // blocks further prompts, so in that case the app details settings screen is opened
        // instead of a request.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            return;
        }
        // The permission outcome is not sent to Dart; the channel call has already answered with
        // null.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                1000);
    }

    /**
     * Handle theme updates from Flutter
     */
    public final void handleThemeCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "updateTheme":
                try {
                    // Called from Flutter side with a map of theme settings
                    Map<String, Object> themeData = (Map<String, Object>) call.arguments;
                    // Saved before the broadcast so receivers reading the preference see the new
                    // JSON; apply updates the in-memory value at once even though disk writing is
                    // deferred.
                    saveThemeJson(themeData);
                    broadcastThemeUpdated();
                    result.success(true);
                } catch (Exception e) {
                    result.error("THEME_ERROR", e.getMessage(), null);
                }
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Handle migration requests from Flutter - triggers native preference migration.
     */
    public final void handleMigrationCall(MethodCall call, MethodChannel.Result result) {
        if ("runNativeMigration".equals(call.method)) {
            Log.d("MainActivity", "Requested native preference migration");
            try {
                // Runs with the application context, so the migration is not tied to this activity
                // instance.
                PreferenceMigrator.migrate(getApplicationContext());
                result.success(true);
            } catch (Exception e) {
                Log.e("MainActivity", "Error running native preference migration", e);
                result.error("MIGRATION_FAILED", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }

    /**
     * Save a theme map as JSON into SharedPreferences.
     */
    public final void saveThemeJson(Map<String, Object> themeMap) {
        try {
            android.content.SharedPreferences prefs = getSharedPreferences(
                    "UNIFIED_THEME_PREFS", MODE_PRIVATE);
            // JSONObject turns the map, including nested maps and lists, into JSON text.
            org.json.JSONObject o = new org.json.JSONObject(themeMap);
            // Any failure in this method is swallowed, so updateTheme still replies true and
            // broadcasts.
            prefs.edit().putString("theme_json", o.toString()).apply();
        } catch (Exception e) {
            // ignore
        }
    }

    public final void checkAndUpdateDatabase() {
        // Enqueues background work that updates the database for all languages; the caller does
        // not wait for it.
        AppDatabaseUpdateWorker3.enqueueAllLanguagesUpdate(this);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WorkManager is initialized explicitly here because the calls below and the widget
        // workers enqueue work.
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
        // The networking library is set up with the shared OkHttp client before any request can be
        // made.
        AndroidNetworking.initialize(this, ApiClientFactory.createOkHttpClient());

        Common.enqueuePrayerAlarmWork(this, 30);

        com.hl.deeniyat.prayertimes.util.Common.scheduleJamaatAlarm(this, false);
        
        // Handle widget launch early
        if (getIntent() != null && getIntent().getBooleanExtra("FROM_WIDGET", false)) {
            Log.d("MainActivity", "FROM_WIDGET intent detected");
            ensureWidgetsRegistered();
        }

        // Handle deep link in onCreate (for when app is launched from a killed state via widget or link)
        if (getIntent() != null && getIntent().getData() != null) {
            Log.d("MainActivity", "onCreate: Handling deep link from killed app");
            handleDeepLink(getIntent());
        }
        
        // Store notification extras if app was launched from notification
        storeNotificationExtras(getIntent());
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent so later getIntent calls see this one.
        setIntent(intent);
        
        // Handle widget launch first (highest priority)
        if (intent != null && intent.getBooleanExtra("FROM_WIDGET", false)) {
            Log.d("MainActivity", "[HIGH PRIORITY] FROM_WIDGET intent detected in onNewIntent");
            ensureWidgetsRegistered();
            // Returning here also skips storeNotificationExtras, so notification fields from an
            // earlier intent stay as they were.
            return; // Don't process other intents when widget is involved
        }
        
        // Handle deep link / App Links (e.g., when app is already in background)
        if (intent != null && intent.getData() != null) {
            Log.d("MainActivity", "onNewIntent: Handling deep link from background app");
            handleDeepLink(intent);
        }
        
        // Store notification data if app is already running and new notification arrives
        storeNotificationExtras(intent);
    }
}
