/*
 * Renders prayer-times widgets 2 and 3 under Robolectric by running their WorkManager workers
 * directly, then inspects the views the shadow AppWidgetManager holds and the activities that taps
 * start. setUp seeds the Flutter preferences with English, manual location and a cached vicinity,
 * and answers the hadees method on the native channel from the main looper. Every worker is built
 * on a DeviceContext so its drawing reaches the same widget manager the test reads. run() keeps
 * the main looper turning while doWork blocks on another thread. One test starts the local backend
 * server so widget 3 can fetch a mosque's jamaat time, then runs again with the server stopped.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.hl.deeniyat.prayertimes.MainActivity;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.ui.activities.AppWidgetRefreshActivity;
import com.hl.deeniyat.prayertimes.ui.activities.WidgetNumberPickerActivity;
import com.hl.deeniyat.prayertimes.ui.activities.WidgetVicinityAddressDetailsActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.AppContext;
import server.BackendServer;

/**
 * Widgets 2 and 3 drawn by their workers: times from the calculator, the hadees the Dart side
 * answers, the cached vicinity; without a language only the set-up view.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesWidgetWorkersTest {
    /**
     * Channel name under which the handler in setUp is registered; tearDown clears the same name.
     */
    private static final String NATIVE = "com.hl.deeniyat.prayertimes/native";

    private Application app;
    private ShadowAppWidgetManager widgets;
    /**
     * Filled from the arguments of each hadees call, so tests can check what the worker sent, such
     * as the language read from the preferences.
     */
    private final Map<String, Object> dartArguments = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What androidx.startup does on a device.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // The shadow creates widget ids for a provider and layout and returns the view last pushed
        // for an id.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Committed rather than applied, so the values are on disk before any worker reads them.
        SharedPreferences.Editor prefs = Common.getFlutterPrefs(app).edit();
        // The chosen coordinates equal VICINITY_LAT and VICINITY_LON, and the cached VICINITY JSON
        // carries the city that the address tap's LONG_ADDRESS is expected to contain.
        prefs.putBoolean("LANGUAGE_SET", true)
                .putString("PREF_LANGUAGE", "EN")
                .putString("PREFERRED_LOCATION_MODE", "LOCATION_MANUAL_MODE")
                .putString("SELECTED_LATITUDE", "18.5204")
                .putString("SELECTED_LONGITUDE", "73.8567")
                .putString("VICINITY", "{\"lat\":18.5204,\"lon\":73.8567,\"place\":{\"road\":\"Station Road\",\"city\":\"Pune\",\"state\":\"Maharashtra\",\"lon\":73.8567}}")
                .putString("VICINITY_LAT", "18.5204")
                .putString("VICINITY_LON", "73.8567")
                .commit();
        // Only getHadeesByHijriMonthDayAndPrayer is answered; any other method gets
        // notImplemented, so a worker calling something else sees that result rather than a
        // hadees.
        DartExecutor.setDartHandler(NATIVE, (call, result) -> {
            if (!call.method.equals("getHadeesByHijriMonthDayAndPrayer")) {
                result.notImplemented();
                return;
            }
            dartArguments.putAll((Map<String, Object>) call.arguments);
            Map<String, Object> hadees = new HashMap<>();
            hadees.put("hadeesId", 7);
            hadees.put("month", 9);
            hadees.put("dayOfMonth", 1);
            hadees.put("hadeesNumber", 2);
            hadees.put("hadees", "Actions are judged by intentions.");
            hadees.put("referenceFrom", "H");
            hadees.put("reference", "Bukhari 1");
            hadees.put("language", "EN");
            // The hadees text here is what the share tap is later expected to carry in its
            // hadeesText extra.
            result.success(hadees);
        });
    }

    @After
    public void tearDown() {
        // Removes the handler so a later test class does not keep answering through this one.
        DartExecutor.setDartHandler(NATIVE, null);
    }

    /**
     * On a device every context reaches the one AppWidgetManager service; Robolectric gives each
     * context (the workers draw through a language context) its own. This context hands out the
     * application's, also from the contexts made from it.
     */
    private class DeviceContext extends ContextWrapper {
        /**
         * Each context made from this one is wrapped again, which keeps the widget-manager
         * redirect in force however the worker derives its context.
         */
        DeviceContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            // Returning the wrapper itself, not the base application, keeps getApplicationContext
            // lookups inside the redirect.
            return this;
        }

        @Override
        public Context createConfigurationContext(Configuration configuration) {
            // Workers draw through a configuration (language) context; wrapping it keeps its
            // APPWIDGET_SERVICE lookups pointed at the application's manager.
            return new DeviceContext(super.createConfigurationContext(configuration));
        }

        @Override
        public Object getSystemService(String name) {
            // Only the widget service is redirected; every other service name comes from the
            // wrapped context.
            return Context.APPWIDGET_SERVICE.equals(name) ? AppWidgetManager.getInstance(app) : super.getSystemService(name);
        }
    }

    /** Runs doWork off the main thread, as WorkManager does, while the main looper serves the Flutter call. */
    private ListenableWorker.Result run(ListenableWorker worker) throws Exception {
        // doWork is called on a fresh single-thread executor; the cast assumes the worker is a
        // synchronous Worker, which holds for both worker classes used here.
        Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor().submit((Callable<ListenableWorker.Result>) ((androidx.work.Worker) worker)::doWork);
        // The loop idles the main looper every 5 ms until doWork finishes, so the Dart handler,
        // which replies on the main thread, can answer while the worker thread waits for it.
        while (!result.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return result.get();
    }

    /**
     * The widgets show their text as images, so a view counts as drawn only when it exists and
     * holds a drawable; a missing id gives false rather than an exception.
     */
    private boolean drawn(View root, int id) {
        ImageView view = root.findViewById(id);
        return view != null && view.getDrawable() != null;
    }

    @Test
    public void widget2ShowsTimesHadeesAndAddress() throws Exception {
        int id = widgets.createWidget(DeeniyatAppWidget2Provider.class, R.layout.deeniyat_app_widget_2);
        // TestWorkerBuilder supplies the DeviceContext, so the worker pushes its views to the
        // manager the shadow reads.
        PrayerTimesWidgetWorker worker = TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker.class, Executors.newSingleThreadExecutor()).build();

        assertEquals(ListenableWorker.Result.success(), run(worker));

        View root = widgets.getViewFor(id);
        for (int drawnId : new int[]{R.id.fajr_azan_time, R.id.isha_azan_time, R.id.tahajjud_time, R.id.hijri_month,
                R.id.current_date, R.id.hadees, R.id.hadees_prayername, R.id.vicinity_address}) {
            // The failure message names the view by its resource entry name, so a failing id can
            // be told apart within the loop.
            assertEquals("view " + app.getResources().getResourceEntryName(drawnId), true, drawn(root, drawnId));
        }
        assertEquals("EN", dartArguments.get("language"));
        // Present only if the worker worked out a prayer before calling Dart.
        assertNotNull(dartArguments.get("prayerOfTheDay"));
    }

    @Test
    public void widget3ShowsTimesAndHadeesWithoutAMosque() throws Exception {
        // Widget 3 is placed with its left-to-right layout; the worker is expected to fill it even
        // though no server is running here.
        int id = widgets.createWidget(DeeniyatAppWidget3Provider.class, R.layout.prayer_times_widget_ltr);
        PrayerTimesWidgetWorker3 worker = TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker3.class, Executors.newSingleThreadExecutor()).build();

        assertEquals(ListenableWorker.Result.success(), run(worker));

        View root = widgets.getViewFor(id);
        // refreshIcon and locationText must also carry drawables, so widget 3 draws its icons and
        // location text as images too.
        for (int drawnId : new int[]{R.id.dateHeader, R.id.hijriDateTextView, R.id.prayer_start, R.id.jamat_isha_time,
                R.id.hadeesText, R.id.refreshIcon, R.id.locationText}) {
            assertEquals("view " + app.getResources().getResourceEntryName(drawnId), true, drawn(root, drawnId));
        }
    }

    /** The mosque's name and Fajr jamaat time as widget 3 draws them. */
    private void assertJamaatShown(View root, PrayerTimesWidgetWorker3 worker, String mosque, String fajr) {
        // The expected bitmaps are rebuilt with the sizes, widths (200 dp for the name, 100 dp for
        // the time), colours and typefaces the worker is expected to use; sameAs then compares
        // pixels, so any change in those parameters fails the test.
        float nameSize = app.getResources().getDimension(R.dimen.designdefaultTextSize3), timeSize = app.getResources().getDimension(R.dimen.designdefaultTextSize9);
        assertEquals(true, AppContext.createTextBitmap(AppContext.dpToPx(200f), 0, 1, false, true, nameSize, 0xff000000, Layout.Alignment.ALIGN_CENTER,
                worker.loadDinRegularTypeface(), mosque).sameAs(((BitmapDrawable) ((ImageView) root.findViewById(R.id.mosque)).getDrawable()).getBitmap()));
        assertEquals(true, AppContext.createTextBitmap(AppContext.dpToPx(100f), 0, 0, false, true, timeSize, worker.fajrTextColor, Layout.Alignment.ALIGN_CENTER,
                worker.loadDinBoldTypeface(), fajr).sameAs(((BitmapDrawable) ((ImageView) root.findViewById(R.id.fajr_jamat_time)).getDrawable()).getBitmap()));
    }

    /**
     * Native graphics make text rendering produce real pixels, which the bitmap comparisons in
     * assertJamaatShown need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widget3ShowsTheNearestMosquesJamaatFromTheServerAndDashesWhenItCannotBeReached() throws Exception {
        // Moves the chosen location away from the setUp coordinates, to near the mosque the server
        // is expected to report as nearest.
        Common.getFlutterPrefs(app).edit().putString("SELECTED_LATITUDE", "19.055").putString("SELECTED_LONGITUDE", "72.831").commit();
        int id = widgets.createWidget(DeeniyatAppWidget3Provider.class, R.layout.prayer_times_widget_ltr);
        PrayerTimesWidgetWorker3 worker = TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker3.class, Executors.newSingleThreadExecutor()).build();
        // The server runs only for the first worker and is stopped in finally, so port 8080 is
        // released even when the run fails.
        BackendServer server = BackendServer.start(8080);
        try {
            assertEquals(ListenableWorker.Result.success(), run(worker));
        } finally {
            server.stop();
        }
        assertJamaatShown(widgets.getViewFor(id), worker, "Jama Masjid Bandra", Common.convertTo12Hour("05:45"));

        // A second worker on the same widget id runs with the server down; it must still succeed,
        // showing an empty mosque name and --:-- in place of the time.
        PrayerTimesWidgetWorker3 offline = TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker3.class, Executors.newSingleThreadExecutor()).build();
        assertEquals(ListenableWorker.Result.success(), run(offline));
        assertJamaatShown(widgets.getViewFor(id), offline, "", "--:--");
    }

    @Test
    public void placingWidgetsQueuesTheirUpdatesTheLongTermRequestAndThePrayerAlarms() throws Exception {
        // Placing the widgets alone triggers the provider callbacks; no worker is run in this
        // test.
        widgets.createWidget(DeeniyatAppWidget2Provider.class, R.layout.deeniyat_app_widget_2);
        widgets.createWidget(DeeniyatAppWidget3Provider.class, R.layout.prayer_times_widget_ltr);

        for (String tag : new String[]{"ACTION_WIDGET_UPDATE", "ACTION_WIDGET_UPDATE_3", "ACTION_WIDGET_UPDATE_AFTER_100_YEARS",
                com.hl.deeniyat.prayertimes.alarm.AlarmNotificationWorker.class.getName()}) {
            // getWorkInfosByTag returns a future, and get() blocks until the test WorkManager
            // answers; each of the four tags must have at least one queued request.
            assertEquals(tag, false, androidx.work.WorkManager.getInstance(app).getWorkInfosByTag(tag).get().isEmpty());
        }
    }

    /** Taps the view and returns what it started. */
    private Intent tap(View root, int id) {
        // performClick fires the pending intent set on the view; Robolectric records the started
        // activity, and getNextStartedActivity takes it off that record so each tap is read on its
        // own.
        root.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(Intent started, Class<?> screen, String link) {
        // Checks both the target activity and the deep link; passing null asserts that no data URI
        // was set.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getDataString());
    }

    @Test
    public void tapsOpenTheAppsRoutesAndTheWidgetScreens() throws Exception {
        int id2 = widgets.createWidget(DeeniyatAppWidget2Provider.class, R.layout.deeniyat_app_widget_2);
        int id3 = widgets.createWidget(DeeniyatAppWidget3Provider.class, R.layout.prayer_times_widget_ltr);
        // Both workers run first, because the click intents are attached only when the views are
        // drawn.
        run(TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker.class, Executors.newSingleThreadExecutor()).build());
        run(TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker3.class, Executors.newSingleThreadExecutor()).build());

        View widget2 = widgets.getViewFor(id2), widget3 = widgets.getViewFor(id3);
        for (View root : new View[]{widget2, widget3}) {
            // One loop covers both layouts; two picks widget 2's view ids, otherwise widget 3's
            // equivalents.
            boolean two = root == widget2;
            Intent share = tap(root, two ? R.id.hadees_share_background : R.id.shareIcon);
            assertOpens(share, MainActivity.class, "prayertimes://shareHadees");
            assertEquals("Actions are judged by intentions.", share.getStringExtra("hadeesText"));
            assertOpens(tap(root, two ? R.id.hadees_list_title : R.id.settingIcon), MainActivity.class, "prayertimes://hadeesList");
            assertOpens(tap(root, two ? R.id.hadees_taqweem : R.id.monthIcon), MainActivity.class, "prayertimes://yearlytaqweem");
            assertOpens(tap(root, two ? R.id.refresh : R.id.refreshIcon), AppWidgetRefreshActivity.class, null);
            assertOpens(tap(root, two ? R.id.current_date_container : R.id.hijriDateTextView), WidgetNumberPickerActivity.class, null);
            Intent address = tap(root, two ? R.id.vicinity_address_container : R.id.locationContainer);
            assertOpens(address, WidgetVicinityAddressDetailsActivity.class, null);
            // The long address comes from the cached VICINITY preference, whose city is Pune.
            assertEquals(true, address.getStringExtra("LONG_ADDRESS").contains("Pune"));
        }
    }

    @Test
    public void withoutALanguageOnlyTheSetUpViewShows() throws Exception {
        // Overrides the flag set in setUp before the worker reads it.
        Common.getFlutterPrefs(app).edit().putBoolean("LANGUAGE_SET", false).commit();
        int id = widgets.createWidget(DeeniyatAppWidget2Provider.class, R.layout.deeniyat_app_widget_2);
        PrayerTimesWidgetWorker worker = TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker.class, Executors.newSingleThreadExecutor()).build();

        assertEquals(ListenableWorker.Result.success(), run(worker));

        View root = widgets.getViewFor(id);
        // The set-up layout has an open-app button but no hadees view, so these two lookups tell
        // which layout was pushed.
        assertNotNull(root.findViewById(R.id.open_app_button));
        assertNull(root.findViewById(R.id.hadees));
    }
}
