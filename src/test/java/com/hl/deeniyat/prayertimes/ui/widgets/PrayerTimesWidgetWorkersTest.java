package com.hl.deeniyat.prayertimes.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Widgets 2 and 3 drawn by their workers: times from the calculator, the hadees the Dart side
 * answers, the cached vicinity; without a language only the set-up view.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesWidgetWorkersTest {
    private static final String NATIVE = "com.hl.deeniyat.prayertimes/native";

    private Application app;
    private ShadowAppWidgetManager widgets;
    private final Map<String, Object> dartArguments = new HashMap<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What androidx.startup does on a device.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        SharedPreferences.Editor prefs = Common.getFlutterPrefs(app).edit();
        prefs.putBoolean("LANGUAGE_SET", true)
                .putString("PREF_LANGUAGE", "EN")
                .putString("PREFERRED_LOCATION_MODE", "LOCATION_MANUAL_MODE")
                .putString("SELECTED_LATITUDE", "18.5204")
                .putString("SELECTED_LONGITUDE", "73.8567")
                .putString("VICINITY", "{\"lat\":18.5204,\"lon\":73.8567,\"place\":{\"road\":\"Station Road\",\"city\":\"Pune\",\"state\":\"Maharashtra\",\"lon\":73.8567}}")
                .putString("VICINITY_LAT", "18.5204")
                .putString("VICINITY_LON", "73.8567")
                .commit();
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
            result.success(hadees);
        });
    }

    @After
    public void tearDown() {
        DartExecutor.setDartHandler(NATIVE, null);
    }

    /**
     * On a device every context reaches the one AppWidgetManager service; Robolectric gives each
     * context (the workers draw through a language context) its own. This context hands out the
     * application's, also from the contexts made from it.
     */
    private class DeviceContext extends ContextWrapper {
        DeviceContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public Context createConfigurationContext(Configuration configuration) {
            return new DeviceContext(super.createConfigurationContext(configuration));
        }

        @Override
        public Object getSystemService(String name) {
            return Context.APPWIDGET_SERVICE.equals(name) ? AppWidgetManager.getInstance(app) : super.getSystemService(name);
        }
    }

    /** Runs doWork off the main thread, as WorkManager does, while the main looper serves the Flutter call. */
    private ListenableWorker.Result run(ListenableWorker worker) throws Exception {
        Future<ListenableWorker.Result> result = Executors.newSingleThreadExecutor().submit((Callable<ListenableWorker.Result>) ((androidx.work.Worker) worker)::doWork);
        while (!result.isDone()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return result.get();
    }

    private boolean drawn(View root, int id) {
        ImageView view = root.findViewById(id);
        return view != null && view.getDrawable() != null;
    }

    @Test
    public void widget2ShowsTimesHadeesAndAddress() throws Exception {
        int id = widgets.createWidget(DeeniyatAppWidget2Provider.class, R.layout.deeniyat_app_widget_2);
        PrayerTimesWidgetWorker worker = TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker.class, Executors.newSingleThreadExecutor()).build();

        assertEquals(ListenableWorker.Result.success(), run(worker));

        View root = widgets.getViewFor(id);
        for (int drawnId : new int[]{R.id.fajr_azan_time, R.id.isha_azan_time, R.id.tahajjud_time, R.id.hijri_month,
                R.id.current_date, R.id.hadees, R.id.hadees_prayername, R.id.vicinity_address}) {
            assertEquals("view " + app.getResources().getResourceEntryName(drawnId), true, drawn(root, drawnId));
        }
        assertEquals("EN", dartArguments.get("language"));
        assertNotNull(dartArguments.get("prayerOfTheDay"));
    }

    @Test
    public void widget3ShowsTimesAndHadeesWithoutAMosque() throws Exception {
        int id = widgets.createWidget(DeeniyatAppWidget3Provider.class, R.layout.prayer_times_widget_ltr);
        PrayerTimesWidgetWorker3 worker = TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker3.class, Executors.newSingleThreadExecutor()).build();

        assertEquals(ListenableWorker.Result.success(), run(worker));

        View root = widgets.getViewFor(id);
        for (int drawnId : new int[]{R.id.dateHeader, R.id.hijriDateTextView, R.id.prayer_start, R.id.jamat_isha_time,
                R.id.hadeesText, R.id.refreshIcon, R.id.locationText}) {
            assertEquals("view " + app.getResources().getResourceEntryName(drawnId), true, drawn(root, drawnId));
        }
    }

    @Test
    public void withoutALanguageOnlyTheSetUpViewShows() throws Exception {
        Common.getFlutterPrefs(app).edit().putBoolean("LANGUAGE_SET", false).commit();
        int id = widgets.createWidget(DeeniyatAppWidget2Provider.class, R.layout.deeniyat_app_widget_2);
        PrayerTimesWidgetWorker worker = TestWorkerBuilder.from(new DeviceContext(app), PrayerTimesWidgetWorker.class, Executors.newSingleThreadExecutor()).build();

        assertEquals(ListenableWorker.Result.success(), run(worker));

        View root = widgets.getViewFor(id);
        assertNotNull(root.findViewById(R.id.open_app_button));
        assertNull(root.findViewById(R.id.hadees));
    }
}
