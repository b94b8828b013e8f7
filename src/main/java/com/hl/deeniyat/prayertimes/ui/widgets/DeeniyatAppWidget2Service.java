/*
 * Redraws every placed widget of DeeniyatAppWidget2Provider as a background job. enqueueUpdate
 * queues an intent carrying the update action; onHandleWork looks up the widget ids, checks
 * location permission, and gets a location either from a fresh fix or from the one Common last
 * saved. updateWidgetViews turns that location into today's prayer times, highlights the next
 * prayer, picks a hadees for that prayer and day, draws every label as a bitmap, sets the click
 * intents and pushes one RemoteViews to all ids. updateDateViews fills the date row of the same
 * views. The location that refreshWidget saves after each fresh fix is what the no-permission path
 * reads on later runs, so the two paths share that stored state.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import com.belteza.common.util.BitmapUtil;
import com.belteza.localemanager.util.Language;
import com.belteza.localemanager.util.LocaleHelper;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.dao.model.Hadees;
import com.hl.deeniyat.prayertimes.data.HadeesRepository;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.ui.activities.AllHadeesActivity;
import com.hl.deeniyat.prayertimes.ui.activities.FullMonthPrayerTimeActivity;
import com.hl.deeniyat.prayertimes.ui.activities.ShareHadeesActivity;
import com.hl.deeniyat.prayertimes.util.Common;
import com.hl.deeniyat.prayertimes.util.PrayerCalculator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Work arrives through enqueueWork with job id 2 and is handled by JobIntentService on a
 * background thread, one intent at a time, so the blocking wait in onHandleWork does not run on
 * the main thread.
 */
public class DeeniyatAppWidget2Service extends JobIntentService {


    // Request code for the widget all hadees pending Intent.
    private static final int WIDGET_CATEGORIES_PENDING_INTENT_REQUEST_CODE = 500;

    // Request code for the widget Taqweem pending Intent.
    private static final int WIDGET_TAQWEEM_PENDING_INTENT_REQUEST_CODE = 501;

    // Request code for the widget refresh pending Intent.
    private static final int WIDGET_REFRESH_PENDING_INTENT_REQUEST_CODE = 502;

    // Request code for the widget share hadees pending Intent.
    private static final int WIDGET_SHARE_HADEES_INTENT_ID = 1;

    // Action that updates the widget.
    private static final String ACTION_WIDGET_UPDATE = "com.hl.deeniyat.prayertimes.ui.widgets.action.WIDGET_UPDATE";

    /**
     * The prayer constants are 1-based positions in the list from
     * PrayerCalculator.getTodayPrayerTimes, so a lookup subtracts one: FAJR_JAMMAT_PRAYER 2 reads
     * index 1. Indices with no constant of their own (3, 4, 8, 9 and 11) are reached by offsetting
     * a neighbour, so renumbering a constant shifts every cell built from it.
     */
    private static final int SEHRI_END_PRAYER = 1;

    private static final int FAJR_JAMMAT_PRAYER = 2;

    private static final int SUNRISE_PRAYER = 3;

    private static final int ZOHAR_JAMMAT_PRAYER = 6;

    private static final int ASR_JAMMAT_PRAYER = 7;

    private static final int MAGHRIB_PRAYER = 8;

    private static final int ISHAA_JAMMAT_PRAYER = 11;


    /**
     * Updates the views of the Widget.
     */
    private void updateWidgetViews(AppWidgetManager appWidgetManager, int[] appWidgetIds, Location location) {
        // Everything below runs inside one try, so any failure, such as a missing list index or an
        // unknown resource id, is logged by the catch and no views are pushed, which leaves the
        // widget as it was.
        try {
            // The colours start as the resource id android.R.color.black and are resolved with
            // getColor only when each bitmap is drawn; the branches below swap in
            // R.color.colorPrimary for the one prayer that is next.
            int fajrTextColor = android.R.color.black;
            int zoharTextColor = android.R.color.black;
            int asrTextColor = android.R.color.black;
            int maghribTextColor = android.R.color.black;
            int ishaaTextColor = android.R.color.black;
            // hadeesHeading stays 0 and hadeesPrayerType stays 1 unless a branch below changes
            // them; if no name matches, getString(hadeesHeading) later gets id 0, which resolves
            // to no resource, and the update ends in the catch.
            int hadeesHeading = 0;
            int hadeesPrayerType = 1;
            // The inner layout holds the prayer rows and is inserted into a container of the outer
            // layout, which comes in an RTL and an LTR version.
            RemoteViews remoteViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.prayer_times_remote_view_2);
            RemoteViews remoteViewsMain;
            // Choose the RTL or LTR layout of the widget.
            if (LocaleHelper.isRtl(getBaseContext())) {
                remoteViewsMain = new RemoteViews(getBaseContext().getPackageName(), R.layout.prayer_times_remote_view_2_rtl);
            } else {
                remoteViewsMain = new RemoteViews(getBaseContext().getPackageName(), R.layout.deeniyat_app_widget2);

            }
            // Clearing the container first leaves exactly one copy of the inner layout in it,
            // whatever the outer layout declared there.
            remoteViewsMain.removeAllViews(R.id.prayer_times_remote_view_2);
            remoteViewsMain.addView(R.id.prayer_times_remote_view_2, remoteViews);
            //----------------------------Get the maximum width of the widget-----------------------------
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[0]);
            // Only the first widget's options are read; onHandleWork returns early when there are
            // no ids, so index 0 exists. The maximum width comes in dp, falls back to 300 when the
            // host has not reported it, and goes through BitmapUtil.dpToPx before it sizes the
            // full-width bitmaps below.
            int width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
            width = BitmapUtil.dpToPx(width);

            // The next prayer's name picks both the highlighted row and the hadees category: FAJR
            // gives type 1, ZOHAR 2, ASR 3, MAGHRIB 4 and ISHA 5. Its date also sets the hadees
            // number and the date shown when sharing.
            Prayer nextPrayer = PrayerCalculator.getNextPrayer(location.getLatitude(), location.getLongitude());
            if (nextPrayer.getPrayerName().equals("FAJR")) {
                hadeesHeading = R.string.hadees_header_text_fajr;
                fajrTextColor = R.color.colorPrimary;
            }
            if (nextPrayer.getPrayerName().equals("ZOHAR")) {
                hadeesHeading = R.string.hadees_header_text_zohar;
                zoharTextColor = R.color.colorPrimary;
                hadeesPrayerType = 2;
            }
            if (nextPrayer.getPrayerName().equals("ASR")) {
                hadeesHeading = R.string.hadees_header_text_asr;
                asrTextColor = R.color.colorPrimary;
                hadeesPrayerType = 3;
            }
            if (nextPrayer.getPrayerName().equals("MAGHRIB")) {
                hadeesHeading = R.string.hadees_header_text_maghrib;
                maghribTextColor = R.color.colorPrimary;
                hadeesPrayerType = 4;
            }
            if (nextPrayer.getPrayerName().equals("ISHA")) {
                hadeesHeading = R.string.hadees_header_text_isha;
                ishaaTextColor = R.color.colorPrimary;
                hadeesPrayerType = 5;
            }

            // The date row is drawn into the same outer views before the prayer rows, and it
            // fetches its own prayer times through PrayerCalculator.getPrayerTimesForDate.
            updateDateViews(remoteViewsMain, location, width);
            // prayers holds today's times for the location and supplies every time cell except the
            // Hanafi and Shafi cells, which read the two lists below.
            ArrayList<Prayer> prayers = PrayerCalculator.getTodayPrayerTimes(location.getLatitude(), location.getLongitude());
            // The same day and calculation method are computed twice, with school argument 1 for
            // hanafiTimes and 0 for shafiTimes, so their entries at one index differ only by that
            // argument.
            ArrayList<Prayer> hanafiTimes = PrayerCalculator.getPrayerTimesWithSchool(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), Common.getCalculationMethod(), 1);
            ArrayList<Prayer> shafiTimes = PrayerCalculator.getPrayerTimesWithSchool(Calendar.getInstance(), location.getLatitude(), location.getLongitude(), Common.getCalculationMethod(), 0);

            // assigning the text to corresponding views
            Bitmap textViewFajrAwwalTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(200.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    getBaseContext().getResources().getColor(fajrTextColor), Layout.Alignment.ALIGN_NORMAL,
                    Common.getHeadingTypeface(),
                    getString(R.string.text_prayer_fajr_awwal));
            // Every label and time is drawn into a bitmap because RemoteViews cannot give a
            // TextView a custom Typeface; headings get a 200 dp bitmap width and the other cells
            // 100 dp.
            remoteViewsMain.setImageViewBitmap(R.id.fajr_awwal_text, textViewFajrAwwalTime);

            // Fajr's highlighted time is index FAJR_JAMMAT_PRAYER - 1 = 1 and shares the heading's
            // colour, so both turn colorPrimary together when Fajr is next.
            Bitmap textViewFajrAwwalTimeDetail = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    getBaseContext().getResources().getColor(fajrTextColor), Layout.Alignment.ALIGN_CENTER,
                    LocaleHelper.getHighlightTypeface(),
                    prayers.get(FAJR_JAMMAT_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.fajr_awwal_time, textViewFajrAwwalTimeDetail);

            // Rows that are never highlighted pass Color.BLACK directly instead of going through a
            // colour resource.
            Bitmap textViewSehriEnd = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.text_sehri_end_2));
            remoteViewsMain.setImageViewBitmap(R.id.subah_sadiq_text, textViewSehriEnd);

            // Sehri end reads index 0, the first entry of today's list.
            Bitmap textViewSehriEndDetail = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(SEHRI_END_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.subah_sadiq_time, textViewSehriEndDetail);

            Bitmap textViewQazaFajrText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.text_qaza_sunrise));
            remoteViewsMain.setImageViewBitmap(R.id.sunrise_text, textViewQazaFajrText);

            // Sunrise reads index SUNRISE_PRAYER - 1 = 2.
            Bitmap textViewSunriseTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(SUNRISE_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.sunrise_time, textViewSunriseTime);

            Bitmap textViewIshraaqText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.text_prayer_ishraaq));
            remoteViewsMain.setImageViewBitmap(R.id.ishraaq_text, textViewIshraaqText);

            // Ishraaq reads SUNRISE_PRAYER without subtracting one, which is index 3, the entry
            // right after sunrise.
            Bitmap textViewIshraaqTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(SUNRISE_PRAYER).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.ishraaq_time, textViewIshraaqTime);

            // The Zohar, Asr, Maghrib and Isha heading and time pairs follow Fajr's pattern: a 200
            // dp heading in the heading typeface and a 100 dp time in the highlight typeface, both
            // in the colour chosen from the next prayer.
            Bitmap textViewZoharAwwalText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(200.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    getBaseContext().getResources().getColor(zoharTextColor), Layout.Alignment.ALIGN_NORMAL,
                    Common.getHeadingTypeface(),
                    getString(R.string.text_prayer_zohar_awwal));
            remoteViewsMain.setImageViewBitmap(R.id.zohar_awwal_text, textViewZoharAwwalText);

            // Zohar's highlighted time is index ZOHAR_JAMMAT_PRAYER - 1 = 5.
            Bitmap textViewZoharAwwalTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    getBaseContext().getResources().getColor(zoharTextColor), Layout.Alignment.ALIGN_CENTER,
                    LocaleHelper.getHighlightTypeface(),
                    prayers.get(ZOHAR_JAMMAT_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.zohar_awwal_time, textViewZoharAwwalTime);

            Bitmap textViewChaashtText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_CENTER,
                    Common.getTitleTypeface(),
                    getString(R.string.text_prayer_chaasht));
            remoteViewsMain.setImageViewBitmap(R.id.chaasht_text, textViewChaashtText);

            // Chaasht reads ZOHAR_JAMMAT_PRAYER - 2 = 4, the entry just before Zohar's.
            Bitmap textViewChaashtTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_CENTER,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(ZOHAR_JAMMAT_PRAYER - 2).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.chaasht_time, textViewChaashtTime);

            Bitmap textViewHanfiQazaText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_CENTER,
                    Common.getTitleTypeface(),
                    getString(R.string.hanfi_qaza_title));
            remoteViewsMain.setImageViewBitmap(R.id.qaza_hanfi_text, textViewHanfiQazaText);

            // The Hanafi and Shafi qaza cells read index 6 of their own school lists, the same
            // index the Asr Hanafi and Shafi cells read further down.
            Bitmap textViewHanfiQazaEnd = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_CENTER,
                    LocaleHelper.getTimeTypeface(),
                    hanafiTimes.get(6).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.qaza_hanfi_time, textViewHanfiQazaEnd);

            Bitmap textViewShafiQazaText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_CENTER,
                    Common.getTitleTypeface(),
                    getString(R.string.shafi_qaza_title));
            remoteViewsMain.setImageViewBitmap(R.id.qaza_shafi_text, textViewShafiQazaText);

            Bitmap textViewShafiQazaEnd = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_CENTER,
                    LocaleHelper.getTimeTypeface(),
                    shafiTimes.get(6).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.qaza_shafi_time, textViewShafiQazaEnd);

            Bitmap textViewAsrAwwalText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(200.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    getBaseContext().getResources().getColor(asrTextColor), Layout.Alignment.ALIGN_NORMAL,
                    Common.getHeadingTypeface(),
                    getString(R.string.text_prayer_asr_awwal));
            remoteViewsMain.setImageViewBitmap(R.id.asr_awwal_text, textViewAsrAwwalText);

            // Asr's highlighted time is index 6 of prayers, while the two cells after it show
            // index 6 from each school list.
            Bitmap textViewAsrAwwalTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    getBaseContext().getResources().getColor(asrTextColor), Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getHighlightTypeface(),
                    prayers.get(ASR_JAMMAT_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.asr_awwal_time, textViewAsrAwwalTime);

            Bitmap textViewHanfiText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 1, true, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.hanfi_awwal_title));
            remoteViewsMain.setImageViewBitmap(R.id.awwal_hanfi_title, textViewHanfiText);

            Bitmap textViewHanfiTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    hanafiTimes.get(ASR_JAMMAT_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.awwal_hanfi_time, textViewHanfiTime);

            Bitmap textViewShafiText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 1, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.shafi_awwal_title));
            remoteViewsMain.setImageViewBitmap(R.id.awwal_shafi_title, textViewShafiText);

            Bitmap textViewShafiTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    shafiTimes.get(ASR_JAMMAT_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.awwal_shafi_time, textViewShafiTime);

            Bitmap textViewAsrQazaText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.qaza_title));
            remoteViewsMain.setImageViewBitmap(R.id.asr_qaza_title, textViewAsrQazaText);

            // The Asr qaza time is index MAGHRIB_PRAYER - 1 = 7, the same entry shown as sunset
            // below.
            Bitmap textViewAsrQazaTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(MAGHRIB_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.asr_qaza_time, textViewAsrQazaTime);

            Bitmap textViewMaghribAwwalText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(200.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    getBaseContext().getResources().getColor(maghribTextColor), Layout.Alignment.ALIGN_NORMAL,
                    Common.getHeadingTypeface(),
                    getString(R.string.text_prayer_maghrib_awwal));
            remoteViewsMain.setImageViewBitmap(R.id.maghrib_awwal_text, textViewMaghribAwwalText);

            // Maghrib's highlighted time reads MAGHRIB_PRAYER + 1 = 9, two places after the sunset
            // entry at 7 and one after the iftaar entry at 8.
            Bitmap textViewMaghribAwwalTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    getBaseContext().getResources().getColor(maghribTextColor), Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getHighlightTypeface(),
                    prayers.get(MAGHRIB_PRAYER + 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.maghrib_awwal_time, textViewMaghribAwwalTime);

            Bitmap textViewSunsetTitle = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, true, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.text_prayer_sunset2));
            remoteViewsMain.setImageViewBitmap(R.id.sunset_title, textViewSunsetTitle);

            Bitmap textViewSunsetTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(MAGHRIB_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.sunset_time, textViewSunsetTime);

            Bitmap textViewIftaarTitle = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, true, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.text_iftaar));
            remoteViewsMain.setImageViewBitmap(R.id.iftaar_title, textViewIftaarTitle);

            // Iftaar reads MAGHRIB_PRAYER = 8 without subtracting one.
            Bitmap textViewIftaarTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(MAGHRIB_PRAYER).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.iftaar_time, textViewIftaarTime);

            Bitmap textViewMaghribQazaTitle = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, true, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.qaza_title));
            remoteViewsMain.setImageViewBitmap(R.id.maghrib_qaza_title, textViewMaghribQazaTitle);

            // The Maghrib qaza time is index ISHAA_JAMMAT_PRAYER - 1 = 10, the same entry as
            // Isha's highlighted time.
            Bitmap textViewMaghribQazaTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(ISHAA_JAMMAT_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.maghrib_qaza_time, textViewMaghribQazaTime);

            Bitmap textViewIshaAwwalText = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(200.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    getBaseContext().getResources().getColor(ishaaTextColor), Layout.Alignment.ALIGN_NORMAL,
                    Common.getHeadingTypeface(),
                    getString(R.string.text_prayer_isha_awwal));
            remoteViewsMain.setImageViewBitmap(R.id.isha_awwal_text, textViewIshaAwwalText);

            Bitmap textViewIshaAwwalTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    getBaseContext().getResources().getColor(ishaaTextColor), Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getHighlightTypeface(),
                    prayers.get(ISHAA_JAMMAT_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.isha_awwal_time, textViewIshaAwwalTime);

            Bitmap textViewIshaQazaTitle = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.qaza_title));
            remoteViewsMain.setImageViewBitmap(R.id.isha_qaza_title, textViewIshaQazaTitle);

            // The Isha qaza time reads index 1, today's Fajr entry, not a value from the next
            // day's list.
            Bitmap textViewIshaQazaTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(FAJR_JAMMAT_PRAYER - 1).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.isha_qaza_time, textViewIshaQazaTime);

            Bitmap textViewMidNightTitle = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time_text_heading),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    Common.getTitleTypeface(),
                    getString(R.string.mid_night_text));
            remoteViewsMain.setImageViewBitmap(R.id.mid_night_title, textViewMidNightTitle);

            // Midnight reads ISHAA_JAMMAT_PRAYER = 11, the entry after Isha's, so prayers needs at
            // least 12 entries or the catch ends the update.
            Bitmap textViewMidNightTime = BitmapUtil.createTextBitmap(BitmapUtil.dpToPx(100.0F),
                    0, 0, false, true,
                    getResources().getDimension(R.dimen.widget_awwal_jammat_time),
                    Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTimeTypeface(),
                    prayers.get(ISHAA_JAMMAT_PRAYER).getPrayerTimeNS());
            remoteViewsMain.setImageViewBitmap(R.id.mid_night_time, textViewMidNightTime);


            //---------------- Getting the hadees of the day
            int dayOfTheMonth = nextPrayer.getDate().get(Calendar.DAY_OF_YEAR);
            // The day comes from DAY_OF_YEAR of the next prayer's date, whatever the variable name
            // says, and is made zero-based here.
            int adjustedDayOfTheMonth = dayOfTheMonth - 1;

            // Each day owns five consecutive hadees numbers, one per prayer type. On day of year 3
            // with Asr next (type 3) the number is 3 + 2 * 5 = 13; on day 1 with Fajr next it is
            // 1; day 366 with Isha next gives 5 + 365 * 5 = 1830, the largest value this can
            // produce.
            int hadeesNo = hadeesPrayerType + adjustedDayOfTheMonth * 5;

            HadeesRepository hadeesRepository = new HadeesRepository();
            // A new repository is made for each update and queried by that number; the text,
            // source type and reference read from the result feed both the widget and the share
            // intent.
            Hadees hadees = hadeesRepository.getHadees(hadeesNo);
            String hadeesText = hadees.getText();
            String from;
            // Only a source type of exactly "Q" shows the Quran reference line; any other value,
            // including "q", shows the Prophet reference line.
            if (hadees.getSourceType().equals("Q")) {
                from = getString(R.string.reference_from_quran);
            } else {
                from = getString(R.string.reference_from_prophet);
            }
            String hadeesReference = hadees.getReference();
            String hadeesHeadingText = getString(hadeesHeading);
            // The share message fills the placeholders of R.string.share_hadees_text in this
            // order: heading, hadees text, source line, reference and the app's share text.
            String shareHadeesMessage = getString(R.string.share_hadees_text, hadeesHeadingText, hadeesText, from,
                    hadeesReference, getString(R.string.shareappText));
            // The share activity gets the finished message and its parts, plus the heading as a
            // resource id and the next prayer's date formatted by LocaleHelper.
            PendingIntent shareHadeesPendingIntent = getShareHadeesPendingIntent(hadeesNo,
                    shareHadeesMessage,
                    hadeesHeading,
                    LocaleHelper.formatDate(getBaseContext(), nextPrayer.getDate()),
                    hadeesText,
                    from,
                    hadeesReference
            );
            remoteViewsMain.setOnClickPendingIntent(R.id.share_hadees, shareHadeesPendingIntent);

            // set the pending intents for the All Hadees Text
            PendingIntent allHadeesPendingIntent = getAllHadeesPendingIntent(hadeesPrayerType);
            // The All Hadees screen is opened with the prayer type from 1 to 5, not with the
            // hadees number computed above.
            remoteViewsMain.setOnClickPendingIntent(R.id.all_hadees, allHadeesPendingIntent);

            // set the pending intents for the Taqweem Text
            PendingIntent taqweemPendingIntent = getTaqweemPendingIntent();
            remoteViewsMain.setOnClickPendingIntent(R.id.taqweem, taqweemPendingIntent);

            // set the pending intents for the Refresh Button
            PendingIntent refreshPendingIntent = getRefreshPendingIntent();
            remoteViewsMain.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);

            // The hadees block uses the full widget width in pixels, so its wrapping follows the
            // width read from the widget options.
            Bitmap heading2 = BitmapUtil.createTextBitmap(width,
                    0, 0, true, true,
                    getResources().getDimension(R.dimen.widget_prayer_message_heading_size),
                    Color.WHITE, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTextTypeface(),
                    getString(hadeesHeading));
            remoteViewsMain.setImageViewBitmap(R.id.prayer_message_heading, heading2);

            // The hadees text is the only bitmap given a line limit, read from
            // R.integer.hadees_text_max_lines, and like the lines below it is passed through
            // LocaleHelper.formatText first.
            Bitmap widgetHadeesText = BitmapUtil.createTextBitmap(width,
                    0,
                    getResources().getInteger(R.integer.hadees_text_max_lines),
                    true, true,
                    getResources().getDimension(R.dimen.widget_hadees_size), Color.BLACK,
                    Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTextTypeface(),
                    LocaleHelper.formatText(
                            hadeesText
                    ));
            remoteViewsMain.setImageViewBitmap(R.id.hadees_text, widgetHadeesText);
            // The source line and the reference are drawn smaller and in grey under the hadees
            // text.
            Bitmap widgetHadeesReferenceFrom = BitmapUtil.createTextBitmap(width,
                    0, 0, true, true,
                    getResources().getDimension(R.dimen.widget_hadees_reference_from_size),
                    Color.GRAY, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTextTypeface(),
                    LocaleHelper.formatText(
                            from
                    ));
            remoteViewsMain.setImageViewBitmap(R.id.hadees_reference_from, widgetHadeesReferenceFrom);
            Bitmap widgetHadeesReference = BitmapUtil.createTextBitmap(width,
                    0, 0, true, true,
                    getResources().getDimension(R.dimen.widget_hadees_reference_size),
                    Color.GRAY, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTextTypeface(),
                    LocaleHelper.formatText(
                            hadeesReference
                    ));
            remoteViewsMain.setImageViewBitmap(R.id.hadees_reference, widgetHadeesReference);
            // The closing note reuses the reference text size and draws R.string.hadees_note
            // without LocaleHelper.formatText.
            Bitmap widgetNote = BitmapUtil.createTextBitmap(width,
                    0, 0, true, true,
                    getResources().getDimension(R.dimen.widget_hadees_reference_size),
                    Color.GRAY, Layout.Alignment.ALIGN_NORMAL,
                    LocaleHelper.getTextTypeface(),
                    getString(R.string.hadees_note)
            );
            remoteViewsMain.setImageViewBitmap(R.id.note, widgetNote);

            // One RemoteViews goes to every id at once, so all instances share the width measured
            // from the first one.
            appWidgetManager.updateAppWidget(appWidgetIds, remoteViewsMain);
        } catch (Exception ex) {
            Log.e("AppWidget1Service", "Unable to update the widget", ex);
        }
    }

    /**
     * Refreshes the widget and saves the given location.
     */
    private void refreshWidget(AppWidgetManager appWidgetManager, int[] appWidgetIds, Location location) {
        // Drawing comes first and updateWidgetViews catches its own exceptions, so the location is
        // saved even when drawing failed; onHandleWork falls back to that saved value when
        // permission is missing.
        updateWidgetViews(appWidgetManager, appWidgetIds, location);
        Common.saveLocation(location);
    }

    /**
     * Enqueues an update of the widget.
     */
    public static void enqueueUpdate(Context context) {
        // The action is the only part of the intent that onHandleWork checks; an intent without it
        // is ignored.
        Intent intent = new Intent(context, DeeniyatAppWidget2Service.class);
        intent.setAction(ACTION_WIDGET_UPDATE);
        // JobIntentService needs the same job id for every enqueue of this service class, here 2.
        enqueueWork(context, DeeniyatAppWidget2Service.class, 2, intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleHelper before the service uses it, so getString and
        // getResources below go through the wrapped context.
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent != null) {
            PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            LocaleHelper.wrapContext(getBaseContext());

            // The ids come from the provider component, not from the intent, so every placed
            // instance is redrawn; with none placed, the job ends before any permission check or
            // location request.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            ComponentName componentName = new ComponentName(getBaseContext(), DeeniyatAppWidget2Provider.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds.length == 0) return;
            if (ACTION_WIDGET_UPDATE.equals(intent.getAction())) {
                /*
                 * For devices Q and onwards, for the app to be able to update the widget, it must
                 * have access  ACCESS_BACKGROUND_LOCATION permission.
                 */
                String[] permissions;
                // On Q and later the fresh-location path also needs ACCESS_BACKGROUND_LOCATION;
                // below Q only fine location is checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    permissions = new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                } else {
                    permissions = new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION};

                }
                // The job asks for a fresh location only when every listed permission is granted;
                // otherwise it redraws from the saved location.
                if (EasyPermissions.hasPermissions(getBaseContext(), permissions)) {

                    f.b.a.i.c.b.a locationParamsBuilder = new f.b.a.i.c.b.a();
                    locationParamsBuilder.b(f.b.a.i.c.a.LOW);
                    locationParamsBuilder.c(200.0F);
                    locationParamsBuilder.d(5000L);
                    f.b.a.i.c.b locationParams = locationParamsBuilder.a();
                    f.b.a.e_2.c_2 locationProviderClient = f.b.a.e_2.f(this).d();

                    locationProviderClient.a(locationParams);
                    locationProviderClient.e();
                    // The job waits up to 10 seconds for the fix, so it is still running when
                    // the widget is drawn.
                    CountDownLatch fixReceived = new CountDownLatch(1);
                    // The callback redraws and saves with the location it receives, and counts the
                    // latch down in finally, so the wait below ends as soon as the callback has
                    // run, even if it threw.
                    locationProviderClient.f(location -> {
                        try {
                            refreshWidget(appWidgetManager, appWidgetIds, location);
                        } finally {
                            fixReceived.countDown();
                        }
                    });
                    try {
                        // If the callback has not run within 10 seconds, await returns false, that
                        // result is ignored, and the job ends without waiting any longer.
                        fixReceived.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // The interrupt flag is set again so callers up the stack can still see
                        // it; the method then returns without drawing anything itself.
                        Thread.currentThread().interrupt();
                    }
                } else {
                    // Without permission the saved location is reused and not saved again; if none
                    // has been saved yet, the widget is left untouched.
                    Location lastKnownLocation = Common.getSavedLocation();
                    if (lastKnownLocation != null) {
                        updateWidgetViews(appWidgetManager, appWidgetIds, lastKnownLocation);
                    }
                }
            }
        }
    }


    // return the pending intent for the All Hadees Activity.
    protected PendingIntent getAllHadeesPendingIntent(int hadeesNoOfTheDay) {
        // The prayer type travels as the HADEES_NO_OF_DAY extra; FLAG_UPDATE_CURRENT replaces the
        // extras of a PendingIntent already held under request code 500, so the link carries the
        // latest type.
        Intent intent = new Intent(getBaseContext(), AllHadeesActivity.class);
        intent.putExtra("HADEES_NO_OF_DAY", hadeesNoOfTheDay);
        return PendingIntent.getActivity(
                getBaseContext(),
                WIDGET_CATEGORIES_PENDING_INTENT_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }


    // return the pending intent for Refresh button.
    protected PendingIntent getRefreshPendingIntent() {
        // The refresh click is sent as a broadcast to AppWidgetRefreshReceiver with no action and
        // no extras.
        Intent intent = new Intent(getBaseContext(), AppWidgetRefreshReceiver.class);
        return PendingIntent.getBroadcast(
                getBaseContext(),
                WIDGET_REFRESH_PENDING_INTENT_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    // return the pending intent for Share Hadees Text' click when hadees is ready to share.
    protected PendingIntent getShareHadeesPendingIntent(int hadeesId, String shareHadeesMessage, int headingResourceId, String messageDate, String hadeesText, String from, String hadeesReference) {
        // These extra keys must match what ShareHadeesActivity reads; the heading is passed as a
        // resource id, not as text.
        Intent intent = new Intent(getBaseContext(), ShareHadeesActivity.class);
        intent.putExtra("hadeesId", hadeesId);
        intent.putExtra("shareHadeesMessage", shareHadeesMessage);
        intent.putExtra("hadeesHeading", headingResourceId);
        intent.putExtra("messageDate", messageDate);
        intent.putExtra("hadeesText", hadeesText);
        intent.putExtra("hadeesFrom", from);
        intent.putExtra("hadeesReference", hadeesReference);
        // With FLAG_UPDATE_CURRENT and the fixed request code 1, each update overwrites the extras
        // of the existing share PendingIntent, so a tap shares the hadees drawn most recently.
        return PendingIntent.getActivity(
                getBaseContext(),
                WIDGET_SHARE_HADEES_INTENT_ID,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    // return the pending intent for the Taqweem button.
    protected PendingIntent getTaqweemPendingIntent() {
        // Opens the full-month prayer time screen with no extras.
        Intent intent = new Intent(getBaseContext(), FullMonthPrayerTimeActivity.class);
        return PendingIntent.getActivity(
                getBaseContext(),
                WIDGET_TAQWEEM_PENDING_INTENT_REQUEST_CODE,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Updates the english and islamic date views.
     */
    public void updateDateViews(RemoteViews remoteViews, Location currentLocation, int maxWidth) {
        // Retrieve the date adjustment saved by the user if there was any and update the date accordingly
        int islamicAdjustment = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("pref_islamic_date_adjustment", 0);
        // The calendar object starts from its default state, is shifted by the user's saved day
        // adjustment (0 when none is stored), then moved back one day; the check below moves it
        // forward again only after the cut-off time.
        e.b.a.a.a.a gregorianCalendar = new e.b.a.a.a.a();
        gregorianCalendar.add(
                Calendar.DATE,
                islamicAdjustment
        );
        // Example: an adjustment of +1 and a time before the cut-off give a net shift of 0 days;
        // the same adjustment after the cut-off gives +1.
        gregorianCalendar.add(Calendar.DATE, -1);

        DecimalFormat decimalFormat = new DecimalFormat("00");


        Calendar now = Calendar.getInstance();
        // Get the prayer time after which the following islamic day is displayed.
        ArrayList<Prayer> dhuhrPrayerTimeArray = PrayerCalculator.getPrayerTimesForDate(Calendar.getInstance(), currentLocation.getLatitude(), currentLocation.getLongitude(), 0);
        // startDateTime keeps today's date and the current seconds; only its hour and minute are
        // replaced by the cut-off below.
        Calendar startDateTime = Calendar.getInstance();
        Calendar endDateTime = Calendar.getInstance();
        // endDateTime is today at 23:59:59, the upper bound of the window in which the extra day
        // is added back.
        endDateTime.set(Calendar.HOUR_OF_DAY, 23);
        endDateTime.set(Calendar.MINUTE, 59);
        endDateTime.set(Calendar.SECOND, 59);

        // Entry 7 of the list from getPrayerTimesForDate is the cut-off. Its getPrayerTime string
        // is split on the colon into hour and minute, so both parts must parse as plain integers;
        // otherwise parseInt throws and the whole update ends in the catch of updateWidgetViews,
        // which calls this method.
        Prayer dhuhrPrayerTime = dhuhrPrayerTimeArray.get(7);
        String[] dhuhrPrayerTimeArrays = dhuhrPrayerTime.getPrayerTime().split(":");
        String hourDhuhr = dhuhrPrayerTimeArrays[0];
        String minutesDhuhr = dhuhrPrayerTimeArrays[1].trim();

        // The hour is applied as HOUR_OF_DAY, so it is read on a 0 to 23 scale; trim removes only
        // spaces around the minutes.
        startDateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourDhuhr));
        startDateTime.set(Calendar.MINUTE, Integer.parseInt(minutesDhuhr));

        // Between the cut-off and 23:59:59 the calendar gets its day back. With a cut-off of
        // 18:42, a run at 20:00 shows adjustment + 0 days and a run at 10:00 shows adjustment - 1
        // day.
        if (now.getTime().after(startDateTime.getTime())
                && now.getTime().before(endDateTime.getTime())) {
            gregorianCalendar.add(Calendar.DATE, 1);
        }


        // Language "TR" formats month and year in English (India); every other language uses
        // its own code.
        SimpleDateFormat dateMonthYearFormat = new SimpleDateFormat("MMMM yyyy", (LocaleHelper.getLanguage().equals("TR")) ? new Locale("en", "IN") : new Locale(LocaleHelper.getLanguage()));

        // The month and year line uses the device's current date, not the shifted calendar, and is
        // formatted in the locale of the chosen language.
        String monthYearText = dateMonthYearFormat.format(Calendar.getInstance().getTime());
        // Creating the hijri month name from the islamic calendar
        String islamicMonth = LocaleHelper.localize(this,
                getResources().getStringArray(R.array.islamic_month_names)[gregorianCalendar.get(Calendar.MONTH)]);

        // The month name and the year both come from the shifted calendar; its MONTH value indexes
        // R.array.islamic_month_names directly, so that array needs an entry for every month value
        // the calendar can return.
        String islamicYear = String.valueOf(gregorianCalendar.get(Calendar.YEAR));
        String islamicDate;

        // when the system preference language is set to english
        if (LocaleHelper.getLanguage().equals(
                Language.LANGUAGE_ENGLISH.getCode()
        )
                // when the system preference language is set to transliteration
                || LocaleHelper.getLanguage().equals(
                Language.LANGUAGE_TRANSLITERATION.getCode()
        )
        ) {
            // English and transliteration pad the day to two digits with DecimalFormat("00"), so 5
            // becomes "05"; other languages show "5".
            islamicDate = decimalFormat.format(gregorianCalendar.get(Calendar.DAY_OF_MONTH));
        } else {
            islamicDate = String.valueOf(gregorianCalendar.get(Calendar.DAY_OF_MONTH));
        }


        // Urdu and Arabic format the Gregorian day with "d", without padding, and every other
        // language uses "dd"; the first two branches build the same format.
        SimpleDateFormat dateFormat;
        if (LocaleHelper.getLanguage().equals(Language.LANGUAGE_URDU.getCode())) {
            dateFormat = new SimpleDateFormat("d", new Locale(LocaleHelper.getLanguage()));
        } else if (LocaleHelper.getLanguage().equals(Language.LANGUAGE_ARABIC.getCode())) {
            dateFormat = new SimpleDateFormat("d", new Locale(LocaleHelper.getLanguage()));
        } else {
            dateFormat = new SimpleDateFormat("dd", new Locale(LocaleHelper.getLanguage()));
        }
        // Like the month line, this day comes from the current time, so the Gregorian date never
        // follows the adjustment or the cut-off.
        String gregorianDate = dateFormat.format(Calendar.getInstance().getTime());

        // All six date bitmaps use the full widget width; the two day numbers are centred and the
        // other lines use normal alignment. Digits and names go through LocaleHelper.localize,
        // except the weekday name from getDayName and the month name, which was localized when it
        // was picked.
        Bitmap englishDateBitmap = BitmapUtil.createTextBitmap(maxWidth,
                0, 0, false, true,
                getResources().getDimension(R.dimen.home_screen_english_date_text_size),
                Color.BLACK, Layout.Alignment.ALIGN_CENTER,
                LocaleHelper.getTextTypeface(),
                LocaleHelper.localize(this, gregorianDate));
        remoteViews.setImageViewBitmap(R.id.english_date, englishDateBitmap);

        Bitmap englishDay = BitmapUtil.createTextBitmap(maxWidth,
                0, 0, false, true,
                getResources().getDimension(R.dimen.home_screen_islamic_month_text_size),
                Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                LocaleHelper.getTextTypeface(),
                LocaleHelper.getDayName(this, now)
        );
        remoteViews.setImageViewBitmap(R.id.english_day, englishDay);

        Bitmap englishYear = BitmapUtil.createTextBitmap(maxWidth,
                0, 0, false, true,
                getResources().getDimension(R.dimen.home_screen_islamic_month_text_size),
                Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                LocaleHelper.getTextTypeface(),
                LocaleHelper.localize(this, monthYearText));
        remoteViews.setImageViewBitmap(R.id.english_year, englishYear);

        Bitmap islamicDateBitmap = BitmapUtil.createTextBitmap(maxWidth,
                0, 0, false, true,
                getResources().getDimension(R.dimen.home_screen_islamic_date_text_size),
                Color.BLACK, Layout.Alignment.ALIGN_CENTER,
                LocaleHelper.getTextTypeface(),
                LocaleHelper.localize(this, islamicDate));
        remoteViews.setImageViewBitmap(R.id.islamic_date, islamicDateBitmap);

        Bitmap islamicDayBitmap = BitmapUtil.createTextBitmap(maxWidth,
                0, 0, false, true,
                getResources().getDimension(R.dimen.home_screen_islamic_month_text_size),
                Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                LocaleHelper.getTextTypeface(),
                islamicMonth);
        // The islamic_day view receives the month name, not a day number.
        remoteViews.setImageViewBitmap(R.id.islamic_day, islamicDayBitmap);

        Bitmap islamicYearBitmap = BitmapUtil.createTextBitmap(maxWidth,
                0, 0, false, true,
                getResources().getDimension(R.dimen.home_screen_islamic_month_text_size),
                Color.BLACK, Layout.Alignment.ALIGN_NORMAL,
                LocaleHelper.getTextTypeface(),
                LocaleHelper.localize(this, islamicYear));
        remoteViews.setImageViewBitmap(R.id.islamic_year, islamicYearBitmap);

    }
}
