/*
 * Plays the Dart side against MainActivity under Robolectric: most tests open the activity with
 * setup(), send a call through its engine's DartExecutor with invokeFromDart, and read what came
 * back in a Reply. The main looper is idled after opening and after each call, so work and replies
 * posted to the main thread land before the assertions run. Each test then checks what the call
 * left on the Android side: notification channels, alarms, WorkManager work, started activities,
 * saved preferences or broadcasts. Most calls go to the native channel, and the theme and
 * migration calls use their own channel names.
 */
package com.hl.deeniyat.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import com.google.firebase.auth.FirebaseAuth;
import com.hl.deeniyat.prayertimes.alarm.JamaatTimeChangeNotificationReceiver;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget2Provider;
import com.hl.deeniyat.prayertimes.ui.widgets.DeeniyatAppWidget3Provider;
import com.hl.deeniyat.prayertimes.worker.AppDatabaseUpdateWorker3;

import io.flutter.embedding.engine.dart.DartExecutor;

import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

/** The jobs the Dart side reaches through MainActivity's three channels. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelsTest {
    /**
     * The channel name most tests call on; it is matched as an exact string.
     */
    private static final String NATIVE = "com.hl.deeniyat.prayertimes/native";

    private Application app;
    private ActivityController<MainActivity> controller;
    /**
     * Set by open(); call() reaches the Flutter engine through it, so a test must open the
     * activity before it calls a channel.
     */
    private MainActivity activity;

    /** What the Dart side got back; answered stays false while no reply came. */
    static class Reply implements MethodChannel.Result {
        boolean answered;
        /**
         * The success value may itself be null, so only answered tells a null reply from no reply;
         * the route check after clearing relies on that difference.
         */
        Object value;
        /**
         * Only the code is kept; the error's message and details are dropped.
         */
        String errorCode;
        boolean notImplemented;

        public void success(Object result) { answered = true; value = result; }
        public void error(String code, String message, Object details) { answered = true; errorCode = code; }
        public void notImplemented() { answered = true; notImplemented = true; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // FirebaseAuth.getInstance() hands back one shared instance, so the jamaat test's sign-in
        // would otherwise reach the tests that run after it.
        FirebaseAuth.getInstance().signOut();
    }

    private MainActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, and the idle then runs what
        // those steps posted before the test continues.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private MainActivity open() {
        // An intent with no extras, for tests that need no notification route.
        return open(new Intent(app, MainActivity.class));
    }

    private static void idle() {
        // Runs every task already due on the main looper; without it, replies and work posted to
        // the main thread would not run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // The handler registered for that channel name gets the method and arguments, and reply is
        // its result; a handler that answers later leaves reply.answered false.
        activity.getFlutterEngine().getDartExecutor().invokeFromDart(channel, method, arguments, reply);
        idle();
        return reply;
    }

    @Test
    public void notificationExtrasAreReadAndCleared() {
        // The whole numbers are put as int extras, so they come back as Integer 12 and 3 and equal
        // the int literals.
        open(new Intent(app, MainActivity.class).putExtra("notification_route", "hadees")
                .putExtra("hadeesId", 12).putExtra("hadeesNo", 3));
        assertEquals("hadees", call(NATIVE, "getNotificationRoute", null).value);
        assertEquals(12, call(NATIVE, "getNotificationHadeesId", null).value);
        assertEquals(3, call(NATIVE, "getNotificationHadeesNo", null).value);
        assertTrue(call(NATIVE, "clearNotificationRoute", null).answered);
        Reply route = call(NATIVE, "getNotificationRoute", null);
        // After clearing, the route call still answers, but with null rather than "hadees".
        assertTrue(route.answered);
        assertNull(route.value);
    }

    @Test
    public void adminChannelsAreCreatedAndRemoved() {
        open();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(call(NATIVE, "initializeAdminNotificationChannels", null).answered);
        assertNotNull(manager.getNotificationChannel("NOTIFICATION_CHANNEL_ADMIN"));
        assertTrue(call(NATIVE, "removeAdminNotificationChannels", null).answered);
        assertNull(manager.getNotificationChannel("NOTIFICATION_CHANNEL_ADMIN"));
    }

    @Test
    public void jamaatAlarmIsSetOnlyForASignedInUser() {
        open();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Clears any alarms set while the activity opened, so the null check that follows only
        // sees what this call scheduled.
        shadowOf(alarms).getScheduledAlarms().clear();
        call(NATIVE, "setupJamaatTimeChangeNotification", null);
        // With no signed-in user, the call schedules nothing.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        FirebaseAuth.getInstance().signIn("uid-1", "admin@example.org", "Admin");
        // The alarm fires 15 minutes after the latest Isha (21:00 with no mosque saved), so it is
        // set whenever the day has not gone past that time.
        Reply reply = call(NATIVE, "setupJamaatTimeChangeNotification", null);
        assertTrue(reply.answered);
        java.util.Calendar ninePm = java.util.Calendar.getInstance();
        ninePm.set(java.util.Calendar.HOUR_OF_DAY, 21);
        ninePm.set(java.util.Calendar.MINUTE, 0);
        // Only hour and minute are set, so seconds and milliseconds stay those of the moment; at
        // 20:59 the alarm check runs, and at 21:05 the test rests on the answered check alone.
        if (java.util.Calendar.getInstance().before(ninePm)) {
            assertEquals(JamaatTimeChangeNotificationReceiver.class.getName(),
                    shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void sharedPreferencesReachDartWithStringSetsAsLists() {
        // Written before open() so the activity reads them; apply() updates the in-memory copy at
        // once.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putStringSet("FILTER", new HashSet<>(Arrays.asList("a", "b"))).putFloat("ratio", 0.5f).apply();
        app.getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit().putString("PREF_LANGUAGE", "UR").apply();
        open();
        // Values from the default preferences and from the spUtils file come back merged in one
        // map.
        Map<?, ?> prefs = (Map<?, ?>) call(NATIVE, "getSharePreferences", null).value;
        // The string set arrives as a list in no fixed order, so it is compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), new HashSet<>((List<?>) prefs.get("FILTER")));
        // The float 0.5f arrives as the double 0.5; 0.5 is exact in binary, so the equality holds.
        assertEquals(0.5, prefs.get("ratio"));
        assertEquals("UR", prefs.get("PREF_LANGUAGE"));
    }

    @Test
    public void timezoneOfAPlace() {
        open();
        Map<String, Object> karachi = new HashMap<>();
        // Coordinates go in as Double values under "lat" and "lon", and an IANA zone id comes
        // back.
        karachi.put("lat", 24.86);
        karachi.put("lon", 67.01);
        assertEquals("Asia/Karachi", call(NATIVE, "latLngToTimezoneString", karachi).value);
        Map<String, Object> makkah = new HashMap<>();
        makkah.put("lat", 21.42);
        makkah.put("lon", 39.83);
        assertEquals("Asia/Riyadh", call(NATIVE, "latLngToTimezoneString", makkah).value);
        Map<String, Object> london = new HashMap<>();
        london.put("lat", 51.5);
        london.put("lon", -0.1);
        assertEquals("Europe/London", call(NATIVE, "latLngToTimezoneString", london).value);
    }

    @Test
    public void widgetUpdatesAreEnqueuedForBothWidgets() throws Exception {
        open();
        AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
        // Binds widget ids 1 and 2 to the two providers, so each provider has a placed widget when
        // the update call runs.
        shadowOf(widgets).bindAppWidgetId(1, new ComponentName(app, DeeniyatAppWidget2Provider.class));
        shadowOf(widgets).bindAppWidgetId(2, new ComponentName(app, DeeniyatAppWidget3Provider.class));
        assertTrue(call(NATIVE, "triggerWidgetUpdates", null).answered);
        SharedPreferences flutter = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        for (String key : new String[]{"ACTION_WIDGET_UPDATE", "ACTION_WIDGET_UPDATE_3"}) {
            // The call saves each enqueued work's id under the action key in
            // FlutterSharedPreferences, and the work must carry that key as a tag.
            WorkInfo update = WorkManager.getInstance(app).getWorkInfoById(java.util.UUID.fromString(flutter.getString(key, ""))).get();
            assertTrue(update.getTags().contains(key));
        }
    }

    @Test
    public void installedAppIsLaunchedElseTheStorePage() {
        open();
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.quran";
        launcher.activityInfo.name = "org.example.quran.Main";
        // Registering a launcher activity for the package makes the package manager resolve it, as
        // if the app were installed.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.quran"), launcher);

        Map<String, Object> installed = new HashMap<>();
        installed.put("package", "org.example.quran");
        installed.put("playStoreUrl", "https://play.google.com/store/apps/details?id=org.example.quran");
        assertEquals(true, call(NATIVE, "launchAppByPackage", installed).value);
        // getNextStartedActivity consumes started intents in order, so the second read further on
        // sees only the store intent.
        assertEquals("org.example.quran", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        Map<String, Object> missing = new HashMap<>();
        missing.put("package", "org.example.missing");
        missing.put("playStoreUrl", "https://play.google.com/store/apps/details?id=org.example.missing");
        // With no launcher for the package, the call answers false and opens the given store URL
        // with ACTION_VIEW instead.
        assertEquals(false, call(NATIVE, "launchAppByPackage", missing).value);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.example.missing", store.getDataString());
    }

    @Test
    public void backgroundLocationOpensTheAppSettings() {
        open();
        assertTrue(call(NATIVE, "requestBackgroundLocation", null).answered);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app through a "package:" data URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void locationSettingsAnswerOkOrAfterTheResolution() {
        open();
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setLocationEnabled(true);
        // With location on, the call answers "ok" at once.
        assertEquals("ok", call(NATIVE, "checkLocationSettings", null).value);

        shadowOf(locationManager).setLocationEnabled(false);
        Reply pending = call(NATIVE, "checkLocationSettings", null);
        // With location off, the first call is left waiting and starts an activity for result.
        assertFalse(pending.answered);
        // A second call made while the first still waits gets the PENDING error.
        assertEquals("PENDING", call(NATIVE, "checkLocationSettings", null).errorCode);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // Delivering a canceled result under request code 91001 answers the waiting first call
        // with "canceled".
        activity.onActivityResult(91001, Activity.RESULT_CANCELED, null);
        assertEquals("canceled", pending.value);
    }

    @Test
    public void databaseUpdateIsEnqueuedAndRunsAgainstTheDartSide() throws Exception {
        open();
        assertTrue(call(NATIVE, "checkAndUpdateDatabase", null).answered);
        String workId = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("UPDATE_DATABASE", "");
        // The work is enqueued as unique work, and its id is also saved under UPDATE_DATABASE; the
        // first work of that name must be the one saved.
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("HL_UPDATE_DATABASE").get();
        assertEquals(workId, queued.get(0).getId().toString());

        // The Dart app answers the headless engine: true when it was asked for every language.
        DartExecutor.setDartHandler(NATIVE, (dartCall, result) -> result.success("ALL_LANGUAGE".equals(dartCall.arguments)));
        try {
            assertEquals(ListenableWorker.Result.success(), runUpdateWorker("ALL_LANGUAGE"));
            // Asked for "UR", the handler answers false, and the worker then returns failure.
            assertEquals(ListenableWorker.Result.failure(), runUpdateWorker("UR"));
        } finally {
            DartExecutor.setDartHandler(NATIVE, null);
        }
    }

    /** Runs the worker off the main thread, as WorkManager does, while the main looper serves the engine. */
    private ListenableWorker.Result runUpdateWorker(String languages) throws Exception {
        AppDatabaseUpdateWorker3 worker = TestWorkerBuilder.from(app, AppDatabaseUpdateWorker3.class, Executors.newSingleThreadExecutor())
                .setInputData(new Data.Builder().putString("INIT_LANGUAGES", languages).build()).build();
        // doWork runs on its own thread, because it waits on a reply that the engine serves on the
        // main looper, which this thread keeps idling.
        Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor().submit(worker::doWork);
        // Each pass runs the main-looper tasks due, such as the engine serving the worker's call,
        // then sleeps 5 ms; the loop ends only when doWork returns.
        while (!result.isDone()) {
            idle();
            Thread.sleep(5);
        }
        // get returns the worker's result, or rethrows what doWork threw wrapped in an
        // ExecutionException.
        return result.get();
    }

    @Test
    public void themeIsSavedAndBroadcastToTheWidgetProviders() throws Exception {
        open();
        Map<String, Object> theme = new HashMap<>();
        theme.put("primaryColor", "#FF2E7D32");
        assertEquals(true, call("app.theme", "updateTheme", theme).value);
        // The theme is saved as JSON under theme_json; JSONObject.getString throws if primaryColor
        // is missing, which fails the test.
        assertEquals("#FF2E7D32", new JSONObject(app.getSharedPreferences("UNIFIED_THEME_PREFS", Context.MODE_PRIVATE)
                .getString("theme_json", "{}")).getString("primaryColor"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The theme broadcast is taken as the last one sent, and it must be limited to this app's
        // package.
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("PRAYER_TIMES_THEME_UPDATED", broadcast.getAction());
        assertEquals(app.getPackageName(), broadcast.getPackage());
        List<String> receivers = new java.util.ArrayList<>();
        // queryBroadcastReceivers resolves from the manifest which receivers take that broadcast;
        // both widget providers must be among them.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(broadcast, 0)) {
            receivers.add(info.activityInfo.name);
        }
        assertTrue(receivers.contains(DeeniyatAppWidget2Provider.class.getName()));
        assertTrue(receivers.contains(DeeniyatAppWidget3Provider.class.getName()));
    }

    @Test
    public void nativeMigrationCopiesOldPreferences() {
        SharedPreferences flutter = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the migration_completed key is gone before the
        // activity opens.
        flutter.edit().remove("migration_completed").commit();
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putString("perfcalc_method", "2").putBoolean("pref_alarm_fajr", true).commit();
        app.getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit().putString("PREF_LANGUAGE", "UR").commit();
        open();
        assertEquals(true, call("migration_channel", "runNativeMigration", null).value);
        // After the migration answers true, each value is in FlutterSharedPreferences under the
        // same key and type: "2" stays a string and true stays a boolean.
        assertEquals("2", flutter.getString("perfcalc_method", null));
        assertTrue(flutter.getBoolean("pref_alarm_fajr", false));
        assertEquals("UR", flutter.getString("PREF_LANGUAGE", null));
    }

    @Test
    public void applicationCreatesTheNotificationChannels() {
        // No activity is opened here; the group and channels must already exist once the
        // application has started.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannelGroup("NOTIFICATION_GROUP_PRAYER_TIME"));
        for (String channel : new String[]{"NOTIFICATION_CHANNEL_PRAYER_TIMES", "NOTIFICATION_CHANNEL_JAMAAT_TIMES",
                "NOTIFICATION_CHANNEL_HADEES", "NOTIFICATION_CHANNEL_PRAYER_TIMES_WIDGET", "NOTIFICATION_CHANNEL_DB_UPDATE"}) {
            // Each of the five channels must exist, because getGroup on a null channel would
            // throw, and each must belong to the prayer-time group.
            assertEquals("NOTIFICATION_GROUP_PRAYER_TIME", manager.getNotificationChannel(channel).getGroup());
        }
    }
}
