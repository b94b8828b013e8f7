/*
 * Redraws the home-screen prayer-times widget as a WorkManager job. enqueueWidgetUpdate and
 * scheduleWidgetUpdate enqueue a one-time run and keep its id, and the id of a far-future backup
 * run, in Flutter shared preferences. doWork goes foreground, checks that widgets exist and a
 * language is set, resolves an automatic or manual location and calls updateWidget. That method
 * draws every label into bitmaps on RemoteViews, blocks for a hadith from a short-lived Flutter
 * engine and refreshes the cached address over the network. Failures fall back to showErrorWidget,
 * and every resource is read through the lazily built cachedContext.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import com.hl.deeniyat.prayertimes.R;

import app.mosque.PrayerTime;
import app.mosque.Hadith;
import app.mosque.GeocodeResult;

import app.prayer.CustomTypefaceSpan;
import app.prayer.IdGenerator;
import app.prayer.PrayerCalculator;
import app.prayer.PreferenceMigrator;

import android.app.Notification;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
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

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.MainActivity;
import com.hl.deeniyat.prayertimes.model.Vicinity;
import com.hl.deeniyat.prayertimes.ui.activities.AppWidgetRefreshActivity;
import com.hl.deeniyat.prayertimes.ui.activities.WidgetNumberPickerActivity;
import com.hl.deeniyat.prayertimes.ui.activities.WidgetVicinityAddressDetailsActivity;
import com.hl.deeniyat.prayertimes.util.Common;
import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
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

import app.AppContext;
import api.ApiService;
import api.NominatimService;

import text.arabic.ArabicFontManager;
import text.arabic.ArabicTextSpans;
import text.arabic.Language;

/**
 * Runs one update per instance on WorkManager's background thread, and the blocking calls below
 * (Tasks.await, future.get, Retrofit execute, WorkInfo get) rely on that. Every string, dimension
 * and asset is read through getLocalizedContext(), so one run renders entirely in the language
 * that context was built with.
 */
public class PrayerTimesWidgetWorker extends Worker {

    public PrayerTimesWidgetWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * Builds a single RemoteViews tree and hands it to every id at once, so all placed instances
     * show the same content. Only the options of appWidgetIds[0] size the text, so instances of
     * another size get bitmaps drawn for the first one's width. The location drives the prayer
     * times, the sunset rollover of the Hijri date and the address lookup.
     */
    private void updateWidget(AppWidgetManager appWidgetManager, int[] appWidgetIds, Location location) {
        // A null or empty array leaves nothing to draw; returning here also avoids reading options
        // from appWidgetIds[0].
        if (appWidgetIds == null || appWidgetIds.length == 0) return;

        try {
            // Detect layout direction from locale
            boolean isRtl = ArabicFontManager.isRtlLayout(getLocalizedContext());

            // Layout placed inside the snapshot container of the main layout
            RemoteViews widgetView = new RemoteViews(
                getLocalizedContext().getPackageName(),
                R.layout.deeniyat_app_widget_2_wrapper
            );

            // Main layout chosen by layout direction; all content is drawn on it
            int contentLayoutId = isRtl ? R.layout.deeniyat_app_widget_2_rtl : R.layout.deeniyat_app_widget_2;
            RemoteViews callAbleView = new RemoteViews(getLocalizedContext().getPackageName(), contentLayoutId);
            // addView appends, so the container is emptied first; otherwise whatever the content
            // layout already places there would sit beside the wrapper.
            callAbleView.removeAllViews(R.id.widget_snapshot_container);
            callAbleView.addView(R.id.widget_snapshot_container, widgetView);

            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[0]);
            // The maximum width is in dp and defaults to 300 dp when the launcher reports none.
            // The converted pixel width is the canvas width for the date, hadith heading, hadith
            // text, source and reference bitmaps, while the prayer rows use fixed 100 or 200 dp
            // widths.
            int width = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 300);
            int widthPx = AppContext.dpToPx(width);

            // Get current prayer for all time updates; the current prayer is highlighted (0xFF98A632)
            int prayerOfTheDay = 1;
            int fajrTextColor = Color.BLACK, asrTextColor = Color.BLACK,
                maghribTextColor = Color.BLACK, ishaTextColor = Color.BLACK, zoharTextColor = Color.BLACK;
            // The defaults stand for Fajr. If the current prayer's name is none of the five
            // checked below, every row stays black, the Fajr heading is used and prayer number 1
            // is requested. A matching name sets three values together, so the highlighted row,
            // the hadith heading and the prayerOfTheDay sent to Flutter and to the hadees-list
            // link agree; for example, ASR gives asrTextColor, asr_hadees_heading and 3.
            int currentPrayerName = R.string.fajr_hadees_heading;
            // Names are compared as exact upper-case strings, so a PrayerTime named in any other
            // form matches nothing and keeps the defaults. The same object's calendar later dates
            // the share link.
            PrayerTime currentPrayer = PrayerCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());
            if (currentPrayer.getName().equals("FAJR")) {
                fajrTextColor = 0xFF98A632;
                currentPrayerName = R.string.fajr_hadees_heading;
                prayerOfTheDay = 1;
            }
            if (currentPrayer.getName().equals("ZOHAR")) {
                zoharTextColor = 0xFF98A632;
                currentPrayerName = R.string.zohar_hadees_heading;
                prayerOfTheDay = 2;
            }
            if (currentPrayer.getName().equals("ASR")) {
                asrTextColor = 0xFF98A632;
                currentPrayerName = R.string.asr_hadees_heading;
                prayerOfTheDay = 3;
            }
            if (currentPrayer.getName().equals("MAGHRIB")) {
                maghribTextColor = 0xFF98A632;
                currentPrayerName = R.string.maghrib_hadees_heading;
                prayerOfTheDay = 4;
            }
            if (currentPrayer.getName().equals("ISHA")) {
                ishaTextColor = 0xFF98A632;
                currentPrayerName = R.string.isha_hadees_heading;
                prayerOfTheDay = 5;
            }

            // The date row needs the location because the Hijri day is advanced once that day's
            // sunset at this place has passed.
            updateIslamicDateViews(callAbleView, location, widthPx);

            // Fetch Prayer times for Current date and Add to the views
            ArrayList<PrayerTime> pTimes = PrayerCalculator.getPrayerTimes(location.getLatitude(), location.getLongitude());
            // Three lists are read by fixed index below: today's times, and two more from
            // getPrayerTimesForDateWithFormat with the user's time format and last argument 1 and
            // 0. The views therefore depend on the order of entries PrayerCalculator returns.
            // Index 1 feeds both Fajr rows, 8 feeds the sunset and Maghrib-start rows, and 11
            // feeds the Isha-start and Isha-azan rows, so reordering that list moves times between
            // rows.
            ArrayList<PrayerTime> pTimesTomorrow = PrayerCalculator.getPrayerTimesForDateWithFormat(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 1);
            ArrayList<PrayerTime> pTimesBeforeYesterday = PrayerCalculator.getPrayerTimesForDateWithFormat(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 0);

            // **********************
            // Update Views
            // **********************

            // ********* FAJR
            String fajrText = getLocalizedContext().getString(R.string.fajr_prayer_name);
            // Every name and time is rendered to a Bitmap and set on an ImageView. Only the five
            // azan rows (Fajr, Zohar, Asr, Maghrib azan, Isha azan) take the highlight colour
            // chosen above and use the heading face and DIN Bold. Every other row is black, with
            // the language face for its name and DIN Medium for its time.
            float fajrTextSize = getLocalizedContext().getResources().getDimension(R.dimen.text_size2);
            Bitmap fajrBitmap = AppContext.createTextBitmap(AppContext.dpToPx(200), 0, 1, false, true, fajrTextSize, fajrTextColor, Layout.Alignment.ALIGN_NORMAL, getHeadingTypeface(), fajrText);
            callAbleView.setImageViewBitmap(R.id.fajr_azan_name, fajrBitmap);
            // Reads index 1 of today's list; fajr_start_time shows the same entry further down.
            Bitmap fajrTimeBitmap = AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), fajrTextColor, Layout.Alignment.ALIGN_CENTER, getDinBoldTypeface(), pTimes.get(1).getFormattedTime());
            callAbleView.setImageViewBitmap(R.id.fajr_azan_time, fajrTimeBitmap);

            // ********* SUNRISE
            float sunriseTextSize = getLocalizedContext().getResources().getDimension(R.dimen.text_size2);
            callAbleView.setImageViewBitmap(R.id.sunrise_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, sunriseTextSize, Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.sunrise_prayer_name)));
            callAbleView.setImageViewBitmap(R.id.sunrise_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(2).getFormattedTime()));

            // ********* DUHA
            callAbleView.setImageViewBitmap(R.id.duha_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.duha_prayer_name)));
            callAbleView.setImageViewBitmap(R.id.duha_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(3).getFormattedTime()));

            // ********* ZOHAR
            String zoharArabicText = getLocalizedContext().getString(R.string.zohar_prayer_name);
            callAbleView.setImageViewBitmap(R.id.zohar_azan_name, AppContext.createTextBitmap(AppContext.dpToPx(200), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), zoharTextColor, Layout.Alignment.ALIGN_NORMAL, getHeadingTypeface(), zoharArabicText));
            // The Zohar azan reads index 6, while the Dhuhr row below reads index 5, so the two
            // rows show different entries of today's list.
            callAbleView.setImageViewBitmap(R.id.zohar_azan_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), zoharTextColor, Layout.Alignment.ALIGN_CENTER, getDinBoldTypeface(), pTimes.get(6).getFormattedTime()));

            // ********* DHUHR
            callAbleView.setImageViewBitmap(R.id.dhuhr_name, AppContext.createTextBitmap(AppContext.dpToPx(200), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.duhr_prayer_name)));
            callAbleView.setImageViewBitmap(R.id.dhuhr_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getDinMediumTypeface(), pTimes.get(5).getFormattedTime()));

            // ********* MAGHRIB
            callAbleView.setImageViewBitmap(R.id.maghrib_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getLanguageTypeface(), getLocalizedContext().getString(R.string.maghrib_prayer_name)));
            // The row labelled Maghrib reads index 4, apart from the Maghrib azan at index 10 and
            // the Maghrib start at index 8.
            callAbleView.setImageViewBitmap(R.id.margib_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getDinMediumTypeface(), pTimes.get(4).getFormattedTime()));

            // ********* AWWABEEN
            float awwabeenTextSize = getLocalizedContext().getResources().getDimension(R.dimen.text_size2);
            callAbleView.setImageViewBitmap(R.id.ishraq_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, awwabeenTextSize, Color.BLACK, Layout.Alignment.ALIGN_CENTER, getLanguageTypeface(), getLocalizedContext().getString(R.string.awwabeen_prayer_name)));
            callAbleView.setImageViewBitmap(R.id.ishraq_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getDinMediumTypeface(), pTimesTomorrow.get(7).getFormattedTime()));

            // ********* AWWABEEN TOMORROW (row below)
            callAbleView.setImageViewBitmap(R.id.ishraq_next_day, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, awwabeenTextSize, Color.BLACK, Layout.Alignment.ALIGN_CENTER, getLanguageTypeface(), getLocalizedContext().getString(R.string.tomorrow)));
            callAbleView.setImageViewBitmap(R.id.ishraq_time_next_day, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getDinMediumTypeface(), pTimesBeforeYesterday.get(7).getFormattedTime()));

            // ********* ASR
            String asrArabicText = getLocalizedContext().getString(R.string.asr_prayer_name);
            callAbleView.setImageViewBitmap(R.id.asr_azan_name, AppContext.createTextBitmap(AppContext.dpToPx(200), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), asrTextColor, Layout.Alignment.ALIGN_NORMAL, getHeadingTypeface(), asrArabicText));
            callAbleView.setImageViewBitmap(R.id.asr_azan_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), asrTextColor, Layout.Alignment.ALIGN_NORMAL, getDinBoldTypeface(), pTimes.get(7).getFormattedTime()));

            // ********* ISHA
            String ishaEnglishText = getLocalizedContext().getString(R.string.isha_prayer_name);
            callAbleView.setImageViewBitmap(R.id.isha_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, true, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), ishaEnglishText));
            callAbleView.setImageViewBitmap(R.id.isha_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimesTomorrow.get(7).getFormattedTime()));

            // ********* ISHA NEXT DAY (row below)
            callAbleView.setImageViewBitmap(R.id.isha_next_day, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.next_day)));
            callAbleView.setImageViewBitmap(R.id.isha_time_next_day, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimesBeforeYesterday.get(7).getFormattedTime()));

            // ********* SUNSET
            callAbleView.setImageViewBitmap(R.id.sunset_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.time_starts)));
            // Index 8 is also the entry that updateIslamicDateViews treats as sunset when deciding
            // whether the Hijri day has already advanced.
            callAbleView.setImageViewBitmap(R.id.sunset_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(8).getFormattedTime()));

            // ********* MAGHRIB AZAN
            callAbleView.setImageViewBitmap(R.id.maghrib_azan_name, AppContext.createTextBitmap(AppContext.dpToPx(200), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), maghribTextColor, Layout.Alignment.ALIGN_NORMAL, getHeadingTypeface(), getLocalizedContext().getString(R.string.maghrib_azan_name)));
            callAbleView.setImageViewBitmap(R.id.maghrib_azan_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), maghribTextColor, Layout.Alignment.ALIGN_NORMAL, getDinBoldTypeface(), pTimes.get(10).getFormattedTime()));

            // ********* MAGHRIB START
            callAbleView.setImageViewBitmap(R.id.maghrib_start_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, true, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.maghrib_time_name)));
            callAbleView.setImageViewBitmap(R.id.maghrib_start_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(8).getFormattedTime()));

            // ********* AFTER SUNSET
            callAbleView.setImageViewBitmap(R.id.after_sunset_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, true, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.after_sunset_name)));
            callAbleView.setImageViewBitmap(R.id.after_sunset_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(9).getFormattedTime()));

            // ********* ISHA START
            callAbleView.setImageViewBitmap(R.id.isha_start_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, true, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.time_starts)));
            callAbleView.setImageViewBitmap(R.id.isha_start_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(11).getFormattedTime()));

            // ********* ISHA AZAN
            callAbleView.setImageViewBitmap(R.id.isha_azan_name, AppContext.createTextBitmap(AppContext.dpToPx(200), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), ishaTextColor, Layout.Alignment.ALIGN_NORMAL, getHeadingTypeface(), getLocalizedContext().getString(R.string.isha_azan_name)));
            callAbleView.setImageViewBitmap(R.id.isha_azan_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), ishaTextColor, Layout.Alignment.ALIGN_NORMAL, getDinBoldTypeface(), pTimes.get(11).getFormattedTime()));

            // ********* FAJR START
            callAbleView.setImageViewBitmap(R.id.fajr_start_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.time_starts)));
            callAbleView.setImageViewBitmap(R.id.fajr_start_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(1).getFormattedTime()));

            // ********* TAHAJJUD YESTERDAY
            String yesterdayTahajjudText = getLocalizedContext().getString(R.string.yesterday_tahajjud_prayer_name);
            callAbleView.setImageViewBitmap(R.id.next_day_tahajjud_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), yesterdayTahajjudText));
            // This Tahajjud row reads index 14 of today's list and the next one reads index 0.
            // Today's list must therefore hold at least 15 entries, or get() throws and the error
            // layout is shown.
            callAbleView.setImageViewBitmap(R.id.next_day_tahajjud_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(14).getFormattedTime()));

            // ********* TAHAJJUD
            String tahajjudText = getLocalizedContext().getString(R.string.tahajjud_prayer_name);
            callAbleView.setImageViewBitmap(R.id.tahajjud_name, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), tahajjudText));
            callAbleView.setImageViewBitmap(R.id.tahajjud_time, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_time), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getDinMediumTypeface(), pTimes.get(0).getFormattedTime()));

            // Save the language again when transliteration is selected
            if (Common.getLanguage().equals(Language.LANGUAGE_TRANSLITERATION.getValue())) {
                Common.saveLanguage(Common.getLanguage());
            }

            LocalDate androidToday = LocalDate.now();
            // cachedContext is already set here because getLocalizedContext() has run many times
            // above; calling getHijriDate before any of those calls would pass null. The month and
            // day it returns are the values sent to Flutter.
            TemporalAccessor temporalAccessor = Common.getHijriDate(cachedContext, androidToday, false);

            // Fetch Hadees from Flutter
            Hadith hadith = getHadeesViaFlutter(temporalAccessor.get(ChronoField.MONTH_OF_YEAR), temporalAccessor.get(ChronoField.DAY_OF_MONTH), prayerOfTheDay);
            // getHadeesViaFlutter blocks this worker thread until the Flutter engine answers and
            // yields null on any failure. With null the whole block is skipped, so this update
            // sets no hadith bitmaps and no click actions for the share, hadees-list, taqweem and
            // refresh views.
            if (hadith != null) {
                int hadeesId = hadith.getHadithId();
                String hadeesText = hadith.getText();
                // Only the exact value "Q" picks the Quran label; any other source string, the
                // empty one included, gets the hadith label. A null source throws here, and the
                // outer catch replaces the whole widget with the error layout.
                String hadeesFrom = hadith.getReferenceFrom().equals("Q") ? getLocalizedContext().getString(R.string.hadees_from_quran) : getLocalizedContext().getString(R.string.hadees_from_hadees);
                String hadeesReference = hadith.getReference();
                // share_hadees_message is filled with five arguments in this order: prayer
                // heading, hadith text, source label, reference and app link.
                String shareHadeesMessage = getLocalizedContext().getString(R.string.share_hadees_message, getLocalizedContext().getString(currentPrayerName), hadeesText, hadeesFrom, hadeesReference, getLocalizedContext().getString(R.string.app_link));
                Bitmap hadithSharePdf = Common.drawableToTintedBitmap(cachedContext, R.drawable.background_hadith_pdf, Color.WHITE);
                callAbleView.setImageViewBitmap(R.id.hadees_share_background, hadithSharePdf);
                // The share link carries the heading's resource id rather than its text. The
                // message date is the current prayer's calendar, formatted for the user's
                // language.
                callAbleView.setOnClickPendingIntent(R.id.hadees_share_background, getShareHadeesIntent(
                    hadeesId,
                    shareHadeesMessage,
                    currentPrayerName,
                    ArabicFontManager.formatDate(getLocalizedContext(), currentPrayer.getCalendar()),
                    hadeesText,
                    hadeesFrom,
                    hadeesReference
                ));
                // Passes the same prayerOfTheDay that was sent with the Flutter request.
                callAbleView.setOnClickPendingIntent(R.id.hadees_list_title, getHadeesListIntent(prayerOfTheDay));
                // This link is built before updateVicinity runs below, so its VICINITY extra is
                // the address stored by an earlier run, not one fetched during this update.
                callAbleView.setOnClickPendingIntent(R.id.hadees_taqweem, getTaqweemIntent());
                callAbleView.setOnClickPendingIntent(R.id.refresh, getRefreshIntent());
                Bitmap hadithHeadingBitmap = AppContext.createTextBitmap(widthPx, 0, 0, true, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_hadith_heading), Color.WHITE, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(currentPrayerName));
                callAbleView.setImageViewBitmap(R.id.hadees_prayername, hadithHeadingBitmap);

                // Format hadith text
                SpannableStringBuilder cleanedHadithText;
                // Arabic goes through ArabicTextSpans alone. Other languages take several passes:
                // ArabicFontManager marks honorifics in the plain text, and toString() keeps only
                // the resulting characters. formatSpannedText then wraps them with an Arabic
                // typeface span, and this class's applyHonorificSpans sets the Urdu face over
                // every listed honorific.
                if (Common.getLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
                    // For Arabic: language-specific formatting
                    SpannableStringBuilder formattedSpannable = ArabicTextSpans.formatByLanguage(hadeesText);
                    cleanedHadithText = formattedSpannable;
                } else {
                    // For other languages: Apply honorific spans
                    cleanedHadithText = applyHonorificSpans(
                        ArabicFontManager.formatSpannedText(ArabicFontManager.applyHonorificSpans(hadeesText).toString(),
                        new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface())),
                        getUrduTypeface()
                    );
                }
                Bitmap hadithTextBitmap = AppContext.createTextBitmap(widthPx, 0, getLocalizedContext().getResources().getInteger(R.integer.max_lines_hadith_heading), true, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_hadith), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), cleanedHadithText);
                callAbleView.setImageViewBitmap(R.id.hadees, hadithTextBitmap);

                // Apply Urdu font to honorifics in the hadith source and reference
                SpannableStringBuilder hadithSource = applyHonorificSpans(ArabicFontManager.applyHonorificSpans(hadeesFrom), getUrduTypeface());
                // The source and the reference both get Urdu spans over honorifics. The source is
                // drawn in the language face, while the reference uses the Urdu face for all of
                // its text.
                Bitmap hadith_fromBitmap = AppContext.createTextBitmap(widthPx, 0, 0, true, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_hadith_source), Color.GRAY, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), hadithSource);
                callAbleView.setImageViewBitmap(R.id.hadees_from, hadith_fromBitmap);

                SpannableStringBuilder hadithReference = applyHonorificSpans(ArabicFontManager.applyHonorificSpans(hadeesReference), getUrduTypeface());
                Bitmap hadith_reference_bitmap = AppContext.createTextBitmap(widthPx, 0, 0, true, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_hadith_reference), Color.GRAY, Layout.Alignment.ALIGN_NORMAL, getUrduTypeface(), hadithReference);
                callAbleView.setImageViewBitmap(R.id.hadees_reference, hadith_reference_bitmap);

                // "Share Hadees" label
                Bitmap hadithFromBitmap = AppContext.createTextBitmap(widthPx, 0, 0, true, true, getLocalizedContext().getResources().getDimension(R.dimen.widget_text_size_hadith_reference), Color.GRAY, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), getLocalizedContext().getString(R.string.share_hadith));
                callAbleView.setImageViewBitmap(R.id.share_hadees_title, hadithFromBitmap);
            }

            // Update vicinity display
            updateVicinity(location, callAbleView);

            // Nothing reaches the widget until updateAppWidget. An exception anywhere above leaves
            // the earlier content in place until the catch below swaps in the error layout.
            Log.d("Widget", "[UPDATE] Attempting to update widget with RemoteViews");
            appWidgetManager.updateAppWidget(appWidgetIds, callAbleView);
            Log.d("Widget", "[SUCCESS] Widget updated successfully");
        } catch (Exception e) {
            Log.e("AppWidget1Service", "[CRITICAL] Unable to update widget - rendering failed", e);

            // The fallback has its own try, so a failure while drawing the error layout is only
            // logged. No Exception leaves updateWidget from this block, which is why the catch in
            // updateWidgetForLocationMode never sees rendering errors.
            try {
                Log.d("Widget", "[FALLBACK] Showing error widget");
                showErrorWidget(appWidgetManager, appWidgetIds);
                Log.d("Widget", "[FALLBACK SUCCESS] Error widget displayed");
            } catch (Exception ex) {
                Log.e("Widget", "[FALLBACK FAILED] Could not show error widget", ex);
            }
        }
    }

    /**
     * Sends the vicinity to the server through ApiService.saveVicinity with the app name and
     * Google token, synchronously on this thread. An IOException propagates to
     * fetchVicinityFromLocation and on to updateVicinity, which catches it and redraws the address
     * from preferences.
     */
    private void fetchVicinityDetails(Vicinity vicinity, RemoteViews callAbleView) throws IOException {
        retrofit2.Response<Response> vicinityDetails = ApiService.getInstance().saveVicinity(vicinity, Common.getAppName(), Common.getGoogleToken()).execute();
        if (vicinityDetails.isSuccessful()) {
            Response vicinityDetailsResponse = vicinityDetails.body();
        }
    }

    /**
     * Draws the address from the VICINITY JSON in Flutter preferences. A missing or unparsable
     * entry, or one without a place longitude, shows the empty no-location view. In the manual
     * city-picker mode the label shows the saved city and country instead of the detailed address,
     * but the click still opens the details screen with Common.formatAddress(vicinity).
     */
    private void showVicinityFromPrefs(RemoteViews callAbleView) {
        SharedPreferences flutterPrefs = Common.getFlutterPrefs(getLocalizedContext());
        Vicinity vicinity = null;
        String json = flutterPrefs.getString("VICINITY", null);
        if (json != null) {
            try {
                vicinity = AppContext.getGson().fromJson(json, Vicinity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both the place and its longitude are checked; the latitude is not.
        if (vicinity == null || vicinity.getPlace() == null || vicinity.getPlace().getLon() == null) {
            showNoLocationView(callAbleView);
        } else {
            Bitmap vicinityAddressBitmap = AppContext.createTextBitmap(AppContext.dpToPx(200), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getDinRegularTypeface(),
                    Common.getLocationMode().equals("LOCATION_MANUAL_CITY_PICKER_MODE") ? Common.getCurrentCityCountry() : Common.formatDetailedAddress(vicinity)
            );
            callAbleView.setImageViewBitmap(R.id.vicinity_address, vicinityAddressBitmap);
            callAbleView.setOnClickPendingIntent(R.id.vicinity_address_container, getVicinityAddressIntent(Common.formatAddress(vicinity)));
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // Migration runs before every other step, so the preference reads in the rest of this run
        // see the migrated values.
        PreferenceMigrator.migrate(getApplicationContext());
        try {
            Intent notifyIntent;
            notifyIntent = new Intent(getLocalizedContext(), MainActivity.class);
            PendingIntent resultPendingIntent = PendingIntent.getActivity(getLocalizedContext(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(getLocalizedContext(), "NOTIFICATION_CHANNEL_PRAYER_TIMES_WIDGET")
                .setContentTitle("Prayer Times")
                .setContentText("Updating Prayer times widget...")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(resultPendingIntent)
                .setOngoing(true)
                .setAutoCancel(true)
                .build();
            // Promotes the work to the foreground with an ongoing notification. From TIRAMISU on,
            // the data-sync foreground service type is passed; below that, the two-argument
            // ForegroundInfo is used. The notification id comes from IdGenerator under the given
            // key.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                setForegroundAsync(new ForegroundInfo(IdGenerator.nextId("WIDGET1_FOREGROUND_ASYNC_NOTIFICATION"), notification));
            } else {
                setForegroundAsync(new ForegroundInfo(IdGenerator.nextId("WIDGET1_FOREGROUND_ASYNC_NOTIFICATION"), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getLocalizedContext());
            ComponentName thisWidget = new ComponentName(getLocalizedContext(), DeeniyatAppWidget2Provider.class);
            // Only instances of DeeniyatAppWidget2Provider are updated. With none placed, the run
            // ends as success, so WorkManager records it as done and does not retry.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            Log.d("Widget", "Widget IDs retrieved: " + (appWidgetIds != null ? appWidgetIds.length : 0) + " widgets registered");

            if (appWidgetIds == null || appWidgetIds.length == 0) {
                return Result.success();
            }

            // Check if language is properly set first
            SharedPreferences prefs = Common.getFlutterPrefs(getLocalizedContext());
            // Until Flutter has stored LANGUAGE_SET as true, the widget shows the error layout
            // whose button opens the app, and the run still returns success.
            boolean isLanguageSet = prefs.getBoolean("LANGUAGE_SET", false);

            if (!isLanguageSet) {
                Log.w("Widget", "Language not set - showing error widget to prompt setup");
                showErrorWidget(appWidgetManager, appWidgetIds);
                return Result.success();
            }

            // Failures during the update turn into the error layout and still end in success.
            // Result.failure is returned only when an earlier step throws, such as building the
            // notification, going foreground or querying widget ids.
            try {
                updateWidgetForLocationMode(appWidgetManager, appWidgetIds);
            } catch (Exception e) {
                Log.e("Widget", "Exception during widget update initialization", e);
                showErrorWidget(appWidgetManager, appWidgetIds);
            }

            return Result.success();
        } catch (Exception e) {
            Log.e("Widget", "[FATAL ERROR] Unexpected exception in doWork()", e);
            return Result.failure();
        }
    }

    /**
     * Enqueues a run delayed by 36525 days (100 × 365.25) under its own tag, and stores its id so
     * scheduleWidgetUpdate can tell whether one is still pending. The id is saved before the work
     * is enqueued. A stored id that WorkManager does not know yields a null WorkInfo, which the
     * check treats as missing.
     */
    private static void scheduleUpdateAfter100Years(Context context, SharedPreferences flutterPrefs) {
        OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(PrayerTimesWidgetWorker.class)
            .setInitialDelay(36525, TimeUnit.DAYS)
            .addTag("ACTION_WIDGET_UPDATE_AFTER_100_YEARS")
            .build();
        flutterPrefs.edit().putString("ACTION_WIDGET_UPDATE_AFTER_100_YEARS", worker.getId().toString()).apply();
        WorkManager.getInstance(context).enqueue(worker);
    }

    /**
     * Replaces every instance with the language-update layout. Its button launches MainActivity
     * with FROM_WIDGET and the first widget id; NEW_TASK with CLEAR_TASK clears the app's existing
     * task before MainActivity starts.
     */
    private void showErrorWidget(AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) return;

        // Error layout with an Open App button
        Intent mainIntent = new Intent(getLocalizedContext(), MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[0]);
        mainIntent.putExtra("FROM_WIDGET", true); // Flag to indicate the request came from widget
        // Request code 504 is shared with getVicinityAddressIntent, but the two PendingIntents
        // stay separate because their target activities differ. FLAG_UPDATE_CURRENT replaces the
        // extras of a matching PendingIntent that already exists.
        PendingIntent mainPendingIntent = PendingIntent.getActivity(getLocalizedContext(), 504, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteView = new RemoteViews(getLocalizedContext().getPackageName(), R.layout.prayer_times_widget_lang_update);
        remoteView.setOnClickPendingIntent(R.id.open_app_button, mainPendingIntent);

        appWidgetManager.updateAppWidget(appWidgetIds, remoteView);
    }

    /**
     * Starts a refresh from any context. It returns without scheduling when no widget of this
     * provider is placed, so no work is enqueued when nothing would be drawn.
     */
    public static void enqueueWidgetUpdate(Context context) {

        // This method initiates the widget update process
        Log.d("PrayerTimesWidgetWorker", "************ startPrayerTimesWidgetUpdate");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, DeeniyatAppWidget2Provider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        Log.d("PrayerTimesWidgetWorker", "Widget IDs found: " + (appWidgetIds != null ? appWidgetIds.length : 0));

        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }
        try {
            final SharedPreferences prefs = Common.getFlutterPrefs(context);
            String uuid = prefs.getString("ACTION_WIDGET_UPDATE", "");

            // An empty stored id means no update has been recorded yet, for example on first use
            // or after the preferences are cleared.
            if (TextUtils.isEmpty(uuid)) {
                // Schedule first run immediately
                scheduleWidgetUpdate(context);
                return;
            }
            // get() blocks the caller until WorkManager answers. A stored value that is not a UUID
            // makes UUID.fromString throw IllegalArgumentException, which the catch logs, leaving
            // nothing scheduled.
            ListenableFuture<WorkInfo> workInfoFuture = WorkManager.getInstance(context).getWorkInfoById(UUID.fromString(uuid));

            WorkInfo workInfo = workInfoFuture.get();
            // The update is scheduled again whether or not the previous work has finished
            if (workInfo != null && !workInfo.getState().isFinished()) {
                scheduleWidgetUpdate(context);
                return;
            }
            scheduleWidgetUpdate(context);
        } catch (Exception e) {
            Log.e("Widget", "Error in startPrayerTimesWidgetUpdate in PrayerTimesWidgetWorker", e);
        }
    }

    /**
     * Each call enqueues a new request with enqueue, not as unique work, so repeated calls add
     * repeated runs and the stored ACTION_WIDGET_UPDATE id is overwritten with the newest one. It
     * then makes sure one far-future request exists, checked through its own stored id.
     */
    private static void scheduleWidgetUpdate(Context context) {

        final SharedPreferences prefs = Common.getFlutterPrefs(context);
        final OneTimeWorkRequest appWidgetWorkRequest =
            new OneTimeWorkRequest.Builder(PrayerTimesWidgetWorker.class)
                .addTag("ACTION_WIDGET_UPDATE")
                .build();

        // The id is stored so that enqueueWidgetUpdate can look this request up on its next call.
        prefs.edit().putString("ACTION_WIDGET_UPDATE", appWidgetWorkRequest.getId().toString()).apply();
        WorkManager.getInstance(context).enqueue(appWidgetWorkRequest);

        String setUpOneTimeWorkRequestAfter100Years = prefs.getString("ACTION_WIDGET_UPDATE_AFTER_100_YEARS", "");
        try {
            if (TextUtils.isEmpty(setUpOneTimeWorkRequestAfter100Years)) {
                scheduleUpdateAfter100Years(context, prefs);
            } else {
                ListenableFuture<WorkInfo> workInfoListenableFuture = WorkManager.getInstance(context).getWorkInfoById(UUID.fromString(setUpOneTimeWorkRequestAfter100Years));
                WorkInfo workInfo = workInfoListenableFuture.get();
                // A missing WorkInfo, or any state other than ENQUEUED such as SUCCEEDED or
                // CANCELLED, schedules a new far-future run; one still ENQUEUED is left alone, so
                // one pending copy is kept. get() blocks, and an invalid stored UUID throws into
                // the catch, which logs and skips rescheduling.
                if (workInfo == null || workInfo.getState() != WorkInfo.State.ENQUEUED) {
                    scheduleUpdateAfter100Years(context, prefs);
                }
            }
        } catch (Exception e) {
            Log.e("Widget", "Error in startPrayerTimesWidgetUpdate in PrayerTimesWidgetWorker while setUpOneTimeWorkRequestAfter100Years ", e);
        }
    }

    /**
     * Any mode string other than LOCATION_AUTO_MODE, the manual city picker included, uses the
     * saved location. In automatic mode Tasks.await blocks until the location request finishes and
     * throws if called on the main thread. A null result, an exception or an unset manual location
     * all end in the error layout.
     */
    private void updateWidgetForLocationMode(AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            if (Common.getLocationMode().equals("LOCATION_AUTO_MODE")) {
                Location location = Tasks.await(Common.requestCurrentLocation());
                if (location != null) {
                    updateWidget(appWidgetManager, appWidgetIds, location);
                    Log.d("Widget", "Widget update initiated with AUTO location mode");
                } else {
                    Log.w("Widget", "Location is null in AUTO mode, showing error widget");
                    showErrorWidget(appWidgetManager, appWidgetIds);
                }
            } else {
                Location location = Common.getSelectedLocation();
                if (location != null) {
                    updateWidget(appWidgetManager, appWidgetIds, location);
                    Log.d("Widget", "Widget update initiated with MANUAL location mode");
                } else {
                    Log.w("Widget", "No manual location selected, showing error widget");
                    showErrorWidget(appWidgetManager, appWidgetIds);
                }
            }
        } catch (Exception e) {
            Log.e("Widget", "Exception in initializedLocationPolicy: " + e.getMessage(), e);
            showErrorWidget(appWidgetManager, appWidgetIds);
        }
    }


    /**
     * Context configured with the user's selected language, created on first use
     * by {@link #getLocalizedContext()}.
     */
    public Context cachedContext;

    /**
     * Gets the typeface appropriate for the current language:
     * DIN Regular for English, Nastaleeq for Urdu, the Quran font for Arabic,
     * and the default typeface otherwise.
     *
     * @return Typeface for the current language, or default typeface
     */
    private Typeface getLanguageTypeface() {
        // Both English codes map to DIN Regular; transliteration, Manipuri and every code not
        // listed get Typeface.DEFAULT.
        String language = Common.getLanguage();
        if (language.equals(Language.LANGUAGE_ENGLISH.getValue()) || language.equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
            return getDinRegularTypeface(); // Use DIN font for English
        } else if (language.equals(Language.LANGUAGE_URDU.getValue())) {
            return getUrduTypeface(); // Use Urdu Nastaleeq font for Urdu
        } else if (language.equals(Language.LANGUAGE_ARABIC.getValue())) {
            return getQuranTypeface(); // Use Quran font for Arabic
        }
        return Typeface.DEFAULT;
    }

    /**
     * Gets the DIN Regular typeface.
     *
     * @return DIN Regular typeface
     */
    private Typeface getDinRegularTypeface() {
        // Try Flutter asset first
        Typeface flutterTypeface = loadTypeface("assets/fonts/din_regular.ttf");
        // Each getter reloads the font on every call, and updateWidget asks for a face once per
        // row, so one update loads the same file many times. The lookup order is the Flutter
        // lookup key, then the flutter_assets path, then the bare assets path, then the platform
        // default. Typeface.createFromAsset throws when a path is missing, which moves on to the
        // next try.
        if (flutterTypeface != null) {
            return flutterTypeface;
        }

        // Fallback to direct asset loading
        try {
            return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/din_regular.ttf");
        } catch (Exception e) {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/din_regular.ttf");
            } catch (Exception e2) {
                return Typeface.DEFAULT;
            }
        }
    }
    /**
     * Gets the Quran-specific typeface for Arabic text.
     *
     * @return Quran typeface from Flutter assets, or default typeface
     */
    private Typeface getQuranTypeface() {
        // Try Flutter asset first
        Typeface flutterTypeface = loadTypeface("assets/fonts/alqalam_quran_majeed2.ttf");
        if (flutterTypeface != null) {
            return flutterTypeface;
        }

        // Fallback to direct asset loading
        try {
            return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/alqalam_quran_majeed2.ttf");
        } catch (Exception e) {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/alqalam_quran_majeed2.ttf");
            } catch (Exception e2) {
                return Typeface.DEFAULT;
            }
        }
    }

    /**
     * Helper method to load a Typeface from an asset path.
     * This method resolves the Flutter asset lookup key and loads the typeface.
     *
     * @param assetPath The path to the font asset (e.g., "assets/fonts/font.ttf")
     * @return The loaded Typeface, or null if loading fails
     */
    private Typeface loadTypeface(String assetPath) {
        // Asks the Flutter loader for the lookup key of a Dart-side asset path and opens that key
        // from the APK assets. Both initialization calls swallow any Throwable, so a loader that
        // is already running or cannot start does not stop the lookup. Any Exception after that, a
        // missing font included, returns null and sends the caller to its fallbacks.
        try {
            // Get the Flutter loader
            FlutterLoader flutterLoader = FlutterInjector.instance().flutterLoader();

            // Initialize if needed
            try { flutterLoader.startInitialization(getLocalizedContext()); } catch (Throwable ignored) {}
            try { flutterLoader.ensureInitializationComplete(getLocalizedContext(), null); } catch (Throwable ignored) {}

            // Look up the asset key
            String assetKey = flutterLoader.getLookupKeyForAsset(assetPath);

            // Load from Android assets using the resolved key
            return Typeface.createFromAsset(getLocalizedContext().getAssets(), assetKey);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the Urdu-specific typeface (Jameel Noori Nastaleeq) for Urdu text.
     *
     * @return Urdu typeface from Flutter assets, or default typeface
     */
    private Typeface getUrduTypeface() {
        // Try Flutter asset first
        Typeface flutterTypeface = loadTypeface("assets/fonts/jameel_noori_nastaleeq.ttf");
        if (flutterTypeface != null) {
            return flutterTypeface;
        }

        // Fallback to direct asset loading
        try {
            return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/jameel_noori_nastaleeq.ttf");
        } catch (Exception e) {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/jameel_noori_nastaleeq.ttf");
            } catch (Exception e2) {
                return Typeface.DEFAULT;
            }
        }
    }


    /**
     * Gets the DIN Bold typeface used for highlighted prayer times.
     *
     * @return DIN Bold typeface, or the default bold typeface
     */
    private Typeface getDinBoldTypeface() {
        // Try Flutter asset first
        Typeface flutterTypeface = loadTypeface("assets/fonts/din_bold.ttf");
        if (flutterTypeface != null) {
            return flutterTypeface;
        }

        // Fallback to direct asset loading
        try {
            return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/din_bold.ttf");
        } catch (Exception e) {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/din_bold.ttf");
            } catch (Exception e2) {
                // The bold getter falls back to DEFAULT_BOLD; the other typeface getters fall back
                // to DEFAULT.
                return Typeface.DEFAULT_BOLD;
            }
        }

    }

    /**
     * Public, unlike the other DIN getters; it supplies the face for every prayer time outside the
     * five highlighted azan rows.
     */
    public final Typeface getDinMediumTypeface() {
        // Try Flutter asset first
        Typeface flutterTypeface = loadTypeface("assets/fonts/din_medium.ttf");
        if (flutterTypeface != null) {
            return flutterTypeface;
        }

        // Fallback to direct asset loading
        try {
            return Typeface.createFromAsset(getLocalizedContext().getAssets(), "flutter_assets/assets/fonts/din_medium.ttf");
        } catch (Exception e) {
            try {
                return Typeface.createFromAsset(getLocalizedContext().getAssets(), "assets/fonts/din_medium.ttf");
            } catch (Exception e2) {
                return Typeface.DEFAULT;
            }
        }

    }

    /**
     * Applies the given typeface to every honorific phrase found in the text.
     *
     * @param spannableStringBuilder The existing SpannableStringBuilder with formatted text
     * @param languageTypeface       The typeface to use for the honorific text
     * @return SpannableStringBuilder with honorific text in the given font
     */
    private SpannableStringBuilder applyHonorificSpans(SpannableStringBuilder spannableStringBuilder, Typeface languageTypeface) {
        // Spans go onto the builder that was passed in, which is also returned, so the caller's
        // object changes. Indices come from a String snapshot, and adding spans leaves the
        // characters as they are, so the indices stay valid throughout.
        if (spannableStringBuilder == null || languageTypeface == null) {
            return spannableStringBuilder;
        }

        // Get the text for honorific detection
        String fullText = spannableStringBuilder.toString();

        // Honorifics to check for
        String[] honorifics = {
            "\u0635\u0644\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0644\u06cc\u06c1 \u0648\u0633\u0644\u0645",
            "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645\u0627", // radiallahu anhuma (Two companions)
            "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0645\u0627", // radiallahu anhuma (with تعالیٰ)
            "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0645", // radiallahu anhum (Three or more companions)
            "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0645", // radiallahu anhum (with تعالیٰ)
            "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1\u0627", // radiallahu anha (One female companion)
            "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1\u0627", // radiallahu anha (with تعالیٰ)
            "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u0639\u0646\u06c1", // radiallahu anhu (One companion)
            "\u0631\u0636\u06cc \u0627\u0644\u0644\u06c1 \u062a\u0639\u0627\u0644\u06cc\u0670 \u0639\u0646\u06c1", // radiallahu anhu (with تعالیٰ)
            "\u0631\u062d\u0645\u062a \u0627\u0644\u0644\u06c1 \u0639\u0644\u06cc\u06c1", // rahimahullah (Mercy of Allah upon him)
            "\u0639\u0644\u06cc\u06c1 \u0627\u0644\u0633\u0644\u0627\u0645", // Alayhi Salam (Peace be upon him)
            "\u0639\u0644\u06cc\u06c1\u0645 \u0627\u0644\u0633\u0644\u0627\u0645", // Alayhim Salam (Peace be upon them)
            // Single-character ligature forms
            "\ufdfa", "\ufddf", "\ufde0", "\ufde1", "\ufde2", "\ufddd", "\ufdde",
            "\ufddb", "\ufddc", "\ufdeb", "\ufdec", "\ufde3", "\ufde4",
            "\ufde6", "\ufde7", "\ufde8"
        };

        // Each listed entry is searched over the whole text on its own, so where one entry
        // contains another, both set spans over the shared characters. Within one entry the search
        // restarts at endIndex, so its matches never overlap; for example, a 4-character match at
        // 10 covers 10 to 14, and the next search starts at 14.
        for (String honorific : honorifics) {
            int startIndex = 0;
            while ((startIndex = fullText.indexOf(honorific, startIndex)) != -1) {
                int endIndex = startIndex + honorific.length();

                CustomTypefaceSpan newSpan = new CustomTypefaceSpan(languageTypeface);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the
                // honorific's font.
                spannableStringBuilder.setSpan(newSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                startIndex = endIndex;
            }
        }

        return spannableStringBuilder;
    }

    /**
     * Requests Hadees data from Flutter over a method channel.
     * This method launches a Flutter engine and makes a method channel call to fetch hadith data.
     *
     * @param params Parameters containing hijrahMonth, hijrahDayOfMonth, prayerOfTheDay, and language
     * @param future CompletableFuture to complete with the Hadith result
     */
    private void requestHadeesFromFlutter(Map<String, Object> params, CompletableFuture<Hadith> future) {
        // Runs on the main thread, posted there by getHadeesViaFlutter. Each call starts a new
        // engine on the app's default Dart entrypoint and invokes the method on a channel whose
        // name must match the handler registered on the Dart side. HadeesResultCallback then
        // completes the future and destroys the engine. If anything here throws, the future
        // completes with null, so the waiting worker thread resumes.
        try {
            // Create FlutterEngine
            FlutterEngine flutterEngine = new FlutterEngine(getApplicationContext());
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());

            // Create method channel for communication
            MethodChannel methodChannel = new MethodChannel(
                flutterEngine.getDartExecutor().getBinaryMessenger(),
                "com.hl.deeniyat.prayertimes/native"
            );

            // Call the method channel
            methodChannel.invokeMethod("getHadeesByHijriMonthDayAndPrayer", params, new HadeesResultCallback(this, future, flutterEngine));

        } catch (Exception e) {
            Log.e("PrayerTimesWidgetWorker", "Exception in FlutterEngine creation: " + e.getMessage(), e);
            future.complete(null);
        }
    }

    /**
     * Fetches Hadees data from Flutter, posting the request to the main thread
     * and blocking until the result arrives.
     *
     * @param hijrahMonth Current Hijri month
     * @param hijrahDayOfMonth Current Hijri day of month
     * @param prayerOfTheDay Prayer number for the day
     * @return Hadith object or null if failed
     */
    private Hadith getHadeesViaFlutter(int hijrahMonth, int hijrahDayOfMonth, int prayerOfTheDay) {
        // Must run off the main thread: the request is posted to the main looper and future.get()
        // then waits, so calling this from the main thread would block the thread that has to run
        // the request. For example, Isha on Hijri month 9, day 15 sends hijrahMonth 9,
        // hijrahDayOfMonth 15, prayerOfTheDay 5 and the current language code. An interrupted or
        // failed wait returns null.
        try {
            CompletableFuture<Hadith> future = new CompletableFuture<>();

            // Create parameters for the flutter call
            Map<String, Object> params = new HashMap<>();
            params.put("hijrahMonth", hijrahMonth);
            params.put("hijrahDayOfMonth", hijrahDayOfMonth);
            params.put("prayerOfTheDay", prayerOfTheDay);
            params.put("language", Common.getLanguage());

            new Handler(Looper.getMainLooper()).post(() -> {
                requestHadeesFromFlutter(params, future);
            });

            // Wait for result
            try {
                return future.get();
            } catch (Exception e) {
                Log.e("PrayerTimesWidgetWorker", "Exception waiting for Flutter result: " + e.getMessage(), e);
                return null;
            }
        } catch (Exception e) {
            Log.e("PrayerTimesWidgetWorker", "Exception in getHadeesByHijriMonthDayAndPrayerViaFlutter: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Clears the address with an empty-text bitmap. It passes getVicinityAddressIntent(""), which
     * returns null, so no address-details link is attached.
     */
    public void showNoLocationView(RemoteViews callAbleView) {

        Bitmap vicinityAddressBitmap = AppContext.createTextBitmap(AppContext.dpToPx(200), 0, 1, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size2), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getDinRegularTypeface(),
                "");
        callAbleView.setImageViewBitmap(R.id.vicinity_address, vicinityAddressBitmap);
        callAbleView.setOnClickPendingIntent(R.id.vicinity_address_container, getVicinityAddressIntent(""));
    }

    /**
     * Builds the link to MainActivity's yearly taqweem deep link, with the stored vicinity and the
     * current city and country as extras. A missing or malformed VICINITY entry puts null for that
     * extra. The extras are fixed when the widget is drawn and change only on a later update.
     */
    public PendingIntent getTaqweemIntent() {
        Intent notifyIntent;
        notifyIntent = new Intent(getLocalizedContext(), MainActivity.class);
        notifyIntent.setData(Uri.parse("prayertimes://yearlytaqweem"));
        SharedPreferences flutterPrefs = Common.getFlutterPrefs(getLocalizedContext());
        Vicinity vicinity = null;
        String json = flutterPrefs.getString("VICINITY", null);
        if (json != null) {
            try {
                vicinity = AppContext.getGson().fromJson(json, Vicinity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyIntent.putExtra("VICINITY", vicinity);
        notifyIntent.putExtra("CURRENT_CITY_COUNTRY", Common.getCurrentCityCountry());
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and hands it the
        // new intent instead of stacking another copy.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The links in this class use request codes 1 and 500 to 504. The three MainActivity links
        // also differ by their data URIs, and FLAG_UPDATE_CURRENT makes each redraw replace the
        // old extras, such as the previous hadith text.
        return PendingIntent.getActivity(getLocalizedContext(), 501, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Built once per worker instance from the language stored at the first call. WorkManager
     * creates a new worker instance for each run, so a language change shows on the next update.
     */
    public Context getLocalizedContext() {
        if (cachedContext == null) {
            cachedContext = ArabicFontManager.createLanguageContext(getApplicationContext(), Common.getLanguage());
        }
        return cachedContext;
    }

    /**
     * Uses the same mapping as getLanguageTypeface, except that both English codes get DIN Bold
     * instead of DIN Regular. It supplies the face for the five azan names.
     */
    public final Typeface getHeadingTypeface() {
        String language = Common.getLanguage();
        if (language.equals(Language.LANGUAGE_ENGLISH.getValue()) ||
            language.equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
            return getDinBoldTypeface(); // Use DIN Bold font for English
        } else if (language.equals(Language.LANGUAGE_URDU.getValue())) {
            return getUrduTypeface(); // Use Urdu Nastaleeq font for Urdu
        } else if (language.equals(Language.LANGUAGE_ARABIC.getValue())) {
            return getQuranTypeface(); // Use Quran font for Arabic
        }
        return Typeface.DEFAULT;
    }

    /**
     * Refreshes the stored address only when the location has moved. Location.distanceTo gives
     * metres, so with a saved point 80 m away the cached address is redrawn, while at 150 m, or
     * with no saved point, a synchronous server lookup runs. The saved coordinates are those of
     * the last successful lookup, not of every update.
     */
    public void updateVicinity(Location location, RemoteViews callAbleView) {
        SharedPreferences flutterPrefs = Common.getFlutterPrefs(getLocalizedContext());
        String lastLatStr = flutterPrefs.getString("VICINITY_LAT", null);
        String lastLonStr = flutterPrefs.getString("VICINITY_LON", null);
        Double lastLat = null, lastLon = null;
        // Both strings must parse. If the latitude parses but the longitude does not, lastLon
        // stays null and the code below treats it as no saved point.
        if (lastLatStr != null && lastLonStr != null) {
            try {
                lastLat = Double.parseDouble(lastLatStr);
                lastLon = Double.parseDouble(lastLonStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        Double distance = null;
        if (lastLat != null && lastLon != null) {
            Location lastLocation = new Location("");
            lastLocation.setLatitude(lastLat);
            lastLocation.setLongitude(lastLon);
            distance = (double) location.distanceTo(lastLocation);
        }
        if (distance == null || distance > 100) {
            try {
                // The server lookup runs first. On an unsuccessful HTTP status the previous
                // address is redrawn, and an IOException from here or from the fallback geocoder
                // does the same.
                retrofit2.Response<Response> vicinityResponse = ApiService.getInstance().getVicinity(location.getLatitude(), location.getLongitude(), Common.getAppName(), Common.getGoogleToken()).execute();
                if (vicinityResponse.isSuccessful()) {
                    Response vicinityDetailsResponse = vicinityResponse.body();
                    // The vicinity is read from the result's vicinity member. Gson returns null
                    // for an absent member, which sends the lookup to the Nominatim fallback
                    // instead of saving.
                    Vicinity vicinity = AppContext.getGson().fromJson(vicinityDetailsResponse.getResult().get("vicinity"), Vicinity.class);
                    if (vicinity != null) {
                        // The address and the coordinates that produced it are saved together, so
                        // the next run measures its distance from this point.
                        SharedPreferences.Editor editor = flutterPrefs.edit();
                        editor.putString("VICINITY", AppContext.getGson().toJson(vicinity));
                        editor.putString("VICINITY_LAT", String.valueOf(location.getLatitude()));
                        editor.putString("VICINITY_LON", String.valueOf(location.getLongitude()));
                        editor.apply();
                        showVicinityFromPrefs(callAbleView);
                    } else {
                        fetchVicinityFromLocation(location, callAbleView);
                    }
                } else {
                    showVicinityFromPrefs(callAbleView);
                }
            } catch (IOException e) {
                e.printStackTrace();
                showVicinityFromPrefs(callAbleView);
            }
        } else {
            showVicinityFromPrefs(callAbleView);
        }
    }

    /**
     * Reverse-geocodes through Nominatim in JSON v2 with English names, builds a Vicinity from the
     * result and saves it with the vicinity's own coordinates. The address is drawn from the saved
     * copy. When the place has a longitude, the vicinity is also sent to the server; otherwise the
     * view is cleared to the no-location state, as it is on a failed HTTP status.
     */
    private void fetchVicinityFromLocation(Location location, RemoteViews callAbleView) throws IOException {
        SharedPreferences flutterPrefs = Common.getFlutterPrefs(getLocalizedContext());
        retrofit2.Response<JsonObject> geocodeResponse = NominatimService.getInstance().reverseGeocode(location.getLatitude(), location.getLongitude(), "jsonv2", "en").execute();
        if (geocodeResponse.isSuccessful()) {
            GeocodeResult geocodeResult = AppContext.getGson().fromJson(geocodeResponse.body(), GeocodeResult.class);
            Vicinity vicinity = Common.buildPrayerData(location.getLatitude(), location.getLongitude(), geocodeResult);
            SharedPreferences.Editor editor = flutterPrefs.edit();
            editor.putString("VICINITY", AppContext.getGson().toJson(vicinity));
            editor.putString("VICINITY_LAT", String.valueOf(vicinity.getLat()));
            editor.putString("VICINITY_LON", String.valueOf(vicinity.getLon()));
            editor.apply();
            showVicinityFromPrefs(callAbleView);
            if (vicinity.getPlace().getLon() != null) {
                fetchVicinityDetails(vicinity, callAbleView);
            } else {
                showNoLocationView(callAbleView);
            }
        } else {
            showNoLocationView(callAbleView);
        }
    }

    /**
     * Opens MainActivity at the hadeesList deep link with HADEES_NO_OF_DAY set to the prayer
     * number, 1 to 5, chosen in updateWidget.
     */
    public PendingIntent getHadeesListIntent(int prayerOfTheDay) {
        Intent notifyIntent = new Intent(getLocalizedContext(), MainActivity.class);
        notifyIntent.setData(Uri.parse("prayertimes://hadeesList"));
        notifyIntent.putExtra("HADEES_NO_OF_DAY", prayerOfTheDay);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(getLocalizedContext(), 500, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public PendingIntent getRefreshIntent() {
        Intent notifyIntent = new Intent(getLocalizedContext(), AppWidgetRefreshActivity.class);
        // Opens AppWidgetRefreshActivity with no extras, under request code 502.
        return PendingIntent.getActivity(getLocalizedContext(), 502, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Opens MainActivity at the shareHadees deep link with the hadith's id, its texts and the
     * ready-made share message as extras. hadeesHeading is passed as the int resource id, not as
     * text.
     */
    public PendingIntent getShareHadeesIntent(int hadeesId, String shareHadeesMessage, int hadeesHeading, String date, String hadeesText, String hadeesFrom, String hadeesReference) {
        Intent notifyIntent = new Intent(getLocalizedContext(), MainActivity.class);
        notifyIntent.setData(Uri.parse("prayertimes://shareHadees"));
        notifyIntent.putExtra("hadeesId", hadeesId);
        notifyIntent.putExtra("shareHadeesMessage", shareHadeesMessage);
        notifyIntent.putExtra("hadeesHeading", hadeesHeading);
        notifyIntent.putExtra("messageDate", date);
        notifyIntent.putExtra("hadeesText", hadeesText);
        notifyIntent.putExtra("hadeesFrom", hadeesFrom);
        notifyIntent.putExtra("hadeesReference", hadeesReference);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(getLocalizedContext(), 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Draws the Gregorian day, weekday and month-year and the Hijri day, month and year. The Hijri
     * date is today's Umm al-Qura date plus pref_islamic_date_adjustment, minus one, plus one
     * again when now lies after today's sunset and before 23:59:59. For example, adjustment 0 at
     * 14:00 shows the previous Umm al-Qura day; at 20:00 with sunset 18:42 it shows the current
     * one, and adjustment +1 then shows the next one.
     */
    public void updateIslamicDateViews(RemoteViews callAbleView, Location location, int widthPx) {
        int hijriDateAdjustment = Common.getIntPref(Common.getFlutterPrefs(getLocalizedContext()), "pref_islamic_date_adjustment", 0);
        UmmalquraCalendar hijriCalendar = new UmmalquraCalendar();
        hijriCalendar.add(Calendar.DATE, hijriDateAdjustment);
        hijriCalendar.add(Calendar.DATE, -1);

        // Format for displaying day number; the Hijri date advances between sunset and midnight
        NumberFormat number = new DecimalFormat("00");
        Calendar androidToday = Calendar.getInstance(Locale.US);
        // These times come from getPrayerTimesForDate with last argument 0, not from the formatted
        // lists used for the rows. The sunset string read below is in this method's own time
        // format.
        ArrayList<PrayerTime> prayerTimes = PrayerCalculator.getPrayerTimesForDate(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0);
        Calendar sunsetCalendar = Calendar.getInstance(Locale.US);
        Calendar nightEndCalender = Calendar.getInstance(Locale.US);
        nightEndCalender.set(Calendar.HOUR_OF_DAY, 23);
        nightEndCalender.set(Calendar.MINUTE, 59);
        nightEndCalender.set(Calendar.SECOND, 59);

        // Index 8 must hold sunset in the "HH:mm" shape: "18:42" sets 18:42 on today's calendar,
        // and the seconds keep their current value. The placeholder "-----" skips the rollover. A
        // string with no colon or with non-numeric parts throws, and updateWidget's catch shows
        // the error layout.
        String sunset = prayerTimes.get(8).getTime();
        if (!sunset.equals("-----")) {
            String[] split = sunset.split(":");
            String hour = split[0];
            String minute = split[1].trim();
            sunsetCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
            sunsetCalendar.set(Calendar.MINUTE, Integer.parseInt(minute));
            // The time must be strictly after sunset and strictly before 23:59:59; exactly at
            // either bound, no day is added.
            if (androidToday.getTime().after(sunsetCalendar.getTime()) && androidToday.getTime().before(nightEndCalender.getTime())) {
                hijriCalendar.add(Calendar.DATE, 1);
            }
        }


        // Set date information with proper formatting
        String gregorianLanguage = Common.getLanguage();
        // Transliteration, Manipuri and English (India) format the Gregorian month-year in the
        // English locale; every other language uses its own code as the locale.
        if (Common.getLanguage().equals(Language.LANGUAGE_TRANSLITERATION.getValue()) || Common.getLanguage().equals(Language.LANGUAGE_MANIPURI.getValue()) || Common.getLanguage().equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
            gregorianLanguage = Language.LANGUAGE_ENGLISH.getValue();
        }
        // The Gregorian date always comes from the device's current time and is unaffected by the
        // Hijri adjustment.
        String gregorianDate = new SimpleDateFormat("MMMM yyyy", new Locale(gregorianLanguage)).format(Calendar.getInstance(Locale.US).getTime());
        String[] hijriMonths = getLocalizedContext().getResources().getStringArray(R.array.hijri_months);
        // Calendar.MONTH is zero-based, so the first entry of hijri_months names the first Hijri
        // month, and the array needs twelve entries.
        String hijriDate = hijriMonths[hijriCalendar.get(Calendar.MONTH)];
        // Localize digits in Hijri date month name
        hijriDate = ArabicFontManager.localizeDigits(getLocalizedContext(), hijriDate);
        String hijriYear = String.valueOf(hijriCalendar.get(Calendar.YEAR));
        // The Hijri day is zero-padded to two digits for English, transliteration and English
        // (India), so 5 becomes "05"; other languages show "5". ArabicFontManager then localizes
        // the digits before drawing.
        String hijriDay = (Common.getLanguage().equals(Language.LANGUAGE_ENGLISH.getValue()) || Common.getLanguage().equals(Language.LANGUAGE_TRANSLITERATION.getValue()) || Common.getLanguage().equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) ? number.format(hijriCalendar.get(Calendar.DATE)) : String.valueOf(hijriCalendar.get(Calendar.DATE));
        String gregorianDay;
        // For the Gregorian day, Urdu and Arabic use "d" (5) and every other language uses "dd"
        // (05), each formatted in the language's own locale.
        if (Common.getLanguage().equals(Language.LANGUAGE_URDU.getValue())) {
            gregorianDay = new SimpleDateFormat("d", new Locale(Common.getLanguage())).format(Calendar.getInstance(Locale.US).getTime());
        } else if (Common.getLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
            gregorianDay = new SimpleDateFormat("d", new Locale(Common.getLanguage())).format(Calendar.getInstance(Locale.US).getTime());
        } else {
            gregorianDay = new SimpleDateFormat("dd", new Locale(Common.getLanguage())).format(Calendar.getInstance(Locale.US).getTime());
        }

        // Day number
        Bitmap dayNumberBitmap = AppContext.createTextBitmap(widthPx, 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size3), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getLanguageTypeface(), ArabicFontManager.localizeDigits(getLocalizedContext(), gregorianDay));
        callAbleView.setImageViewBitmap(R.id.day_number, dayNumberBitmap);
        // Day name
        Bitmap asrBitmap = AppContext.createTextBitmap(widthPx, 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size10), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), ArabicFontManager.getDayName(getLocalizedContext(), androidToday));
        callAbleView.setImageViewBitmap(R.id.asr_text, asrBitmap);

        // Month name
        Bitmap monthBitmap = AppContext.createTextBitmap(widthPx, 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size10), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), ArabicFontManager.localizeDigits(getLocalizedContext(), gregorianDate));
        callAbleView.setImageViewBitmap(R.id.current_month, monthBitmap);

        // Hijri day number (centered)
        Bitmap dateBitmap = AppContext.createTextBitmap(widthPx, 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size8), Color.BLACK, Layout.Alignment.ALIGN_CENTER, getLanguageTypeface(), ArabicFontManager.localizeDigits(getLocalizedContext(), hijriDay));
        callAbleView.setImageViewBitmap(R.id.current_date, dateBitmap);
        // Tapping the Hijri day opens WidgetNumberPickerActivity.
        callAbleView.setOnClickPendingIntent(R.id.current_date_container, getNumberPickerIntent());

        // Hijri month
        Bitmap hijriMonthBitmap = AppContext.createTextBitmap(widthPx, 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size10), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), hijriDate);
        callAbleView.setImageViewBitmap(R.id.hijri_month, hijriMonthBitmap);

        // Hijri year
        Bitmap hijriYearBitmap = AppContext.createTextBitmap(widthPx, 0, 0, false, true, getLocalizedContext().getResources().getDimension(R.dimen.text_size10), Color.BLACK, Layout.Alignment.ALIGN_NORMAL, getLanguageTypeface(), ArabicFontManager.localizeDigits(getLocalizedContext(), hijriYear));
        callAbleView.setImageViewBitmap(R.id.hijri_year, hijriYearBitmap);
    }

    public PendingIntent getNumberPickerIntent() {
        Intent notifyIntent;
        notifyIntent = new Intent(getLocalizedContext(), WidgetNumberPickerActivity.class);
        return PendingIntent.getActivity(getLocalizedContext(), 503, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Returns null for a null or empty address, so callers attach no click; otherwise it opens the
     * address-details screen with LONG_ADDRESS.
     */
    public PendingIntent getVicinityAddressIntent(String longAddressString) {
        if (!TextUtils.isEmpty(longAddressString)) {
            Intent notifyIntent = new Intent(getLocalizedContext(), WidgetVicinityAddressDetailsActivity.class);
            notifyIntent.putExtra("LONG_ADDRESS", longAddressString);
            return PendingIntent.getActivity(getLocalizedContext(), 504, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else return null;
    }
}
