/*
 * Drives a portrait prayer-times board for a saved location. It shows calculated times, jamaat and
 * azan times taken from preferences or from a yearly table, the next prayer with a countdown,
 * makruh warnings, Hijri and English dates, and a rotating multilingual hadees banner. A handler
 * tick aligned to the minute calls setupNamazTimes, which runs updateDayStatus and
 * updateIslamicDate and then either the preference path or updateDailyYearlyTimes. A second
 * handler cycles the banner. nextPrayerIndex is shared between the next-prayer branches and
 * updateLanguageList and chooses the hadees slot. onCreate must set the binding, the preferences
 * and the viewmodels before the first queued tick is handled.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import base.BaseActivity;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.material.snackbar.Snackbar;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;
import com.hl.deeniyat.prayertimes.ui.views.DigitalClock;
import com.hl.deeniyat.prayertimes.util.Common;

import databinding.ActivityMainPortraitBinding;
import databinding.CitySearchBinding;
import databinding.LanguageItemBinding;

import dialogs.DialogBuilder;

import entities.Hadees;
import entities.JamaatTimes;
import entities.LanguageItem;

import formatting.TextFormat;

import helpers.AppUtils;
import helpers.RequestCodes;

import prayer.LocationCallback;
import prayer.PrayerTimeCalculator;

import typography.ArabicTextFormatter;
import typography.DateTextHelper;
import typography.LanguageCode;
import typography.TypefaceSpan;

import viewmodels.JamaatTimesViewModel;
import viewmodels.SearchViewModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements LocationCallback, so a location lookup can hand back coordinates and a city name, and
 * onLocationReceived then redraws every time through setupNamazTimes. Both handlers are created
 * without an explicit looper. Their messages and runnables therefore run on the thread that
 * constructs the activity, the same thread that touches the views.
 */
public class SalaahMainActivityPortrait extends BaseActivity implements LocationCallback {

    /**
     * Data-binding root for activity_main_portrait, assigned in onCreate. Almost every method
     * reaches its views through binding.content, so none of them may run before onCreate has
     * inflated the layout.
     */
    private ActivityMainPortraitBinding binding;

    /**
     * Hadees slot passed to getHadeesItem together with the Hijri month and day. The next-prayer
     * branches set it to 1 for fajr, 2 for zohar and juma, 3 for asr, 4 for maghrib and 5 for
     * isha, each time just before calling updateLanguageList, which reads it. It starts at 1, so
     * the banner built in onCreate uses the fajr slot until the first tick picks the real next
     * prayer.
     */
    int nextPrayerIndex = 1;
    /**
     * Supplies hadees rows for the banner and yearly jamaat rows for updateDailyYearlyTimes. It is
     * obtained through ViewModelProvider in onCreate, so it survives configuration changes, and it
     * must exist before updateLanguageList first runs.
     */
    private JamaatTimesViewModel prayerViewModel;
    /**
     * Backs the city search dialog. Each text change calls search, and its cities stream feeds the
     * paging adapter through onCitySelected.
     */
    private SearchViewModel searchViewModel;
    /**
     * City search dialog currently built, or null before the first one. onLocationReceived
     * dismisses it if it is showing, so the dialog closes once coordinates arrive.
     */
    public AlertDialog dialog;
    /**
     * Default shared preferences, assigned in onCreate. The banner durations, the Islamic date
     * adjustment, the notice board text and the eid switches are read from here. setJamaatTime and
     * setTomorrowJamaatTime write raw jamaat settings back here with commit.
     */
    SharedPreferences preferences;
    /**
     * Uses Locale.US. Friday checks in this class compare its output with the literal "Friday",
     * so the day name must be English whatever the device language is.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
    /**
     * 24-hour hour:minute pattern used to parse resolved juma times into Date objects and format
     * them back for display. Parsed values land on the epoch day, so only their clock part means
     * anything. For example "13:05" parses to 13:05 on that day and formats back to "13:05".
     */
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

    private SimpleDateFormat hour12Format = new SimpleDateFormat("hh:mm");

    /**
     * Hadees id last chosen by updateLanguageList. It falls back to 1 when no row matches the
     * Hijri day and prayer slot.
     */
    private int languageId;


    /**
     * Drives the once-a-minute redraw and only ever uses message what 0. onCreate and onResume
     * send it, handleTimeTick reposts it for the next minute boundary, and onPause removes it.
     */
    private Handler timeTickHandler;

    /**
     * Static, so every instance shares it. Formatting a moment with it and parsing the result back
     * keeps only hour and minute on the epoch day. This lets getMakruhWaqtIndex and the juma
     * checks compare clock times with calculated times parsed the same way. For instance 14:07:39
     * on any date becomes 14:07 on the epoch day.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Schedules refreshRunnable. onPause removes the pending run and onResume reposts it, so the
     * banner cycle stops while the activity is not in the foreground.
     */
    Handler refreshHandler = new Handler();


    /**
     * Starts one banner cycle and schedules the next. showHadeesBanner hides the banner again
     * after the hadees duration. With the defaults of 60 and 15 seconds, the banner is visible for
     * 15 seconds and hidden for the next 60, and this runnable fires again 75 seconds after it
     * started. The first run is posted from onCreate or onResume after the jamaat duration alone.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards against a run before the layout has been bound, which would otherwise throw
            // inside showHadeesBanner.
            if (binding != null) {
                showHadeesBanner();
            }

            // Any exception while rescheduling is printed and ends the cycle, because nothing
            // reposts the runnable until onResume does.
            try {
                Calendar calendar = Calendar.getInstance(Locale.US);
                long currentMilliseconds = calendar.get(Calendar.SECOND) * 1000L + calendar.get(Calendar.MILLISECOND);

                // Both durations are in seconds and are read again on every run, so a changed
                // setting takes effect from the next cycle without a restart. getInt throws
                // ClassCastException if a key holds another type. That exception is caught below
                // and stops the cycle.
                int jamaatDisplayTime = preferences.getInt("pref_jamaat_display_time", 60);
                int hadeesDisplayTime = preferences.getInt("pref_hadees_display_time", 15);

                // The sum is converted with a long multiplier, e.g. (60 + 15) * 1000L = 75000 ms.
                // The next showHadeesBanner therefore follows 60 seconds after the previous hide.
                refreshHandler.postDelayed(refreshRunnable, (jamaatDisplayTime + hadeesDisplayTime) * 1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Creates the tick handler in the constructor rather than in onCreate, so it exists before any
     * lifecycle callback sends message 0. The callback passes every message to handleTimeTick.
     */
    public SalaahMainActivityPortrait() {

        timeTickHandler = new Handler(msg -> handleTimeTick(msg));
    }

    /**
     * Redraws all prayer information when a location has been saved. It then reposts message 0 for
     * the next minute boundary, so the countdown and the next-prayer choice change on the minute.
     * Returning false lets the Handler also run its own handleMessage, which by default does
     * nothing.
     */
    private boolean handleTimeTick(Message msg) {
        // Without a saved location nothing is redrawn, but the tick still reschedules itself.
        // Times therefore appear on the first tick after a location has been saved, even if the
        // location did not come through onLocationReceived.
        Location location = Common.getSavedLocation();
        if (location != null) {
            setupNamazTimes(location);
        }

        try {
            Calendar calendar = Calendar.getInstance(Locale.US);
            // Milliseconds already elapsed in the current minute. At 10:15:42.300 this is 42 *
            // 1000 + 300 = 42300, giving a delay of 60000 - 42300 = 17700 ms, so the next tick
            // lands at 10:16:00.
            long currentMilliseconds = calendar.get(Calendar.SECOND) * 1000L
                    + calendar.get(Calendar.MILLISECOND);
            // Next tick at the start of the coming minute
            timeTickHandler.sendEmptyMessageDelayed(0, (60 * 1000) - currentMilliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the settings screen for a result, with the request code from RequestCodes.
     * onActivityResult matches that code and recreates the activity, so onCreate reads the changed
     * settings again.
     */
    private void onLocationSettingsClick(Intent intent, View view){
        AppUtils.launchForResult(this,intent, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
    }

    /**
     * Lets the masjid name be edited in place. Common.editPreferenceText receives the view and the
     * same preference key that onCreate reads the name from.
     */
    private void onMasjidNameClick(TextView tv, View view){
        Common.editPreferenceText(this, tv, "pref_masjid_name");
    }

    /**
     * Receives each paging value from the cities stream, hands it to the adapter and resets the
     * hint text. adapter must already be assigned by showSearchDialog when a value arrives.
     */
    private void onCitySelected(CitySearchBinding citySearchBinding, PagingData city) {
        adapter.submitData(a(), city);
        citySearchBinding.tvHint.setText("Enter your City");
    }

    /**
     * Opens the maghrib picker with the stored maghrib offset parsed as a long. The stored value
     * must be numeric; "-1" parses to -1 rather than failing. Yearly-table mode installs this as
     * the maghrib listener, and it opens the same picker with the same arguments as
     * onMaghribJamaatClick.
     */
    private void onMaghribJamaatEdit(Location location, View view){
        Common.showMaghribJamaatPicker(this, location.getLatitude(), location.getLongitude(), binding.content.tvMaghribJamaat,Long.parseLong(Common.getJamaatOffset("pref_maghrib_jamaat_time")));
    }

    /**
     * Maghrib listener for preference mode. Maghrib is stored as an offset, so it gets its own
     * picker, which receives the coordinates, the maghrib text view and the current offset.
     */
    private void onMaghribJamaatClick(Location location, View view) {
        Common.showMaghribJamaatPicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                binding.content.tvMaghribJamaat,
                Long.parseLong(Common.getJamaatOffset("pref_maghrib_jamaat_time"))
        );
    }

    /**
     * Each jamaat click handler opens the shared time picker with the coordinates, the prayer name
     * string that resolveAzanTime and setJamaatTime also use for this prayer, the text view to
     * update and the preference key for the setting. The location is captured when setupNamazTimes
     * installs the listener, so a picker opened later still uses the coordinates of that redraw.
     */
    private void onIshaJamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                "ISHA",
                binding.content.tvIshaJamaat,
                "pref_isha_jamaat_time"
        );
    }

    /**
     * Juma slots 1 to 4 use the names JUMA_1 to JUMA_4 and keys ending in _1 to _4. Each pair must
     * stay aligned with buildPrayerList and setupNamazTimes, which read the same keys under the
     * same names.
     */
    private void onJuma1JamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                "JUMA_1",
                binding.content.tvJuma1Jamaat,
                "pref_juma_jamaat_time_1"
        );
    }

    private void onJuma2JamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                "JUMA_2",
                binding.content.tvJuma2Jamaat,
                "pref_juma_jamaat_time_2"
        );
    }

    private void onJuma3JamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                "JUMA_3",
                binding.content.tvJuma3Jamaat,
                "pref_juma_jamaat_time_3"
        );
    }

    private void onJuma4JamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                "JUMA_4",
                binding.content.tvJuma4Jamaat,
                "pref_juma_jamaat_time_4"
        );
    }

    private void onFajrJamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                "FAJR",
                binding.content.tvFajrJamaat,
                "pref_fajr_jamaat_time"
        );
    }

    private void onZoharJamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                "ZOHAR",
                binding.content.tvZoharJamaat,
                "pref_zohar_jamaat_time"
        );
    }

    private void onAsrJamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(
                this,
                location.getLatitude(),
                location.getLongitude(),
                "ASR",
                binding.content.tvAsrJamaat,
                "pref_asr_jamaat_time"
        );
    }

    /**
     * Starts the DigitalClock. onCreate calls this after setContentView, since findViewById
     * returns null before a layout is set and start would then throw a NullPointerException.
     */
    private void initClock() {
        ((DigitalClock) findViewById(R.id.timeClock)).start();
    }

    /**
     * Writes the Hijri day, weekday, month and year, then the English date. The Umm al-Qura
     * calendar is moved by the user adjustment minus one. From maghrib until 23:59 it is moved
     * forward one day again. With an adjustment of 0 it therefore shows the previous Umm al-Qura
     * date before maghrib and the current one after. The weekday name still follows the Gregorian
     * day.
     */
    public void updateIslamicDate(Location location) {

        String[] months = getResources().getStringArray(R.array.islamic_month);
        String[] weekdays = getResources().getStringArray(R.array.islamic_weekday);

        // Adjustment in days, default 0. A value of 1 gives a net shift of 0 before maghrib and +1
        // after; a value of -1 gives -2 and -1.
        int adjustIslamicDate = preferences.getInt("pref_islamic_date_adjustment", 0);

        Calendar calendar = new UmmalquraCalendar();
        calendar.add(Calendar.DATE, adjustIslamicDate - 1);


        Calendar currentDate = Calendar.getInstance(Locale.US);

        // Today's calculated times. The entry at index 8 is split on the colon into hour and
        // minute, so it must be in H:mm form. Otherwise Integer.parseInt throws, and nothing in
        // this method catches it.
        ArrayList<Prayer> prayerList = PrayerTimeCalculator.getTimesForDate(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0);
        // Keeps today's date and the current seconds and takes only hour and minute from the
        // calculation. For example "18:42" gives today at 18:42 with the current second.
        Calendar maghribTime = Calendar.getInstance(Locale.US);
        // The window closes at 23:59 today with the current second and millisecond. From 23:59 to
        // midnight the extra day is therefore not added.
        Calendar endTimeOfTheDay = Calendar.getInstance(Locale.US);
        endTimeOfTheDay.set(Calendar.HOUR_OF_DAY, 23);
        endTimeOfTheDay.set(Calendar.MINUTE, 59);
        String maghribTimeSpinner[] = prayerList.get(8).getPrayerTime().split(":");
        String maghribTimeHour = maghribTimeSpinner[0];
        String maghribTimeMin = maghribTimeSpinner[1].trim();
        maghribTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(maghribTimeHour));
        maghribTime.set(Calendar.MINUTE, Integer.parseInt(maghribTimeMin));
        // The Islamic day starts at maghrib
        if (currentDate.getTime().after(maghribTime.getTime()) && currentDate.getTime().before(endTimeOfTheDay.getTime())) {
            // Example: with maghrib at 18:42, the time 19:10 is after it and before 23:59, so the
            // Hijri date moves forward one day; at 18:30 it does not.
            calendar.add(Calendar.DATE, 1);
        }
        // DAY_OF_MONTH and YEAR come from the adjusted Umm al-Qura calendar, so they include both
        // shifts above. They are rendered through DateTextHelper.formatNumber with this context.
        String islamicDate = DateTextHelper.formatNumber(this, calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Subtracting one indexes a
        // seven-entry array that starts with Sunday. The index comes from the unshifted Gregorian
        // now, not from the Hijri calendar.
        String islamicWeekday = weekdays[currentDate.get(Calendar.DAY_OF_WEEK) - 1];
        // MONTH is zero-based, so the first Hijri month reads months[0] and the array needs twelve
        // entries.
        String islamicMonth = DateTextHelper.formatText(this, months[calendar.get(Calendar.MONTH)]);
        // The formatted year is wrapped between a fixed leading and a fixed trailing character
        // taken from the literal.
        String islamicYear = ("\u0601" + DateTextHelper.formatNumber(this, calendar.get(Calendar.YEAR)) + "\u06be");

        TextView tv = findViewById(R.id.tvDate);
        tv.setText(islamicDate);

        tv = findViewById(R.id.tvDay);
        tv.setText(islamicWeekday);

        tv = findViewById(R.id.tvMonth);
        tv.setText(islamicMonth + "  " + islamicYear);


        //english date
        binding.content.tvEnglishDate.setText(new SimpleDateFormat("dd", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));
        // Locale "en" keeps the day and month names in English whatever the device language is.
        // Each field formats its own fresh Calendar instance.
        binding.content.tvEnglishDay.setText(new SimpleDateFormat("EEEE", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));
        binding.content.tvEnglishMonthYear.setText(new SimpleDateFormat("MMMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()) + "  " + new SimpleDateFormat("yyyy", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));


    }

    /**
     * Returns 0, 1 or 2 when the current clock time falls inside the first, second or third makruh
     * window, and -1 otherwise. When a window matches, it also writes that window's text. Windows
     * are built from calculated entries 2, 6 and 8 (held here as fajr, zohar and maghrib) and from
     * minute offsets in integer resources. Any exception is printed and yields -1.
     */
    public int getMakruhWaqtIndex(double latitude, double longitude) {

        int makruhWaqtIndex = -1;
        try {
            ArrayList<Prayer> prayerList = PrayerTimeCalculator.getTimesForDate(Calendar.getInstance(Locale.US), latitude, longitude, 0);
            // All three prayer times and the current time are parsed with the shared HH:mm
            // formatter. They all sit on the epoch day and compare as clock times only.
            Date fajr = timeFormat.parse(prayerList.get(2).getPrayerTime());
            Calendar beginningWaqt1 = Calendar.getInstance(Locale.US);
            beginningWaqt1.setTime(fajr);
            // The first window opens one minute before entry 2 because the checks use strict
            // after. With 05:30 the opening becomes 05:29, so 05:30 itself counts as inside.
            beginningWaqt1.add(Calendar.MINUTE, -1);
            Date beginningTimeWaqt1 = beginningWaqt1.getTime();

            Calendar endWaqt1 = Calendar.getInstance(Locale.US);
            endWaqt1.setTime(fajr);
            // The first window ends makruhWaqtTime1 minutes after entry 2. Because the comparison
            // uses strict before, the end minute itself is outside.
            endWaqt1.add(Calendar.MINUTE, getResources().getInteger(R.integer.makruhWaqtTime1));
            Date endTimeWaqt1 = endWaqt1.getTime();
            Date zohar = timeFormat.parse(prayerList.get(6).getPrayerTime());
            Calendar beginningWaqt2 = Calendar.getInstance(Locale.US);
            beginningWaqt2.setTime(zohar);
            // The second window opens makruhWaqtTime2 minutes from entry 6 and runs until entry 6
            // itself. It can only match when this offset makes the opening earlier than entry 6.
            beginningWaqt2.add(Calendar.MINUTE, getResources().getInteger(R.integer.makruhWaqtTime2));
            Date beginningTimeWaqt2 = beginningWaqt2.getTime();

            Date maghrib = timeFormat.parse(prayerList.get(8).getPrayerTime());
            Calendar beginningWaqt3 = Calendar.getInstance(Locale.US);
            beginningWaqt3.setTime(maghrib);
            // Same rule for the third window, which runs until entry 8.
            beginningWaqt3.add(Calendar.MINUTE, getResources().getInteger(R.integer.makruhWaqtTime3));
            Date beginningTimeWaqt3 = beginningWaqt3.getTime();

            // The round trip through the shared formatter strips date and seconds from now, e.g.
            // 12:07:45 becomes 12:07 on the epoch day.
            Date currentTime = timeFormat.parse(timeFormat.format(Calendar.getInstance(Locale.US).getTime()));


            // A calculator with the current calculation method is made only to format the window
            // bounds for the labels.
            PrayerTimeCalculator prayerTimes = new PrayerTimeCalculator();
            prayerTimes.setCalcMethod(Common.getCalculationMethod());
            Calendar waqtStartTime = Calendar.getInstance(Locale.US);
            // Branches are tried in order and the first match wins, so if windows overlapped, the
            // lower index would be reported.
            if (currentTime.after(beginningTimeWaqt1) && currentTime.before(endTimeWaqt1)) {
                binding.content.tvMakruhWaqt.setVisibility(View.VISIBLE);
                // Undoes the one-minute lead, so the label starts at entry 2 itself. waqtStartTime
                // holds the window end for the label.
                beginningWaqt1.add(Calendar.MINUTE, 1);
                waqtStartTime.setTime(endTimeWaqt1);
                binding.content.tvMakruhWaqt.setText("MAKRUH WAQT " + prayerTimes.formatTime(beginningWaqt1.getTimeInMillis()) + "-" + prayerTimes.formatTime(waqtStartTime.getTimeInMillis()));
                binding.content.tvMakruhWaqtRange.setText(prayerTimes.formatTime(beginningWaqt1.getTimeInMillis()) + " to " + prayerTimes.formatTime(waqtStartTime.getTimeInMillis()));
                makruhWaqtIndex = 0;
            } else if (currentTime.after(beginningTimeWaqt2) && currentTime.before(zohar)) {
                binding.content.tvMakruhWaqt.setVisibility(View.VISIBLE);
                // The displayed opening is one minute after the compared opening, and the label
                // ends at entry 6.
                beginningWaqt2.add(Calendar.MINUTE, 1);
                waqtStartTime.setTime(zohar);
                binding.content.tvMakruhWaqt.setText("MAKRUH WAQT " + prayerTimes.formatTime(beginningWaqt2.getTimeInMillis()) + "-" + prayerTimes.formatTime(waqtStartTime.getTimeInMillis()));
                binding.content.tvMakruhWaqtRange.setText(prayerTimes.formatTime(beginningWaqt2.getTimeInMillis()) + " to " + prayerTimes.formatTime(waqtStartTime.getTimeInMillis()));
                makruhWaqtIndex = 1;
            } else if (currentTime.after(beginningTimeWaqt3) && currentTime.before(maghrib)) {
                binding.content.tvMakruhWaqt.setVisibility(View.VISIBLE);
                beginningWaqt3.add(Calendar.MINUTE, 1);
                waqtStartTime.setTime(maghrib);
                binding.content.tvMakruhWaqt.setText("MAKRUH WAQT " + prayerTimes.formatTime(beginningWaqt3.getTimeInMillis()) + "-" + prayerTimes.formatTime(waqtStartTime.getTimeInMillis()));
                binding.content.tvMakruhWaqtRange.setText(prayerTimes.formatTime(beginningWaqt3.getTimeInMillis()) + " to " + prayerTimes.formatTime(waqtStartTime.getTimeInMillis()));
                makruhWaqtIndex = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return makruhWaqtIndex;
    }

    /**
     * Styles the notice board from getMakruhWaqtIndex. Inside any of the three windows it turns
     * the board red, shows the range, swaps in the animated image, hides the notice text and
     * starts an endless fade. Otherwise it restores the normal colors and static image and clears
     * the animation. setupNamazTimes calls this before its own notice-board switch, which can
     * still hide the whole layout afterwards.
     */
    public void updateDayStatus(Location location) {
        // Alpha 0 to 1 over 500 ms, with REVERSE and INFINITE repeats, gives a blink period of one
        // second.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500); //You can manage the time of the blink with this parameter
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);

        // Each else-if calls getMakruhWaqtIndex again, which recomputes the times and rewrites the
        // makruh labels when a window matches. Outside all windows it runs three times per redraw.
        if (getMakruhWaqtIndex(location.getLatitude(), location.getLongitude()) == 0) {
            // Makruh waqt: highlight the card and start the animated image
            binding.content.tvMakruhWaqt.setTextColor(getResources().getColor(android.R.color.white));

            binding.content.noticeBoardLayout.setBackgroundColor(getResources().getColor(R.color.red));
            binding.content.tvMakruhWaqtRange.setVisibility(View.VISIBLE);
            // The cast needs the fajr drawable to be an AnimationDrawable; any other drawable type
            // throws ClassCastException here.
            binding.content.ivMakruhWaqt.setImageDrawable(getResources().getDrawable(R.drawable.fajr));
            ((AnimationDrawable) binding.content.ivMakruhWaqt.getDrawable()).start();
            binding.content.noticeBoardLayout.startAnimation(animation);
            binding.content.tvNoticeBoard.setVisibility(View.GONE);
        } else if (getMakruhWaqtIndex(location.getLatitude(), location.getLongitude()) == 1) {
            binding.content.tvMakruhWaqt.setTextColor(getResources().getColor(android.R.color.white));
            binding.content.noticeBoardLayout.setBackgroundColor(getResources().getColor(R.color.red));
            binding.content.tvMakruhWaqtRange.setVisibility(View.VISIBLE);
            binding.content.ivMakruhWaqt.setImageDrawable(getResources().getDrawable(R.drawable.fajr));
            ((AnimationDrawable) binding.content.ivMakruhWaqt.getDrawable()).start();
            binding.content.noticeBoardLayout.startAnimation(animation);
            binding.content.tvNoticeBoard.setVisibility(View.GONE);

        } else if (getMakruhWaqtIndex(location.getLatitude(), location.getLongitude()) == 2) {
            binding.content.tvMakruhWaqt.setTextColor(getResources().getColor(android.R.color.white));
            binding.content.noticeBoardLayout.setBackgroundColor(getResources().getColor(R.color.red));
            binding.content.tvMakruhWaqtRange.setVisibility(View.VISIBLE);
            binding.content.ivMakruhWaqt.setImageDrawable(getResources().getDrawable(R.drawable.fajr));
            ((AnimationDrawable) binding.content.ivMakruhWaqt.getDrawable()).start();
            binding.content.noticeBoardLayout.startAnimation(animation);
            binding.content.tvNoticeBoard.setVisibility(View.GONE);
        } else {
            // Normal time: restore the card and show the static image
            binding.content.tvMakruhWaqt.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            binding.content.noticeBoardLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            // GONE removes the makruh heading from the layout, while INVISIBLE keeps the space of
            // the range row.
            binding.content.tvMakruhWaqt.setVisibility(View.GONE);
            binding.content.tvMakruhWaqtRange.setVisibility(View.INVISIBLE);
            binding.content.ivMakruhWaqt.setImageDrawable(getResources().getDrawable(R.drawable.fajr_static));
            binding.content.noticeBoardLayout.clearAnimation();
            binding.content.tvNoticeBoard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the list that getNextPrayerName picks from: FAJR, then four JUMA entries on Fridays
     * or one ZOHAR otherwise, then ASR, MAGHRIB and ISHA, so it holds 8 or 5 items. Each value is
     * read from preferences through its key and passed through resolveAzanTime. All-digit settings
     * become clock times, and those already passed today are replaced by tomorrow's.
     */
    public ArrayList<Prayer> buildPrayerList(Location location,
                                             String fajrJamaatKey,
                                             String zoharJamaatKey,
                                             String asrJamaatKey,
                                             String maghribJamaatKey,
                                             String ishaJamaatKey,
                                             String juma1Key,
                                             String juma2Key,
                                             String juma3Key,
                                             String juma4Key) {

        ArrayList<Prayer> prayers = new ArrayList<>();
        Date today = new Date();

        String fajr = Common.getJamaatTime(fajrJamaatKey);
        String zohar = Common.getJamaatTime(zoharJamaatKey);
        String asr = Common.getJamaatTime(asrJamaatKey);
        // A stored maghrib offset of "-1" becomes an empty string, which resolveAzanTime returns
        // unchanged. Any other offset is passed on as stored.
        String maghrib = Common.getJamaatOffset(maghribJamaatKey)
                .equals("-1") ? "" : String.valueOf(Common.getJamaatOffset(maghribJamaatKey));
        String isha = Common.getJamaatTime(ishaJamaatKey);

        prayers.add(new Prayer("FAJR", resolveAzanTime(location, fajr, "FAJR")));

        if (dayFormat.format(today).equals("Friday")) {
            // All four juma entries share the name JUMA, so the next-prayer name cannot tell the
            // slots apart. setupNamazTimes works out the current slot itself from the clock.
            prayers.add(new Prayer("JUMA", resolveAzanTime(location, Common.getJamaatTime(juma1Key), "JUMA_1")));
            prayers.add(new Prayer("JUMA", resolveAzanTime(location, Common.getJamaatTime(juma2Key), "JUMA_2")));
            prayers.add(new Prayer("JUMA", resolveAzanTime(location, Common.getJamaatTime(juma3Key), "JUMA_3")));
            prayers.add(new Prayer("JUMA", resolveAzanTime(location, Common.getJamaatTime(juma4Key), "JUMA_4")));

        } else {
            prayers.add(new Prayer("ZOHAR", resolveAzanTime(location, zohar, "ZOHAR")));
        }

        prayers.add(new Prayer("ASR", resolveAzanTime(location, asr, "ASR")));
        prayers.add(new Prayer("MAGHRIB", resolveAzanTime(location, maghrib, "MAGHRIB")));
        prayers.add(new Prayer("ISHA", resolveAzanTime(location, isha, "ISHA")));

        return prayers;
    }


    /**
     * Same order as buildPrayerList. Here fajr, zohar, asr, isha and the juma values arrive as
     * time strings rather than keys, while maghribJamaat is still a key. updateDailyYearlyTimes
     * uses it with times from the yearly table.
     */
    public ArrayList<Prayer> buildRawPrayerList(
            Location location,
            String fajrJamaat,
            String zoharJamaat,
            String asrJamaat,
            String maghribJamaat,
            String ishaJamaat,
            String juma1,
            String juma2,
            String juma3,
            String juma4) {

        ArrayList<Prayer> prayerList = new ArrayList<>();
        Date now = new Date();

        prayerList.add(new Prayer(
                "FAJR",
                resolveAzanTime(location, fajrJamaat, "FAJR")
        ));

        if (dayFormat.format(now).equals("Friday")) {
            prayerList.add(new Prayer("JUMA", resolveAzanTime(location, juma1, "JUMA_1")));
            prayerList.add(new Prayer("JUMA", resolveAzanTime(location, juma2, "JUMA_2")));
            prayerList.add(new Prayer("JUMA", resolveAzanTime(location, juma3, "JUMA_3")));
            prayerList.add(new Prayer("JUMA", resolveAzanTime(location, juma4, "JUMA_4")));

        } else {
            prayerList.add(new Prayer(
                    "ZOHAR",
                    resolveAzanTime(location, zoharJamaat, "ZOHAR")
            ));
        }

        prayerList.add(new Prayer(
                "ASR",
                resolveAzanTime(location, asrJamaat, "ASR")
        ));

        // maghribJamaat is the preference key of the maghrib offset
        String maghribValue =
                Common.getJamaatOffset(maghribJamaat).equals("-1")
                        ? ""
                        : String.valueOf(Common.getJamaatOffset(maghribJamaat));

        prayerList.add(new Prayer(
                "MAGHRIB",
                resolveAzanTime(location, maghribValue, "MAGHRIB")
        ));

        prayerList.add(new Prayer(
                "ISHA",
                resolveAzanTime(location, ishaJamaat, "ISHA")
        ));

        return prayerList;
    }

    /**
     * Sets GONE first and then starts the fade-out animation on the view. The next cycle of
     * refreshRunnable calls showHadeesBanner to bring it back.
     */
    public void hideHadeesBanner() {
        binding.content.hadeesLayout.setVisibility(View.GONE);
        Animation aniFade = AnimationUtils.loadAnimation(this, R.anim.fade_out_hadees);
        binding.content.hadeesLayout.startAnimation(aniFade);
    }

    /**
     * Shows the banner with a fade-in and schedules the matching hide after the hadees duration.
     * The hide goes through a new Handler that is not kept. onPause therefore cannot cancel it,
     * and a pending hide still runs after the activity pauses.
     */
    public void showHadeesBanner() {
        binding.content.hadeesLayout.setVisibility(View.VISIBLE);
        Animation aniFade = AnimationUtils.loadAnimation(this, R.anim.fade_in_hadees);
        binding.content.hadeesLayout.startAnimation(aniFade);

        // Seconds, default 15, read on each call; 15 gives a hide 15000 ms later.
        int hadeesDisplayTime = preferences.getInt("pref_hadees_display_time", 15);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideHadeesBanner();
            }
        }, hadeesDisplayTime * 1000L);
    }

    /**
     * Colors tomorrow's time red when its text differs from today's, and in the primary dark color
     * otherwise. The comparison is plain String equality. "--:--" on both sides counts as
     * unchanged, while "6:05" against "06:05" counts as changed.
     */
    public void highlightIfChanged(String todayTime, String tomorrowTime, TextView tomorrowTimeTextView) {
        if (!todayTime.equals(tomorrowTime)) {
            tomorrowTimeTextView.setTextColor(getResources().getColor(R.color.red));

        } else {
            tomorrowTimeTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Paging adapter for city results. A new one is created each time showSearchDialog runs and
     * replaces the previous reference.
     */
    private CitySearchAdapter adapter;

    /**
     * Builds and shows the city search dialog. Every text change calls searchViewModel.search,
     * values from its cities stream reach the adapter through onCitySelected, and the keyboard
     * opens on the search field. The inverse of cancelable goes to setCancelable, and with
     * cancelable true the Back button also finishes the activity. onCreate passes true when no
     * location is saved.
     */
    public void showSearchDialog(boolean cancelable) {
        final CitySearchBinding citySearchBinding =
                CitySearchBinding.inflate(LayoutInflater.from(this));

        // Keeps the hint view of the most recently built dialog.
        cityHint = citySearchBinding.tvHint;

        citySearchBinding.etSearch.setOnEditorActionListener(
                (v, actionId, event) -> {

                    // Done hides the keyboard and consumes the action. Any other action returns
                    // false, so the field's default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        InputMethodManager imm =
                                (InputMethodManager) v.getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        return true;
                    }
                    return false;
                }
        );

        citySearchBinding.etSearch.addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s,
                                              int start,
                                              int before,
                                              int count) {

                        String text = String.valueOf(s);

                        // adapter is assigned near the end of showSearchDialog, so a text change
                        // before that point would find it null.
                        adapter.setSearchText(text);

                        Bundle param = new Bundle();
                        param.putString("SearchQuery", text);

                        // Every text change starts a new search with the full current text;
                        // nothing here delays or merges the calls.
                        searchViewModel.search(text);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s,
                                                  int start,
                                                  int count,
                                                  int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                }
        );

        // ================= RECYCLERVIEW =================

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this);

        layoutManager.S2(true);

        citySearchBinding.rvCities.setLayoutManager(layoutManager);

        // Focus is requested before showSoftInput, because the input method opens only for a
        // focused view. SHOW_IMPLICIT asks for the keyboard without forcing it.
        citySearchBinding.etSearch.requestFocus();

        InputMethodManager imm =
                (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(
                citySearchBinding.etSearch,
                InputMethodManager.SHOW_IMPLICIT
        );

        // ================= RESET LIVE DATA =================

        searchViewModel.search(null);

        // ================= OBSERVE CITY SELECT =================

        searchViewModel.cities.i(
                this,
                city ->
                        onCitySelected(citySearchBinding, city)
        );

        // ================= DIALOG =================

        dialog =
                new DialogBuilder(this)
                        .setView(citySearchBinding.getRoot())
                        .setNegativeButton(
                                "Back",
                                (dialogInterface, i) ->
                                        onSearchDialogBack(
                                                cancelable,
                                                dialogInterface,
                                                i
                                        )
                        )
                        .setCancelable(!cancelable)
                        .show();

        // ================= ADAPTER =================

        adapter = new CitySearchAdapter(this, true);

        // The adapter is attached after the dialog is shown, and the layout manager was set
        // earlier. The cache keeps up to 20 off-screen rows bound.
        citySearchBinding.rvCities.setAdapter(adapter);

        citySearchBinding.rvCities.setItemViewCacheSize(20);
    }

    private TextView cityHint;
    /**
     * Dismisses the dialog. When the dialog was opened with cancelable true, because no location
     * was saved, it also finishes the activity, so leaving the search without a city closes this
     * screen.
     */
    private void onSearchDialogBack(boolean cancelable, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

        if (cancelable){
            finish();
        }
    }



    /**
     * Turns a jamaat setting into a clock string. Only non-empty all-digit values are resolved,
     * through Common.resolveJamaatTime against today's calculated times for the named prayer.
     * Strings with other characters, such as "13:30" or "-1", and empty strings come back
     * unchanged. If the current time shifted back by the delay is not before the resolved time,
     * the original setting is resolved again against tomorrow's calculated times.
     */
    public String resolveAzanTime(Location location, String jamaatTimeStr, String prayerNamePref) {
        String azanTime = jamaatTimeStr;
        try {
            ArrayList<Prayer> prayerList =
                    PrayerTimeCalculator.getTodayTimes(
                            location.getLatitude(),
                            location.getLongitude(),
                            0
                    );

            // isDigitsOnly rejects the colon and the minus sign, so values already in clock form
            // and the "-1" marker both skip resolution.
            if (!TextUtils.isEmpty(azanTime) && TextUtils.isDigitsOnly(azanTime)) {
                azanTime = Common.resolveJamaatTime(
                        prayerNamePref,
                        prayerList,
                        azanTime
                );

                DateFormat sdf = Common.getTimeFormat();

                // Now is moved back by the jamaat delay, so a jamaat counts as current until the
                // delay has passed. With a resolved 18:40 and a 10-minute delay, at 18:45 the
                // shifted 18:35 is before 18:40 and today's value stays. At 18:50 the shifted
                // 18:40 is not before it, so tomorrow's value is used.
                Calendar now = Calendar.getInstance(Locale.US);
                now.add(Calendar.MINUTE, -(Common.getJamaatDelayMinutes()));

                // Formatting and parsing with Common.getTimeFormat drops the date, so the
                // comparison goes by clock time only.
                Date currentTime =
                        sdf.parse(sdf.format(now.getTime()));

                Date calculatedAzan =
                        sdf.parse(azanTime);

                // Already passed today: use tomorrow's time
                if (!currentTime.before(calculatedAzan)) {

                    Calendar tomorrow =
                            Calendar.getInstance(Locale.US);

                    tomorrow.add(Calendar.DATE, 1);

                    ArrayList<Prayer> tomorrowPrayers =
                            PrayerTimeCalculator.getTimesForDate(
                                    tomorrow,
                                    location.getLatitude(),
                                    location.getLongitude(),
                                    0
                            );

                    // Passes jamaatTimeStr, the unresolved setting, so tomorrow's calculation
                    // starts from the same stored value as today's.
                    azanTime = Common.resolveJamaatTime(
                            prayerNamePref,
                            tomorrowPrayers,
                            jamaatTimeStr
                    );
                }
            }
            return azanTime;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException. azanTime then holds today's resolved value, because
        // resolution happens before the parse that failed.
        return azanTime;
    }


    /**
     * Builds twelve LanguageItems for one hadees, in a fixed order from Arabic through Manipuri.
     * Each item's source reads as Quran when the stored source is "Q" and as hadees otherwise;
     * Urdu uses its own Urdu strings. equals is called on every source getter's result, so each
     * source must be non-null.
     */
    public List<LanguageItem> buildLanguageItems(int hadeesId) {
        List<LanguageItem> languageItems = new ArrayList<>();
        // getHadees receives the activity as well as the id. A null result would throw on the
        // first getter below.
        Hadees hadees = prayerViewModel.getHadees(hadeesId, this);

        LanguageItem arabicItem = new LanguageItem();
        arabicItem.setText(hadees.getArabicText());
        arabicItem.setSource(hadees.getArabicSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        arabicItem.setReference(hadees.getArabicReference());
        arabicItem.setLanguage(LanguageCode.LANGUAGE_ARABIC.getCode());
        languageItems.add(arabicItem);

        LanguageItem urduItem = new LanguageItem();
        urduItem.setText(hadees.getUrduText());
        urduItem.setSource(getString(hadees.getUrduSource().equals("Q") ? R.string.source_quran_urdu : R.string.source_hadees_urdu));
        urduItem.setReference(hadees.getUrduReference());
        urduItem.setLanguage(LanguageCode.LANGUAGE_URDU.getCode());
        languageItems.add(urduItem);

        LanguageItem englishItem = new LanguageItem();
        englishItem.setText(hadees.getEnglishText());
        englishItem.setSource(hadees.getEnglishSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        englishItem.setReference(hadees.getEnglishReference());
        englishItem.setLanguage(LanguageCode.LANGUAGE_ENGLISH.getCode());
        languageItems.add(englishItem);

        LanguageItem transliterationItem = new LanguageItem();
        transliterationItem.setText(hadees.getTransliterationText());
        transliterationItem.setSource(hadees.getTransliterationSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        transliterationItem.setReference(hadees.getTransliterationReference());
        // Transliteration is tagged with the English-India code, which updateLanguageList matches
        // to the pref_lang_transliteration filter.
        transliterationItem.setLanguage(LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode());
        languageItems.add(transliterationItem);

        LanguageItem hindiItem = new LanguageItem();
        hindiItem.setText(hadees.getHindiText());
        hindiItem.setSource(hadees.getHindiSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        hindiItem.setReference(hadees.getHindiReference());
        hindiItem.setLanguage(LanguageCode.LANGUAGE_HINDI.getCode());
        languageItems.add(hindiItem);

        LanguageItem gujaratiItem = new LanguageItem();
        gujaratiItem.setText(hadees.getGujaratiText());
        gujaratiItem.setSource(hadees.getGujaratiSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        gujaratiItem.setReference(hadees.getGujaratiReference());
        gujaratiItem.setLanguage(LanguageCode.LANGUAGE_GUJARATI.getCode());
        languageItems.add(gujaratiItem);

        LanguageItem marathiItem = new LanguageItem();
        marathiItem.setText(hadees.getMarathiText());
        marathiItem.setSource(hadees.getMarathiSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        marathiItem.setReference(hadees.getMarathiReference());
        marathiItem.setLanguage(LanguageCode.LANGUAGE_MARATHI.getCode());
        languageItems.add(marathiItem);

        LanguageItem assameseItem = new LanguageItem();
        assameseItem.setText(hadees.getAssameseText());
        assameseItem.setSource(hadees.getAssameseSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        assameseItem.setReference(hadees.getAssameseReference());
        assameseItem.setLanguage(LanguageCode.LANGUAGE_ASSAMESE.getCode());
        languageItems.add(assameseItem);

        LanguageItem bengaliItem = new LanguageItem();
        bengaliItem.setText(hadees.getBengaliText());
        bengaliItem.setSource(hadees.getBengaliSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        bengaliItem.setReference(hadees.getBengaliReference());
        bengaliItem.setLanguage(LanguageCode.LANGUAGE_BENGALI.getCode());
        languageItems.add(bengaliItem);

        LanguageItem tamilItem = new LanguageItem();
        tamilItem.setText(hadees.getTamilText());
        tamilItem.setSource(hadees.getTamilSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        tamilItem.setReference(hadees.getTamilReference());
        tamilItem.setLanguage(LanguageCode.LANGUAGE_TAMIL.getCode());
        languageItems.add(tamilItem);

        LanguageItem malayalamItem = new LanguageItem();
        malayalamItem.setText(hadees.getMalayalamText());
        malayalamItem.setSource(hadees.getMalayalamSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        malayalamItem.setReference(hadees.getMalayalamReference());
        malayalamItem.setLanguage(LanguageCode.LANGUAGE_MALAYALAM.getCode());
        languageItems.add(malayalamItem);

        LanguageItem manipuriItem = new LanguageItem();
        manipuriItem.setText(hadees.getManipuriText());
        manipuriItem.setSource(hadees.getManipuriSource().equals("Q") ? getString(R.string.source_quran) : getString(R.string.source_hadees));
        manipuriItem.setReference(hadees.getManipuriReference());
        manipuriItem.setLanguage(LanguageCode.LANGUAGE_MANIPURI.getCode());
        languageItems.add(manipuriItem);

        return languageItems;
    }


    /**
     * Rebuilds the hadees container for today's Hijri date and nextPrayerIndex. The chosen hadees
     * is expanded into language rows. Every row except Arabic is dropped unless its preference key
     * is in the saved language list, so Arabic is always shown and the container never ends empty.
     * Arabic gets the Arabic typeface, formatted text and its reference line. Urdu gets the Urdu
     * typeface. The other languages use the default typeface and hide the reference.
     */
    public void updateLanguageList() {

        // getHijrahDate receives the context, today's LocalDate and true. The month and day it
        // returns select the hadees together with the prayer slot.
        HijrahDate hijrahDate =
                Common.getHijrahDate(
                        this,
                        LocalDate.now(),
                        true
                );

        LanguageItem languageItem =
                prayerViewModel.getHadeesItem(
                        hijrahDate.get(ChronoField.MONTH_OF_YEAR),
                        hijrahDate.get(ChronoField.DAY_OF_MONTH),
                        nextPrayerIndex
                );

        // When no hadees matches the month, day and slot, id 1 is used instead.
        languageId =
                languageItem != null
                        ? languageItem.getHadeesId()
                        : 1;

        List<LanguageItem> languageItemList =
                buildLanguageItems(languageId);

        // removeAllViewsInLayout does not request a layout. The addView calls in the loop do, and
        // the Arabic row is always added, so the container is laid out again.
        binding.content.hadeesContainer.removeAllViewsInLayout();

        // Unchecked cast of a stored list of keys such as "pref_lang_urdu". When nothing is
        // stored, the languages_array resource supplies the defaults, which must use the same key
        // strings for the filters below to match.
        List<String> languagesToDisplay =
                (List<String>) AppUtils.getPrefObject(
                        "pref_hadees_languages",
                        ArrayList.class
                );

        if (languagesToDisplay == null) {
            languagesToDisplay =
                    Arrays.asList(
                            getResources().getStringArray(
                                    R.array.languages_array
                            )
                    );
        }

        // The typeface starts as DateTextHelper's default and is replaced only for Arabic and
        // Urdu. A language code not listed below would be shown without any filter.
        for (LanguageItem languageItem1 : languageItemList) {

            Typeface typeface =
                    DateTextHelper.getDefaultTypeface();

            String itemLanguageCode =
                    languageItem1.getLanguage();

            if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_ARABIC.getCode())) {

                typeface =
                        DateTextHelper.getArabicTypeface();

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_ENGLISH.getCode())) {

                // continue skips inflating a row for a language the user has not selected.
                if (!languagesToDisplay.contains(
                        "pref_lang_english")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_URDU.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_urdu")) {
                    continue;
                }

                typeface =
                        DateTextHelper.getUrduTypeface();

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_transliteration")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_HINDI.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_hindi")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_MARATHI.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_marathi")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_GUJARATI.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_gujarati")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_TAMIL.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_tamil")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_BENGALI.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_bengali")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_MALAYALAM.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_malayalam")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_MANIPURI.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_manipuri")) {
                    continue;
                }

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_ASSAMESE.getCode())) {

                if (!languagesToDisplay.contains(
                        "pref_lang_assamese")) {
                    continue;
                }
            }

            LanguageItemBinding languageItemView =
                    LanguageItemBinding.inflate(
                            LayoutInflater.from(this),
                            binding.content.hadeesContainer,
                            false
                    );

            if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_ARABIC.getCode())) {

                // Arabic text goes through ArabicTextFormatter and gets 10 px padding on each
                // side. Its reference stays visible after DateTextHelper.formatReference.
                languageItemView.tvText.setText(
                        ArabicTextFormatter.format(
                                languageItem1.getText()
                        )
                );

                languageItemView.tvText.setPadding(
                        10,
                        10,
                        10,
                        10
                );

                languageItemView.tvReference.setIncludeFontPadding(false);

                languageItemView.tvReference.setText(
                        DateTextHelper.formatReference(
                                this,
                                languageItem1.getReference()
                        )
                );

            } else if (itemLanguageCode.equals(
                    LanguageCode.LANGUAGE_URDU.getCode())) {

                // Urdu and the remaining languages wrap the text in a TypefaceSpan with the Arabic
                // typeface and hide the reference. setTypeface below then sets the view's base
                // typeface for text outside that span.
                languageItemView.tvText.setIncludeFontPadding(false);

                languageItemView.tvText.setText(
                        DateTextHelper.applySpan(
                                languageItem1.getText(),
                                new TypefaceSpan(
                                        DateTextHelper.getArabicTypeface()
                                )
                        )
                );

                languageItemView.tvReference.setVisibility(View.GONE);

            } else {

                languageItemView.tvText.setText(
                        DateTextHelper.applySpan(
                                languageItem1.getText(),
                                new TypefaceSpan(
                                        DateTextHelper.getArabicTypeface()
                                )
                        )
                );

                languageItemView.tvReference.setVisibility(View.GONE);
            }

            languageItemView.tvText.setTypeface(typeface);

            binding.content.hadeesContainer.addView(languageItemView.getRoot());
        }
    }


    /**
     * Main redraw, run on every tick and after a location arrives. It recomputes calculated times
     * and refreshes the makruh status and the Hijri date. It then fills the jamaat, azan and
     * next-prayer fields, from preferences or, with the daily/yearly switch on, through
     * updateDailyYearlyTimes. In both modes it then fills the fixed calculated times, the Asr
     * variants, the eid times, the city and the notice board.
     */
    public void setupNamazTimes(Location location) {
        System.out.println("Inside setupNamazTime ");

        // This list feeds every fixed label below and is read up to index 14, so it needs at least
        // fifteen entries.
        ArrayList<Prayer> prayerList =
                PrayerTimeCalculator.getTimes(location.getLatitude(), location.getLongitude());

        // Runs before the notice-board switch near the end, so a switched-off board stays hidden
        // even during a makruh window.
        updateDayStatus(location);

        //Update islamic date on TextView
        updateIslamicDate(location);

        // Configured with the user's Asr juristic method, high-latitude rule and calculation
        // method. Below it only formats eid times and is handed to updateDailyYearlyTimes for
        // formatting.
        PrayerTimeCalculator prayerTimes = new PrayerTimeCalculator();
        prayerTimes.setAsrJuristic(Common.getAsrJuristic());
        prayerTimes.setAdjustHighLats(Common.getHighLatitudeAdjustment());
        prayerTimes.setCalcMethod(Common.getCalculationMethod());


        // Name of the next prayer by jamaat time, chosen from the names buildPrayerList used. Each
        // block below compares it with one of those names, so the current and next labels come
        // from at most one block.
        String todaysPrayer = PrayerTimeCalculator.getNextPrayerName(
                buildPrayerList(
                        location,
                        "pref_fajr_jamaat_time",
                        "pref_zohar_jamaat_time",
                        "pref_asr_jamaat_time",
                        "pref_maghrib_jamaat_time",
                        "pref_isha_jamaat_time",
                        "pref_juma_jamaat_time_1",
                        "pref_juma_jamaat_time_2",
                        "pref_juma_jamaat_time_3",
                        "pref_juma_jamaat_time_4"
                )
        );
        // With the switch on, jamaat times come from the imported yearly table and the preference
        // blocks below are skipped.
        if (AppUtils.getBooleanPref("pref_daily_yearly_time_switch", false)) {

            updateDailyYearlyTimes(location,prayerTimes,prayerList);

        } else {

            //fajr
            setJamaatTime(location,binding.content.tvFajrJamaat, Common.getJamaatTime("pref_fajr_jamaat_time"), "FAJR", "pref_fajr_jamaat_time");
            // Writes the same raw fajr setting under the _tomorrow key, while the view shows it
            // resolved against tomorrow's calculation.
            setTomorrowJamaatTime(location,"FAJR",binding.content.tvFajrJamaatTomorrow, Common.getJamaatTime("pref_fajr_jamaat_time"), "pref_fajr_jamaat_time_tomorrow");

            // The listener captures this redraw's location and is replaced on every redraw.
            binding.content.fajrJamaatLayout.setOnClickListener(view -> onFajrJamaatClick(location, view));

            // Runs after both fajr views were filled above, so it compares the final texts of
            // today and tomorrow.
            highlightIfChanged((String) binding.content.tvFajrJamaat.getText(),(String) binding.content.tvFajrJamaatTomorrow.getText(),binding.content.tvFajrJamaatTomorrow);

            // The azan label is refreshed only for a non-empty setting; an empty one leaves
            // whatever the label showed before.
            if (!TextUtils.isEmpty(Common.getJamaatTime("pref_fajr_jamaat_time"))) {
                String azanTime = resolveAzanTime(
                        location,
                        Common.getJamaatTime("pref_fajr_jamaat_time"),
                        "FAJR"
                );

                // getAzanTime combines the resolved jamaat time with the fajr azan preference key,
                // and formatTime renders the result.
                binding.content.tvFajrAzan.setText(Common.formatTime(Common.getAzanTime(azanTime,"pref_fajr_azan_time")));
            }


            if (!TextUtils.isEmpty(todaysPrayer)) {
                // Next prayer fajr: the heading says fajr begins in, and the next line names zohar
                // with its calculated start from entry 6, the same value shown in tvZoharStart.
                if (todaysPrayer.equals("FAJR")) {
                    binding.content.tvCurrentNamaz.setText(TextFormat.capitalize(
                            "FAJR".toLowerCase() + " " + getString(R.string.namaz_begins_in)));
                    binding.content.tvNextNamaz.setText(TextFormat.capitalize(
                            "ZOHAR".toLowerCase() + " " + getString(R.string.namaz_begins_at)));
                    binding.content.tvNextNamazTime.setText(prayerList.get(6).getPrayerTimeNS());

                    // next
                    nextPrayerIndex = 1;
                    // nextPrayerIndex is set first because updateLanguageList reads it to choose
                    // the fajr hadees slot.
                    updateLanguageList();

                    if (!TextUtils.isEmpty(Common.getJamaatTime("pref_fajr_jamaat_time"))) {
                        String azanTime = resolveAzanTime(location, Common.getJamaatTime("pref_fajr_jamaat_time"), "FAJR");
                        binding.content.tvCurrentNamazTime.setText(Common.formatTime(azanTime));
                        Common.setNextAzanTime(Common.getAzanTime(azanTime,
                                "pref_fajr_azan_time"));
                        // setNextNamazTime receives the resolved jamaat time and the label to
                        // count down in; setNextAzanTime receives the azan time derived from it.
                        Common.setNextNamazTime(azanTime, binding.content.tvCurrentNamazTime);
                    }
                }
            }
            //zohar
            setJamaatTime(location,binding.content.tvZoharJamaat, Common.getJamaatTime("pref_zohar_jamaat_time"), "ZOHAR", "pref_zohar_jamaat_time");
            setTomorrowJamaatTime(location,"ZOHAR",binding.content.tvZoharJamaatTomorrow, Common.getJamaatTime("pref_zohar_jamaat_time"),"pref_zohar_jamaat_time_tomorrow");

            binding.content.zoharJamaatLayout.setOnClickListener(view -> onZoharJamaatClick(location, view));
            highlightIfChanged((String) binding.content.tvZoharJamaat.getText(),(String) binding.content.tvZoharJamaatTomorrow.getText(),binding.content.tvZoharJamaatTomorrow);
            if (!TextUtils.isEmpty(Common.getJamaatTime("pref_zohar_jamaat_time"))) {
                String azanTime = resolveAzanTime(
                        location,
                        Common.getJamaatTime("pref_zohar_jamaat_time"),
                        "ZOHAR"
                );

                binding.content.tvZoharAzan.setText(Common.formatTime(Common.getAzanTime(azanTime,
                        "pref_zohar_azan_time")));
            }

            if (!TextUtils.isEmpty(todaysPrayer)) {
                if (todaysPrayer.equals("ZOHAR")) {
                    binding.content.tvCurrentNamaz.setText(TextFormat.capitalize(
                            "ZOHAR".toLowerCase() + " " + getString(R.string.namaz_begins_in)));
                    binding.content.tvNextNamaz.setText(TextFormat.capitalize(
                            "ASR".toLowerCase() + " " + getString(R.string.namaz_begins_at)));
                    // Asr is named as the next prayer with calculated entry 7.
                    binding.content.tvNextNamazTime.setText(prayerList.get(7).getPrayerTimeNS());

                    //next
                    nextPrayerIndex = 2;
                    updateLanguageList();

                    if (!TextUtils.isEmpty(Common.getJamaatTime("pref_zohar_jamaat_time"))) {
                        String azanTime = resolveAzanTime(location, Common.getJamaatTime("pref_zohar_jamaat_time"), "ZOHAR");
                        binding.content.tvCurrentNamazTime.setText(Common.formatTime(azanTime));
                        Common.setNextAzanTime(Common.getAzanTime(azanTime,
                                "pref_zohar_azan_time"));
                        Common.setNextNamazTime(azanTime, binding.content.tvCurrentNamazTime);
                    }
                }
            }
            //asr

            setJamaatTime(location,binding.content.tvAsrJamaat, Common.getJamaatTime("pref_asr_jamaat_time"), "ASR", "pref_asr_jamaat_time");
            setTomorrowJamaatTime(location,"ASR",binding.content.tvAsrJamaatTomorrow, Common.getJamaatTime("pref_asr_jamaat_time"),"pref_asr_jamaat_time_tomorrow");
            binding.content.asrJamaatLayout.setOnClickListener(view -> onAsrJamaatClick(location, view));
            highlightIfChanged((String) binding.content.tvAsrJamaat.getText(),(String) binding.content.tvAsrJamaatTomorrow.getText(),binding.content.tvAsrJamaatTomorrow);


            if (!TextUtils.isEmpty(Common.getJamaatTime("pref_asr_jamaat_time"))) {
                String azanTime = resolveAzanTime(
                        location,
                        Common.getJamaatTime("pref_asr_jamaat_time"),
                        "ASR"
                );

                binding.content.tvAsrAzan.setText(Common.formatTime(Common.getAzanTime(azanTime,
                        "pref_asr_azan_time")));
            }

            if (!TextUtils.isEmpty(todaysPrayer)) {
                if (todaysPrayer.equals("ASR")) {
                    binding.content.tvCurrentNamaz.setText(TextFormat.capitalize(
                            "ASR".toLowerCase() + " " + getString(R.string.namaz_begins_in)));
                    binding.content.tvNextNamaz.setText(TextFormat.capitalize(
                            "MAGHRIB".toLowerCase() + " " + getString(R.string.namaz_begins_at)));

                    // The next maghrib time is calculated entry 10, while the sunset labels below
                    // read entry 8.
                    binding.content.tvNextNamazTime.setText(prayerList.get(10).getPrayerTimeNS());

                    // next
                    nextPrayerIndex = 3;

                    updateLanguageList();

                    if (!TextUtils.isEmpty(Common.getJamaatTime("pref_asr_jamaat_time"))) {
                        String azanTime = resolveAzanTime(location, Common.getJamaatTime("pref_asr_jamaat_time"), "ASR");
                        binding.content.tvCurrentNamazTime.setText(Common.formatTime(azanTime));
                        Common.setNextAzanTime(Common.getAzanTime(azanTime,
                                "pref_asr_azan_time"));
                        Common.setNextNamazTime(azanTime, binding.content.tvCurrentNamazTime);
                    }
                }
            }
            // maghrib

            binding.content.tvMaghribJamaat.setText(
                    Common.getMaghribJamaatText(
                            location.getLatitude(),
                            location.getLongitude(),
                            Integer.valueOf(Common.getJamaatOffset("pref_maghrib_jamaat_time"))
                    )
            );

            // Preference mode uses onMaghribJamaatClick; yearly mode installs onMaghribJamaatEdit,
            // which opens the same picker.
            binding.content.maghribJamaatLayout.setOnClickListener(view -> onMaghribJamaatClick(location, view));

            // setJamaatTime sets tvMaghribJamaat again with the resolved offset, replacing the
            // getMaghribJamaatText value written just before. It also stores the offset back under
            // the same key.
            setJamaatTime(location,binding.content.tvMaghribJamaat, Common.getJamaatOffset("pref_maghrib_jamaat_time"), "MAGHRIB", "pref_maghrib_jamaat_time");
            setTomorrowJamaatTime(location,"MAGHRIB",binding.content.tvMaghribJamaatTomorrow, Common.getJamaatOffset("pref_maghrib_jamaat_time"),"pref_maghrib_jamaat_time_tomorrow");
            highlightIfChanged((String) binding.content.tvMaghribJamaat.getText(),(String) binding.content.tvMaghribJamaatTomorrow.getText(),binding.content.tvMaghribJamaatTomorrow);
            // Maghrib reads getJamaatOffset rather than getJamaatTime because it is stored as an
            // offset. "-1" is non-empty, so this block still runs, and resolveAzanTime returns
            // "-1" as it is.
            if (!TextUtils.isEmpty(Common.getJamaatOffset("pref_maghrib_jamaat_time"))) {
                String azanTime = resolveAzanTime(
                        location,
                        String.valueOf(Common.getJamaatOffset("pref_maghrib_jamaat_time")),
                        "MAGHRIB"
                );

                binding.content.tvMaghribAzan.setText(Common.formatTime(Common.getAzanTime(azanTime,
                        "pref_maghrib_azan_time")));
            }

            if (!TextUtils.isEmpty(todaysPrayer)) {
                if (todaysPrayer.equals("MAGHRIB")) {
                    binding.content.tvCurrentNamaz.setText(TextFormat.capitalize(
                            "MAGHRIB".toLowerCase() + " " + getString(R.string.namaz_begins_in)));
                    binding.content.tvNextNamaz.setText(TextFormat.capitalize(
                            "ISHA".toLowerCase() + " " + getString(R.string.namaz_begins_at)));

                    // The next isha time is entry 11, the same value as tvIshaStart.
                    binding.content.tvNextNamazTime.setText(prayerList.get(11).getPrayerTimeNS());

                    // next
                    nextPrayerIndex = 4;

                    updateLanguageList();

                    if (!TextUtils.isEmpty(Common.getJamaatOffset("pref_maghrib_jamaat_time"))) {
                        String azanTime = resolveAzanTime(location, String.valueOf(Common.getJamaatOffset("pref_maghrib_jamaat_time")),"MAGHRIB");
                        binding.content.tvCurrentNamazTime.setText(Common.formatTime(azanTime));

                        Common.setNextAzanTime(Common.getAzanTime(azanTime,
                                "pref_maghrib_azan_time"));
                        Common.setNextNamazTime(azanTime, binding.content.tvCurrentNamazTime);

                    }
                }
            }
            // Isha

            setJamaatTime(location,binding.content.tvIshaJamaat, Common.getJamaatTime("pref_isha_jamaat_time"), "ISHA", "pref_isha_jamaat_time");
            setTomorrowJamaatTime(location,"ISHA",binding.content.tvIshaJamaatTomorrow, Common.getJamaatTime("pref_isha_jamaat_time"),"pref_isha_jamaat_time_tomorrow");
            binding.content.ishaJamaatLayout.setOnClickListener(view -> onIshaJamaatClick(location, view));
            highlightIfChanged((String) binding.content.tvIshaJamaat.getText(),(String) binding.content.tvIshaJamaatTomorrow.getText(),binding.content.tvIshaJamaatTomorrow);

            if (!TextUtils.isEmpty(Common.getJamaatTime("pref_isha_jamaat_time"))) {
                String azanTime = resolveAzanTime(
                        location,
                        Common.getJamaatTime("pref_isha_jamaat_time"),
                        "ISHA"
                );

                binding.content.tvIshaAzan.setText(Common.formatTime(Common.getAzanTime(azanTime,
                        "pref_isha_azan_time")));
            }

            if (!TextUtils.isEmpty(todaysPrayer)) {
                if (todaysPrayer.equals("ISHA")) {
                    binding.content.tvCurrentNamaz.setText(TextFormat.capitalize(
                            "ISHA".toLowerCase() + " " + getString(R.string.namaz_begins_in)));
                    binding.content.tvNextNamaz.setText(TextFormat.capitalize(
                            "FAJR".toLowerCase() + " " + getString(R.string.namaz_begins_at)));
                    // The next fajr time is entry 1, the same value as tvFajrStart.
                    binding.content.tvNextNamazTime.setText(prayerList.get(1).getPrayerTimeNS());

                    // next
                    nextPrayerIndex = 5;

                    updateLanguageList();

                    if (!TextUtils.isEmpty(Common.getJamaatTime("pref_isha_jamaat_time"))) {
                        String azanTime = resolveAzanTime(location, Common.getJamaatTime("pref_isha_jamaat_time"), "ISHA");
                        binding.content.tvCurrentNamazTime.setText(Common.formatTime(azanTime));
                        Common.setNextAzanTime(Common.getAzanTime(azanTime,
                                "pref_isha_azan_time"));
                        Common.setNextNamazTime(azanTime, binding.content.tvCurrentNamazTime);
                    }
                }
            }

            // juma
            setJamaatTime(location,binding.content.tvJuma1Jamaat,Common.getJamaatTime("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
            // Juma listeners are installed on every redraw, not only on Fridays, so the juma
            // settings stay editable all week.
            binding.content.juma1JamaatLayout.setOnClickListener(view -> onJuma1JamaatClick(location, view));

            setJamaatTime(location,binding.content.tvJuma2Jamaat,Common.getJamaatTime("pref_juma_jamaat_time_2"), "JUMA_2", "pref_juma_jamaat_time_2");
            binding.content.juma2JamaatLayout.setOnClickListener(view -> onJuma2JamaatClick(location, view));

            setJamaatTime(location,binding.content.tvJuma3Jamaat,Common.getJamaatTime("pref_juma_jamaat_time_3"), "JUMA_3", "pref_juma_jamaat_time_3");
            binding.content.juma3JamaatLayout.setOnClickListener(view -> onJuma3JamaatClick(location, view));

            setJamaatTime(location,binding.content.tvJuma4Jamaat,Common.getJamaatTime("pref_juma_jamaat_time_4"), "JUMA_4", "pref_juma_jamaat_time_4");
            binding.content.juma4JamaatLayout.setOnClickListener(view -> onJuma4JamaatClick(location, view));

            // The juma azan is derived from JUMA 1 with the zohar azan key.
            if (!TextUtils.isEmpty(Common.getJamaatTime("pref_juma_jamaat_time_1"))) {
                String azanTime = resolveAzanTime(
                        location,
                        Common.getJamaatTime("pref_juma_jamaat_time_1"),
                        "JUMA_1"
                );

                binding.content.tvJumaAzan.setText(Common.formatTime(Common.getAzanTime(azanTime,
                        "pref_zohar_azan_time")));
            }

            Date today = new Date();

            // Juma slot selection runs only on Fridays and only when JUMA is the next prayer.
            if (dayFormat.format(today).equals("Friday")) {
                if (!TextUtils.isEmpty(todaysPrayer)) {
                    if (todaysPrayer.equals("JUMA")) {

                        // Juma uses hadees slot 2, the same slot as zohar.
                        nextPrayerIndex = 2;

                        updateLanguageList();

                        // jumaTime starts as the current moment, so it is never null. If JUMA 1 is
                        // empty it keeps that value. After the HH:mm round trip below it equals
                        // the current minute, so with a non-negative delay none of the later slot
                        // checks passes.
                        Date jumaTime = today;

                        binding.content.tvCurrentNamaz.setText(
                                TextFormat.capitalize(
                                        "JUMA".toLowerCase()
                                                + " "
                                                + getString(
                                                R.string.jumaa_begins_in
                                        )
                                )
                        );

                        try {

                            String sohar;

                            // =========================
                            // JUMA 1
                            // =========================

                            if (!TextUtils.isEmpty(
                                    Common.getJamaatTime(
                                            "pref_juma_jamaat_time_1"
                                    )
                            )) {

                                // JUMA 1 set: its resolved time is parsed into a Date for the slot
                                // checks and formatted back for display. A string that
                                // hourMinuteFormat cannot parse jumps to the catch and skips the
                                // Asr lines below.
                                sohar = resolveAzanTime(
                                        location,
                                        Common.getJamaatTime(
                                                "pref_juma_jamaat_time_1"
                                        ),
                                        "JUMA_1"
                                );

                                jumaTime =
                                        hourMinuteFormat.parse(sohar);

                                binding.content.tvCurrentNamazTime.setText(
                                        Common.formatTime(
                                                hourMinuteFormat.format(
                                                        jumaTime
                                                )
                                        )
                                );

                                Common.setNextNamazTime(
                                        sohar,
                                        binding.content.tvCurrentNamazTime
                                );

                                Common.setNextAzanTime(
                                        Common.getAzanTime(
                                                sohar,
                                                "pref_zohar_azan_time"
                                        )
                                );

                            } else {

                                // JUMA 1 empty: the heading falls back to zohar, and when a zohar
                                // setting exists the countdown targets zohar instead.
                                binding.content.tvCurrentNamaz.setText(
                                        TextFormat.capitalize(
                                                "ZOHAR".toLowerCase()
                                                        + " "
                                                        + getString(
                                                        R.string.namaz_begins_in
                                                )
                                        )
                                );

                                // Compares the stored zohar and zohar_tomorrow settings rather
                                // than the displayed texts.
                                highlightIfChanged(
                                        Common.getJamaatTime(
                                                "pref_zohar_jamaat_time"
                                        ),
                                        Common.getJamaatTime(
                                                "pref_zohar_jamaat_time_tomorrow"
                                        ),
                                        binding.content.tvZoharJamaatTomorrow
                                );

                                if (!TextUtils.isEmpty(
                                        Common.getJamaatTime(
                                                "pref_zohar_jamaat_time"
                                        )
                                )) {

                                    sohar = resolveAzanTime(
                                            location,
                                            Common.getJamaatTime(
                                                    "pref_zohar_jamaat_time"
                                            ),
                                            "ZOHAR"
                                    );

                                    binding.content.tvCurrentNamazTime.setText(
                                            Common.formatTime(sohar)
                                    );

                                    Common.setNextAzanTime(
                                            Common.getAzanTime(
                                                    sohar,
                                                    "pref_zohar_azan_time"
                                            )
                                    );

                                    Common.setNextNamazTime(
                                            sohar,
                                            binding.content.tvCurrentNamazTime
                                    );
                                }
                            }

                            // Asr follows juma whichever slot is current and is shown from
                            // calculated entry 7.
                            binding.content.tvNextNamaz.setText(
                                    TextFormat.capitalize(
                                            "ASR".toLowerCase()
                                                    + " "
                                                    + getString(
                                                    R.string.namaz_begins_at
                                            )
                                    )
                            );

                            binding.content.tvNextNamazTime.setText(
                                    prayerList.get(7)
                                            .getPrayerTimeNS()
                            );

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // =========================
                        // JUMA 2
                        // =========================

                        if (jumaTime != null) {
                            // Moves to JUMA 2 once the current minute is past JUMA 1. Both sides
                            // are shifted back by the same delay. With JUMA 1 at 13:15 and a delay
                            // of 10, at 13:15 the test is 13:05 against 13:05, which is false; at
                            // 13:16 it is 13:06 against 13:05, which is true.
                            try {

                                Calendar todayDate =
                                        Calendar.getInstance(Locale.US);

                                todayDate.add(
                                        Calendar.MINUTE,
                                        -(Common.getJamaatDelayMinutes())
                                );

                                Date currentTime =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        todayDate.getTime()
                                                )
                                        );

                                Date jumaTime1 =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        jumaTime
                                                )
                                        );

                                Calendar startJuma =
                                        Calendar.getInstance(Locale.US);

                                startJuma.setTime(jumaTime1);

                                startJuma.add(
                                        Calendar.MINUTE,
                                        -(Common.getJamaatDelayMinutes())
                                );

                                jumaTime1 =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        startJuma.getTime()
                                                )
                                        );

                                if (currentTime.after(jumaTime1)
                                        && !TextUtils.isEmpty(
                                        Common.getJamaatTime(
                                                "pref_juma_jamaat_time_2"
                                        )
                                )) {

                                    String juma2 =
                                            resolveAzanTime(
                                                    location,
                                                    Common.getJamaatTime(
                                                            "pref_juma_jamaat_time_2"
                                                    ),
                                                    "JUMA_2"
                                            );

                                    // jumaTime now holds JUMA 2, so the JUMA 3 check compares
                                    // against it.
                                    jumaTime =
                                            hourMinuteFormat.parse(juma2);

                                    binding.content.tvCurrentNamazTime.setText(
                                            Common.formatTime(
                                                    hourMinuteFormat.format(
                                                            jumaTime
                                                    )
                                            )
                                    );

                                    Common.setNextAzanTime(
                                            Common.getAzanTime(
                                                    juma2,
                                                    "pref_zohar_azan_time"
                                            )
                                    );

                                    Common.setNextNamazTime(
                                            juma2,
                                            binding.content.tvCurrentNamazTime
                                    );
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // =========================
                        // JUMA 3
                        // =========================

                        if (jumaTime != null) {
                            // JUMA 3 check: the current time is shifted back by the delay but
                            // jumaTime is not, so the switch comes once more than the delay has
                            // passed. With jumaTime 13:45 and a delay of 10, 13:55 gives 13:45
                            // against 13:45, which is false, and 13:56 gives 13:46, which is true.
                            try {

                                Calendar todayDate =
                                        Calendar.getInstance(Locale.US);

                                todayDate.add(
                                        Calendar.MINUTE,
                                        -(Common.getJamaatDelayMinutes())
                                );

                                Date currentTime =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        todayDate.getTime()
                                                )
                                        );

                                Date jumaTime1 =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        jumaTime
                                                )
                                        );

                                Calendar startJuma =
                                        Calendar.getInstance(Locale.US);

                                // setTime and the round trip leave jumaTime1 on the same minute.
                                startJuma.setTime(jumaTime1);

                                jumaTime1 =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        startJuma.getTime()
                                                )
                                        );

                                if (currentTime.after(jumaTime1)
                                        && !TextUtils.isEmpty(
                                        Common.getJamaatTime(
                                                "pref_juma_jamaat_time_3"
                                        )
                                )) {

                                    String juma3 =
                                            resolveAzanTime(
                                                    location,
                                                    Common.getJamaatTime(
                                                            "pref_juma_jamaat_time_3"
                                                    ),
                                                    "JUMA_3"
                                            );

                                    jumaTime =
                                            hourMinuteFormat.parse(juma3);

                                    binding.content.tvCurrentNamazTime.setText(
                                            Common.formatTime(
                                                    hourMinuteFormat.format(
                                                            jumaTime
                                                    )
                                            )
                                    );

                                    Common.setNextAzanTime(
                                            Common.getAzanTime(
                                                    juma3,
                                                    "pref_zohar_azan_time"
                                            )
                                    );

                                    Common.setNextNamazTime(
                                            juma3,
                                            binding.content.tvCurrentNamazTime
                                    );
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // =========================
                        // JUMA 4
                        // =========================

                        if (jumaTime != null) {
                            // The JUMA 4 check uses the same rule as JUMA 3, against whichever
                            // slot jumaTime last held.
                            try {

                                Calendar todayDate =
                                        Calendar.getInstance(Locale.US);

                                todayDate.add(
                                        Calendar.MINUTE,
                                        -(Common.getJamaatDelayMinutes())
                                );

                                Date currentTime =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        todayDate.getTime()
                                                )
                                        );

                                Date jumaTime1 =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        jumaTime
                                                )
                                        );

                                Calendar startJuma =
                                        Calendar.getInstance(Locale.US);

                                startJuma.setTime(jumaTime1);

                                jumaTime1 =
                                        timeFormat.parse(
                                                timeFormat.format(
                                                        startJuma.getTime()
                                                )
                                        );

                                if (currentTime.after(jumaTime1)
                                        && !TextUtils.isEmpty(
                                        Common.getJamaatTime(
                                                "pref_juma_jamaat_time_4"
                                        )
                                )) {

                                    String juma4 =
                                            resolveAzanTime(
                                                    location,
                                                    Common.getJamaatTime(
                                                            "pref_juma_jamaat_time_4"
                                                    ),
                                                    "JUMA_4"
                                            );

                                    // The JUMA 4 time goes into its own variable, so jumaTime
                                    // keeps the previous slot.
                                    Date juma4Time =
                                            hourMinuteFormat.parse(juma4);

                                    binding.content.tvCurrentNamazTime.setText(
                                            Common.formatTime(
                                                    hourMinuteFormat.format(
                                                            juma4Time
                                                    )
                                            )
                                    );

                                    Common.setNextAzanTime(
                                            Common.getAzanTime(
                                                    juma4,
                                                    "pref_zohar_azan_time"
                                            )
                                    );

                                    Common.setNextNamazTime(
                                            juma4,
                                            binding.content.tvCurrentNamazTime
                                    );
                                }

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }


        // These labels come straight from the calculated list in both modes: entry 0 fills sehri
        // end, 1 fajr start, 2 sunrise, 3 ishraq, 4 chasht, 5 zawal and 6 zohar start.
        binding.content.tvSehriEnds.setText(prayerList.get(0).getPrayerTimeNS());
        binding.content.tvFajrStart.setText(prayerList.get(1).getPrayerTimeNS());
        binding.content.tvSunrise.setText(prayerList.get(2).getPrayerTimeNS());
        binding.content.tvIshraq.setText(prayerList.get(3).getPrayerTimeNS());
        binding.content.tvChasht.setText(prayerList.get(4).getPrayerTimeNS());
        binding.content.tvZoharStart.setText(prayerList.get(6).getPrayerTimeNS());
        binding.content.tvZawal.setText(prayerList.get(5).getPrayerTimeNS());

        // Two lists for today's date that differ only in the last argument, 1 or 0. Entry 7 of the
        // first fills both Hanafi Asr views, and entry 7 of the second fills both Shafi ones.
        ArrayList<Prayer> tomorrowPrayerNamozList =
                PrayerTimeCalculator.getTimesForDateAndMethod(
                        Calendar.getInstance(Locale.US),
                        location.getLatitude(),
                        location.getLongitude(),
                        Common.getCalculationMethod(),
                        1
                );
        ArrayList<Prayer> todayPrayerNamozList =
                PrayerTimeCalculator.getTimesForDateAndMethod(
                        Calendar.getInstance(Locale.US),
                        location.getLatitude(),
                        location.getLongitude(),
                        Common.getCalculationMethod(),
                        0
                );

        binding.content.tvAsrHanafi.setText(tomorrowPrayerNamozList.get(7).getPrayerTimeNS());

        binding.content.tvAsrShafi.setText(todayPrayerNamozList.get(7).getPrayerTimeNS());

        binding.content.tvAsrHanafiStart.setText(tomorrowPrayerNamozList.get(7).getPrayerTimeNS());

        binding.content.tvAsrShafiStart.setText(todayPrayerNamozList.get(7).getPrayerTimeNS());

        // Entry 8 fills both sunset views, 9 fills iftar, 11 fills both isha start views, entry 0
        // fills the sehri time again and 14 fills tahajjud.
        binding.content.tvSunset.setText(prayerList.get(8).getPrayerTimeNS());
        binding.content.tvSunsetTime.setText(prayerList.get(8).getPrayerTimeNS());
        binding.content.tvIftar.setText(prayerList.get(9).getPrayerTimeNS());
        binding.content.tvIshaStart.setText(prayerList.get(11).getPrayerTimeNS());
        binding.content.tvIshaStartTime.setText(prayerList.get(11).getPrayerTimeNS());
        binding.content.tvSehriTime.setText(prayerList.get(0).getPrayerTimeNS());
        binding.content.tvTahajjud.setText(prayerList.get(14).getPrayerTimeNS());



        //Show EID timings
        View eidTimeLayout = findViewById(R.id.eidTimeLayout);
        // Current Hijri date from the Umm al-Qura calendar, without the user adjustment or the
        // maghrib shift that updateIslamicDate applies.
        Calendar todayDate = new UmmalquraCalendar();
        if (AppUtils.getBooleanPref("pref_eid_fixed_time_switch_1", false)) {
            TextView eidNameTextView = findViewById(R.id.tvEidRekahtsEid1);
            //Set the eid name from the zero-based Hijri month
            switch (todayDate.get(Calendar.MONTH)) {
                // With zero-based months, cases 8 and 9 are the ninth and tenth months and case 11
                // is the twelfth; any other month shows the generic name.
                case 8:
                case 9:
                    eidNameTextView.setText("Eid-ul-Fitr");
                    break;
                case 11:
                    eidNameTextView.setText("EID-ul-Azha");
                    break;
                default:
                    eidNameTextView.setText("EID");
                    break;
            }

            eidTimeLayout.setVisibility(View.VISIBLE);

            TextView eidTextView = findViewById(R.id.tvEidJamaatTimeEid1);
            long eidJamaatTime = Common.getEidJamaatTime("pref_eid_jamaat_time_1");
            // A stored 0 means no time set and shows "--:--"; eid 2 and 3 show an empty string in
            // that case.
            String eidTime = eidJamaatTime == 0L ? "--:--" : prayerTimes.formatTime(eidJamaatTime);
            eidTextView.setText(eidTime);
        } else {
            // With the first eid switch off, the second and third switches are written false in
            // the default preferences with commit, which writes synchronously, before the checks
            // below.
            preferences.edit().putBoolean("pref_eid_fixed_time_switch_2", false).commit();
            preferences.edit().putBoolean("pref_eid_fixed_time_switch_3", false).commit();
            eidTimeLayout.setVisibility(View.GONE);
        }
        if (AppUtils.getBooleanPref("pref_eid_fixed_time_switch_2", false)) {
            // This method only ever sets the second and third eid layouts to VISIBLE; nothing here
            // sets them back to GONE.
            eidTimeLayout = findViewById(R.id.eidTimeLayout2);
            eidTimeLayout.setVisibility(View.VISIBLE);
            TextView eidTextView = findViewById(R.id.tvEidJamaatTimeEid2);
            long eidJamaatTime = Common.getEidJamaatTime("pref_eid_jamaat_time_2");
            String eidTime = eidJamaatTime == 0L ? "" :
                    prayerTimes.formatTime(eidJamaatTime);
            eidTextView.setText(eidTime);
        }
        if (AppUtils.getBooleanPref("pref_eid_fixed_time_switch_3", false)) {
            eidTimeLayout = findViewById(R.id.eidTimeLayout3);
            eidTimeLayout.setVisibility(View.VISIBLE);
            TextView eidTextView = findViewById(R.id.tvEidJamaatTimeEid3);
            long eidJamaatTime = Common.getEidJamaatTime("pref_eid_jamaat_time_3");
            String eidTime = eidJamaatTime == 0L ? "" :
                    prayerTimes.formatTime(eidJamaatTime);
            eidTextView.setText(eidTime);
        }


        binding.content.tvCityName.requestFocus();
        // City name from Common.getCityName. onLocationReceived overwrites it with the callback's
        // city right after this method returns.
        binding.content.tvCityName.setText(Common.getCityName());


        // With the switch on, the notice text comes from pref_notice_board, default empty. With it
        // off the whole layout is hidden, including any makruh styling applied earlier in this
        // redraw.
        if (AppUtils.getBooleanPref("pref_notice_board_switch", false)) {
            binding.content.noticeBoardLayout.setVisibility(View.VISIBLE);
            String masjidNotice = preferences.getString("pref_notice_board", "");
            binding.content.tvNoticeBoard.setText(masjidNotice);
            binding.content.noticeBoardLayout.setSelected(true);
        } else {
            binding.content.noticeBoardLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a jamaat setting for today and stores it back. All-digit settings are resolved against
     * today's calculated time for prayerName, and "-1" shows "--:--". Any other string, such as
     * "13:30", is shown as stored, and an empty one falls to valueOrDefault with "--:--".
     * jamaatTime must be non-null because equals is called on it. Unlike resolveAzanTime, a time
     * that has passed is not rolled to tomorrow.
     */
    public void setJamaatTime(Location location, TextView jamaatTextView, String jamaatTime, String prayerName, String prefKey) {
        ArrayList<Prayer> prayerList = PrayerTimeCalculator.getTimesForDate(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(),
                0);
        jamaatTextView.setText(Common.formatTime(Common.valueOrDefault(!TextUtils.isEmpty(jamaatTime) && TextUtils.isDigitsOnly(jamaatTime) ? Common.resolveJamaatTime(prayerName, prayerList, jamaatTime)
                : jamaatTime.equals("-1") ? "--:--" : jamaatTime, "--:--")));
        // The tag keeps the raw setting, while the text shows the resolved form.
        jamaatTextView.setTag(jamaatTime);
        // commit writes synchronously on the calling thread on every redraw, storing the raw
        // setting passed in.
        preferences.edit().putString(prefKey, jamaatTime).commit();
    }

    /**
     * Shows the jamaat time that follows today's. All-digit settings are resolved against
     * calculated times one day ahead. If the current time, shifted back by the delay plus one
     * minute, is not before that result, the setting is resolved again against another calendar
     * that is also one day ahead. "-1" shows "--:--" and other strings show as stored. The raw
     * setting is saved under prefKey.
     */
    public void setTomorrowJamaatTime(Location location, String prayerName, TextView jamaatTextView, String jamaatTime, String prefKey) {
        String tomorrowTime = jamaatTime;
        Calendar tomorrow = Calendar.getInstance(Locale.US);
        tomorrow.add(Calendar.DATE, 1);
        ArrayList<Prayer> prayerList = PrayerTimeCalculator.getTimesForDate(tomorrow, location.getLatitude(), location.getLongitude(), 0);
        try {
            if (!TextUtils.isEmpty(jamaatTime) && TextUtils.isDigitsOnly(jamaatTime)) {
                tomorrowTime = Common.resolveJamaatTime(prayerName, prayerList, jamaatTime);
                DateFormat format = Common.getTimeFormat();
                Calendar now = Calendar.getInstance(Locale.US);
                // Example: with a delay of 10 and a resolved 18:40, at 18:50 the shifted 18:39 is
                // before 18:40. At 18:51 the shifted 18:40 is not, so the second resolution runs.
                now.add(Calendar.MINUTE, -Common.getJamaatDelayMinutes() - 1);
                if (!format.parse(format.format(now.getTime())).before(format.parse(tomorrowTime))) {
                    Calendar nextDay = Calendar.getInstance(Locale.US);
                    nextDay.add(Calendar.DATE, 1);
                    tomorrowTime = Common.resolveJamaatTime(prayerName, PrayerTimeCalculator.getTimesForDate(nextDay, location.getLatitude(), location.getLongitude(), 0), jamaatTime);
                }
            } else if (jamaatTime.equals("-1")) {
                tomorrowTime = "--:--";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        jamaatTextView.setText(Common.formatTime(Common.valueOrDefault(tomorrowTime, "--:--")));
        jamaatTextView.setTag(jamaatTime);
        preferences.edit().putString(prefKey, jamaatTime).commit();
    }

    /**
     * Called when a location lookup finishes. It closes the search dialog if one is showing and
     * redraws everything for the new coordinates. It then sets the city label, replacing the name
     * that setupNamazTimes took from Common.getCityName.
     */
    @Override
    public void onLocationReceived(Location location, String city) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        setupNamazTimes(location);


        binding.content.tvCityName.setText(city);
    }

    /**
     * Returning from settings recreates the activity whatever the result code, so the new settings
     * flow through onCreate. Other request codes go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {
            recreate();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Yearly-table mode. It looks up today's and tomorrow's rows by day of month and upper-case
     * English month abbreviation, and fills the jamaat views from them. It then picks the next
     * prayer and the countdown as the preference path does. If tomorrow has no row, today's row is
     * used; if today has none, only a snackbar is shown. Maghrib still comes from its preference
     * offset.
     */
    public void updateDailyYearlyTimes(
            Location location,
            PrayerTimeCalculator prayerTimes,
            ArrayList<Prayer> prayerList
    ) {

        Date today = new Date();

        Calendar todayCalendar =
                Calendar.getInstance(Locale.US);

        // After this step the calendar holds tomorrow's date and feeds tomorrowDate and
        // tomorrowMonth below.
        todayCalendar.add(Calendar.DATE, 1);

        int todayDate =
                Calendar.getInstance(Locale.US)
                        .get(Calendar.DAY_OF_MONTH);

        // The month key is the English three-letter name in upper case, e.g. "MAR". On 31
        // December, tomorrow's lookup uses day 1 and "JAN".
        String todayMonth =
                new SimpleDateFormat(
                        "MMM",
                        new java.util.Locale("en")
                ).format(
                        Calendar.getInstance(Locale.US)
                                .getTime()
                ).toUpperCase();

        // Rows come from prayerViewModel.getJamaatTimes, keyed by day and month only, so the same
        // row serves every year.
        JamaatTimes todayJamaatTimes =
                prayerViewModel.getJamaatTimes(
                        todayDate,
                        todayMonth
                );

        int tomorrowDate =
                todayCalendar.get(Calendar.DAY_OF_MONTH);

        String tomorrowMonth =
                new SimpleDateFormat(
                        "MMM",
                        new java.util.Locale("en")
                ).format(
                        todayCalendar.getTime()
                ).toUpperCase();

        JamaatTimes tomorrowJamaatTimes =
                prayerViewModel.getJamaatTimes(
                        tomorrowDate,
                        tomorrowMonth
                );

        // With no row for tomorrow, today's row stands in for it.
        if (tomorrowJamaatTimes == null) {
            tomorrowJamaatTimes = todayJamaatTimes;
        }

        if (todayJamaatTimes != null) {

            // ================= FAJR TOMORROW =================

            Calendar tomorrowFajrCalendar =
                    Calendar.getInstance(Locale.US);

            // These calendars keep today's date and current seconds and take only hour and minute
            // from a row; tomorrow's calendars differ from today's only in those two fields.
            tomorrowFajrCalendar.set(
                    Calendar.HOUR_OF_DAY,
                    tomorrowJamaatTimes.getFajrHour()
            );

            tomorrowFajrCalendar.set(
                    Calendar.MINUTE,
                    tomorrowJamaatTimes.getFajrMinute()
            );

            // ================= FAJR JAMAAT =================

            Calendar fajrCalendar =
                    Calendar.getInstance(Locale.US);

            fajrCalendar.set(
                    Calendar.HOUR_OF_DAY,
                    todayJamaatTimes.getFajrHour()
            );

            fajrCalendar.set(
                    Calendar.MINUTE,
                    todayJamaatTimes.getFajrMinute()
            );

            // ================= ZOHAR JAMAAT =================

            Calendar zoharCalendar =
                    Calendar.getInstance(Locale.US);

            zoharCalendar.set(
                    Calendar.HOUR_OF_DAY,
                    todayJamaatTimes.getZoharHour()
            );

            zoharCalendar.set(
                    Calendar.MINUTE,
                    todayJamaatTimes.getZoharMinute()
            );

            // ================= ASR JAMAAT =================

            Calendar asrCalendar =
                    Calendar.getInstance(Locale.US);

            asrCalendar.set(
                    Calendar.HOUR_OF_DAY,
                    todayJamaatTimes.getAsrHour()
            );

            asrCalendar.set(
                    Calendar.MINUTE,
                    todayJamaatTimes.getAsrMinute()
            );

            // ================= ISHA JAMAAT =================

            Calendar ishaCalendar =
                    Calendar.getInstance(Locale.US);

            ishaCalendar.set(
                    Calendar.HOUR_OF_DAY,
                    todayJamaatTimes.getIshaHour()
            );

            ishaCalendar.set(
                    Calendar.MINUTE,
                    todayJamaatTimes.getIshaMinute()
            );

            // ================= DISPLAY FAJR =================

            binding.content.tvFajrJamaat.setText(
                    (todayJamaatTimes.getFajrHour()
                            + ":"
                            + todayJamaatTimes.getFajrMinute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            fajrCalendar.getTimeInMillis()
                    )
            );

            // ================= DISPLAY FAJR TOMORROW =================

            binding.content.tvFajrJamaatTomorrow.setText(
                    (tomorrowJamaatTimes.getFajrHour()
                            + ":"
                            + tomorrowJamaatTimes.getFajrMinute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            tomorrowFajrCalendar.getTimeInMillis()
                    )
            );

            // ================= ZOHAR TOMORROW =================

            Calendar tomorrowZoharCalendar =
                    Calendar.getInstance(Locale.US);

            tomorrowZoharCalendar.set(
                    Calendar.HOUR_OF_DAY,
                    tomorrowJamaatTimes.getZoharHour()
            );

            tomorrowZoharCalendar.set(
                    Calendar.MINUTE,
                    tomorrowJamaatTimes.getZoharMinute()
            );

            // A row time of hour 0 and minute 0 concatenates to "0:0" and means unset. 0:30 gives
            // "0:30" and is shown, so only exact midnight counts as empty.
            binding.content.tvZoharJamaat.setText(
                    (todayJamaatTimes.getZoharHour()
                            + ":"
                            + todayJamaatTimes.getZoharMinute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            zoharCalendar.getTimeInMillis()
                    )
            );

            binding.content.tvZoharJamaatTomorrow.setText(
                    (tomorrowJamaatTimes.getZoharHour()
                            + ":"
                            + tomorrowJamaatTimes.getZoharMinute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            tomorrowZoharCalendar
                                    .getTimeInMillis()
                    )
            );

            // ================= ASR TOMORROW =================

            Calendar tomorrowAsrCalendar =
                    Calendar.getInstance(Locale.US);

            tomorrowAsrCalendar.set(
                    Calendar.HOUR_OF_DAY,
                    tomorrowJamaatTimes.getAsrHour()
            );

            tomorrowAsrCalendar.set(
                    Calendar.MINUTE,
                    tomorrowJamaatTimes.getAsrMinute()
            );

            binding.content.tvAsrJamaat.setText(
                    (todayJamaatTimes.getAsrHour()
                            + ":"
                            + todayJamaatTimes.getAsrMinute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            asrCalendar.getTimeInMillis()
                    )
            );

            binding.content.tvAsrJamaatTomorrow.setText(
                    (tomorrowJamaatTimes.getAsrHour()
                            + ":"
                            + tomorrowJamaatTimes.getAsrMinute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            tomorrowAsrCalendar.getTimeInMillis()
                    )
            );

            // ================= ISHA TOMORROW =================

            Calendar tomorrowIshaDisplayCalendar =
                    Calendar.getInstance(Locale.US);

            tomorrowIshaDisplayCalendar.set(
                    Calendar.HOUR_OF_DAY,
                    tomorrowJamaatTimes.getIshaHour()
            );

            tomorrowIshaDisplayCalendar.set(
                    Calendar.MINUTE,
                    tomorrowJamaatTimes.getIshaMinute()
            );

            binding.content.tvIshaJamaat.setText(
                    (todayJamaatTimes.getIshaHour()
                            + ":"
                            + todayJamaatTimes.getIshaMinute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            ishaCalendar.getTimeInMillis()
                    )
            );

            binding.content.tvIshaJamaatTomorrow.setText(
                    (tomorrowJamaatTimes.getIshaHour()
                            + ":"
                            + tomorrowJamaatTimes.getIshaMinute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            tomorrowIshaDisplayCalendar
                                    .getTimeInMillis()
                    )
            );

            // ================= JUMA =================

            Calendar juma1 =
                    Calendar.getInstance(Locale.US);

            juma1.set(
                    Calendar.HOUR_OF_DAY,
                    todayJamaatTimes.getJuma1Hour()
            );

            juma1.set(
                    Calendar.MINUTE,
                    todayJamaatTimes.getJuma1Minute()
            );

            // An unset JUMA 1 shows "--:--", while unset slots 2 to 4 below show a single space.
            binding.content.tvJuma1Jamaat.setText(
                    (todayJamaatTimes.getJuma1Hour()
                            + ":"
                            + todayJamaatTimes.getJuma1Minute())
                            .equals("0:0")
                            ? "--:--"
                            : prayerTimes.formatTime(
                            juma1.getTimeInMillis()
                    )
            );

            Calendar juma2 =
                    Calendar.getInstance(Locale.US);

            juma2.set(
                    Calendar.HOUR_OF_DAY,
                    todayJamaatTimes.getJuma2Hour()
            );

            juma2.set(
                    Calendar.MINUTE,
                    todayJamaatTimes.getJuma2Minute()
            );

            binding.content.tvJuma2Jamaat.setText(
                    (todayJamaatTimes.getJuma2Hour()
                            + ":"
                            + todayJamaatTimes.getJuma2Minute())
                            .equals("0:0")
                            ? " "
                            : prayerTimes.formatTime(
                            juma2.getTimeInMillis()
                    )
            );

            Calendar juma3 =
                    Calendar.getInstance(Locale.US);

            juma3.set(
                    Calendar.HOUR_OF_DAY,
                    todayJamaatTimes.getJuma3Hour()
            );

            juma3.set(
                    Calendar.MINUTE,
                    todayJamaatTimes.getJuma3Minute()
            );

            binding.content.tvJuma3Jamaat.setText(
                    (todayJamaatTimes.getJuma3Hour()
                            + ":"
                            + todayJamaatTimes.getJuma3Minute())
                            .equals("0:0")
                            ? " "
                            : prayerTimes.formatTime(
                            juma3.getTimeInMillis()
                    )
            );

            Calendar juma4 =
                    Calendar.getInstance(Locale.US);

            juma4.set(
                    Calendar.HOUR_OF_DAY,
                    todayJamaatTimes.getJuma4Hour()
            );

            juma4.set(
                    Calendar.MINUTE,
                    todayJamaatTimes.getJuma4Minute()
            );

            binding.content.tvJuma4Jamaat.setText(
                    (todayJamaatTimes.getJuma4Hour()
                            + ":"
                            + todayJamaatTimes.getJuma4Minute())
                            .equals("0:0")
                            ? " "
                            : prayerTimes.formatTime(
                            juma4.getTimeInMillis()
                    )
            );

            // ================= TODAY NEXT PRAYER =================

            PrayerTimeCalculator zeroPrayerTimes =
                    new PrayerTimeCalculator();

            zeroPrayerTimes.formatTime(0);

            // Table times are formatted by a calculator with default settings and passed to
            // buildRawPrayerList as values, while maghrib is still passed as its preference key.
            String todaysPrayer =
                    PrayerTimeCalculator.getNextPrayerName(
                            buildRawPrayerList(
                                    location,
                                    zeroPrayerTimes
                                            .formatTime(
                                                    fajrCalendar
                                                            .getTimeInMillis()
                                            ),
                                    zeroPrayerTimes
                                            .formatTime(
                                                    zoharCalendar
                                                            .getTimeInMillis()
                                            ),
                                    zeroPrayerTimes
                                            .formatTime(
                                                    asrCalendar
                                                            .getTimeInMillis()
                                            ),
                                    "pref_maghrib_jamaat_time",
                                    zeroPrayerTimes
                                            .formatTime(
                                                    ishaCalendar
                                                            .getTimeInMillis()
                                            ),
                                    zeroPrayerTimes
                                            .formatTime(
                                                    juma1
                                                            .getTimeInMillis()
                                            ),
                                    zeroPrayerTimes
                                            .formatTime(
                                                    juma2
                                                            .getTimeInMillis()
                                            ),
                                    zeroPrayerTimes
                                            .formatTime(
                                                    juma3
                                                            .getTimeInMillis()
                                            ),
                                    zeroPrayerTimes
                                            .formatTime(
                                                    juma4
                                                            .getTimeInMillis()
                                            )
                            )
                    );

            // Compares the two fajr texts set above from today's and tomorrow's rows.
            highlightIfChanged(
                    (String) binding.content.tvFajrJamaat.getText(),
                    (String) binding.content.tvFajrJamaatTomorrow.getText(),
                    binding.content.tvFajrJamaatTomorrow
            );

            // ================= FAJR AZAN =================

            if (!(todayJamaatTimes.getFajrHour()
                    + ":"
                    + todayJamaatTimes.getFajrMinute())
                    .equals("0:0")) {

                // resolveAzanTime only resolves all-digit strings, so a formatted time containing
                // a separator is returned unchanged before getAzanTime applies the fajr azan key.
                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        fajrCalendar.getTimeInMillis()
                                ),
                                "FAJR"
                        );

                binding.content.tvFajrAzan.setText(
                        Common.formatTime(
                                Common.getAzanTime(
                                        azanTime,
                                        "pref_fajr_azan_time"
                                )
                        )
                );
            }

            // Next prayer fajr by the table: the labels match the preference path, but the
            // current-time label shows the table time.
            if (!TextUtils.isEmpty(todaysPrayer)
                    && todaysPrayer.equals("FAJR")) {

                binding.content.tvCurrentNamaz.setText(
                        TextFormat.capitalize(
                                "FAJR".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_in
                                )
                        )
                );

                binding.content.tvNextNamaz.setText(
                        TextFormat.capitalize(
                                "ZOHAR".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_at
                                )
                        )
                );

                binding.content.tvNextNamazTime.setText(
                        prayerList.get(6)
                                .getPrayerTimeNS()
                );

                // Set before updateLanguageList, which reads it.
                nextPrayerIndex = 1;

                updateLanguageList();

                binding.content.tvCurrentNamazTime.setText(
                        (todayJamaatTimes.getFajrHour()
                                + ":"
                                + todayJamaatTimes.getFajrMinute())
                                .equals("0:0")
                                ? "--:--"
                                : prayerTimes.formatTime(
                                fajrCalendar.getTimeInMillis()
                        )
                );

                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        fajrCalendar.getTimeInMillis()
                                ),
                                "FAJR"
                        );

                Common.setNextNamazTime(
                        azanTime,
                        binding.content.tvCurrentNamazTime
                );

                Common.setNextAzanTime(
                        Common.getAzanTime(
                                azanTime,
                                "pref_fajr_azan_time"
                        )
                );
            }

            // ================= ZOHAR AZAN =================

            highlightIfChanged(
                    (String) binding.content.tvZoharJamaat.getText(),
                    (String) binding.content.tvZoharJamaatTomorrow.getText(),
                    binding.content.tvZoharJamaatTomorrow
            );

            if (!(todayJamaatTimes.getZoharHour()
                    + ":"
                    + todayJamaatTimes.getZoharMinute())
                    .equals("0:0")) {

                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        zoharCalendar.getTimeInMillis()
                                ),
                                "ZOHAR"
                        );

                binding.content.tvZoharAzan.setText(
                        Common.formatTime(
                                Common.getAzanTime(
                                        azanTime,
                                        "pref_zohar_azan_time"
                                )
                        )
                );
            }

            // Zohar next: Asr's start comes from entry 7, with hadees slot 2.
            if (!TextUtils.isEmpty(todaysPrayer)
                    && todaysPrayer.equals("ZOHAR")) {

                binding.content.tvCurrentNamaz.setText(
                        TextFormat.capitalize(
                                "ZOHAR".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_in
                                )
                        )
                );

                binding.content.tvNextNamaz.setText(
                        TextFormat.capitalize(
                                "ASR".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_at
                                )
                        )
                );

                binding.content.tvNextNamazTime.setText(
                        prayerList.get(7)
                                .getPrayerTimeNS()
                );

                nextPrayerIndex = 2;

                updateLanguageList();

                binding.content.tvCurrentNamazTime.setText(
                        (todayJamaatTimes.getZoharHour()
                                + ":"
                                + todayJamaatTimes.getZoharMinute())
                                .equals("0:0")
                                ? "--:--"
                                : prayerTimes.formatTime(
                                zoharCalendar.getTimeInMillis()
                        )
                );

                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        zoharCalendar
                                                .getTimeInMillis()
                                ),
                                "ZOHAR"
                        );

                Common.setNextAzanTime(
                        Common.getAzanTime(
                                azanTime,
                                "pref_zohar_azan_time"
                        )
                );

                Common.setNextNamazTime(
                        azanTime,
                        binding.content.tvCurrentNamazTime
                );
            }

            // ================= ASR AZAN =================

            highlightIfChanged(
                    (String) binding.content.tvAsrJamaat.getText(),
                    (String) binding.content.tvAsrJamaatTomorrow.getText(),
                    binding.content.tvAsrJamaatTomorrow
            );

            if (!(todayJamaatTimes.getAsrHour()
                    + ":"
                    + todayJamaatTimes.getAsrMinute())
                    .equals("0:0")) {

                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        asrCalendar.getTimeInMillis()
                                ),
                                "ASR"
                        );

                binding.content.tvAsrAzan.setText(
                        Common.formatTime(
                                Common.getAzanTime(
                                        azanTime,
                                        "pref_asr_azan_time"
                                )
                        )
                );
            }

            // Asr next: maghrib's time comes from entry 10, with hadees slot 3.
            if (!TextUtils.isEmpty(todaysPrayer)
                    && todaysPrayer.equals("ASR")) {

                binding.content.tvCurrentNamaz.setText(
                        TextFormat.capitalize(
                                "ASR".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_in
                                )
                        )
                );

                binding.content.tvNextNamaz.setText(
                        TextFormat.capitalize(
                                "MAGHRIB".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_at
                                )
                        )
                );

                binding.content.tvNextNamazTime.setText(
                        prayerList.get(10)
                                .getPrayerTimeNS()
                );

                nextPrayerIndex = 3;

                updateLanguageList();

                binding.content.tvCurrentNamazTime.setText(
                        (todayJamaatTimes.getAsrHour()
                                + ":"
                                + todayJamaatTimes.getAsrMinute())
                                .equals("0:0")
                                ? "--:--"
                                : prayerTimes.formatTime(
                                asrCalendar.getTimeInMillis()
                        )
                );

                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        asrCalendar
                                                .getTimeInMillis()
                                ),
                                "ASR"
                        );

                Common.setNextAzanTime(
                        Common.getAzanTime(
                                azanTime,
                                "pref_asr_azan_time"
                        )
                );

                Common.setNextNamazTime(
                        azanTime,
                        binding.content.tvCurrentNamazTime
                );
            }

            // ================= MAGHRIB =================

            binding.content.tvMaghribJamaat.setText(
                    Common.getMaghribJamaatText(
                            location.getLatitude(),
                            location.getLongitude(),
                            Integer.valueOf(
                                    Common.getJamaatOffset(
                                            "pref_maghrib_jamaat_time"
                                    )
                            )
                    )
            );

            // Installs onMaghribJamaatEdit, which opens the same maghrib picker as the preference
            // path.
            binding.content.maghribJamaatLayout.setOnClickListener(
                    view -> onMaghribJamaatEdit(location, view)
            );

            // Replaces the text written just above with the resolved offset and writes the offset
            // back under its key.
            setJamaatTime(
                    location,
                    binding.content.tvMaghribJamaat,
                    String.valueOf(
                            Common.getJamaatOffset(
                                    "pref_maghrib_jamaat_time"
                            )
                    ),
                    "MAGHRIB",
                    "pref_maghrib_jamaat_time"
            );

            setTomorrowJamaatTime(
                    location,
                    "MAGHRIB",
                    binding.content.tvMaghribJamaatTomorrow,
                    String.valueOf(
                            Common.getJamaatOffset(
                                    "pref_maghrib_jamaat_time"
                            )
                    ),
                    "pref_maghrib_jamaat_time_tomorrow"
            );

            highlightIfChanged(
                    (String) binding.content.tvMaghribJamaat.getText(),
                    (String) binding.content.tvMaghribJamaatTomorrow.getText(),
                    binding.content.tvMaghribJamaatTomorrow
            );

            if (!TextUtils.isEmpty(
                    String.valueOf(
                            Common.getJamaatOffset(
                                    "pref_maghrib_jamaat_time"
                            )
                    )
            )) {

                String azanTime =
                        resolveAzanTime(
                                location,
                                String.valueOf(
                                        Common.getJamaatOffset(
                                                "pref_maghrib_jamaat_time"
                                        )
                                ),
                                "MAGHRIB"
                        );

                binding.content.tvMaghribAzan.setText(
                        Common.formatTime(
                                Common.getAzanTime(
                                        azanTime,
                                        "pref_maghrib_azan_time"
                                )
                        )
                );
            }

            if (!TextUtils.isEmpty(todaysPrayer)
                    && todaysPrayer.equals("MAGHRIB")) {

                binding.content.tvCurrentNamaz.setText(
                        TextFormat.capitalize(
                                "MAGHRIB".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_in
                                )
                        )
                );

                binding.content.tvNextNamaz.setText(
                        TextFormat.capitalize(
                                "ISHA".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_at
                                )
                        )
                );

                binding.content.tvNextNamazTime.setText(
                        prayerList.get(11)
                                .getPrayerTimeNS()
                );

                // Only a non-empty offset moves nextPrayerIndex to 4 and refreshes the hadees
                // here; otherwise the previous slot stays.
                if (!TextUtils.isEmpty(
                        String.valueOf(
                                Common.getJamaatOffset(
                                        "pref_maghrib_jamaat_time"
                                )
                        )
                )) {

                    nextPrayerIndex = 4;

                    updateLanguageList();

                    String azanTime =
                            resolveAzanTime(
                                    location,
                                    String.valueOf(
                                            Common.getJamaatOffset(
                                                    "pref_maghrib_jamaat_time"
                                            )
                                    ),
                                    "MAGHRIB"
                            );

                    binding.content.tvCurrentNamazTime.setText(
                            Common.formatTime(
                                    azanTime
                            )
                    );

                    Common.setNextAzanTime(
                            Common.getAzanTime(
                                    azanTime,
                                    "pref_maghrib_azan_time"
                            )
                    );

                    Common.setNextNamazTime(
                            azanTime,
                            binding.content.tvCurrentNamazTime
                    );
                }
            }

            // ================= ISHA AZAN =================

            highlightIfChanged(
                    (String) binding.content.tvIshaJamaat.getText(),
                    (String) binding.content.tvIshaJamaatTomorrow.getText(),
                    binding.content.tvIshaJamaatTomorrow
            );

            if (!(todayJamaatTimes.getIshaHour()
                    + ":"
                    + todayJamaatTimes.getIshaMinute())
                    .equals("0:0")) {

                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        ishaCalendar
                                                .getTimeInMillis()
                                ),
                                "ISHA"
                        );

                binding.content.tvIshaAzan.setText(
                        Common.formatTime(
                                Common.getAzanTime(
                                        azanTime,
                                        "pref_isha_azan_time"
                                )
                        )
                );
            }

            // Isha next: fajr's time comes from entry 1, with hadees slot 5.
            if (!TextUtils.isEmpty(todaysPrayer)
                    && todaysPrayer.equals("ISHA")) {

                binding.content.tvCurrentNamaz.setText(
                        TextFormat.capitalize(
                                "ISHA".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_in
                                )
                        )
                );

                binding.content.tvNextNamaz.setText(
                        TextFormat.capitalize(
                                "FAJR".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_at
                                )
                        )
                );

                binding.content.tvNextNamazTime.setText(
                        prayerList.get(1)
                                .getPrayerTimeNS()
                );

                nextPrayerIndex = 5;

                updateLanguageList();

                binding.content.tvCurrentNamazTime.setText(
                        (todayJamaatTimes.getIshaHour()
                                + ":"
                                + todayJamaatTimes.getIshaMinute())
                                .equals("0:0")
                                ? "--:--"
                                : prayerTimes.formatTime(
                                ishaCalendar
                                        .getTimeInMillis()
                        )
                );

                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        ishaCalendar
                                                .getTimeInMillis()
                                ),
                                "ISHA"
                        );

                Common.setNextAzanTime(
                        Common.getAzanTime(
                                azanTime,
                                "pref_isha_azan_time"
                        )
                );

                Common.setNextNamazTime(
                        azanTime,
                        binding.content.tvCurrentNamazTime
                );
            }

            // ================= JUMAA =================

            if (!(todayJamaatTimes.getJuma1Hour()
                    + ":"
                    + todayJamaatTimes.getJuma1Minute())
                    .equals("0:0")) {

                // The juma azan uses JUMA 1 from the table, the name JUMA for resolution and the
                // zohar azan key.
                String azanTime =
                        resolveAzanTime(
                                location,
                                zeroPrayerTimes.formatTime(
                                        juma1
                                                .getTimeInMillis()
                                ),
                                "JUMA"
                        );

                binding.content.tvJumaAzan.setText(
                        Common.formatTime(
                                Common.getAzanTime(
                                        azanTime,
                                        "pref_zohar_azan_time"
                                )
                        )
                );
            }

            // jumaTime starts at now, so the slot checks below always run; they move on only once
            // a later slot's time has passed.
            Date jumaTime = today;

            if (dayFormat.format(jumaTime)
                    .equals("Friday")
                    && !TextUtils.isEmpty(todaysPrayer)
                    && todaysPrayer.equals(
                    "JUMA")) {

                nextPrayerIndex = 2;

                updateLanguageList();

                binding.content.tvCurrentNamaz.setText(
                        TextFormat.capitalize(
                                "JUMA".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.jumaa_begins_in
                                )
                        )
                );

                binding.content.tvNextNamaz.setText(
                        TextFormat.capitalize(
                                "ASR".toLowerCase()
                                        + " "
                                        + getString(
                                        R.string.namaz_begins_at
                                )
                        )
                );

                binding.content.tvNextNamazTime.setText(
                        prayerList.get(7)
                                .getPrayerTimeNS()
                );

                try {

                    // JUMA 1 set in the table: it becomes jumaTime and the countdown target and is
                    // resolved under the ZOHAR name. Otherwise the zohar row time takes its place
                    // and jumaTime stays at now.
                    if (!(todayJamaatTimes.getJuma1Hour()
                            + ":"
                            + todayJamaatTimes.getJuma1Minute())
                            .equals("0:0")) {

                        // hourMinuteFormat must be able to parse the formatter's output, or the
                        // catch below skips the remaining JUMA 1 lines.
                        jumaTime =
                                hourMinuteFormat.parse(
                                        zeroPrayerTimes.formatTime(
                                                juma1
                                                        .getTimeInMillis()
                                        )
                                );

                        binding.content.tvCurrentNamazTime.setText(
                                (todayJamaatTimes.getJuma1Hour()
                                        + ":"
                                        + todayJamaatTimes.getJuma1Minute())
                                        .equals("0:0")
                                        ? "--:--"
                                        : prayerTimes.formatTime(
                                        juma1
                                                .getTimeInMillis()
                                )
                        );

                        String azanTime =
                                resolveAzanTime(
                                        location,
                                        zeroPrayerTimes.formatTime(
                                                juma1
                                                        .getTimeInMillis()
                                        ),
                                        "ZOHAR"
                                );

                        Common.setNextAzanTime(
                                Common.getAzanTime(
                                        azanTime,
                                        "pref_zohar_azan_time"
                                )
                        );

                        Common.setNextNamazTime(
                                azanTime,
                                binding.content.tvCurrentNamazTime
                        );

                    } else {

                        binding.content.tvCurrentNamaz.setText(
                                TextFormat.capitalize(
                                        "ZOHAR".toLowerCase()
                                                + " "
                                                + getString(
                                                R.string.namaz_begins_in
                                        )
                                )
                        );

                        binding.content.tvCurrentNamazTime.setText(
                                (todayJamaatTimes.getZoharHour()
                                        + ":"
                                        + todayJamaatTimes.getZoharMinute())
                                        .equals("0:0")
                                        ? "--:--"
                                        : prayerTimes.formatTime(
                                        zoharCalendar
                                                .getTimeInMillis()
                                )
                        );

                        String azanTime =
                                resolveAzanTime(
                                        location,
                                        zeroPrayerTimes.formatTime(
                                                zoharCalendar
                                                        .getTimeInMillis()
                                        ),
                                        "ZOHAR"
                                );

                        Common.setNextAzanTime(
                                Common.getAzanTime(
                                        azanTime,
                                        "pref_zohar_azan_time"
                                )
                        );

                        Common.setNextNamazTime(
                                azanTime,
                                binding.content.tvCurrentNamazTime
                        );
                    }

                } catch (ParseException e) {

                    e.printStackTrace();
                }

                if (jumaTime != null) {
                    // JUMA 2 check: the current time is shifted back by the delay and compared
                    // with jumaTime unshifted, and the JUMA 2 row must be set. With JUMA 1 at
                    // 13:00 and a delay of 5, the switch comes at 13:06, when 13:01 is after
                    // 13:00.
                    try {

                        Calendar todayDateCalendar =
                                Calendar.getInstance(Locale.US);

                        todayDateCalendar.add(
                                Calendar.MINUTE,
                                -(Common.getJamaatDelayMinutes())
                        );

                        Date currentTime =
                                timeFormat.parse(
                                        timeFormat.format(
                                                todayDateCalendar.getTime()
                                        )
                                );

                        Date jumaTime1 =
                                timeFormat.parse(
                                        timeFormat.format(
                                                jumaTime
                                        )
                                );

                        Calendar startJuma =
                                Calendar.getInstance(Locale.US);

                        startJuma.setTime(jumaTime1);

                        jumaTime1 =
                                timeFormat.parse(
                                        timeFormat.format(
                                                startJuma.getTime()
                                        )
                                );

                        if (currentTime.after(jumaTime1)
                                && !(todayJamaatTimes.getJuma2Hour()
                                + ":"
                                + todayJamaatTimes.getJuma2Minute())
                                .equals("0:0")) {

                            binding.content.tvCurrentNamaz.setText(
                                    TextFormat.capitalize(
                                            "JUMA".toLowerCase()
                                                    + " "
                                                    + getString(
                                                    R.string.jumaa_begins_in
                                            )
                                    )
                            );

                            if (!(todayJamaatTimes.getJuma2Hour()
                                    + ":"
                                    + todayJamaatTimes.getJuma2Minute())
                                    .equals("0:0")) {

                                // jumaTime now holds JUMA 2, so the JUMA 3 check compares against
                                // it.
                                jumaTime =
                                        hourMinuteFormat.parse(
                                                zeroPrayerTimes.formatTime(
                                                        juma2
                                                                .getTimeInMillis()
                                                )
                                        );

                                binding.content.tvCurrentNamazTime.setText(
                                        (todayJamaatTimes.getJuma2Hour()
                                                + ":"
                                                + todayJamaatTimes.getJuma2Minute())
                                                .equals("0:0")
                                                ? " "
                                                : prayerTimes.formatTime(
                                                juma2
                                                        .getTimeInMillis()
                                        )
                                );

                                String azanTime =
                                        resolveAzanTime(
                                                location,
                                                zeroPrayerTimes.formatTime(
                                                        juma2
                                                                .getTimeInMillis()
                                                ),
                                                "ZOHAR"
                                        );

                                Common.setNextAzanTime(
                                        Common.getAzanTime(
                                                azanTime,
                                                "pref_zohar_azan_time"
                                        )
                                );

                                Common.setNextNamazTime(
                                        azanTime,
                                        binding.content.tvCurrentNamazTime
                                );

                            } else {

                                binding.content.tvCurrentNamazTime.setText(
                                        "--:--"
                                );
                            }
                        }

                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                }

                if (jumaTime != null) {
                    // The JUMA 3 check uses the same rule against whichever slot jumaTime holds.
                    // With JUMA 2 at 13:30 and a delay of 5, JUMA 3 becomes current from 13:36.
                    try {

                        Calendar todayDateCalendar =
                                Calendar.getInstance(Locale.US);

                        todayDateCalendar.add(
                                Calendar.MINUTE,
                                -(Common.getJamaatDelayMinutes())
                        );

                        Date currentTime =
                                timeFormat.parse(
                                        timeFormat.format(
                                                todayDateCalendar.getTime()
                                        )
                                );

                        Date jumaTime1 =
                                timeFormat.parse(
                                        timeFormat.format(
                                                jumaTime
                                        )
                                );

                        Calendar startJuma =
                                Calendar.getInstance(Locale.US);

                        startJuma.setTime(jumaTime1);

                        jumaTime1 =
                                timeFormat.parse(
                                        timeFormat.format(
                                                startJuma.getTime()
                                        )
                                );

                        if (currentTime.after(jumaTime1)
                                && !(todayJamaatTimes.getJuma3Hour()
                                + ":"
                                + todayJamaatTimes.getJuma3Minute())
                                .equals("0:0")) {

                            binding.content.tvCurrentNamaz.setText(
                                    TextFormat.capitalize(
                                            "JUMA".toLowerCase()
                                                    + " "
                                                    + getString(
                                                    R.string.jumaa_begins_in
                                            )
                                    )
                            );

                            if (!(todayJamaatTimes.getJuma3Hour()
                                    + ":"
                                    + todayJamaatTimes.getJuma3Minute())
                                    .equals("0:0")) {

                                jumaTime =
                                        hourMinuteFormat.parse(
                                                zeroPrayerTimes.formatTime(
                                                        juma3
                                                                .getTimeInMillis()
                                                )
                                        );

                                binding.content.tvCurrentNamazTime.setText(
                                        (todayJamaatTimes.getJuma3Hour()
                                                + ":"
                                                + todayJamaatTimes.getJuma3Minute())
                                                .equals("0:0")
                                                ? " "
                                                : prayerTimes.formatTime(
                                                juma3
                                                        .getTimeInMillis()
                                        )
                                );

                                String azanTime =
                                        resolveAzanTime(
                                                location,
                                                zeroPrayerTimes.formatTime(
                                                        juma3
                                                                .getTimeInMillis()
                                                ),
                                                "ZOHAR"
                                        );

                                Common.setNextAzanTime(
                                        Common.getAzanTime(
                                                azanTime,
                                                "pref_zohar_azan_time"
                                        )
                                );

                                Common.setNextNamazTime(
                                        azanTime,
                                        binding.content.tvCurrentNamazTime
                                );

                            } else {

                                binding.content.tvCurrentNamazTime.setText(" ");
                            }
                        }

                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                }

                if (jumaTime != null) {
                    // The JUMA 4 check uses the same rule again, against the slot jumaTime last
                    // held.
                    try {

                        Calendar todayDateCalendar =
                                Calendar.getInstance(Locale.US);

                        todayDateCalendar.add(
                                Calendar.MINUTE,
                                -(Common.getJamaatDelayMinutes())
                        );

                        Date currentTime =
                                timeFormat.parse(
                                        timeFormat.format(
                                                todayDateCalendar.getTime()
                                        )
                                );

                        Date jumaTime1 =
                                timeFormat.parse(
                                        timeFormat.format(
                                                jumaTime
                                        )
                                );

                        Calendar startJuma =
                                Calendar.getInstance(Locale.US);

                        startJuma.setTime(jumaTime1);

                        jumaTime1 =
                                timeFormat.parse(
                                        timeFormat.format(
                                                startJuma.getTime()
                                        )
                                );

                        if (currentTime.after(jumaTime1)
                                && !(todayJamaatTimes.getJuma4Hour()
                                + ":"
                                + todayJamaatTimes.getJuma4Minute())
                                .equals("0:0")) {

                            binding.content.tvCurrentNamaz.setText(
                                    TextFormat.capitalize(
                                            "JUMA".toLowerCase()
                                                    + " "
                                                    + getString(
                                                    R.string.jumaa_begins_in
                                            )
                                    )
                            );

                            if (!(todayJamaatTimes.getJuma4Hour()
                                    + ":"
                                    + todayJamaatTimes.getJuma4Minute())
                                    .equals("0:0")) {

                                jumaTime =
                                        hourMinuteFormat.parse(
                                                zeroPrayerTimes.formatTime(
                                                        juma4
                                                                .getTimeInMillis()
                                                )
                                        );

                                binding.content.tvCurrentNamazTime.setText(
                                        (todayJamaatTimes.getJuma4Hour()
                                                + ":"
                                                + todayJamaatTimes.getJuma4Minute())
                                                .equals("0:0")
                                                ? " "
                                                : prayerTimes.formatTime(
                                                juma4
                                                        .getTimeInMillis()
                                        )
                                );

                                String azanTime =
                                        resolveAzanTime(
                                                location,
                                                zeroPrayerTimes.formatTime(
                                                        juma4
                                                                .getTimeInMillis()
                                                ),
                                                "ZOHAR"
                                        );

                                Common.setNextAzanTime(
                                        Common.getAzanTime(
                                                azanTime,
                                                "pref_zohar_azan_time"
                                        )
                                );

                                Common.setNextNamazTime(
                                        azanTime,
                                        binding.content.tvCurrentNamazTime
                                );

                            } else {

                                binding.content.tvCurrentNamazTime.setText(" ");
                            }
                        }

                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                }
            }

        } else {

            // Shown when the table has no row for today. The jamaat views keep what they showed
            // before, and setupNamazTimes still fills the fixed calculated labels afterwards.
            Snackbar.make(
                    binding.getRoot(),
                    "Jamat times are in \"Excel Mode\". " +
                            "Please import yearly jamaat times " +
                            "from filled excel sheet.",
                    Snackbar.LENGTH_LONG
            ).show();
        }

    }

    /**
     * Sets up the screen in the order later code needs: binding and preferences first, then the
     * clock and both viewmodels, then the first tick. sendEmptyMessage queues the tick, so it is
     * handled only after onCreate returns. The first banner cycle is then posted, a city search
     * opens if no location is saved, and the banner is built once straight away.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_portrait);
        // Common.setupLayout receives the root layout before any views are filled.
        Common.setupLayout(binding.mainLayout);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        initClock();
        prayerViewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        timeTickHandler.sendEmptyMessage(0);
        try {
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.get(Calendar.SECOND);
            calendar.get(Calendar.MILLISECOND);
            int jamaatDisplayTime = preferences.getInt("pref_jamaat_display_time", 60);
            // The first banner cycle starts after the jamaat duration, 60 s by default; onResume
            // removes this run and posts it again.
            refreshHandler.postDelayed(refreshRunnable, jamaatDisplayTime * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No saved location yet: ask for a city
        if (Common.getSavedLocation() == null) {
            // true makes the dialog's Back button finish the activity.
            showSearchDialog(true);
        }
        // Needs prayerViewModel from above. nextPrayerIndex is still 1 here, so the first banner
        // uses the fajr slot until a tick picks the real next prayer.
        updateLanguageList();
        binding.content.tvCityName.requestFocus();
        ImageView settingsImageView = findViewById(R.id.ivSettings);
        // Settings open with ORIENTATION set to true and are started for a result, so returning
        // recreates this activity.
        Intent intent = new Intent(this, LeanbackSettingActivity.class);
        intent.putExtra("ORIENTATION", true);
        settingsImageView.setOnClickListener(view -> onLocationSettingsClick(intent, view));
        TextView masjidNameTextView = findViewById(R.id.tvMasjidName);
        // The name is read from default preferences under the same key that onMasjidNameClick
        // edits.
        masjidNameTextView.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_masjid_name", ""));
        masjidNameTextView.setOnClickListener(view -> onMasjidNameClick(masjidNameTextView, view));
    }

    /**
     * Stops the minute tick and the pending banner cycle while paused. A hide already scheduled by
     * showHadeesBanner is not kept and still runs.
     */
    @Override
    protected void onPause() {
        timeTickHandler.removeMessages(0);
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Queues a tick at once, so the board redraws as soon as the activity resumes.
        timeTickHandler.sendEmptyMessage(0);
        // removeCallbacks first leaves a single pending cycle. Without it, the run posted by
        // onCreate and this one would both be queued on first start.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, preferences.getInt("pref_jamaat_display_time", 60) * 1000L);
        super.onResume();
    }


}
