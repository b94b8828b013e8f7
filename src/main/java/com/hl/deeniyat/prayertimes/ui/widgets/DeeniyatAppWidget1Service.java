/*
 * Redraws every placed instance of the prayer-times home-screen widget from a background job.
 * enqueueUpdate queues a WIDGET_UPDATE job. onHandleWork checks that widgets exist and gets a
 * location: a single fresh fix from SmartLocation when location permission is granted, otherwise
 * the location Common last cached. updateWidget then builds one RemoteViews tree and pushes it to
 * all widget ids. That tree holds the highlighted current prayer, a Gregorian and Hijri date
 * header from updateDateViews, each prayer name and time drawn as a bitmap, a hadees picked by day
 * of year and prayer slot, and four tap targets. Fresh fixes are cached afterwards through
 * Common.saveLocation.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import app.AppContext;
import text.arabic.Language;
import text.arabic.ArabicFontManager;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.repository.HadeesRepository;
import com.hl.deeniyat.prayertimes.model.Hadees;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.ui.activities.AllHadeesActivity;
import com.hl.deeniyat.prayertimes.ui.activities.RamzanTimeTableActivity;
import com.hl.deeniyat.prayertimes.ui.activities.ShareHadeesActivity;
import com.hl.deeniyat.prayertimes.util.Common;
import prayer.PrayerTimeCalculator;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationAccuracy;
import io.nlopez.smartlocation.location.config.LocationParams;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import pub.devrel.easypermissions.EasyPermissions;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A JobIntentService runs onHandleWork on its own background thread, one job at a time. That is
 * why this class can block on the location wait and render many bitmaps without holding up the
 * main thread.
 */
public class DeeniyatAppWidget1Service extends JobIntentService {

    /**
     * Queues a redraw of all widgets. The action string set here must match the one onHandleWork
     * compares against, or the job runs and does nothing. JobIntentService expects one fixed job
     * id per service class, so every call passes 1.
     */
    public static void enqueueUpdate(Context context){

        Intent service = new Intent(context, DeeniyatAppWidget1Service.class);
        service.setAction("com.hl.deeniyat.prayertimes.ui.widgets.action.WIDGET_UPDATE");

        JobIntentService.enqueueWork(
                context,
                DeeniyatAppWidget1Service.class,
                1, service);

    }

    /**
     * Nothing happens for a null intent, when no widget of this provider is placed, or for any
     * action other than WIDGET_UPDATE. Otherwise either the location callback or the
     * saved-location branch calls into the drawing code, and the job returns once that branch
     * finishes.
     */
    @Override
    protected void onHandleWork(final Intent intent) {

        if( intent != null ) {


            PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            ArabicFontManager.localizeContext(getBaseContext());

            // The provider's ids are looked up on every run, so widgets added or removed since the
            // last job are picked up. updateWidget reads appWidgetIds[0], so the empty check below
            // must come before any drawing.
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getBaseContext(), DeeniyatAppWidget1Provider.class));
            if( appWidgetIds.length == 0 ){
                return;
            }

            final String action = intent.getAction();
            // Only this exact action string leads to a redraw. Other actions end the job without
            // touching the widgets.
            if( "com.hl.deeniyat.prayertimes.ui.widgets.action.WIDGET_UPDATE".equals(action)) {

                String[] permissionsRequired;

                // ACCESS_BACKGROUND_LOCATION exists only from API 29 (Q). On older releases fine
                // location alone decides which branch runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissionsRequired = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION };
                } else {
                    permissionsRequired = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION };
                }

                // hasPermissions is true only when every permission in the array is granted. On
                // API 29+ a user who allowed only foreground location therefore gets the
                // saved-location branch, not a new fix.
                if( EasyPermissions.hasPermissions(getBaseContext(), permissionsRequired)) {

                    // The request is coarse: low accuracy, a 200 distance setting and a 5000 ms
                    // interval. oneFix then asks for a single result instead of continuous
                    // updates.
                    LocationParams.Builder requestBuilder = new LocationParams.Builder();
                    requestBuilder.setAccuracy(LocationAccuracy.LOW);
                    requestBuilder.setDistance(200);
                    requestBuilder.setInterval(5000);
                    LocationParams locationParams = requestBuilder.build();
                    // The service itself is the context given to SmartLocation. The same
                    // LocationControl is configured, started and, on interrupt, stopped.
                    SmartLocation.LocationControl locationControl = SmartLocation.with(this).location();
                    locationControl.config(locationParams);
                    locationControl.oneFix();
                    // The widget is redrawn from the callback, not inline, and the job waits up
                    // to 10 seconds for it. Every fix delivered to it updates the widget and
                    // refreshes the cached location.
                    final CountDownLatch fixReceived = new CountDownLatch(1);
                    // The lambda runs when the library delivers a fix. The finally block releases
                    // the latch even if the redraw throws, so the waiting job thread is never left
                    // blocked for the full timeout by a failed draw.
                    locationControl.start(currentLocation -> {
                        try {
                            updateWidgetWithLocation(appWidgetManager, appWidgetIds, currentLocation);
                        } finally {
                            fixReceived.countDown();
                        }
                    });
                    // The boolean await returns is ignored. If no fix arrives within 10 seconds,
                    // the job thread stops waiting and onHandleWork returns without a redraw from
                    // this branch.
                    try {
                        fixReceived.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        locationControl.stop();
                        Thread.currentThread().interrupt();
                    }

                } else {
                    // Without permission the widget is drawn from the location Common has cached,
                    // which the fix branch stores through Common.saveLocation. When nothing is
                    // cached the result is null and the widgets keep their previous content.
                    Location location = Common.getLastSavedLocation();
                    if (location != null) {
                        updateWidget(appWidgetManager, appWidgetIds, location);
                    }
                }

            }
        }

    }

    /**
     * Builds the whole widget for one location and applies it to every id. Steps run in order:
     * choose the root layout, highlight the current prayer and pick the hadees slot, draw the date
     * header, draw the prayer names and times, choose the hadees, attach tap actions, then push.
     * Any exception anywhere stops the update before the push.
     */
    private void updateWidget(final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final Location location) {

        try {

            // hadeesNo is the prayer slot, 1 for Fajr through 5 for Isha. hadeesHeading is a
            // string resource id. If the current prayer's name matches none of the five checks
            // below, these start values (1 and 0) stay as they are.
            int hadeesNo = 1;

            int hadeesHeading = 0;

            // prayerTimesView is nested inside a direction-specific root.
            // ArabicFontManager.isRtlLayout picks the RTL or LTR root for the localized context.
            RemoteViews prayerTimesView = new RemoteViews(getBaseContext().getPackageName(), R.layout.prayer_times_remote_view);

            int layout = R.layout.prayer_times_remote_view_root_ltr;
            if (ArabicFontManager.isRtlLayout(getBaseContext())) {
                layout = R.layout.prayer_times_remote_view_root_rtl;
            }
            RemoteViews root = new RemoteViews(getBaseContext().getPackageName(), layout);
            // Whatever the container holds in the layout is cleared before the prayer-times layout
            // is nested. This leaves exactly one copy inside it. Later setters on root are
            // recorded after this addView, so when the host replays them in order they can reach
            // views that come from the nested layout.
            root.removeAllViews(R.id.prayer_times_remote_view);
            root.addView(R.id.prayer_times_remote_view, prayerTimesView);

            // Only the first widget's options are read, and the resulting width is used for every
            // instance. When the host reports no maximum width, 300 dp is used. The value is then
            // converted to pixels for the full-width bitmaps: the date header and the hadees
            // block.
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[0]);
            int maxWidgetWidthInDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
            int maxWidgetWidth = AppContext.dpToPx(maxWidgetWidthInDp);

            // The current prayer drives three things: which row is highlighted, which hadees slot
            // is used, and, through getDate, the day of year and the date on the share screen.
            Prayer currentPrayer = PrayerTimeCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());

            // Names are compared as exact upper-case strings. A match sets the background of one
            // prayer row and fixes the slot: FAJR 1, ZOHAR 2, ASR 3, MAGHRIB 4, ISHA 5. Each slot
            // also has its own heading string.
            if (currentPrayer.getPrayerName().equals("FAJR")) {
                root.setInt(R.id.fajr_layout, "setBackgroundResource", R.color.fajrBackgroundColor);
                hadeesNo = 1;
                hadeesHeading = R.string.hadees_header_text_fajr;
            } else if (currentPrayer.getPrayerName().equals("ZOHAR")) {
                root.setInt(R.id.zohar_layout, "setBackgroundResource", R.color.zoharBackgroundColor);
                hadeesNo = 2;
                hadeesHeading = R.string.hadees_header_text_zohar;
            } else if (currentPrayer.getPrayerName().equals("ASR")) {
                root.setInt(R.id.asr_layout, "setBackgroundResource", R.color.asrBackgroundColor);
                hadeesNo = 3;
                hadeesHeading = R.string.hadees_header_text_asr;
            } else if (currentPrayer.getPrayerName().equals("MAGHRIB")) {
                root.setInt(R.id.magrib_layout, "setBackgroundResource", R.color.magribBackgroundColor);
                hadeesNo = 4;
                hadeesHeading = R.string.hadees_header_text_maghrib;
            } else if (currentPrayer.getPrayerName().equals("ISHA")) {
                root.setInt(R.id.isha_layout, "setBackgroundResource", R.color.ishaBackgroundColor);
                hadeesNo = 5;
                hadeesHeading = R.string.hadees_header_text_isha;
            }

            // The date header is drawn before the times. A failure inside updateDateViews, such as
            // a time string that does not parse, reaches the catch at the end of this method and
            // cancels the whole redraw.
            updateDateViews(root, location, maxWidgetWidth);

            // Prayer times are read from this list by fixed position, up to index 11. The order
            // and length returned by getPrayerTimes must therefore stay as they are. A shorter
            // list throws IndexOutOfBoundsException, and the catch drops the update.
            ArrayList<Prayer> listPrayerTimes = PrayerTimeCalculator.getTodayPrayerTimes(location.getLatitude(), location.getLongitude());

            // Each label is drawn into an ImageView bitmap, not set as text. This lets the widget
            // show the app's current typeface, which RemoteViews cannot hand to a TextView. Name
            // and time bitmaps are 100 dp wide, white and centred.
            root.setImageViewBitmap(R.id.fajr_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayer_name_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_prayer_fajr)));

            // The Fajr awwal label is centred. The awwal labels under Zohar, Asr, Maghrib and Isha
            // use ALIGN_NORMAL, which aligns to the start edge of the text's direction.
            root.setImageViewBitmap(R.id.awwal_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_sub_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.awwal)));

            // Fajr is entry 1 of today's list. The sehri end row below uses entry 0. Time strings
            // come from getPrayerTimeNS, while updateDateViews parses getPrayerTime.
            root.setImageViewBitmap(R.id.fajr_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayertime),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(1).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.sehri_end_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_sehri_end_2)));

            // Sehri end reads entry 0, the first element of today's list.
            root.setImageViewBitmap(R.id.sehri_end_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(0).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.sunrise_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_sunrise)));

            // Sunrise reads entry 2. The Fajr qaza row below shows the same entry 2 value.
            root.setImageViewBitmap(R.id.sunrise_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(2).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.fajr_qaza_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.qaza_title)));

            // The Fajr qaza time is entry 2, the same value drawn for sunrise above.
            root.setImageViewBitmap(R.id.fajr_qaza_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(2).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.ishraaq_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_prayer_ishraaq)));

            // Ishraaq reads entry 3.
            root.setImageViewBitmap(R.id.ishraaq_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(3).getPrayerTimeNS()));

            // Both lists are computed for today. They differ only in the Asr argument: 1 fills
            // the list named Hanafi and 0 the list named Shafi. Only entry 7 (Asr) is read from each,
            // for the qaza and awwal rows.
            ArrayList<Prayer> listPrayerTimesHanafi = PrayerTimeCalculator.getPrayerTimesForCountry(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 1, Common.getCalculationMethod());
            ArrayList<Prayer> listPrayerTimesShafi = PrayerTimeCalculator.getPrayerTimesForCountry(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 0, Common.getCalculationMethod());

            root.setImageViewBitmap(R.id.zohar_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayer_name_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_prayer_zohar)));

            root.setImageViewBitmap(R.id.zohar_awwal_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_sub_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.awwal)));

            // Zohar reads entry 6 of today's list.
            root.setImageViewBitmap(R.id.zohar_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayertime),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(6).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.chaasht_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_prayer_chaasht)));

            // Chaasht reads entry 4, which sits between ishraaq (3) and Zohar (6) in the list.
            root.setImageViewBitmap(R.id.chaasht_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(4).getPrayerTimeNS()));

            // calculation based on hanafi

            root.setImageViewBitmap(R.id.qaza_hanfi_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.hanfi_qaza_title)));

            // The Hanafi qaza time is entry 7 of the list computed with Asr argument 1. The Hanafi
            // awwal row further down draws the same value.
            root.setImageViewBitmap(R.id.qaza_hanfi_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimesHanafi.get(7).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.qaza_shafi_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.shafi_qaza_title)));

            // The Shafi qaza time is entry 7 of the list computed with Asr argument 0. The Shafi
            // awwal row draws the same value.
            root.setImageViewBitmap(R.id.qaza_shafi_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimesShafi.get(7).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.asr_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayer_name_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_prayer_asr)));

            root.setImageViewBitmap(R.id.asr_awwal_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_sub_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.awwal)));

            // The main Asr time comes from today's list at entry 7, not from either of the two
            // Asr-variant lists.
            root.setImageViewBitmap(R.id.asr_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayertime),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(7).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.awwal_hanfi_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            1,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.hanfi_awwal_title)));

            // Shows the same Hanafi entry 7 as the Hanafi qaza time. Both rows change together if
            // that list changes.
            root.setImageViewBitmap(R.id.awwal_hanfi_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimesHanafi.get(7).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.awwal_shafi_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            1,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.shafi_awwal_title)));

            // Shows the same Shafi entry 7 as the Shafi qaza time.
            root.setImageViewBitmap(R.id.awwal_shafi_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimesShafi.get(7).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.asr_qaza_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.qaza_title)));

            // The Asr qaza time is entry 8, the same entry drawn as sunset below. updateDateViews
            // also treats entry 8 as the Maghrib time for the Hijri date change.
            root.setImageViewBitmap(R.id.asr_qaza_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(8).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.maghrib_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            1,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayer_name_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_prayer_maghrib)));

            root.setImageViewBitmap(R.id.maghrib_awwal_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_sub_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.awwal)));

            // Maghrib reads entry 10.
            root.setImageViewBitmap(R.id.maghrib_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayertime),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(10).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.sunset_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_prayer_sunset2)));

            // Sunset reads entry 8, shared with the Asr qaza row.
            root.setImageViewBitmap(R.id.sunset_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(8).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.iftaar_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_iftaar)));

            // Iftaar reads entry 9, between sunset (8) and Maghrib (10).
            root.setImageViewBitmap(R.id.iftaar_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(9).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.maghrib_qaza_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.qaza_title)));

            // The Maghrib qaza time is entry 11, the same entry drawn for Isha.
            root.setImageViewBitmap(R.id.maghrib_qaza_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(11).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.isha_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayer_name_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.text_prayer_isha)));

            root.setImageViewBitmap(R.id.isha_awwal_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_sub_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.awwal)));

            // Isha reads entry 11, the last index this method uses. The list must therefore have
            // at least 12 entries.
            root.setImageViewBitmap(R.id.isha_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_current_prayertime),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(11).getPrayerTimeNS()));

            root.setImageViewBitmap(R.id.isha_qaza_title,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_title_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.qaza_title)));

            // The Isha qaza time reads entry 1, the same value drawn as the Fajr time.
            root.setImageViewBitmap(R.id.isha_qaza_time,
                    AppContext.createTextBitmap(
                            AppContext.dpToPx(100),
                            0,
                            0,
                            false,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_time_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_CENTER,
                            ArabicFontManager.getCurrentTypeface(),
                            listPrayerTimes.get(1).getPrayerTimeNS()));

            // Five hadees per day, one per prayer slot. Worked examples: day 1 at Fajr gives
            // (0)*5+1 = 1; day 32 at Asr gives 31*5+3 = 158; day 366 at Isha gives 365*5+5 = 1830.
            // So dayNo runs from 1 to 1830 and is unique for each day and slot within a year.
            int dayNo = (currentPrayer.getDate().get(Calendar.DAY_OF_YEAR) - 1) * 5 + hadeesNo;
            Hadees hadees = new HadeesRepository().getHadees(dayNo);
            String hadeesText = hadees.getHadees();
            // Only the exact reference code "Q" selects the Quran label. Any other code gets the
            // Prophet label.
            String hadeesFrom = hadees.getReferenceFrom().equals("Q")? getString(R.string.reference_from_quran) : getString(R.string.reference_from_prophet);
            String hadeesReference = hadees.getReference();


            // The share screen receives the fully composed share message and also each part
            // separately: heading id, localized date of the current prayer, text, source label and
            // reference. It can use either form.
            root.setOnClickPendingIntent(R.id.share_hadees, shareHadeesIntent(dayNo, getString(R.string.share_hadees_text, getString(hadeesHeading), hadeesText, hadeesFrom, hadeesReference, getString(R.string.shareappText)) , hadeesHeading, ArabicFontManager.formatDate(getBaseContext(), currentPrayer.getDate()), hadeesText, hadeesFrom, hadeesReference));

            // The all-hadees screen receives the prayer slot (1 to 5), not the day-based dayNo.
            root.setOnClickPendingIntent(R.id.all_hadees, allHadeesIntent(hadeesNo));

            root.setOnClickPendingIntent(R.id.taqweem, taqweemIntent());

            root.setOnClickPendingIntent(R.id.refresh, refreshIntent());

            // The heading and the hadees rows below are drawn at the full widget width and
            // start-aligned, unlike the 100 dp centred prayer labels.
            root.setImageViewBitmap(R.id.prayer_message_heading,
                    AppContext.createTextBitmap(
                            maxWidgetWidth,
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_prayer_message_heading_size),
                            Color.WHITE,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(hadeesHeading)));

            // Html.fromHtml turns any markup in the stored hadees text into styled spans before
            // drawing. This row alone takes its third argument from an integer resource and is
            // drawn in black. The source and reference rows below are drawn in gray.
            root.setImageViewBitmap(R.id.hadees_text,
                    AppContext.createTextBitmap(
                            maxWidgetWidth,
                            0,
                            getResources().getInteger(R.integer.hadees_text_max_lines),
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_hadees_size),
                            Color.BLACK,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            Html.fromHtml(hadeesText)));

            // The source label and the reference also go through Html.fromHtml, so markup in them
            // is rendered rather than shown literally.
            root.setImageViewBitmap(R.id.hadees_reference_from,
                    AppContext.createTextBitmap(
                            maxWidgetWidth,
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_hadees_reference_from_size),
                            Color.GRAY,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            Html.fromHtml(hadeesFrom)));

            root.setImageViewBitmap(R.id.hadees_reference,
                    AppContext.createTextBitmap(
                            maxWidgetWidth,
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_hadees_reference_size),
                            Color.GRAY,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            Html.fromHtml(hadeesReference)));

            // The note is a fixed string resource, drawn at the same size as the reference row.
            root.setImageViewBitmap(R.id.note,
                    AppContext.createTextBitmap(
                            maxWidgetWidth,
                            0,
                            0,
                            true,
                            true,
                            getResources().getDimension(R.dimen.widget_hadees_reference_size),
                            Color.GRAY,
                            Layout.Alignment.ALIGN_NORMAL,
                            ArabicFontManager.getCurrentTypeface(),
                            getString(R.string.hadees_note)));

            // The same RemoteViews is pushed to every id, so all instances look identical and are
            // sized by the first widget's width.
            appWidgetManager.updateAppWidget(appWidgetIds, root);
            appWidgetManager.updateAppWidget(appWidgetIds, root);



        } catch (Exception e) {
            // Any exception, whether a short list, a failed parse or a missing resource, skips the
            // push. The widgets keep whatever was last sent to them, and the error is logged.
            Log.e("AppWidget1Service", "Unable to update the widget", e);
        }
    }

    /**
     * The location is cached only after the redraw attempt. updateWidget catches its own
     * exceptions, so the location is saved even when drawing fails. Later runs without permission
     * draw from this saved value.
     */
    private void updateWidgetWithLocation(final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final Location location) {

        updateWidget(appWidgetManager, appWidgetIds, location);
        Common.saveLocation(location);

    }

    /**
     * Wrapping the base context makes getString, getResources and getBaseContext in this service
     * resolve in the app's chosen language. All widget text and the date formatting depend on
     * this.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ArabicFontManager.localizeContext(base));
    }

    /**
     * Opens the share screen with the current hadees in extras. The request code is fixed at 1 and
     * FLAG_UPDATE_CURRENT is set, so each redraw replaces the extras of the one existing
     * PendingIntent instead of creating a new one. A tap therefore always shows the last drawn
     * hadees. FLAG_IMMUTABLE stops the widget host from filling in the intent.
     */
    protected PendingIntent shareHadeesIntent(int no, String shareHadeesMessage, int hadeesHeading, String messageDate, String hadeesText, String hadeesFrom, String hadeesReference) {

        Intent shareHadeesIntent = new Intent(getBaseContext(), ShareHadeesActivity.class);
        shareHadeesIntent.putExtra("hadeesId", no);
        shareHadeesIntent.putExtra("shareHadeesMessage", shareHadeesMessage);
        shareHadeesIntent.putExtra("hadeesHeading", hadeesHeading);
        shareHadeesIntent.putExtra("messageDate", messageDate);
        shareHadeesIntent.putExtra("hadeesText", hadeesText);
        shareHadeesIntent.putExtra("hadeesFrom", hadeesFrom);
        shareHadeesIntent.putExtra("hadeesReference", hadeesReference);

        return PendingIntent.getActivity(getBaseContext(), 1, shareHadeesIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Opens the full hadees list with the current prayer slot under HADEES_NO_OF_DAY. Request code
     * 500 with FLAG_UPDATE_CURRENT keeps one PendingIntent whose extra is overwritten on each
     * redraw.
     */
    protected PendingIntent allHadeesIntent(int no) {

        Intent allHadeesIntent = new Intent(getBaseContext(), AllHadeesActivity.class);
        allHadeesIntent.putExtra("HADEES_NO_OF_DAY", no);
        return PendingIntent.getActivity(getBaseContext(), 500, allHadeesIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Opens the timetable screen with no extras. Request code 501 is fixed.
     */
    protected PendingIntent taqweemIntent() {

        Intent taqweemIntent = new Intent(getBaseContext(), RamzanTimeTableActivity.class);
        return PendingIntent.getActivity(getBaseContext(), 501, taqweemIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Sends a broadcast to AppWidgetRefreshReceiver when the refresh view is tapped. Request code
     * 502 is fixed.
     */
    protected PendingIntent refreshIntent() {

        Intent refreshIntent = new Intent(getBaseContext(), AppWidgetRefreshReceiver.class);
        return PendingIntent.getBroadcast(getBaseContext(), 502, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    /**
     * Draws the date header into the given views at the given pixel width. Six bitmaps are
     * produced: Gregorian day number, weekday name and month-with-year, then Hijri day number,
     * month name and year. The Hijri day moves forward after today's Maghrib.
     */
    public void updateDateViews(RemoteViews remoteViews, Location location, int width) {

        // A user offset in whole days, read with the AndroidX preference API from the default
        // preferences. It is 0 when never set and is added to the Umm al-Qura date.
        int islamicDateAdjustment = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("pref_islamic_date_adjustment", 0);

        int flags = 0;

        String currentDate;
        String currentYear;
        // The Umm al-Qura calendar starts at now, gets the user offset, then one day less. Worked
        // example with an offset of 0: before Maghrib the net shift is −1 day; after Maghrib the
        // later +1 makes it 0. With an offset of +1 the net shift is 0 before Maghrib and +1
        // after.
        Calendar calendar = new UmmalquraCalendar();
        calendar.add(Calendar.DATE, islamicDateAdjustment);
        calendar.add(Calendar.DATE, -1);

        // Two-digit pattern for the Hijri day in English and transliteration: day 7 becomes "07",
        // day 15 stays "15".
        DecimalFormat formatter = new DecimalFormat("00");
        Calendar now = Calendar.getInstance();

        // Today's times for this location with flags 0. Only entry 8 of this list is read below.
        ArrayList<Prayer> listPrayers = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), flags);

        // maghribTime begins as the current moment, and only its hour and minute are replaced. Its
        // seconds and milliseconds stay those of now. eod is 23:59:59 today.
        Calendar maghribTime = Calendar.getInstance();
        Calendar eod = Calendar.getInstance();
        eod.set(Calendar.HOUR_OF_DAY, 23);
        eod.set(Calendar.MINUTE, 59);
        eod.set(Calendar.SECOND, 59);
        // Entry 8 (sunset) of the day's list is taken as the Maghrib time. It is split on ':' and the first
        // two parts are read as a 24-hour hour and a minute. The minute is trimmed of surrounding
        // whitespace only. Any other text left in either part makes parseInt throw, and the catch
        // in updateWidget then abandons the whole refresh.
        String[] prayerHMS = listPrayers.get(8).getPrayerTime().split(":");
        String prayerHour = prayerHMS[0];
        String prayerMin = prayerHMS[1].trim();

        maghribTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(prayerHour));
        maghribTime.set(Calendar.MINUTE, Integer.parseInt(prayerMin));

        // The Hijri date moves forward only between Maghrib and 23:59:59. Worked example with
        // Maghrib at 18:42: at 20:00 the day is increased by 1; at 10:00 it is not.
        if (now.getTime().after(maghribTime.getTime()) && now.getTime().before(eod.getTime())) {
            // after magrib time
            calendar.add(Calendar.DATE, 1);
        }

        // Month and year are formatted with the app language's Locale, except that the language
        // code "TR" uses English (India).
        SimpleDateFormat englishDateFormat = new SimpleDateFormat("MMMM yyyy", ArabicFontManager.getAppLanguage().equals("TR")? new Locale("en", "IN") : new Locale(ArabicFontManager.getAppLanguage()));
        // The month name and year of today's date are formatted with the locale chosen above. This
        // string feeds the english_year view.
        String dateText = englishDateFormat.format(Calendar.getInstance().getTime());
        // Calendar.MONTH is 0-based, so the first Hijri month reads index 0. The
        // islamic_month_names array needs at least 12 entries.
        String monthString = getResources().getStringArray(R.array.islamic_month_names)[calendar.get(Calendar.MONTH)];
        // The month name goes through localizeDigits, and the result is what the islamic_day view
        // displays.
        String monthIndex = ArabicFontManager.localizeDigits(this, monthString);
        currentYear = String.valueOf(calendar.get(Calendar.YEAR));

        // Languages other than English and transliteration show the Hijri day without padding (7
        // as "7"). English and transliteration pad it to two digits (7 as "07").
        if (!ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ENGLISH.getValue()) && !ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_TRANSLITERATION.getValue())) {
            currentDate = String.valueOf(calendar.get(Calendar.DATE));
        } else {
            currentDate = formatter.format(calendar.get(Calendar.DATE));
        }

        SimpleDateFormat dateFormat;

        // The Gregorian day number uses "d", unpadded, for Urdu and Arabic, and "dd", padded, for
        // every other language. On day 7 that gives "7" or "07".
        if (ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_URDU.getValue())) {
            dateFormat = new SimpleDateFormat("d", new Locale(ArabicFontManager.getAppLanguage()));
        } else if (ArabicFontManager.getAppLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
            dateFormat = new SimpleDateFormat("d", new Locale(ArabicFontManager.getAppLanguage()));
        } else {
            dateFormat = new SimpleDateFormat("dd", new Locale(ArabicFontManager.getAppLanguage()));
        }

        String currentEnglishDate = dateFormat.format(Calendar.getInstance().getTime());

        // The Gregorian day number, centred, with digits passed through localizeDigits for the app
        // language.
        remoteViews.setImageViewBitmap(R.id.english_date,
                AppContext.createTextBitmap(
                        width,
                        0,
                        0,
                        false,
                        true,
                        getResources().getDimension(R.dimen.home_screen_english_date_text_size),
                        Color.WHITE,
                        Layout.Alignment.ALIGN_CENTER,
                        ArabicFontManager.getCurrentTypeface(),
                        ArabicFontManager.localizeDigits(this, currentEnglishDate)));

        // The weekday name comes from ArabicFontManager.getDayName for the same now used in the
        // Maghrib comparison.
        remoteViews.setImageViewBitmap(R.id.english_day,
                AppContext.createTextBitmap(
                        width,
                        0,
                        0,
                        false,
                        true,
                        getResources().getDimension(R.dimen.home_screen_islamic_month_text_size),
                        Color.WHITE,
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getCurrentTypeface(),
                        ArabicFontManager.getDayName(this, now)));

        // Despite the view id, this shows the month name and year built into dateText, with its
        // digits localized.
        remoteViews.setImageViewBitmap(R.id.english_year,
                AppContext.createTextBitmap(
                        width,
                        0,
                        0,
                        false,
                        true,
                        getResources().getDimension(R.dimen.home_screen_islamic_month_text_size),
                        Color.WHITE,
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getCurrentTypeface(),
                        ArabicFontManager.localizeDigits(this, dateText)));

        // The Hijri day number after the offset and Maghrib adjustment, padded or unpadded by
        // language as chosen above.
        remoteViews.setImageViewBitmap(R.id.islamic_date,
                AppContext.createTextBitmap(
                        width,
                        0,
                        0,
                        false,
                        true,
                        getResources().getDimension(R.dimen.home_screen_islamic_date_text_size),
                        Color.WHITE,
                        Layout.Alignment.ALIGN_CENTER,
                        ArabicFontManager.getCurrentTypeface(),
                        ArabicFontManager.localizeDigits(this, currentDate)));

        // The islamic_day view shows the Hijri month name (monthIndex), not a day.
        remoteViews.setImageViewBitmap(R.id.islamic_day,
                AppContext.createTextBitmap(
                        width,
                        0,
                        0,
                        false,
                        true,
                        getResources().getDimension(R.dimen.home_screen_islamic_month_text_size),
                        Color.WHITE,
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getCurrentTypeface(),
                        monthIndex));

        // The Hijri year is read after all day shifts. A shift across the year boundary therefore
        // also changes the year shown here.
        remoteViews.setImageViewBitmap(R.id.islamic_year,
                AppContext.createTextBitmap(
                        width,
                        0,
                        0,
                        false,
                        true,
                        getResources().getDimension(R.dimen.home_screen_islamic_month_text_size),
                        Color.WHITE,
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getCurrentTypeface(),
                        ArabicFontManager.localizeDigits(this, currentYear)));


    }

}
