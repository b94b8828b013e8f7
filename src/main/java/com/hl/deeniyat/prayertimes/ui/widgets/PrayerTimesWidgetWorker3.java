/*
 * Background WorkManager job that rebuilds every instance of the third home-screen prayer widget.
 * It resolves a location, computes the day's prayer times, asks the server for a mosque's jamaat
 * times, fetches a hadith through a short-lived Flutter engine, and draws each label as a bitmap
 * into one RemoteViews pushed to all widget ids. doWork starts a foreground job, checks that
 * widgets exist and that language setup is done, then hands off to updateWidgetForLocation and
 * renderWidget; failures along that path show the error layout. Static helpers queue the worker
 * and keep its work ids in the Flutter preferences.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import app.mosque.GeocodeResult;
import app.mosque.Hadith;
import app.mosque.Mosque;
import app.mosque.MosqueSearchRequest;
import app.mosque.PrayerTime;

import app.net.ApiClientFactory;

import app.prayer.CustomTypefaceSpan;
import app.prayer.IdGenerator;
import app.prayer.PrayerCalculator;
import app.prayer.PreferenceMigrator;

import com.hl.deeniyat.prayertimes.R;

import api.ApiService;
import api.NominatimService;

import com.google.firebase.auth.GetTokenResult;

import app.AppContext;

import text.arabic.ArabicFontManager;
import text.arabic.ArabicTextSpans;
import text.arabic.Language;

import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.MainActivity;
import com.hl.deeniyat.prayertimes.model.Vicinity;
import com.hl.deeniyat.prayertimes.ui.activities.AppWidgetRefreshActivity;
import com.hl.deeniyat.prayertimes.ui.activities.WidgetNumberPickerActivity;
import com.hl.deeniyat.prayertimes.ui.activities.WidgetVicinityAddressDetailsActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs on WorkManager's background executor, which matters because several methods here block:
 * Tasks.await, ListenableFuture.get, CompletableFuture.get and synchronous Retrofit execute calls
 * all wait on the worker thread, and Tasks.await throws when called on the main thread.
 */
public class PrayerTimesWidgetWorker3 extends Worker {
    /**
     * Cached language-specific context, null until getLocalizedContext first runs; renderWidget
     * later reads this field directly (for getHijriDate and the tinted icons), which works only
     * because getLocalizedContext has already been called earlier in the same render.
     */
    public Context context;
    /**
     * Black is the default label colour; highlightTextColor is used as the background of the
     * current prayer's row, whose label text then turns white.
     */
    public int primaryTextColor = 0xff000000, highlightTextColor = 0xff98A632;
    /**
     * Per-row text colours that the row bitmaps read in renderWidget; renderWidget assigns all six
     * on every run before drawing, so a highlight from an earlier render of the same instance
     * never carries over.
     */
    public int fajrTextColor = 0xff000000,
            zoharTextColor = 0xff000000,
            jummahTextColor = 0xff000000,
            asrTextColor = 0xff000000,
            maghribTextColor = 0xff000000,
            ishaTextColor = 0xff000000;
    /**
     * Row backgrounds applied through setBackgroundColor on each row layout: white, or
     * highlightTextColor for the row of the current prayer.
     */
    public int fajrBackgroundColor = 0xffffffff,
            zoharBackgroundColor = 0xffffffff,
            jummahBackgroundColor = 0xffffffff,
            asrBackgroundColor = 0xffffffff,
            maghribBackgroundColor = 0xffffffff,
            ishaBackgroundColor = 0xffffffff;

    public PrayerTimesWidgetWorker3(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns success in every handled case (no widgets, language not set, a location or rendering
     * failure shown through the error widget) and returns failure only when something in the outer
     * try throws, such as building the notification or querying widget ids.
     */
    @Override
    public Result doWork() {
        // Runs before any preference is read in this job.
        PreferenceMigrator.migrate(getApplicationContext());
        try {
            Intent intent = new Intent(getLocalizedContext(), MainActivity.class);
            // Tapping the foreground notification opens MainActivity; FLAG_IMMUTABLE is required
            // for PendingIntents on Android 12 and later, and FLAG_UPDATE_CURRENT reuses the
            // request code 0 slot.
            PendingIntent pendingIntent = PendingIntent.getActivity(getLocalizedContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Ongoing, silent notification that the foreground promotion below shows while the job
            // runs.
            Notification notification = new NotificationCompat.Builder(getLocalizedContext(), "NOTIFICATION_CHANNEL_PRAYER_TIMES_WIDGET")
                    .setContentTitle("Prayer Times")
                    .setContentText("Updating Prayer times widget...")
                    .setSmallIcon(R.drawable.safe_area_bg)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setSilent(true)
                    .build();
            // Below API 33 the two-argument ForegroundInfo is used; from API 33 on, the DATA_SYNC
            // foreground service type is declared as well. The returned future is not waited on,
            // so work continues straight into the widget lookup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                setForegroundAsync(new ForegroundInfo(IdGenerator.nextId("WIDGET3_FOREGROUND_ASYNC_NOTIFICATION"), notification));
            } else {
                setForegroundAsync(new ForegroundInfo(IdGenerator.nextId("WIDGET3_FOREGROUND_ASYNC_NOTIFICATION"), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getLocalizedContext());
            // Only widgets backed by DeeniyatAppWidget3Provider are included; the same id array is
            // later passed to every updateAppWidget call, so all instances receive identical
            // views.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getLocalizedContext(), DeeniyatAppWidget3Provider.class));

            Log.d("Widget", "Widget3 IDs retrieved: " + (appWidgetIds != null ? appWidgetIds.length : 0) + " widgets registered");

            // With no placed widgets the job ends successfully without touching location, network
            // or Flutter.
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                return Result.success();
            }

            // Check: language setup
            SharedPreferences prefs = Common.getFlutterPrefs(getLocalizedContext());
            // When LANGUAGE_SET is false the error layout is shown instead of prayer data; its tap
            // target opens MainActivity with FROM_WIDGET set.
            boolean isLanguageSet = prefs.getBoolean("LANGUAGE_SET", false);

            if (!isLanguageSet) {
                Log.w("Widget", "Language not set for Widget3 - showing error widget to prompt setup");
                showErrorWidget(appWidgetManager, appWidgetIds);
                return Result.success();
            }

            // The inner try lets a location or rendering failure still show the error widget and
            // report success, so only failures before this point produce Result.failure.
            try {
                updateWidgetForLocation(appWidgetManager, appWidgetIds);
            } catch (Exception e) {
                Log.e("Widget", "[CRITICAL ERROR] Exception during Widget3 update initialization", e);
                showErrorWidget(appWidgetManager, appWidgetIds);
            }
        } catch (Exception e) {
            Log.e("Widget", "[FATAL ERROR] Unexpected exception in Widget3 doWork()", e);
            return Result.failure();
        }
        return Result.success();
    }

    public final void updateWidgetForLocation(AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Any mode other than LOCATION_AUTO_MODE uses the stored location, including the
        // city-picker mode that showSavedVicinity checks later. This call sits outside the try
        // below, so an exception here reaches doWork's inner catch instead.
        String selectedLocationMode = Common.getLocationMode();

        try {
            // Auto mode blocks on a fresh location request through Tasks.await; a null fix leads
            // to the error widget, and a failed task throws into the catch below, which does the
            // same.
            if (selectedLocationMode.equals("LOCATION_AUTO_MODE")) {
                // Wait for location
                Location location = Tasks.await(Common.requestCurrentLocation());

                if (location != null) {
                    renderWidget(appWidgetManager, appWidgetIds, location);
                    Log.d("Widget", "Widget3 update initiated with AUTO location mode");
                } else {
                    Log.w("Widget", "Location is null in AUTO mode, showing error widget");
                    showErrorWidget(appWidgetManager, appWidgetIds);
                }
            } else {
                // Manual mode reads the saved location without waiting; null leads to the error
                // widget.
                Location location = Common.getSelectedLocation();

                if (location != null) {
                    renderWidget(appWidgetManager, appWidgetIds, location);
                    Log.d("Widget", "Widget3 update initiated with MANUAL location mode");
                } else {
                    Log.w("Widget", "No manual location selected for Widget3, showing error widget");
                    showErrorWidget(appWidgetManager, appWidgetIds);
                }
            }
        } catch (Exception e) {
            // Catches ExecutionException and InterruptedException from Tasks.await as well as
            // anything thrown before renderWidget's own try, such as a null location's coordinates
            // being read.
            Log.e("Widget", "initializedLocationPolicy exception in Widget3", e);
            showErrorWidget(appWidgetManager, appWidgetIds);
        }
    }

    /**
     * Queues a refresh only when widgets of this provider exist. The stored work id is looked up
     * in WorkManager with a blocking ListenableFuture.get. Every branch that completes normally
     * ends in scheduleOneTimeUpdate; a stored value that UUID.fromString rejects throws into the
     * catch, so nothing is queued in that case.
     */
    public static void checkAndScheduleWidgetUpdate(Context context) {

        Log.d("PrayerTimesWidgetWorker3", "startPrayerTimesWidgetUpdate called - Widget Registration Check");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName prayerTimesWidget = new ComponentName(context, DeeniyatAppWidget3Provider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(prayerTimesWidget);

        Log.d("PrayerTimesWidgetWorker3", "Widget IDs found: " + (appWidgetIds != null ? appWidgetIds.length : 0));

        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        try {
            // Check existing work in app flutter preferences,
            SharedPreferences appPreferences = Common.getFlutterPrefs(context);
            // The empty default means no id has been stored under ACTION_WIDGET_UPDATE_3;
            // scheduleOneTimeUpdate is what writes that key.
            String workId = appPreferences.getString("ACTION_WIDGET_UPDATE_3", "");

            if (TextUtils.isEmpty(workId)) {
                scheduleOneTimeUpdate(context);
                return;
            }

            WorkManager workManager = WorkManager.getInstance(context);
            ListenableFuture<WorkInfo> workInfo = workManager.getWorkInfoById(UUID.fromString(workId));
            // Blocks the calling thread until WorkManager answers; WorkManager returns null for an
            // id it does not know.
            WorkInfo workInfo1 = workInfo.get();

            // isFinished is true for SUCCEEDED, FAILED and CANCELLED.
            if (workInfo1 == null || workInfo1.getState().isFinished()) {
                scheduleOneTimeUpdate(context);
                return;
            }

            scheduleOneTimeUpdate(context);

        } catch (Exception e) {
            Log.e("Widget", "Error in startPrayerTimesWidgetUpdate in PrayerTimesWidgetWorker3", e);
        }
    }

    /**
     * Enqueues an immediate run of this worker and records its id, then makes sure a long-delay
     * request of the same worker is pending. The id is written with apply before enqueue; apply
     * updates the in-memory preferences at once, so a later check in the same process reads the
     * newest id even before it reaches disk.
     */
    public static void scheduleOneTimeUpdate(Context context) {
        SharedPreferences appPreferences = Common.getFlutterPrefs(context);

        // set one time work request for refreshing widget ui
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(PrayerTimesWidgetWorker3.class)
                .addTag("ACTION_WIDGET_UPDATE_3")
                .build();


        // The request's UUID string is the stored handle, which checkAndScheduleWidgetUpdate
        // parses back with UUID.fromString.
        String workName = oneTimeWorkRequest.getId().toString();

        appPreferences.edit().putString("ACTION_WIDGET_UPDATE_3", workName).apply();
        WorkManager.getInstance(context).enqueue(oneTimeWorkRequest);

        // set up one time work request 100 years from now, unless one is already enqueued
        String workIdAfter100Years = appPreferences.getString("ACTION_WIDGET_UPDATE_AFTER_100_YEARS", "");
        // An empty stored id schedules a new long-term request. Otherwise a new one is made unless
        // WorkManager reports the stored request as ENQUEUED, so a request that ran, failed, was
        // cancelled or is unknown gets replaced.
        try {
            if (TextUtils.isEmpty(workIdAfter100Years)) {
                scheduleLongTermUpdate(context, appPreferences);
                return;
            }

            WorkManager workManager = WorkManager.getInstance(context);

            ListenableFuture<WorkInfo> workInfo = workManager.getWorkInfoById(UUID.fromString(workIdAfter100Years));

            // Blocking get as in checkAndScheduleWidgetUpdate; a malformed stored id throws from
            // UUID.fromString and is only logged, so no long-term request is queued in that run.
            WorkInfo workInfo1 = workInfo.get();


            if (workInfo1 != null && workInfo1.getState() == WorkInfo.State.ENQUEUED) {
                return;
            }

            scheduleLongTermUpdate(context, appPreferences);


        } catch (Exception e) {
            Log.e("Widget", "Error in startPrayerTimesWidgetUpdate in PrayerTimesWidgetWorker3 while setUpOneTimeWorkRequestAfter100Years ", e);
        }
    }

    /**
     * Builds a one-time request for this same worker with an initial delay of 36525 days (100 ×
     * 365.25) under its own tag, and stores its id under ACTION_WIDGET_UPDATE_AFTER_100_YEARS, a
     * key separate from the immediate request's, so neither check overwrites the other's id.
     */
    public static void scheduleLongTermUpdate(Context context, SharedPreferences appPreferences) {
        OneTimeWorkRequest oneTimeWorkRequestAfter100Years = new OneTimeWorkRequest.Builder(PrayerTimesWidgetWorker3.class)
                .setInitialDelay(36525L, TimeUnit.DAYS)
                .addTag("ACTION_WIDGET_UPDATE_AFTER_100_YEARS")
                .build();

        String workName = oneTimeWorkRequestAfter100Years.getId().toString();

        appPreferences.edit().putString("ACTION_WIDGET_UPDATE_AFTER_100_YEARS", workName).apply();
        WorkManager.getInstance(context).enqueue(oneTimeWorkRequestAfter100Years);
    }

    /**
     * Builds the complete widget in one RemoteViews and pushes it to all ids at once. The order
     * matters: the highlight colour fields are set from the current prayer first, then every row
     * bitmap reads them, and the momentOfTheDay and prayerTitle chosen here also drive the hadith
     * request, the share intent and the moment title. Any exception, including a short prayer list
     * or a malformed Friday jamaat time, is caught at the end and the error widget is shown
     * instead.
     */
    public final void renderWidget(AppWidgetManager appWidgetManager, int[] appWidgetIds, Location location) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        try {

            // The widget layout is chosen by text direction; the container layout is then inserted
            // as the child of parentLayout.
            RemoteViews containerRemoteView = new RemoteViews(getLocalizedContext().getPackageName(), R.layout.widget_container);
            RemoteViews widgetRemoteView = new RemoteViews(getLocalizedContext().getPackageName(),
                    ArabicFontManager.isRtlLayout(getLocalizedContext()) ? R.layout.prayer_times_widget_rtl : R.layout.prayer_times_widget_ltr);

            // Clears any children the inflated layout already has under parentLayout, so the
            // container added next is its only child.
            widgetRemoteView.removeAllViews(R.id.parentLayout);
            widgetRemoteView.addView(R.id.parentLayout, containerRemoteView);


            // Width is taken from the first widget's options only and reused for every id; a
            // missing option gives 300 dp, which dpToPx turns into the pixel width of every
            // full-width text bitmap.
            Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetIds[0]);
            int maxWidthDp = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
            int widgetWidth = AppContext.dpToPx(maxWidthDp);


            // The current prayer's name is compared with FAJR, ZOHAR, ASR, MAGHRIB and ISHA. Any
            // other name highlights no row but still maps to moment 1 with the default fajr title.
            PrayerTime prayerTime = PrayerCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());
            // Blocking network call that returns null when no mosque is found or the request
            // fails; every mosque-based jamaat time then shows the placeholder and the mosque name
            // is empty.
            Mosque mosque = fetchNearestMosque(location);
            // Resulting moment numbers are FAJR 1, ZOHAR 2 (Friday or not), ASR 3, MAGHRIB 4, ISHA
            // 5. The if/else-if/else on ZOHAR below assigns a value on every path, and the later
            // ifs override it, which is what lets the compiler accept the value as definitely
            // assigned.
            int momentOfTheDay;
            int prayerTitle = R.string.fajr_moment;

            if (prayerTime.getName().equals("FAJR")) {
                prayerTitle = R.string.fajr_moment;
                fajrTextColor = 0xffffffff;
                fajrBackgroundColor = highlightTextColor;
            } else {
                fajrTextColor = 0xff000000;
                fajrBackgroundColor = 0xffffffff;
            }
            // On Friday the ZOHAR slot highlights the jummah row and leaves the zohar row white;
            // on other days the zohar row is highlighted and jummah stays white.
            if (LocalDate.now().getDayOfWeek().equals(DayOfWeek.FRIDAY) &&
                    prayerTime.getName().equals("ZOHAR")) {
                prayerTitle = R.string.zohar_moment;
                jummahTextColor = 0xffffffff;
                jummahBackgroundColor = highlightTextColor;

                zoharTextColor = 0xff000000;
                zoharBackgroundColor = 0xffffffff;
                momentOfTheDay = 2;
            } else if (!prayerTime.getName().equals("ZOHAR")) {
                zoharTextColor = 0xff000000;
                zoharBackgroundColor = 0xffffffff;

                jummahTextColor = 0xff000000;
                jummahBackgroundColor = 0xffffffff;
                momentOfTheDay = 1;
            } else {
                prayerTitle = R.string.zohar_moment;
                zoharTextColor = 0xffffffff;
                zoharBackgroundColor = highlightTextColor;

                jummahTextColor = 0xff000000;
                jummahBackgroundColor = 0xffffffff;
                momentOfTheDay = 2;
            }
            if (prayerTime.getName().equals("ASR")) {
                prayerTitle = R.string.asr_moment;
                asrTextColor = 0xffffffff;
                asrBackgroundColor = highlightTextColor;
                momentOfTheDay = 3;
            } else {
                asrTextColor = 0xff000000;
                asrBackgroundColor = 0xffffffff;
            }
            if (prayerTime.getName().equals("MAGHRIB")) {
                prayerTitle = R.string.maghrib_moment;
                maghribTextColor = 0xffffffff;
                maghribBackgroundColor = highlightTextColor;
                momentOfTheDay = 4;
            } else {
                maghribTextColor = 0xff000000;
                maghribBackgroundColor = 0xffffffff;
            }
            if (prayerTime.getName().equals("ISHA")) {
                prayerTitle = R.string.isha_moment;
                ishaTextColor = 0xffffffff;
                ishaBackgroundColor = highlightTextColor;
                momentOfTheDay = 5;
            } else {
                ishaTextColor = 0xff000000;
                ishaBackgroundColor = 0xffffffff;
            }

            // Jummah jamaat time; it stays as the placeholder when there is no mosque or when no
            // juma slot qualifies.
            String currentJamaat = "--:--";

            if (mosque != null) {
                ArrayList<String> jamaatList = new ArrayList<>();
                jamaatList.add(mosque.getJuma1());
                jamaatList.add(mosque.getJuma2());
                jamaatList.add(mosque.getJuma3());
                jamaatList.add(mosque.getJuma4());

                // On days other than Friday the first non-empty of the four juma slots is shown:
                // empty, 13:30, 14:00 gives 13:30.
                if (!LocalDate.now().getDayOfWeek().equals(DayOfWeek.FRIDAY)) {
                    for (String j : jamaatList) {
                        if (!TextUtils.isEmpty(j)) {
                            currentJamaat = j;
                            break;
                        }
                    }
                } else {
                    // On Friday the first non-empty slot at or after the current time is shown.
                    // Each slot must be H:mm with numeric parts, or parsing throws into this
                    // method's catch. Seconds and nanos are copied from now, so the test works to
                    // the minute: at 13:30:40 a 13:30 slot becomes 13:30:40, equals now, and still
                    // counts.
                    for (String j : jamaatList) {
                        if (!TextUtils.isEmpty(j)) {
                            String[] parts = j.split(":");
                            int hour = Integer.parseInt(parts[0]);
                            int minute = Integer.parseInt(parts[1]);
                            LocalTime now = LocalTime.now();
                            LocalTime time = LocalTime.of(hour, minute, now.getSecond(), now.getNano());

                            if (now.isBefore(time) || now.equals(time)) {
                                currentJamaat = j;
                                break;
                            }
                        }
                    }

                    if (jamaatList.size() > 0
                            && (TextUtils.isEmpty(currentJamaat) && !TextUtils.isEmpty(jamaatList.get(0)))) {
                        currentJamaat = jamaatList.get(0);
                    }
                }
            }

            // Draws the Gregorian and Hijri headers into the same view tree; it needs the location
            // to compute the evening time used for the Hijri rollover.
            renderDateHeader(widgetRemoteView, location, widgetWidth);

            // As with every label in this method, the text is drawn by AppContext.createTextBitmap
            // and set on an ImageView, which lets the asset typefaces loaded below show inside
            // RemoteViews; the mosque name line is 200 dp wide.
            int mosqueThumbSize = AppContext.dpToPx(200f);
            float mosqueTextSize1 = getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize3);

            widgetRemoteView.setImageViewBitmap(
                    R.id.mosque,
                    AppContext.createTextBitmap(
                            mosqueThumbSize,
                            0,
                            1,
                            false,
                            true,
                            mosqueTextSize1,
                            0xff000000,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinRegularTypeface(),
                            mosque != null ? mosque.getMosqueName() : ""
                    )
            );
            // The prayer list is read by fixed index: 1 feeds the fajr start and the isha
            // forbidden view, 2 the sunset view, 6 the zohar and jummah starts, 7 the asr start
            // and both method-labelled views, 8 the asr forbidden view, 10 the maghrib start, and
            // 11 the maghrib forbidden view and the isha start. A list with fewer than 12 entries
            // throws, and the error widget is shown.
            ArrayList<PrayerTime> prayerTimes = PrayerCalculator.getPrayerTimes(location.getLatitude(), location.getLongitude());
            PrayerCalculator.getPrayerTimesForDateWithFormat(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 1);
            PrayerCalculator.getPrayerTimesForDateWithFormat(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 0);


            // In the fajr block the row background and its labels use the fajr colour pair, so the
            // whole row inverts when fajr is current.
            widgetRemoteView.setInt(R.id.fajr_layout, "setBackgroundColor", fajrBackgroundColor);
            widgetRemoteView.setImageViewBitmap(
                    R.id.fajr_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(200f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize7),
                            fajrTextColor,
                            Layout.Alignment.ALIGN_NORMAL,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.fajr_title)
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize5),
                            fajrTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_title)
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.prayer_start,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize6),
                            fajrTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(1).getDisplayTime()
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.fajr_jamat_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            fajrTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_time)
                    )
            );

            // Mosque jamaat times pass through defaultIfBlank before convertTo12Hour, so a blank
            // value shows the placeholder; without a mosque the placeholder is used directly. The
            // zohar, asr and isha jamaat views follow the same pattern.
            widgetRemoteView.setImageViewBitmap(
                    R.id.fajr_jamat_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            fajrTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            mosque != null ? Common.convertTo12Hour(Common.defaultIfBlank(mosque.getFajr(), "--:--")) : "--:--"
                    )
            );


            // The sunset label and its time sit in the fajr block and use fajrTextColor, not the
            // zohar colour.
            widgetRemoteView.setImageViewBitmap(
                    R.id.zohor_jamat_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            fajrTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.sunset_time)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.zohor_jamat_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            fajrTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(2).getDisplayTime()
                    )
            );

            widgetRemoteView.setInt(R.id.zohor_layout, "setBackgroundColor", zoharBackgroundColor);
            widgetRemoteView.setImageViewBitmap(
                    R.id.zohor_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(200f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize7),
                            zoharTextColor,
                            Layout.Alignment.ALIGN_NORMAL,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.zohor_title)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_title_zohor,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize5),
                            zoharTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_title)
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.prayer_start_zohor,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize6),
                            zoharTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(6).getDisplayTime()
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.zohor_jamat_title_zohor,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            zoharTextColor,
                            Layout.Alignment.ALIGN_NORMAL,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_time)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.zohor_jamat_time_zohor,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            zoharTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            mosque != null ? Common.convertTo12Hour(Common.defaultIfBlank(mosque.getZohar(), "--:--")) : "--:--"
                    )
            );
            // The label depends on Common.getAsrJuristicMethod: a value of 1 selects
            // hanfiShafi_title and any other value shafi_title; the time beside it is index 7.
            widgetRemoteView.setImageViewBitmap(
                    R.id.prayer_jamat_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            zoharTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            Common.getAsrJuristicMethod() == 1 ? getLocalizedContext().getString(R.string.hanfiShafi_title) : getLocalizedContext().getString(R.string.shafi_title)
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.prayer_jamat_time_zohor,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            zoharTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(7).getDisplayTime()
                    )
            );

            // set jumma prayerTimes
            widgetRemoteView.setInt(R.id.jumma_layout, "setBackgroundColor", jummahBackgroundColor);
            // The jummah block repeats the zohar block's index 6 and 7 times with its own colours;
            // only its jamaat time comes from the Friday selection above.
            widgetRemoteView.setImageViewBitmap(
                    R.id.jumma_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(200f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize7),
                            jummahTextColor,
                            Layout.Alignment.ALIGN_NORMAL,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jummah_title)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_title_jumma,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize5),
                            jummahTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_title)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.prayer_start_jumma_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize6),
                            jummahTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(6).getDisplayTime()
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_jumma_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            jummahTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_time)
                    )
            );
            // currentJamaat is either a raw juma slot from the mosque or the placeholder when it
            // reaches convertTo12Hour.
            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_jumma_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            jummahTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            Common.convertTo12Hour(currentJamaat)
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_title_jumma_two,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            jummahTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            Common.getAsrJuristicMethod() == 1
                                    ? getLocalizedContext().getString(R.string.hanfiShafi_title)
                                    : getLocalizedContext().getString(R.string.shafi_title)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.prayer_jamat_time_jumma_two,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            jummahTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(7).getDisplayTime()
                    )
            );

            // set asurr prayerTimes
            widgetRemoteView.setInt(R.id.asr_layout, "setBackgroundColor", asrBackgroundColor);
            // In the asr block the forbidden-time pair reads index 8, the same index
            // renderDateHeader uses for its Hijri rollover check.
            widgetRemoteView.setImageViewBitmap(R.id.asr_title, AppContext.createTextBitmap(
                    AppContext.dpToPx(200f),
                    0,
                    1,
                    false,
                    true,
                    getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize7),
                    asrTextColor,
                    Layout.Alignment.ALIGN_NORMAL,
                    loadPrimaryTypeface(),
                    getLocalizedContext().getString(R.string.asr_title)
            ));
            widgetRemoteView.setImageViewBitmap(R.id.jamat_title_asr, AppContext.createTextBitmap(
                    AppContext.dpToPx(100f),
                    0,
                    1,
                    false,
                    true,
                    getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize5),
                    asrTextColor,
                    Layout.Alignment.ALIGN_CENTER,
                    loadPrimaryTypeface(),
                    getLocalizedContext().getString(R.string.jamat_title)
            ));
            widgetRemoteView.setImageViewBitmap(R.id.prayer_start_asr_time, AppContext.createTextBitmap(
                    AppContext.dpToPx(100f),
                    0,
                    0,
                    false,
                    true,
                    getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize6),
                    asrTextColor,
                    Layout.Alignment.ALIGN_CENTER,
                    loadDinBoldTypeface(),
                    prayerTimes.get(7).getDisplayTime()
            ));
            widgetRemoteView.setImageViewBitmap(R.id.jamat_asr_title, AppContext.createTextBitmap(
                    AppContext.dpToPx(100f),
                    0,
                    1,
                    false,
                    true,
                    getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                    asrTextColor,
                    Layout.Alignment.ALIGN_CENTER,
                    loadPrimaryTypeface(),
                    getLocalizedContext().getString(R.string.jamat_time)
            ));
            widgetRemoteView.setImageViewBitmap(R.id.jamat_asr_time, AppContext.createTextBitmap(
                    AppContext.dpToPx(100f),
                    0,
                    0,
                    false,
                    true,
                    getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                    asrTextColor,
                    Layout.Alignment.ALIGN_CENTER,
                    loadDinBoldTypeface(),
                    mosque != null ? Common.convertTo12Hour(Common.defaultIfBlank(mosque.getAsr(), "--:--")) : "--:--"
            ));
            widgetRemoteView.setImageViewBitmap(R.id.forbidden_title, AppContext.createTextBitmap(
                    AppContext.dpToPx(100f),
                    0,
                    1,
                    false,
                    true,
                    getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                    asrTextColor,
                    Layout.Alignment.ALIGN_CENTER,
                    loadPrimaryTypeface(),
                    getLocalizedContext().getString(R.string.forbidden_time)
            ));
            widgetRemoteView.setImageViewBitmap(R.id.prayer_forbidden_time, AppContext.createTextBitmap(
                    AppContext.dpToPx(100f),
                    0,
                    0,
                    false,
                    true,
                    getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                    asrTextColor,
                    Layout.Alignment.ALIGN_CENTER,
                    loadDinBoldTypeface(),
                    prayerTimes.get(8).getDisplayTime()
            ));

            // magrib prayerTimes
            widgetRemoteView.setInt(R.id.maghrib_layout, "setBackgroundColor", maghribBackgroundColor);
            // The maghrib block starts from index 10, and its forbidden view uses index 11, which
            // the isha start time also shows.
            widgetRemoteView.setImageViewBitmap(
                    R.id.maghrib_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(200f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize7),
                            maghribTextColor,
                            Layout.Alignment.ALIGN_NORMAL,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.maghrib_title)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_title_maghrib,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize5),
                            maghribTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_title)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.prayer_start_maghrib_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize6),
                            maghribTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(10).getDisplayTime()
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.maghrib_jamat_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            maghribTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_time)
                    )
            );
            // The maghrib jamaat time is computed, not read: a delay of -1 keeps the placeholder.
            // Otherwise Common.getFormattedPrayerTime works it out from the mosque's own
            // coordinates and the delay cast to int, and a blank result also becomes the
            // placeholder before the 12-hour conversion.
            String maghribJamatTime = "--:--";

            if (mosque != null) {
                if (mosque.getMaghribDelay() == -1) {
                    maghribJamatTime = "--:--";
                } else {
                    maghribJamatTime = Common.getFormattedPrayerTime(mosque.getLatitude(), mosque.getLongitude(), (int) mosque.getMaghribDelay());
                    maghribJamatTime = Common.convertTo12Hour(Common.defaultIfBlank(maghribJamatTime, "--:--"));
                }
            }
            widgetRemoteView.setImageViewBitmap(
                    R.id.maghrib_jamat_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            maghribTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            maghribJamatTime
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.maghrib_forbidden_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            true,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            maghribTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.forbidden_time)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.maghrib_prayer_forbidden_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            maghribTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(11).getDisplayTime()
                    )
            );

            // isha prayerTimes
            widgetRemoteView.setInt(R.id.isha_layout, "setBackgroundColor", ishaBackgroundColor);
            // The isha block's forbidden view reuses index 1, the same entry shown as the fajr
            // start time.
            widgetRemoteView.setImageViewBitmap(
                    R.id.isha_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(200f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize7),
                            ishaTextColor,
                            Layout.Alignment.ALIGN_NORMAL,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.isha_title)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_title_isha,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize5),
                            ishaTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_title)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.prayer_start_isha_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize6),
                            ishaTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(11).getDisplayTime()
                    )
            );

            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_isha_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            ishaTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.jamat_time)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.jamat_isha_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            ishaTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            mosque != null ? Common.convertTo12Hour(Common.defaultIfBlank(mosque.getIsha(), "--:--")) : "--:--"
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.isha_forbidden_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            1,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize8),
                            ishaTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadPrimaryTypeface(),
                            getLocalizedContext().getString(R.string.forbidden_time)
                    )
            );
            widgetRemoteView.setImageViewBitmap(
                    R.id.isha_prayer_forbidden_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100f),
                            0,
                            0,
                            false,
                            true,
                            getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize9),
                            ishaTextColor,
                            Layout.Alignment.ALIGN_CENTER,
                            loadDinBoldTypeface(),
                            prayerTimes.get(1).getDisplayTime()
                    )
            );

            // Saves the current language value back only when it equals the transliteration value;
            // other languages are left untouched.
            if (Common.getLanguage().equals(Language.LANGUAGE_TRANSLITERATION.getValue())) {
                Common.saveLanguage(Common.getLanguage());
            }

            Hadith hadith;
            // Uses the cached context field, already set by the getLocalizedContext calls above.
            // The Hijri month and day, together with the moment number, select the hadith, and the
            // next call blocks until the Flutter engine replies.
            TemporalAccessor hijriDate = Common.getHijriDate(context, LocalDate.now(), false);
            hadith = fetchHadeesViaFlutter(hijriDate.get(ChronoField.MONTH_OF_YEAR), hijriDate.get(ChronoField.DAY_OF_MONTH), momentOfTheDay);
            // Everything in this block is set only when a hadith came back: the four icon bitmaps,
            // their click targets, the moment title, the hadith text and the last-updated label.
            // With a null hadith these views keep whatever the layout defines.
            if (hadith != null) {
                int hadeesId = hadith.getHadithId();
                // A referenceFrom of Q selects the Quran label and anything else the hadith label;
                // a null referenceFrom throws here, and the error widget replaces the render.
                String hadeesSource = hadith.getReferenceFrom().equals("Q") ? getLocalizedContext().getString(R.string.qoran) : getLocalizedContext().getString(R.string.hadees);
                // The share intent carries a ready message built from the shareHadees template,
                // plus each part (title resource id, formatted date, text, source, reference) as
                // its own extra.
                widgetRemoteView.setOnClickPendingIntent(R.id.shareIcon, createShareHadeesIntent(hadeesId,
                        getLocalizedContext().getString(R.string.shareHadees, getLocalizedContext().getString(prayerTitle),
                                hadith.getText(),
                                hadeesSource,
                                hadith.getReference(),
                                getLocalizedContext().getString(R.string.shareFooter)),
                        prayerTitle,
                        ArabicFontManager.formatDate(getLocalizedContext(), prayerTime.getCalendar()),
                        hadith.getText(),
                        hadeesSource,
                        hadith.getReference()));
                // Icons are tinted black into bitmaps through the cached context field.
                Bitmap bitmap = Common.drawableToTintedBitmap(context, R.drawable.icon_preference, Color.BLACK);
                widgetRemoteView.setImageViewBitmap(R.id.settingIcon, bitmap);

                widgetRemoteView.setOnClickPendingIntent(R.id.settingIcon, createHadeesListIntent(momentOfTheDay));

                Bitmap bitmapMonth = Common.drawableToTintedBitmap(context, R.drawable.icon_select_month_1, Color.BLACK);

                widgetRemoteView.setImageViewBitmap(R.id.monthIcon, bitmapMonth);

                widgetRemoteView.setOnClickPendingIntent(R.id.monthIcon, createYearlyTaqweemIntent());

                Bitmap bitmapRefresh = Common.drawableToTintedBitmap(context, R.drawable.icon_refresh, Color.BLACK);
                widgetRemoteView.setImageViewBitmap(R.id.refreshIcon, bitmapRefresh);

                widgetRemoteView.setOnClickPendingIntent(R.id.refreshIcon, createRefreshIntent());

                // Only English uses DIN bold for the moment title; every other language uses
                // loadPrimaryTypeface.
                Typeface momentTypeface = Common.getLanguage().equals(Language.LANGUAGE_ENGLISH.getValue())
                        ? loadDinBoldTypeface() : loadPrimaryTypeface();
                // prayerDayTitle shows the moment string chosen for the current prayer at the top
                // of this method, across the full widget width.
                widgetRemoteView.setImageViewBitmap(R.id.prayerDayTitle, AppContext.createTextBitmap(widgetWidth, 0, 0, true, true, getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize17), 0xFF000000, Layout.Alignment.ALIGN_NORMAL, momentTypeface, getLocalizedContext().getString(prayerTitle)));


                SpannableStringBuilder spannableHadees;
                // Arabic text goes through ArabicTextSpans only. Other languages get honorific
                // spans from ArabicFontManager, are then spanned with the Quran typeface through
                // formatSpannedText, and finally get the Urdu typeface over each phrase matched by
                // this class's applyHonorificSpans.
                if (Common.getLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
                    spannableHadees = ArabicTextSpans.formatByLanguage(hadith.getText());
                } else {
                    spannableHadees = ArabicFontManager.applyHonorificSpans(hadith.getText());
                    SpannableStringBuilder spannableHadeesQuranic = ArabicFontManager.formatSpannedText(spannableHadees.toString(), new CustomTypefaceSpan(loadQuranTypeface()));
                    spannableHadees = applyHonorificSpans(spannableHadeesQuranic, loadUrduTypeface());
                }
                // The line limit grows with length: up to 100 characters allows 3 lines, 101 to
                // 250 allows 4, and more than 250 allows 6, so a 180-character text gets 4.
                int hadeesMaxLines = 3;
                if (spannableHadees.length() > 250) {
                    hadeesMaxLines = 6;
                } else if (spannableHadees.length() > 100) {
                    hadeesMaxLines = 4;
                }
                widgetRemoteView.setImageViewBitmap(R.id.hadeesText, AppContext.createTextBitmap(widgetWidth, 0, hadeesMaxLines, true, true, getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize13), 0xFF000000, Layout.Alignment.ALIGN_NORMAL, loadPrimaryTypeface(), spannableHadees));
                // The hadeesNumber view shows the source label (Quran or hadith) with
                // ArabicFontManager's honorific spans applied.
                widgetRemoteView.setImageViewBitmap(R.id.hadeesNumber, AppContext.createTextBitmap(widgetWidth, 0, 0, true, true, getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize11), 0xFF000000, Layout.Alignment.ALIGN_NORMAL, loadPrimaryTypeface(), ArabicFontManager.applyHonorificSpans(hadeesSource)));

                // The reference is spanned twice: first by ArabicFontManager, then with the Urdu
                // typeface over the phrases listed in applyHonorificSpans below.
                SpannableStringBuilder spannableHadeesReference = applyHonorificSpans(ArabicFontManager.applyHonorificSpans(hadith.getReference()), loadUrduTypeface());

                widgetRemoteView.setImageViewBitmap(R.id.hadeesReferenceFrom, AppContext.createTextBitmap(widgetWidth, 0, 0, true, true, getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize10), 0xFF000000, Layout.Alignment.ALIGN_NORMAL, loadUrduTypeface(), spannableHadeesReference));


                // Shows the last_updated string resource in grey; no time value is appended.
                widgetRemoteView.setImageViewBitmap(R.id.lastUpdatedTextView, AppContext.createTextBitmap(widgetWidth, 0, 0, true, true, getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize16), 0xFF888888, Layout.Alignment.ALIGN_NORMAL, loadPrimaryTypeface(), getLocalizedContext().getString(R.string.last_updated)));
            }

            // The location line is resolved last and may make up to three more blocking network
            // calls (vicinity lookup, reverse geocoding, vicinity upload) before the views are
            // pushed.
            resolveVicinity(location, widgetRemoteView);

            Log.d("Widget", "[UPDATE] Attempting to update widget with RemoteViews");
            // One call updates every id; if it throws, the catch below tries the error layout
            // instead.
            appWidgetManager.updateAppWidget(appWidgetIds, widgetRemoteView);
            Log.d("Widget", "[SUCCESS] Widget updated successfully");
        } catch (Exception e) {
            Log.e("AppWidgetService", "[CRITICAL] Unable to update widget 3 - rendering failed", e);

            // The fallback has its own try, so a failure to show the error layout is only logged
            // and renderWidget still returns normally.
            try {
                showErrorWidget(appWidgetManager, appWidgetIds);
                Log.d("Widget", "[FALLBACK SUCCESS] Error widget displayed");
            } catch (Exception fallbackError) {
                Log.e("Widget", "[FALLBACK FAILED] Could not show error widget", fallbackError);
            }
        }
    }

    /**
     * Builds a mosque search from the saved filter plus the given coordinates, picks the search
     * type from the id token and a preference, then calls the server synchronously. Returns the
     * parsed nearestMosque object, or null on any exception, an unsuccessful HTTP status, an empty
     * body or result, or a nearestMosque value that is not a JSON object, such as JSON null.
     */
    public final Mosque fetchNearestMosque(Location location) {
        try {
            // The value comes from fetchMessagingToken, a GetTokenResult token; null or empty
            // selects the plain NEAREST_MOSQUE search.
            String messagingToken = fetchMessagingToken();


            MosqueSearchRequest mosqueSearchRequest = Common.getPrayerFilter();
            mosqueSearchRequest.setLatitude(location.getLatitude());
            mosqueSearchRequest.setLongitude(location.getLongitude());

            if (TextUtils.isEmpty(messagingToken)) {
                mosqueSearchRequest.setNearestMosqueType("NEAREST_MOSQUE");
            } else {
                // With a token, pref_jamaat_display_mode decides: empty or 0 gives
                // FIRST_FAVOURITE, 1 gives NEAREST_FAVOURITE, and any other value NEAREST_MOSQUE.
                String displayMode = Common.getStringPref(getLocalizedContext(), "pref_jamaat_display_mode");
                if (TextUtils.isEmpty(displayMode)) {
                    displayMode = "0";
                }

                if (displayMode.equals("0")) {
                    mosqueSearchRequest.setNearestMosqueType("FIRST_FAVOURITE");
                } else if (displayMode.equals("1")) {
                    mosqueSearchRequest.setNearestMosqueType("NEAREST_FAVOURITE");
                } else {
                    mosqueSearchRequest.setNearestMosqueType("NEAREST_MOSQUE");
                }
            }

            String appName = Common.getAppName();
            String googleToken = Common.getGoogleToken();

            // When no Google token is stored, one is fetched from FirebaseMessaging and saved for
            // later runs; failures are ignored, and the request goes out with the null or empty
            // token.
            if (googleToken == null || googleToken.isEmpty()) {
                try {
                    String token = Tasks.await(FirebaseMessaging.getInstance().getToken());
                    if (token != null && !token.isEmpty()) {
                        googleToken = token;
                        Common.saveGoogleToken(getLocalizedContext(), token);
                    }
                } catch (Exception ignored) {
                }
            }

            // Synchronous execute on this worker thread; the app name and both tokens are passed
            // to the service as separate arguments next to the search request.
            retrofit2.Response<Response> mosqueResponse = ApiService.getInstance()
                    .getNearestMosque(mosqueSearchRequest, appName, googleToken, messagingToken)
                    .execute();

            if (mosqueResponse.isSuccessful()) {
                Response nearestMosque = mosqueResponse.body();

                if (nearestMosque != null && nearestMosque.getResult() != null) {

                    JsonElement json = nearestMosque.getResult().get("nearestMosque");

                    if (json != null && json.isJsonObject()) {
                        return AppContext.getGson().fromJson(json.getAsJsonObject(), Mosque.class);
                    }
                }
            }

        } catch (Exception e) {
            Log.e("Widget", "fetchMasjid exception", e);
        }
        return null;
    }

    /**
     * Blocks on the id-token task from ApiClientFactory and returns its token string; a null task,
     * a null result or any exception yields null.
     */
    public final String fetchMessagingToken() {
        try {
            Task<GetTokenResult> tokenTask = ApiClientFactory.getIdToken();
            if (tokenTask != null) {
                GetTokenResult tokenResult = Tasks.await(tokenTask);
                if (tokenResult != null) {
                    return tokenResult.getToken();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Bridges to Dart. The arguments are built here, the engine work is posted to the main looper,
     * and this thread waits on the future. future.get has no timeout, so this returns only once
     * HadeesCallback or the catch in requestHadees completes the future; the result is null on any
     * failure.
     */
    public final Hadith fetchHadeesViaFlutter(int month, int dayOfMonth, int prayerOfTheDay) {
        try {
            CompletableFuture<Hadith> future = new CompletableFuture<>();

            Map<String, Object> arguments = new HashMap<>();
            // Month and day are the Hijri values from renderWidget, and prayerOfTheDay is its
            // moment number, 1 to 5.
            arguments.put("hijrahMonth", month);
            arguments.put("hijrahDayOfMonth", dayOfMonth);
            arguments.put("prayerOfTheDay", prayerOfTheDay);
            arguments.put("language", Common.getLanguage());

            // The method channel has to be driven from the main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The lambda captures arguments and future; requestHadees runs later on the main
            // thread while this worker thread blocks on the get below.
            mainHandler.post(() -> requestHadees(arguments, future));

            try {
                return future.get();
            } catch (Exception e) {
                Log.e("PrayerTimesWidgetWorker3", "Exception waiting for Flutter result: " + e.getMessage(), e);
                return null;
            }
        } catch (Exception e) {
            Log.e("PrayerTimesWidgetWorker3", "Exception in getHadeesByHijriMonthDayAndPrayerViaFlutter: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Starts a new FlutterEngine for each call, runs the default Dart entrypoint, and invokes
     * getHadeesByHijriMonthDayAndPrayer on the com.hl.deeniyat.prayertimes/native channel. The
     * engine is handed to HadeesCallback, which destroys it when the reply arrives; if creation or
     * invocation throws, the future completes with null so the waiting worker thread is released.
     */
    public final void requestHadees(Map<String, Object> arguments, CompletableFuture<Hadith> future) {
        try {
            FlutterEngine widgetFlutterEngine = new FlutterEngine(getApplicationContext());
            widgetFlutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

            MethodChannel widgetChannel = new MethodChannel(widgetFlutterEngine.getDartExecutor().getBinaryMessenger(), "com.hl.deeniyat.prayertimes/native");
            widgetChannel.invokeMethod("getHadeesByHijriMonthDayAndPrayer", arguments, new PrayerTimesWidgetWorker3.HadeesCallback(future, widgetFlutterEngine));
        } catch (Exception e) {
            Log.e("PrayerTimesWidgetWorker3", "Exception in FlutterEngine creation: " + e.getMessage(), e);
            future.complete(null);
        }
    }

    /**
     * Each of the three reply paths completes the waiting future once and destroys the engine, so
     * every hadith request creates and disposes its own engine.
     */
    private class HadeesCallback implements MethodChannel.Result {
        private final CompletableFuture<Hadith> future;
        private final FlutterEngine flutterEngine;

        HadeesCallback(CompletableFuture<Hadith> future, FlutterEngine flutterEngine) {
            this.future = future;
            this.flutterEngine = flutterEngine;
        }


        @Override
        public void success(Object result) {
            // A non-null reply must be a map with the keys hadeesId, month, dayOfMonth,
            // hadeesNumber, hadees, referenceFrom, reference and language; the Integer casts match
            // how the Flutter standard codec delivers Dart ints that fit in 32 bits.
            if (result != null) {
                Map<String, Object> map = (Map<String, Object>) result;
                Hadith hadith = new Hadith();
                hadith.setHadithId((Integer) map.get("hadeesId"));
                hadith.setMonth((Integer) map.get("month"));
                hadith.setDayOfMonth((Integer) map.get("dayOfMonth"));
                hadith.setHadithNumber((Integer) map.get("hadeesNumber"));
                hadith.setText((String) map.get("hadees"));
                hadith.setReferenceFrom((String) map.get("referenceFrom"));
                hadith.setReference((String) map.get("reference"));
                hadith.setLanguage((String) map.get("language"));
                future.complete(hadith);
            } else {
                future.complete(null);
            }
            // The engine is destroyed after the future completes, on the main thread that
            // delivered the reply.
            flutterEngine.destroy();
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Both an error reply and notImplemented yield null, so renderWidget draws the widget
            // without the hadith block.
            Log.e("PrayerTimesWidgetWorker3", "Error getting hadees: " + errorMessage);
            future.complete(null);
            flutterEngine.destroy();
        }

        @Override
        public void notImplemented() {
            Log.e("PrayerTimesWidgetWorker3", "Method not implemented");
            future.complete(null);
            flutterEngine.destroy();
        }
    }

    /**
     * Creates the language-specific context on first use and caches it in the field for the rest
     * of this worker instance, so a language change during a run takes effect only in the next
     * worker.
     */
    public Context getLocalizedContext() {
        if (context == null) {
            context = ArabicFontManager.createLanguageContext(getApplicationContext(), Common.getLanguage());
        }
        return context;
    }

    /**
     * Draws the Gregorian line into dateHeader and the Hijri line into hijriDateTextView, and
     * makes the Hijri line open the date adjustment picker. The Hijri date is today on the Umm
     * al-Qura calendar, shifted by the saved adjustment and then by minus one day, plus one more
     * day inside the evening window computed below.
     */
    public void renderDateHeader(RemoteViews views, Location location, int widgetWidth) {

        int id = R.id.dateHeader;

        SharedPreferences prefs = Common.getFlutterPrefs(getLocalizedContext());
        // The adjustment defaults to 0, which together with the fixed minus one shows the day
        // before the calendar's own date; an adjustment of 1 cancels the shift.
        int dayAdjust = Common.getIntPref(prefs, "pref_islamic_date_adjustment", 0);
        String[] weekdays = getLocalizedContext().getResources().getStringArray(R.array.weekdays);

        // Hijri date with the user's day adjustment, one day back
        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.add(Calendar.DAY_OF_MONTH, dayAdjust);
        hijri.add(Calendar.DAY_OF_MONTH, -1);

        // Prepare formatters
        NumberFormat nf = new DecimalFormat("00");
        Locale locale = Locale.US;
        Calendar calendar = Calendar.getInstance(locale);

        // The day's times are computed again here with a last argument of 0; index 8 of this list
        // is the evening time tested below.
        ArrayList<PrayerTime> prayerTimes = PrayerCalculator.getPrayerTimesForDate(
                Calendar.getInstance(Locale.US),
                location.getLatitude(),
                location.getLongitude(),
                0
        );

        // Advance the Hijri date between today's Maghrib and 23:59
        if (prayerTimes.size() > 0 && prayerTimes.get(8) != null && !"-----".equals(prayerTimes.get(8).getTime())) {
            // Rollover window: after today's index-8 time and before 23:59 today. With a time of
            // 18:45, a render at 19:10 adds one day and one at 18:30 does not. The stored time
            // must be H:mm; the minute part is trimmed but the hour part is not, and a value of
            // ----- skips the adjustment.
            Calendar todayMaghrib = Calendar.getInstance(Locale.US);
            Calendar nextDayOf23 = Calendar.getInstance(Locale.US);
            nextDayOf23.set(Calendar.HOUR_OF_DAY, 23);
            nextDayOf23.set(Calendar.MINUTE, 59);

            String[] maghribParts = prayerTimes.get(8).getTime().split(":");

            String maghribHour = maghribParts[0];
            String maghribMinute = maghribParts[1].trim();

            todayMaghrib.set(Calendar.HOUR_OF_DAY, Integer.parseInt(maghribHour));
            todayMaghrib.set(Calendar.MINUTE, Integer.parseInt(maghribMinute));

            if (calendar.getTime().after(todayMaghrib.getTime()) && calendar.getTime().before(nextDayOf23.getTime())) {
                hijri.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        // Transliteration, Manipuri and English India fall back to English for the month and year
        // names; the day number below still uses the raw language code as its locale.
        String languageForGregorian = Common.getLanguage();

        if (Common.getLanguage().equals(Language.LANGUAGE_TRANSLITERATION.getValue())
                || Common.getLanguage().equals(Language.LANGUAGE_MANIPURI.getValue())
                || Common.getLanguage().equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
            languageForGregorian = Language.LANGUAGE_ENGLISH.getValue();
        }

        // Month (abbreviated, MMM) and year are formatted from fresh Calendar instances in the
        // chosen locale.
        String gregMonth = new SimpleDateFormat("MMM", new Locale(languageForGregorian)).format(Calendar.getInstance(Locale.US).getTime());
        String gregYear = new SimpleDateFormat("yyyy", new Locale(languageForGregorian)).format(Calendar.getInstance(Locale.US).getTime());

        // Load Hijri month names from localized strings

        String[] hijriMonths = getLocalizedContext().getResources().getStringArray(R.array.hijri_months);

        // Build display strings
        String weekday = weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        // Calendar.MONTH is zero-based, so the first Hijri month reads hijri_months[0]; the
        // weekday lookup likewise maps Sunday (DAY_OF_WEEK 1) to weekdays[0].
        String hijriMonth = ArabicFontManager.localizeDigits(getLocalizedContext(), hijriMonths[hijri.get(Calendar.MONTH)]);
        String hijriYear = String.valueOf(hijri.get(Calendar.YEAR));
        // English, transliteration and English India pad the Hijri day to two digits (5 becomes
        // 05); other languages show it unpadded, with digits localized afterwards.
        String hijriDay = !Common.getLanguage().equals(Language.LANGUAGE_ENGLISH.getValue())
                && !Common.getLanguage().equals(Language.LANGUAGE_TRANSLITERATION.getValue())
                && !Common.getLanguage().equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())
                ? String.valueOf(hijri.get(Calendar.DAY_OF_MONTH))
                : nf.format(hijri.get(Calendar.DAY_OF_MONTH));

        String separator;
        String dayPattern;
        // Urdu and Arabic use a one-digit day pattern and their own escaped separator character;
        // every other language gets dd and an ASCII comma.
        if (!Common.getLanguage().equals(Language.LANGUAGE_URDU.getValue())
                && !Common.getLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
            separator = ",";
            dayPattern = "dd";
        } else {
            dayPattern = "d";
            separator = "\u060C";
        }

        // The day number uses the raw language code as its locale, even for the languages
        // redirected to English above.
        String gregDay = new SimpleDateFormat(dayPattern, new Locale(Common.getLanguage())).format(Calendar.getInstance(Locale.US).getTime());
        // The Gregorian line reads day, month with separator, weekday, then year, each number
        // passed through localizeDigits; the Hijri line is day, two spaces, month name, year.
        String gregDateText = ArabicFontManager.localizeDigits(getLocalizedContext(), gregDay)
                + " " + ArabicFontManager.localizeDigits(getLocalizedContext(), gregMonth) + separator
                + " " + weekday + " " + ArabicFontManager.localizeDigits(getLocalizedContext(), gregYear);
        String hijriDateText = ArabicFontManager.localizeDigits(getLocalizedContext(), hijriDay) + "  " + hijriMonth + " " + ArabicFontManager.localizeDigits(getLocalizedContext(), hijriYear);

        // Set Gregorian date bitmap
        views.setImageViewBitmap(
                id,
                AppContext.createTextBitmap(
                        widgetWidth,
                        0,
                        0,
                        false,
                        true,
                        getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize1),
                        0xFF000000,
                        Layout.Alignment.ALIGN_CENTER,
                        loadPrimaryTypeface(),
                        gregDateText
                )
        );

        // Set Hijri date bitmap
        views.setImageViewBitmap(
                R.id.hijriDateTextView,
                AppContext.createTextBitmap(
                        widgetWidth,
                        0,
                        0,
                        false,
                        true,
                        getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize2),
                        0xFF000000,
                        Layout.Alignment.ALIGN_CENTER,
                        loadPrimaryTypeface(),
                        hijriDateText
                )
        );

        // Click opens the date adjustment picker
        views.setOnClickPendingIntent(
                R.id.hijriDateTextView,
                createNumberPickerIntent()
        );
    }

    /**
     * Shows the place name for the location while limiting lookups. The server is asked only when
     * no earlier lookup point is saved, a saved coordinate fails to parse, or the location is more
     * than 100 m from it: 150 m away triggers a request, while 60 m reuses the saved VICINITY
     * JSON. A successful answer is saved with the current coordinates, a missing vicinity falls
     * back to reverse geocoding, and in other cases the saved value is shown.
     */
    public void resolveVicinity(Location location, RemoteViews views) {
        SharedPreferences prefs = Common.getFlutterPrefs(getLocalizedContext());
        String latStr = prefs.getString("VICINITY_LAT", null);
        String lonStr = prefs.getString("VICINITY_LON", null);

        Double lastLat = null, lastLng = null;
        if (latStr != null && lonStr != null) {
            try {
                // A parse failure leaves at least one of the two values null, which keeps distance
                // null and forces a fetch.
                lastLat = Double.parseDouble(latStr);
                lastLng = Double.parseDouble(lonStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Double distance = null;
        if (lastLat != null && lastLng != null) {
            Location lastLoc = new Location("");
            lastLoc.setLatitude(lastLat);
            lastLoc.setLongitude(lastLng);
            // distanceTo returns metres as a float, which is widened for the threshold test.
            distance = (double) location.distanceTo(lastLoc);
        }

        boolean shouldFetchOnline = (distance == null || distance > 100); // 100 meters threshold

        if (shouldFetchOnline) {
            try {
                retrofit2.Response<Response> response = ApiService.getInstance()
                        .getVicinity(location.getLatitude(), location.getLongitude(), Common.getAppName(),
                                Common.getGoogleToken())
                        .execute();

                // A failed HTTP response or an IOException shows the saved vicinity. Any other
                // exception, such as a missing body, reaches renderWidget's catch and replaces
                // the widget with the error view.
                if (response.isSuccessful()) {
                    Response res = response.body();
                    JsonObject object = res.getResult();
                    JsonElement element = object.getAsJsonObject("vicinity");

                    Vicinity vicinity = AppContext.getGson().fromJson(element, Vicinity.class);
                    // Gson returns null for a missing vicinity element, which sends the lookup to
                    // reverse geocoding.
                    if (vicinity != null) {
                        // Save to prefs
                        SharedPreferences.Editor editor = prefs.edit();
                        // The current location's coordinates are stored, so the next run's 100 m
                        // test measures from the point where this lookup was made.
                        editor.putString("VICINITY", AppContext.getGson().toJson(vicinity));
                        editor.putString("VICINITY_LAT", String.valueOf(location.getLatitude()));
                        editor.putString("VICINITY_LON", String.valueOf(location.getLongitude()));
                        editor.apply();

                        // Show saved from prefs
                        showSavedVicinity(views);
                    } else {
                        resolveVicinityFromOsm(location, views);
                    }
                } else {
                    showSavedVicinity(views);
                }
            } catch (IOException e) {
                e.printStackTrace();
                showSavedVicinity(views);
            }
        } else {
            showSavedVicinity(views);
        }
    }

    /**
     * Reverse-geocodes through Nominatim (jsonv2, English), turns the result into a Vicinity with
     * Common.buildPrayerData, then saves and shows it. An IOException from either network call
     * propagates to resolveVicinity, which then shows the saved vicinity; an unsuccessful geocode
     * response clears the location text.
     */
    public final void resolveVicinityFromOsm(Location location, RemoteViews views) throws IOException {

        SharedPreferences prefs = Common.getFlutterPrefs(getLocalizedContext());

        retrofit2.Response<JsonObject> geocodeResponse = NominatimService.getInstance().reverseGeocode(location.getLatitude(), location.getLongitude(), "jsonv2", "en").execute();

        if (geocodeResponse.isSuccessful()) {
            GeocodeResult result = AppContext.getGson().fromJson(geocodeResponse.body(), GeocodeResult.class);

            Vicinity vicinity = Common.buildPrayerData(location.getLatitude(), location.getLongitude(), result);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VICINITY", AppContext.getGson().toJson(vicinity));
            // Unlike the server path, the saved coordinates here are the Vicinity's own lat and
            // lon.
            editor.putString("VICINITY_LAT", String.valueOf(vicinity.getLat()));
            editor.putString("VICINITY_LON", String.valueOf(vicinity.getLon()));
            editor.apply();

            // Show saved from prefs
            showSavedVicinity(views);
            // With a city present the vicinity is uploaded to the server; without one the empty
            // location view overwrites what showSavedVicinity just drew.
            if (vicinity.getPlace().getCity() != null) {
                sendVicinityRequest(vicinity, views);
            } else {
                showNoLocationView(views);
            }
        } else {
            showNoLocationView(views);
        }
    }

    /**
     * Posts the vicinity with the app name and Google token synchronously; the reply does not
     * change the views, and an IOException propagates up through resolveVicinityFromOsm.
     */
    public final void sendVicinityRequest(Vicinity vicinity, RemoteViews views) throws IOException {
        retrofit2.Response<Response> response = ApiService.getInstance()
                .saveVicinity(vicinity, Common.getAppName(),
                        Common.getGoogleToken())
                .execute();
        if (response.isSuccessful()) {
            Response res2 = response.body();
        }
    }

    /**
     * Reads the VICINITY JSON from preferences, treating unparseable JSON as absent after logging
     * it. With a city present, the text is the current city and country in
     * LOCATION_MANUAL_CITY_PICKER_MODE and the detailed address otherwise, and tapping opens the
     * details screen with the formatted address; without a city the empty location view is used.
     */
    public final void showSavedVicinity(RemoteViews views) {
        SharedPreferences prefs = Common.getFlutterPrefs(getLocalizedContext());
        Vicinity vicinity = null;
        String vicinityJson = prefs.getString("VICINITY", null);
        if (vicinityJson != null) {
            try {
                vicinity = AppContext.getGson().fromJson(vicinityJson, Vicinity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vicinity != null && vicinity.getPlace() != null && vicinity.getPlace().getCity() != null) {
            views.setImageViewBitmap(R.id.locationText, AppContext.createTextBitmap(AppContext.dpToPx(200f),
                    0,
                    1,
                    false,
                    true,
                    getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize4),
                    0xFF000000,
                    Layout.Alignment.ALIGN_CENTER,
                    loadDinRegularTypeface(),
                    Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE") ? Common.getCurrentCityCountry() : Common.formatDetailedAddress(vicinity)));
            views.setOnClickPendingIntent(
                    R.id.locationContainer,
                    createVicinityDetailsIntent(Common.formatAddress(vicinity))
            );
        } else {
            showNoLocationView(views);
        }
    }


    /**
     * Sets the location text to an empty bitmap and passes along the null that
     * createVicinityDetailsIntent returns for an empty address.
     */
    public void showNoLocationView(RemoteViews views) {
        views.setImageViewBitmap(R.id.locationText, AppContext.createTextBitmap(AppContext.dpToPx(200f),
                0,
                1,
                false,
                true,
                getLocalizedContext().getResources().getDimension(R.dimen.designdefaultTextSize4),
                0xFF000000,
                Layout.Alignment.ALIGN_CENTER,
                loadDinRegularTypeface(),
                ""));
        views.setOnClickPendingIntent(
                R.id.locationContainer,
                createVicinityDetailsIntent("")
        );
    }

    /**
     * Resolves a Flutter asset name through FlutterLoader and loads it as a Typeface. Errors from
     * the two initialization steps are ignored one by one, so the lookup is still attempted; any
     * exception during lookup or loading returns null, which tells the callers to try their
     * fallback paths.
     */
    public final Typeface loadFontFromAssets(String assetName) {
        try {
            FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();

            try {
                flutterLoader.startInitialization(getLocalizedContext());
            } catch (Throwable ignored) {
            }

            try {
                flutterLoader.ensureInitializationComplete(getLocalizedContext(), null);
            } catch (Throwable ignored) {
            }

            AssetManager assetManager = getLocalizedContext().getAssets();
            String resolved = flutterLoader.getLookupKeyForAsset(assetName);

            // getLookupKeyForAsset maps the Flutter asset name to its path inside the APK's
            // assets; Typeface.createFromAsset throws rather than returning null when that path is
            // missing.
            return Typeface.createFromAsset(assetManager, resolved);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fallback chain shared by the font loaders: Flutter lookup, then an explicit flutter_assets
     * path, then a plain assets path, and finally a system default. None of the steps returns
     * null, so callers can pass the result straight to spans and bitmaps.
     */
    public final Typeface loadQuranTypeface() {

        Typeface typeface = loadFontFromAssets("assets/fonts/alqalam_quran_majeed2.ttf");
        if (typeface != null) {
            return typeface;
        } else {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/alqalam_quran_majeed2.ttf");
            } catch (Exception e) {
                try {
                    return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/alqalam_quran_majeed2.ttf");
                } catch (Exception e1) {
                    return Typeface.DEFAULT;
                }
            }
        }
    }

    /**
     * The Urdu font is also used for honorific spans in hadith text and references, whatever the
     * display language.
     */
    public final Typeface loadUrduTypeface() {
        Typeface typeface = loadFontFromAssets("assets/fonts/jameel_noori_nastaleeq.ttf");
        if (typeface != null) {
            return typeface;
        } else {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/jameel_noori_nastaleeq.ttf");
            } catch (Exception e) {
                try {
                    return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/jameel_noori_nastaleeq.ttf");
                } catch (Exception e1) {
                    return Typeface.DEFAULT;
                }
            }
        }
    }


    /**
     * Same chain as the other loaders, but it ends in Typeface.DEFAULT_BOLD.
     */
    public final Typeface loadDinBoldTypeface() {
        Typeface typeface = loadFontFromAssets("assets/fonts/din_bold.ttf");
        if (typeface != null) return typeface;
        try {
            return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/din_bold.ttf");
        } catch (Exception e) {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/din_bold.ttf");
            } catch (Exception e1) {
                return Typeface.DEFAULT_BOLD;
            }
        }
    }

    public final Typeface loadDinRegularTypeface() {
        Typeface typeface = loadFontFromAssets("assets/fonts/din_regular.ttf");
        if (typeface != null) {
            return typeface;
        } else {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/din_regular.ttf");
            } catch (Exception e) {
                try {
                    return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/din_regular.ttf");
                } catch (Exception e1) {
                    return Typeface.DEFAULT;
                }
            }
        }
    }

    /**
     * Each call runs the full loading chain again, and renderWidget calls this for nearly every
     * label. Languages other than English, English India, Urdu and Arabic get Typeface.DEFAULT.
     */
    public final Typeface loadPrimaryTypeface() {
        String lang = Common.getLanguage();
        if (lang.equals(Language.LANGUAGE_ENGLISH.getValue()) || lang.equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
            return loadDinRegularTypeface();
        } else if (lang.equals(Language.LANGUAGE_URDU.getValue())) {
            return loadUrduTypeface();
        } else if (lang.equals(Language.LANGUAGE_ARABIC.getValue())) {
            return loadQuranTypeface();
        }
        return Typeface.DEFAULT;
    }

    /**
     * Adds a span with the given typeface over every occurrence of each listed phrase and
     * single-character honorific. Positions come from a snapshot string, and setSpan changes no
     * characters, so the indices stay valid. Matching resumes after each hit, so repeats of one
     * entry never overlap, but the entries are searched independently and their spans may overlap.
     * A null builder or typeface returns the builder unchanged.
     */
    private SpannableStringBuilder applyHonorificSpans(SpannableStringBuilder builder, Typeface typeface) {
        if (builder == null || typeface == null) return builder;
        String text = builder.toString();
        String[] honorifics = {
                // Honorific phrases
                "\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0644\u06cc\u06c1 \u0648\u0633\u0644\u0645",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645\u0627",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0645\u0627",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0645",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0627",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0627",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1",
                "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1",
                "\u0631\u062d\u0645\u062a \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1",
                "\u0639\u0644\u06cc\u06c1 \u0627\u0644\u0633\u0644\u0627\u0645",
                "\u0639\u0644\u06cc\u06c1\u0645 \u0627\u0644\u0633\u0644\u0627\u0645",

                // Single-codepoint honorifics
                "\uFDFA",
                "\uFDDF",
                "\uFDE0",
                "\uFDE1",
                "\uFDE2",
                "\uFDDD",
                "\uFDDE",
                "\uFDDB",
                "\uFDDC",
                "\uFDEB",
                "\uFDEC",
                "\uFDE3",
                "\uFDE4",
                "\uFDE6",
                "\uFDE7",
                "\uFDE8"
        };
        for (String honorific : honorifics) {
            int start = 0;
            while ((start = text.indexOf(honorific, start)) != -1) {
                int end = start + honorific.length();
                builder.setSpan(new CustomTypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = end;
            }
        }
        return builder;
    }

    /**
     * Request code 504 is shared with the error widget's PendingIntent, but the target classes
     * differ, so Android keeps them as separate PendingIntents; FLAG_UPDATE_CURRENT replaces the
     * address extra on each render. An empty address yields null.
     */
    public PendingIntent createVicinityDetailsIntent(String longAddress) {
        if (!TextUtils.isEmpty(longAddress)) {
            Intent intent = new Intent(getLocalizedContext(), WidgetVicinityAddressDetailsActivity.class);
            intent.putExtra("LONG_ADDRESS", longAddress);
            return PendingIntent.getActivity(getLocalizedContext(), 504, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return null;
    }

    /**
     * All share requests use request code 1 and the same shareHadees URI, so each render replaces
     * the extras of the one matching PendingIntent with the current hadith; momentTitle is a
     * string resource id, not text.
     */
    public PendingIntent createShareHadeesIntent(int hadeesId, String message, int momentTitle, String date, String hadees, String hadeesFrom, String hadeesReference) {
        Intent intent = new Intent(getLocalizedContext(), MainActivity.class);
        intent.setData(Uri.parse("prayertimes://shareHadees"));
        intent.putExtra("hadeesId", hadeesId);
        intent.putExtra("shareHadeesMessage", message);
        intent.putExtra("hadeesHeading", momentTitle);
        intent.putExtra("messageDate", date);
        intent.putExtra("hadeesText", hadees);
        intent.putExtra("hadeesFrom", hadeesFrom);
        intent.putExtra("hadeesReference", hadeesReference);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(getLocalizedContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Passes the moment number, 1 to 5, as HADEES_NO_OF_DAY on the hadeesList URI, with request
     * code 500.
     */
    public PendingIntent createHadeesListIntent(int momentOfTheDay) {
        Intent intent = new Intent(getLocalizedContext(), MainActivity.class);
        intent.setData(Uri.parse("prayertimes://hadeesList"));
        intent.putExtra("HADEES_NO_OF_DAY", momentOfTheDay);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(getLocalizedContext(), 500, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Attaches the saved Vicinity, or null when it is absent or unparseable, together with the
     * current city and country; request code 501.
     */
    public PendingIntent createYearlyTaqweemIntent() {
        Intent intent2 = new Intent(getLocalizedContext(), MainActivity.class);
        intent2.setData(Uri.parse("prayertimes://yearlytaqweem"));
        Vicinity vicinity = null;
        SharedPreferences prefs = Common.getFlutterPrefs(getLocalizedContext());
        String vicinityJson = prefs.getString("VICINITY", null);
        if (vicinityJson != null) {
            try {
                vicinity = AppContext.getGson().fromJson(vicinityJson, Vicinity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent2.putExtra("VICINITY", vicinity);
        intent2.putExtra("CURRENT_CITY_COUNTRY", Common.getCurrentCityCountry());

        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(getLocalizedContext(), 501, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The refresh and number-picker launchers use request codes 502 and 503 and target their own
     * activities, so neither replaces the MainActivity launchers.
     */
    public PendingIntent createRefreshIntent() {
        Intent refreshIntent = new Intent(getLocalizedContext(), AppWidgetRefreshActivity.class);
        return PendingIntent.getActivity(getLocalizedContext(), 502, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent createNumberPickerIntent() {
        Intent numberPickerIntent = new Intent(getLocalizedContext(), WidgetNumberPickerActivity.class);
        return PendingIntent.getActivity(getLocalizedContext(), 503, numberPickerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Replaces every widget with the error layout, whose tap opens MainActivity in a cleared task
     * with FROM_WIDGET set to true. A null or empty id array returns without changes, so callers
     * may pass whatever array they have.
     */
    public final void showErrorWidget(AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) return;

        // Open main app
        Intent launchIntent = new Intent(getLocalizedContext(), MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Only the first id is sent, even when several widgets show this layout.
        launchIntent.putExtra("appWidgetId", appWidgetIds[0]);
        launchIntent.putExtra("FROM_WIDGET", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(getLocalizedContext(), 504, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews errorViews = new RemoteViews(getLocalizedContext().getPackageName(), R.layout.prayer_times_widget_error_view);
        errorViews.setOnClickPendingIntent(R.id.errorLayout, pendingIntent);

        appWidgetManager.updateAppWidget(appWidgetIds, errorViews);
    }

}
