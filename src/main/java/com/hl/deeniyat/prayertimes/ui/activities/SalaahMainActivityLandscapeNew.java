/*
 * Drives a landscape prayer-times board. A Handler loop aligned to whole minutes re-reads the sync
 * or last saved location and calls refreshPrayerDisplay, which recolours the prayer cards and
 * fills the jamaat, azan and start times, the notice board, the Hijri and Gregorian dates, and the
 * Taraweeh and Eid sections. Jamaat times come from JamaatTimes rows of the view model through
 * updatePrayerTimesDisplay, in every mode except manual, or from string preferences through
 * bindJamaatTime and bindTomorrowJamaatTime, which commit the values back. resolveAzanTime turns
 * digit-only offsets into clock times and moves to tomorrow's times once today's has passed. With
 * no stored location, onCreate opens a city search dialog, and the picked city arrives through
 * onLocationChanged.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import base.BaseActivity;

import databinding.CitySearchBinding;
import databinding.LanguageItemBinding;
import binding.SalaahMainLandscapeBinding;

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
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import utils.AppUtils;
import utils.RequestCodes;

import prayer.LocationCallback;
import prayer.PrayerTimeCalculator;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.material.snackbar.Snackbar;
import com.hl.deeniyat.prayertimes.model.EidTaqweem;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.model.TaraweehJamaatTime;
import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;
import com.hl.deeniyat.prayertimes.ui.views.DigitalClock;
import com.hl.deeniyat.prayertimes.util.Common;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import entities.DayTimesRecord;
import entities.JamaatTimes;
import entities.LanguageItem;

import text.arabic.ArabicTextSpans;
import app.prayer.CustomTypefaceSpan;
import text.arabic.ArabicFontManager;
import text.arabic.Language;

import viewmodels.JamaatTimesViewModel;
import viewmodels.SearchViewModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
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
 * Implements LocationCallback so that a city picked in the search dialog reaches
 * onLocationChanged, which closes the dialog and redraws the board for that location.
 */
public class SalaahMainActivityLandscapeNew extends BaseActivity implements LocationCallback {

    /**
     * Assigned once in onCreate. Every refresh method writes through binding.content, so none of
     * them may run before setContentView has returned; the runnable checks it for null before
     * rescheduling.
     */
    private SalaahMainLandscapeBinding binding;
    /**
     * Holds the dialog built most recently by showSearchDialog. onLocationChanged reads it to
     * close that dialog without running its dismiss listener.
     */
    public AlertDialog alertDialog;
    private JamaatTimesViewModel jamaatViewModel;
    private SearchViewModel searchViewModel;
    /**
     * Created after the search dialog is shown and replaced on each showSearchDialog call. The
     * text watcher and applySearchResults both use whichever instance is current.
     */
    private CitySearchAdapter searchAdapter;
    /**
     * Points at the hint view of the most recent search dialog.
     */
    private TextView searchHintView;

    /**
     * Passed to getHadees to pick the day's record. The refresh code sets 1 for Fajr, 2 for Zohar
     * or Juma, 3 for Asr, 4 for Maghrib and 5 for Isha just before it calls populateLanguageRows;
     * the field starts at 1.
     */
    int selectedPrayerIndex = 1;
    /**
     * Read from preferences only in onCreate. Every result from the settings screen recreates the
     * activity, so a mode changed there takes effect through a fresh onCreate.
     */
    private String jamaatDisplayMode;
    /**
     * Record id of the rows now in the hadees panel; populateLanguageRows returns early when the
     * newly looked-up id equals it. Starting at 0 means the first call rebuilds unless the
     * looked-up id is itself 0.
     */
    int lastLanguageGroupId = 0;
    /**
     * Id found by the latest populateLanguageRows call. It is copied into lastLanguageGroupId once
     * a row has been added.
     */
    int lastLoadedId;

    SharedPreferences prefs;
    /**
     * English weekday names keep the "FRIDAY" comparisons independent of the device language.
     */
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    /**
     * Both "HH:mm" formatters are used for parse-after-format round trips. These drop the date, so
     * every Date they return falls on 1 January 1970 and comparisons between them are on time of
     * day only.
     */
    private SimpleDateFormat hourMinuteFormatter = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm");
    /**
     * Static, and therefore shared by every instance of the activity. addMinutes,
     * updateCurrentWindow and the Juma slot checks all use it.
     */
    private static final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    /**
     * Built in the constructor, so it exists before onCreate posts to it. Message 0 is the only
     * one used, and onLocationRefresh posts it again each time it runs.
     */
    private Handler messageHandler; // Handler for managing location refresh

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity and runs refreshRunnable there.
     */
    Handler refreshHandler = new Handler();
    /**
     * Posts itself again after the jamaat display seconds plus the hadees display seconds. With
     * the defaults of 60 and 15 the period is 75 seconds. A null binding or an exception ends the
     * chain, because nothing is posted again.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding != null) {
                try {
                    Calendar now = Calendar.getInstance(Locale.US); // Get current time
                    int currentMillis = 1000 * now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND); // Milliseconds past the minute
                    int refreshDelay = prefs.getInt("pref_jamaat_display_time", 60);
                    int azanDisplayDelay = prefs.getInt("pref_hadees_display_time", 15);
                    // With the defaults this is (60 + 15) * 1000 = 75000 ms. Casting one operand
                    // to long makes the sum and product long, so large preference values cannot
                    // overflow int.
                    long delay = (refreshDelay + (long)azanDisplayDelay) * 1000; // Jamaat and hadees display times combined
                    refreshHandler.postDelayed(refreshRunnable, delay); // Schedule the next refresh
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before startDigitalClocks and before every findViewById call
        // below.
        binding = DataBindingUtil.setContentView(this, 2131624006);
        // prefs must be assigned before the first refresh runs, since the runnable, bindJamaatTime
        // and the masjid name code all read or write it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Values other than the sync and manual constants still take the updatePrayerTimesDisplay
        // path, because refreshPrayerDisplay tests only for the manual constant.
        jamaatDisplayMode = prefs.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE");

        // Both clocks are found by resource id and started; a missing view would throw here.
        startDigitalClocks();

        // Initialize ViewModel
        jamaatViewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);
        // Both view models are created before the queued refresh, populateLanguageRows and
        // showSearchDialog use them. The message posted next runs through the main looper, so only
        // after onCreate has returned.
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // Start the periodic refresh of the prayer display
        messageHandler.sendEmptyMessage(0);

        // Schedule the first refresh after the jamaat display time
        try {
            Calendar now = Calendar.getInstance(Locale.US);
            int currentMillis = 1000 * now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND); // Milliseconds past the minute
            int refreshDelay = prefs.getInt("pref_jamaat_display_time", 60);
            // The first run waits only the jamaat display time, 60 seconds by default. Later runs
            // inside refreshRunnable add the hadees display time as well.
            long delay =  (refreshDelay * 1000L);
            refreshHandler.postDelayed(refreshRunnable, delay); // Start the refresh handler
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Show the city search dialog if no location is set yet
        Location location = jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? Common.getSyncLocation() : Common.getLastSavedLocation();
        // Without a location the board cannot compute any time. The search dialog therefore opens
        // with shouldClose true, and leaving it without choosing a city finishes the activity.
        if (location == null) {
            showSearchDialog(true);
        }
        // Initialize the language rows
        populateLanguageRows();
        // The settings screen is opened for a result with the RC_LOCATION_SETTINGS_SCREEN code,
        // which is the code onActivityResult checks before recreating the activity.
        ImageView settings = findViewById(2131429827);
        Intent settingsIntent = new Intent(SalaahMainActivityLandscapeNew.this, LeanbackSettingActivity.class);
        settingsIntent.putExtra("ORIENTATION", false);
        settings.setOnClickListener(view -> openLocationSettings(settingsIntent, view));

        TextView mMasjidNameTextView = findViewById(2131429277);
        String masjidName = prefs.getString("pref_masjid_name", "");
        // In sync mode the synced mosque name replaces the manual one on screen. A click still
        // hands the view and the manual pref_masjid_name key to the edit dialog.
        if (prefs.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE").equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            masjidName = prefs.getString("PREF_SYNC_MOSQUE_NAME" ,"");
        }
        mMasjidNameTextView.setText(masjidName);
        mMasjidNameTextView.setOnClickListener(view -> onMasjidNameClick(mMasjidNameTextView, view));

        Common.setCurrentScreen(getString(2132017479));
    }

    @Override
    protected void onPause() {
        // Remove message from the handler queue
        messageHandler.removeMessages(0);
        // Removing message 0 and the runnable stops both refresh loops while the activity is
        // paused.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Restart the periodic display refresh
        messageHandler.sendEmptyMessage(0);
        super.onResume();
    }

    /**
     * Launches settings through AppUtils with the settings request code; onActivityResult handles
     * the return.
     */
    private void openLocationSettings(Intent settingsIntent, View view) {
        AppUtils.launchForResult(this, settingsIntent, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
    }

    /**
     * Hands the name view and the pref_masjid_name key to Common.showTextEditDialog.
     */
    private void onMasjidNameClick(TextView mMasjidNameTextView, View view) {
        Common.showTextEditDialog(this, mMasjidNameTextView, "pref_masjid_name");
    }

    /**
     * Each paging result replaces the adapter's list, tied to the activity lifecycle, and resets
     * the hint text to its prompt.
     */
    private void applySearchResults(CitySearchBinding citySearchBinding, PagingData pagingData) {
        searchAdapter.submitData(getLifecycle(), pagingData);
        citySearchBinding.hintText.setText("Enter your City");
    }

    /**
     * b is showSearchDialog's shouldClose. It is true only when the dialog opened because no
     * location was stored, and then pressing Back also finishes the activity.
     */
    private void onBackDialogClicked(boolean b, DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
        if (b)
            finish();
    }

    /**
     * Dismissal by any route also finishes the activity when b is true. onLocationChanged avoids
     * this by clearing the listener before it dismisses.
     */
    private void onDialogDismissed(boolean b, DialogInterface dialog) {
        dialog.dismiss();
        if (b)
            finish();
    }

    /**
     * The stored Maghrib value is read as a long. It must parse with Long.parseLong, otherwise the
     * click throws NumberFormatException before the dialog opens.
     */
    private void onMaghribJamaatClick(Location location1, View view2) {
        Common.showMaghribJamaatDialog(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), binding.content.maghribJamaatTime, Long.parseLong(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")));
    }

    /**
     * Every picker handler passes the location, a slot name, the view to update and the slot's
     * preference key to Common.showJamaatTimePicker. The lambdas capture the location of the
     * refresh that installed them, and the next refresh installs new ones.
     */
    private void onJuma4Click(Location location1, View view2){
        Common.showJamaatTimePicker(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), "JUMA_4", binding.content.juma4JamaatTime, "pref_juma_jamaat_time_4");
    }

    /**
     * Taraweeh slots use pref_taraweeh_jamaat_1 to 3, the keys refreshPrayerDisplay reads in
     * manual mode. In sync mode their listeners are set to null, so these handlers are not
     * reached.
     */
    private void onTaraweeh1Click(Location location1, View view2){
        Common.showJamaatTimePicker(this, location1.getLatitude(), location1.getLongitude(), "TARAWEEH_1", binding.content.taraweeh1.time, "pref_taraweeh_jamaat_1");
    }

    private void onTaraweeh2Click(Location location1, View view2){
        Common.showJamaatTimePicker(this, location1.getLatitude(), location1.getLongitude(), "TARAWEEH_2", binding.content.taraweeh2.time, "pref_taraweeh_jamaat_2");
    }

    private void onTaraweeh3Click(Location location1, View view2){
        Common.showJamaatTimePicker(this, location1.getLatitude(), location1.getLongitude(), "TARAWEEH_3", binding.content.taraweeh3.time, "pref_taraweeh_jamaat_3");
    }

    /**
     * Eid slots use pref_eid_jamaat_time_1 to 4. Like Taraweeh, they are wired only outside sync
     * mode.
     */
    private void onEid1Click(Location location1, View view2){
        Common.showJamaatTimePicker(this, location1.getLatitude(), location1.getLongitude(), "EID_1", binding.content.eid1.time, "pref_eid_jamaat_time_1");
    }

    private void onEid2Click(Location location1, View view2){
        Common.showJamaatTimePicker(this, location1.getLatitude(), location1.getLongitude(), "EID_2", binding.content.eid2.time, "pref_eid_jamaat_time_2");
    }

    private void onEid3Click(Location location1, View view2){
        Common.showJamaatTimePicker(this, location1.getLatitude(), location1.getLongitude(), "EID_3", binding.content.eid3.time, "pref_eid_jamaat_time_3");
    }

    private void onEid4Click(Location location1, View view2){
        Common.showJamaatTimePicker(this, location1.getLatitude(), location1.getLongitude(), "EID_4", binding.content.eid4.time, "pref_eid_jamaat_time_4");
    }

    /**
     * Fajr, Zohar, Asr and Isha pickers are wired only in the manual branch of
     * refreshPrayerDisplay, after bindJamaatTime has filled their views.
     */
    private void onFajrClick(Location location1, View view2){
        Common.showJamaatTimePicker(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), "FAJR", binding.content.fajrJamaatTime, "pref_fajr_jamaat_time");
    }

    private void onZoharClick(Location location1, View view2){
        Common.showJamaatTimePicker(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), "ZOHAR", binding.content.zoharJamaatTime, "pref_zohar_jamaat_time");
    }

    private void onAsrClick(Location location1, View view2){
        Common.showJamaatTimePicker(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), "ASR", binding.content.asrJamaatTime, "pref_asr_jamaat_time");
    }

    /**
     * Makes the same call as onMaghribJamaatClick. This one is installed in manual mode; the other
     * is installed by updatePrayerTimesDisplay outside sync mode.
     */
    private void onMaghribClick(Location location1, View view2){
        Common.showMaghribJamaatDialog(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), binding.content.maghribJamaatTime, Long.parseLong(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")));
    }

    private void onIshaClick(Location location1, View view2){
        Common.showJamaatTimePicker(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), "ISHA", binding.content.ishaJamaatTime, "pref_isha_jamaat_time");
    }

    /**
     * Juma slots 1 to 4 use pref_juma_jamaat_time_1 to _4, the same keys that findNextJumaJamaat
     * returns in its bundle.
     */
    private void onJuma1Click(Location location1, View view2){
        Common.showJamaatTimePicker(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), "JUMA_1", binding.content.juma1JamaatTime, "pref_juma_jamaat_time_1");
    }

    private void onJuma2Click(Location location1, View view2){
        Common.showJamaatTimePicker(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), "JUMA_2", binding.content.juma2JamaatTime, "pref_juma_jamaat_time_2");
    }

    private void onJuma3Click(Location location1, View view2){
        Common.showJamaatTimePicker(SalaahMainActivityLandscapeNew.this, location1.getLatitude(), location1.getLongitude(), "JUMA_3", binding.content.juma3JamaatTime, "pref_juma_jamaat_time_3");
    }

    /**
     * Starts the two DigitalClock views, found by resource id.
     */
    private void startDigitalClocks() {
        DigitalClock digitalClock = findViewById(2131427922);
        digitalClock.start();
        DigitalClock digitalClockNS = findViewById(2131427923);
        digitalClockNS.start();
    }

    private float scaleFactor = 100;

    /**
     * The handler is created here rather than in onCreate so it is ready for onCreate's first
     * sendEmptyMessage. Each message is routed to onLocationRefresh.
     */
    public SalaahMainActivityLandscapeNew() {
        messageHandler = new Handler(msg -> { return onLocationRefresh(msg); });
    }

    /**
     * Returns only a time of day. The HH:mm format-and-parse round trip moves the result onto 1
     * January 1970, so 23:50 plus 14 minutes gives 00:04, which compares as before 23:50. Any
     * failure, such as a null date, returns null.
     */
    public Date addMinutes(Date date, int minutes) {
        Calendar cal;
        try {
            cal = Calendar.getInstance(Locale.US);
            cal.setTime(date);
            cal.add(Calendar.MINUTE, minutes);
            return hourMinuteFormat.parse(hourMinuteFormat.format(cal.getTime()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Recurses into every nested ViewGroup, so the colour reaches TextViews at any depth under vg,
     * not only its direct children.
     */
    public void setTextColorRecursive(ViewGroup vg, int colourID) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(getResources().getColor(colourID));
            }
            if (child instanceof ViewGroup) {
                setTextColorRecursive((ViewGroup) child, colourID);// recursive
            }
        }
    }

    /**
     * Turns a stored jamaat value into the time to show next. Empty, null or non-digit values such
     * as "13:30" come back unchanged. Digit-only values are offsets that Common.resolveOffsetTime
     * resolves against today's calculated times. If that time has already passed once the jamaat
     * delay is taken into account, tomorrow's times are used instead.
     */
    public String resolveAzanTime(Location currentLocation, String finalTime, String name) {
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getTodayPrayerTimes(currentLocation.getLatitude(), currentLocation.getLongitude(), 0);
        if (TextUtils.isEmpty(finalTime) || !TextUtils.isDigitsOnly(finalTime)) {
            return finalTime;
        }
        String currentTime = Common.resolveOffsetTime(name, prayers, finalTime);
        try {
            DateFormat dateFormat = Common.get24HourFormat();
            Calendar now = Calendar.getInstance(Locale.US);
            // Example: delay 10 minutes, resolved time 05:10, clock 05:25. The shifted time 05:15
            // is not before 05:10, so the tomorrow branch runs. At 05:15 the shifted time would be
            // 05:05 and today's value would be kept.
            now.add(Calendar.MINUTE, -Common.getJamaatDelayMinutes());
            // Both sides pass through the same 24-hour format, so they compare on time of day
            // alone.
            Date previousTime = dateFormat.parse(dateFormat.format(now.getTime()));
            // The resolved string must match that format. A ParseException goes to the catch,
            // which returns today's resolution.
            Date resolvedTime = dateFormat.parse(currentTime);
            // Once today's time has passed, use tomorrow's time
            if (!previousTime.before(resolvedTime)) {
                // A fresh Calendar is taken because now has already been moved back by the delay.
                now = Calendar.getInstance(Locale.US);
                now.add(Calendar.DAY_OF_MONTH, 1);
                prayers = PrayerTimeCalculator.getPrayerTimes(now, currentLocation.getLatitude(), currentLocation.getLongitude(), 0);
                currentTime = Common.resolveOffsetTime(name, prayers, finalTime);
            }
            return currentTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return currentTime;
        }
    }

    /**
     * Returns five entries on days other than Friday (FAJR, ZOHAR, ASR, MAGHRIB, ISHA) and eight
     * on Friday, where four JUMA entries take ZOHAR's place. Each time passes through
     * resolveAzanTime. maghribTime arrives as a preference key, not as a time.
     */
    public ArrayList<Prayer> buildPrayerList(Location currentLocation, String fajrTime, String zohar, String asr,
                                             String maghribTime, String isha, String juma1Time, String juma2Time, String juma3Time, String juma4Time) {
        ArrayList<Prayer> prayerTimes = new ArrayList<>();
        Date now = new Date();
        prayerTimes.add(new Prayer("FAJR", resolveAzanTime(currentLocation, fajrTime, "FAJR")));
        String day = weekdayFormat.format(now);

        // The weekday comes from the English formatter, so "FRIDAY" matches in any device locale.
        if (day.toUpperCase(Locale.ROOT).equals("FRIDAY")) {
            prayerTimes.add(new Prayer("JUMA", resolveAzanTime(currentLocation, juma1Time, "JUMA_1")));
            prayerTimes.add(new Prayer("JUMA", resolveAzanTime(currentLocation, juma2Time, "JUMA_2")));
            prayerTimes.add(new Prayer("JUMA", resolveAzanTime(currentLocation, juma3Time, "JUMA_3")));
            prayerTimes.add(new Prayer("JUMA", resolveAzanTime(currentLocation, juma4Time, "JUMA_4")));
        } else {
            prayerTimes.add(new Prayer("ZOHAR", resolveAzanTime(currentLocation, zohar, "ZOHAR")));
        }

        prayerTimes.add(new Prayer("ASR", resolveAzanTime(currentLocation, asr, "ASR")));
        // A stored "-1" becomes an empty string, which resolveAzanTime returns unchanged. Any
        // other value is the stored string itself.
        maghribTime = Common.getLongPreferenceAsString(maghribTime).equals("-1") ? "" : String.valueOf(Common.getLongPreferenceAsString(maghribTime));
        prayerTimes.add(new Prayer("MAGHRIB", resolveAzanTime(currentLocation, maghribTime, "MAGHRIB")));
        prayerTimes.add(new Prayer("ISHA", resolveAzanTime(currentLocation, isha, "ISHA")));
        return prayerTimes;
    }

    /**
     * Picks the Juma slot to show from jumaTimesList. The list must have four entries, with null
     * for an unused slot. A slot stays current while now is before its time plus 14 minutes on the
     * HH:mm scale. The first current slot returns at once with its time, name and preference key.
     * The current and start fields both default to JUMA_1. A passed slot sets the start fields
     * only when it is the slot at startIndex (0 to 3), the first active one. Any exception,
     * including a list shorter than four, returns the bundle as filled so far.
     */
    public Bundle findNextJumaJamaat(List<String> jumaTimesList, int startIndex) {
        Bundle jummatJamaatTimes = new Bundle();
        try {
            Calendar rightNow = Calendar.getInstance(Locale.US);
            // Now is cut down to HH:mm so it lies on the same 1970 date as the slot times it is
            // compared with.
            Date currentTime = hourMinuteFormat.parse(hourMinuteFormat.format(rightNow.getTime()));
            jummatJamaatTimes.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
            jummatJamaatTimes.putString("namazName", "JUMA_1");
            jummatJamaatTimes.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");
            jummatJamaatTimes.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
            jummatJamaatTimes.putString("startNamazName", "JUMA_1");
            jummatJamaatTimes.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");
            String jummaTime1 = jumaTimesList.get(0);
            if ( jummaTime1 != null ){
                // Example: slot 13:15 gives a cutoff of 13:29. At 13:28 the slot is still current
                // and JUMA_1 returns; at 13:29 before() is false and the next slot is checked.
                Date jummaTime1_15Date = addMinutes(hourMinuteFormatter.parse(jummaTime1), 14);
                if (currentTime.before(jummaTime1_15Date)) {
                    // jumaJamaatPlus15 holds Date.toString of the cutoff, so the text also carries
                    // the 1970 date.
                    jummatJamaatTimes.putString("jumaJamaatPlus15", jummaTime1_15Date.toString());
                    jummatJamaatTimes.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
                    jummatJamaatTimes.putString("namazName", "JUMA_1");
                    jummatJamaatTimes.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                    return jummatJamaatTimes;
                }else if(startIndex == 0) {
                    jummatJamaatTimes.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
                    jummatJamaatTimes.putString("startNamazName", "JUMA_1");
                    jummatJamaatTimes.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                }
            }
            String jummaTime2 = jumaTimesList.get(1);

            if ( jummaTime2 != null ) {
                Date jummaTime2_15Date = addMinutes(hourMinuteFormatter.parse(jummaTime2), 14);
                if (currentTime.before(jummaTime2_15Date)) {
                    jummatJamaatTimes.putString("jumaJamaatPlus15", jummaTime2_15Date.toString());
                    jummatJamaatTimes.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_2"));
                    jummatJamaatTimes.putString("namazName", "JUMA_2");
                    jummatJamaatTimes.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                    return jummatJamaatTimes;
                }else if(startIndex == 1) {
                    jummatJamaatTimes.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_2"));
                    jummatJamaatTimes.putString("startNamazName", "JUMA_2");
                    jummatJamaatTimes.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                }
            }

            String jummaTime3 = jumaTimesList.get(2);
            if ( jummaTime3 != null ) {
                Date jummaTime3_15Date = addMinutes(hourMinuteFormatter.parse(jummaTime3), 14);
                if (currentTime.before(jummaTime3_15Date)) {
                    jummatJamaatTimes.putString("jumaJamaatPlus15", jummaTime3_15Date.toString());
                    jummatJamaatTimes.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_3"));
                    jummatJamaatTimes.putString("namazName", "JUMA_3");
                    jummatJamaatTimes.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                    return jummatJamaatTimes;
                }else if(startIndex == 2) {
                    jummatJamaatTimes.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_3"));
                    jummatJamaatTimes.putString("startNamazName", "JUMA_3");
                    jummatJamaatTimes.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                }
            }

            String jummaTime4 = jumaTimesList.get(3);
            if ( jummaTime4 != null ) {
                Date jummaTime4_15Date = addMinutes(hourMinuteFormatter.parse(jummaTime4), 14);
                if (currentTime.before(jummaTime4_15Date)) {
                    jummatJamaatTimes.putString("jumaJamaatPlus15", jummaTime4_15Date.toString());
                    jummatJamaatTimes.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_4"));
                    jummatJamaatTimes.putString("namazName", "JUMA_4");
                    jummatJamaatTimes.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                    return jummatJamaatTimes;
                }else if(startIndex == 3) {
                    jummatJamaatTimes.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_4"));
                    jummatJamaatTimes.putString("startNamazName", "JUMA_4");
                    jummatJamaatTimes.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                }
            }
        } catch (Exception e) {
        }
        return jummatJamaatTimes;

    }

    /**
     * Counterpart of findNextJumaJamaat for times from a JamaatTimes row. timeStrings decide which
     * slot is current under the same 14-minute rule, but the bundle text is formatted from that
     * slot's hour and minute in the row. timeMillies carries the chosen slot's epoch milliseconds
     * for today. Slot 1 values are the defaults, and any exception returns what has been filled so
     * far.
     */
    public Bundle findNextJamaat(List<String> timeStrings, JamaatTimes jamaatTimes, int startIndex) {
        Bundle jummatJamaatTimes = new Bundle();
        try {
            PrayerTimeCalculator calculator = new PrayerTimeCalculator();
            // Bundle text uses the user's time format, while the caller's timeStrings were
            // produced by a calculator in its default format.
            calculator.setTimeFormat(Common.getTimeFormat());
            Calendar rightNow = Calendar.getInstance(Locale.US);
            Date currentTime = hourMinuteFormat.parse(hourMinuteFormat.format(rightNow.getTime()));
            Calendar calendar =  Calendar.getInstance(Locale.US);
            // The calendar keeps today's date and the current seconds; only hour and minute are
            // replaced. timeMillies therefore carries those seconds too.
            calendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma1Hour());
            calendar.set(Calendar.MINUTE, jamaatTimes.getJuma1Minute());

            // Hour 0 together with minute 0 is treated as unset and shows a single space instead
            // of a formatted time.
            jummatJamaatTimes.putString("currentJammatTime", (jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? " " :
                    calculator.formatTime(calendar.getTimeInMillis()));
            jummatJamaatTimes.putString("startCurrentJammatTime", (jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? " " :
                    calculator.formatTime(calendar.getTimeInMillis()));
            jummatJamaatTimes.putLong("timeMillies", calendar.getTimeInMillis());

            String jummaTime1 = timeStrings.get(0);
            if ( jummaTime1 != null ){
                Date jummaTime1_15Date = addMinutes(hourMinuteFormatter.parse(jummaTime1), 14);

                if (currentTime.before(jummaTime1_15Date)) {
                    jummatJamaatTimes.putString("currentJammatTime", (jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? " " :
                            calculator.formatTime(calendar.getTimeInMillis()));
                    jummatJamaatTimes.putLong("timeMillies", calendar.getTimeInMillis());
                    return jummatJamaatTimes;
                }else if(startIndex == 0) {
                    jummatJamaatTimes.putString("startCurrentJammatTime", (jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? " " :
                            calculator.formatTime(calendar.getTimeInMillis()));
                }
            }
            String jummaTime2 = timeStrings.get(1);

            if ( jummaTime2 != null ) {
                Date jummaTime2_15Date = addMinutes(hourMinuteFormatter.parse(jummaTime2), 14);
                // Each later slot builds its own calendar, so timeMillies always refers to the
                // slot being returned.
                Calendar calendar1 =  Calendar.getInstance(Locale.US);
                calendar1.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma2Hour());
                calendar1.set(Calendar.MINUTE, jamaatTimes.getJuma2Minute());
                if (currentTime.before(jummaTime2_15Date)) {
                    jummatJamaatTimes.putString("currentJammatTime", (jamaatTimes.getJuma2Hour() + ":" + jamaatTimes.getJuma2Minute()).equals("0:0") ? " " :
                            calculator.formatTime(calendar1.getTimeInMillis()));
                    jummatJamaatTimes.putLong("timeMillies", calendar1.getTimeInMillis());
                    return jummatJamaatTimes;
                }else if(startIndex == 1) {
                    jummatJamaatTimes.putString("startCurrentJammatTime", (jamaatTimes.getJuma2Hour() + ":" + jamaatTimes.getJuma2Minute()).equals("0:0") ? " " :
                            calculator.formatTime(calendar1.getTimeInMillis()));

                }
            }

            String jummaTime3 = timeStrings.get(2);
            if ( jummaTime3 != null ) {
                Date jummaTime3_15Date = addMinutes(hourMinuteFormatter.parse(jummaTime3), 14);
                Calendar calendar2 =  Calendar.getInstance(Locale.US);
                calendar2.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma3Hour());
                calendar2.set(Calendar.MINUTE, jamaatTimes.getJuma3Minute());
                if (currentTime.before(jummaTime3_15Date)) {
                    jummatJamaatTimes.putString("currentJammatTime", (jamaatTimes.getJuma3Hour() + ":" + jamaatTimes.getJuma3Minute()).equals("0:0") ? " " :
                            calculator.formatTime(calendar2.getTimeInMillis()));
                    jummatJamaatTimes.putLong("timeMillies", calendar2.getTimeInMillis());
                    return jummatJamaatTimes;
                }else if(startIndex == 2) {
                    jummatJamaatTimes.putString("startCurrentJammatTime", (jamaatTimes.getJuma3Hour() + ":" + jamaatTimes.getJuma3Minute()).equals("0:0") ? " " :
                            calculator.formatTime(calendar2.getTimeInMillis()));
                }
            }

            String jummaTime4 = timeStrings.get(3);
            if ( jummaTime4 != null ) {
                Date jummaTime4_15Date = addMinutes(hourMinuteFormatter.parse(jummaTime4), 14);
                Calendar calendar3 =  Calendar.getInstance(Locale.US);
                calendar3.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma4Hour());
                calendar3.set(Calendar.MINUTE, jamaatTimes.getJuma4Minute());
                if (currentTime.before(jummaTime4_15Date)) {
                    jummatJamaatTimes.putString("currentJammatTime", (jamaatTimes.getJuma4Hour() + ":" + jamaatTimes.getJuma4Minute()).equals("0:0") ? " " :
                            calculator.formatTime(calendar3.getTimeInMillis()));
                    jummatJamaatTimes.putLong("timeMillies", calendar3.getTimeInMillis());
                    return jummatJamaatTimes;
                }else if(startIndex == 3) {
                    jummatJamaatTimes.putString("startCurrentJammatTime", (jamaatTimes.getJuma4Hour() + ":" + jamaatTimes.getJuma4Minute()).equals("0:0") ? " " :
                            calculator.formatTime(calendar3.getTimeInMillis()));
                }
            }
        } catch (Exception e) {
        }
        return jummatJamaatTimes;
    }

    /**
     * Colours the tomorrow view when its text differs from today's. Equal texts leave it in
     * whatever colour it already has. oldValue must not be null.
     */
    public void highlightIfChanged(String oldValue, String newValue, TextView textView) {
        if (!oldValue.equals(newValue)) {
            textView.setTextColor(getResources().getColor(2131100659));
        }
    }

    /**
     * Tests whether now falls in one of three notice windows built around calculated time entries
     * 2, 6 and 8. On a match it writes the window's range into noticeWindowTime and returns 0, 1
     * or 2 for the first window that matches. A return of -1 means no window matched or something
     * failed. Window ends are shifted by integer resources counted in minutes, and all Dates here
     * lie on 1 January 1970.
     */
    public int updateCurrentWindow(double latitude, double longitude) {
        try {
            Calendar today = Calendar.getInstance(Locale.US);
            ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(today, latitude, longitude, 0);
            Date ishaTime = hourMinuteFormat.parse(prayers.get(2).getPrayerTime());
            Calendar ishaBefore1Hour = Calendar.getInstance(Locale.US);
            ishaBefore1Hour.setTime(ishaTime);
            // The first window opens strictly after one minute before entry 2 and closes before
            // entry 2 plus the resource minutes. Example with 60 and entry 2 at 20:00: 19:59 is
            // outside, and 20:00 through 20:59 are inside.
            ishaBefore1Hour.add(Calendar.MINUTE, -1);
            Date ishaBefore1HourTime = ishaBefore1Hour.getTime();
            Calendar ishaAfter1Hour = Calendar.getInstance(Locale.US);
            ishaAfter1Hour.setTime(ishaTime);
            ishaAfter1Hour.add(Calendar.MINUTE, getResources().getInteger(2131492886));
            Date ishaAfter1HourTime = ishaAfter1Hour.getTime();
            Date fajrTime = hourMinuteFormat.parse(prayers.get(6).getPrayerTime());
            Calendar fajrAfter1Hour = Calendar.getInstance(Locale.US);
            fajrAfter1Hour.setTime(fajrTime);
            // The second and third windows run from the time plus a resource offset up to the time
            // itself, so they hold any minutes only when that offset is negative. Example: offset
            // -30 with entry 6 at 05:00 matches 04:31 through 04:59.
            fajrAfter1Hour.add(Calendar.MINUTE, getResources().getInteger(2131492888));
            Date fajrAfter1HourTime = fajrAfter1Hour.getTime();
            Date juma1Time = hourMinuteFormat.parse(prayers.get(8).getPrayerTime());
            Calendar jummaAfter1Hour = Calendar.getInstance(Locale.US);
            jummaAfter1Hour.setTime(juma1Time);
            jummaAfter1Hour.add(Calendar.MINUTE, getResources().getInteger(2131492887));
            Date jummaAfter1HourTime = jummaAfter1Hour.getTime();
            Calendar calendar = Calendar.getInstance(Locale.US);
            Date currentTime = hourMinuteFormat.parse(hourMinuteFormat.format(calendar.getTime()));
            PrayerTimeCalculator ptc = new PrayerTimeCalculator();
            ptc.setTimeFormat(Common.getTimeFormat());
            Calendar calendar10 = Calendar.getInstance(Locale.US);

            if ((currentTime.after(ishaBefore1HourTime) && currentTime.before(ishaAfter1HourTime))) {
                ishaTime = hourMinuteFormat.parse(prayers.get(2).getPrayerTime());
                Calendar ishaTimeFull = Calendar.getInstance(Locale.US);
                ishaTimeFull.setTime(ishaTime);
                ishaTimeFull.add(Calendar.MINUTE, 1);
                calendar10.setTime(ishaAfter1HourTime);
                // The shown start is entry 2 plus one minute and the end is the window end, both
                // formatted in the user's time format.
                binding.content.noticeWindowTime.setText(ptc.formatTime(ishaTimeFull.getTimeInMillis()) + " TO " + ptc.formatTime(calendar10.getTimeInMillis()));
                return 0;
            } else if (currentTime.after(fajrAfter1HourTime) && currentTime.before(fajrTime)) {
                // Adding one minute makes the shown start the first minute that matches, because
                // after() excludes the boundary itself.
                fajrAfter1Hour.add(Calendar.MINUTE, 1);
                calendar10.setTime(fajrTime);
                binding.content.noticeWindowTime.setText(ptc.formatTime(fajrAfter1Hour.getTimeInMillis()) + " TO " + ptc.formatTime(calendar10.getTimeInMillis()));
                return 1;
            } else if (currentTime.after(jummaAfter1HourTime) && currentTime.before(juma1Time)) {
                jummaAfter1Hour.add(Calendar.MINUTE, 1);
                calendar10.setTime(juma1Time);
                binding.content.noticeWindowTime.setText(ptc.formatTime(jummaAfter1Hour.getTimeInMillis()) + " TO " + ptc.formatTime(calendar10.getTimeInMillis()));
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onLocationChanged(Location location1, String city) {
        // If the alert dialog is showing, close it; a picked city keeps the board open.
        if (alertDialog != null)
            if (alertDialog.isShowing()) {
                alertDialog.setOnDismissListener(null);
                alertDialog.dismiss();
            }
        // The display is refreshed first because refreshPrayerDisplay ends by writing the stored
        // location name. Setting the passed city afterwards keeps it on screen until the next
        // refresh.
        refreshPrayerDisplay(location1);
        binding.content.locationName.setText(city);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the settings screen recreates the activity, so onCreate reads the
        // display mode and the other preferences again. Other request codes go to the base class.
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {
            recreate();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs for each message 0. It refreshes from the sync or last saved location, skipping the
     * refresh when there is none, then schedules itself for the next whole minute so displayed
     * minutes change on time.
     */
    private boolean onLocationRefresh(Message msg) {
        Location location1 = jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                Common.getSyncLocation() :
                Common.getLastSavedLocation();
        if (location1 != null) {
            refreshPrayerDisplay(location1);
        }

        //Call this message to execute after one minute. This is done to refresh location as minutes refresh.
        try {
            Calendar now = Calendar.getInstance(Locale.US);
            // Example: at 12:34:20.500 this is 20500, so the delay is 60000 - 20500 = 39500 ms and
            // the next run lands at 12:35:00.
            long millisecond = (long)1000 * now.get(Calendar.SECOND) + now.get(Calendar.MILLISECOND);

            messageHandler.sendEmptyMessageDelayed(0, ((long)60 * 1000) - millisecond);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the Handler also run its own handleMessage, which is empty for the
        // plain Handler built in the constructor.
        return false;
    }

    /**
     * Fills the Hijri day, weekday and month with year from an UmmalquraCalendar, then the
     * Gregorian day and date in English. The Hijri date starts one day before today plus the user
     * adjustment. It moves forward a day from calculated entry 8's time until 23:59, so the shown
     * date changes at that time rather than at midnight.
     */
    public void updateIslamicDate(Location location1) {
        String[] months = getResources().getStringArray(2130903057);
        String[] days = getResources().getStringArray(2130903050);
        int hijriAdjustment = prefs.getInt("pref_islamic_date_adjustment", 0);
        UmmalquraCalendar umalQuraCalendar = new UmmalquraCalendar();
        // Example: adjustment 0 and entry 8 at 18:40. At 10:00 the net shift is -1 day. At 19:00
        // the later add brings it to 0. After midnight it returns to -1 for the new Gregorian day,
        // so the Hijri date shown stays the same.
        umalQuraCalendar.add(Calendar.DAY_OF_MONTH, hijriAdjustment - 1);
        Calendar todayCalendar = Calendar.getInstance(Locale.US);
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US),
                location1.getLatitude(), location1.getLongitude(), 0);
        Calendar monthEndDate = Calendar.getInstance(Locale.US);
        Calendar endOfDay = Calendar.getInstance(Locale.US);
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        // Entry 8's time must look like "H:mm" or "HH:mm" with at most spaces after the minutes;
        // any other shape throws from parseInt or from the array index.
        String[] hours = prayers.get(8).getPrayerTime().split(":");
        int hour = Integer.parseInt(hours[0]);
        int min = Integer.parseInt(hours[1].trim());
        monthEndDate.set(Calendar.HOUR_OF_DAY, hour);
        monthEndDate.set(Calendar.MINUTE, min);
        if (todayCalendar.getTime().after(monthEndDate.getTime()) && todayCalendar.getTime().before(endOfDay.getTime())) {
            umalQuraCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        String day_of_month = ArabicFontManager.localizedNumber(this,umalQuraCalendar.get(Calendar.DATE));
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so the days array is read from index 0 for
        // Sunday and needs seven entries.
        String day_of_week = days[todayCalendar.get(Calendar.DAY_OF_WEEK) - 1];
        // Calendar months are zero-based, so the months array is read from index 0 and needs
        // twelve entries.
        String month = ArabicFontManager.localizeDigits(this, months[umalQuraCalendar.get(Calendar.MONTH)]);
        String year = ArabicFontManager.localizedNumber(this,umalQuraCalendar.get(Calendar.YEAR));

        TextView date_textView = findViewById(2131427936);
        date_textView.setText(day_of_month);
        TextView day_textView = findViewById(2131427937);
        day_textView.setText(day_of_week);
        TextView month_textView = findViewById(2131427939);
        month_textView.setText(month + "  " + year);

        //set gregorian calendar date
        binding.content.gregorianDay.setText(new SimpleDateFormat("dd", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));
        binding.content.gregorianDate.setText(new SimpleDateFormat("EEE", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()) + " , " + new SimpleDateFormat("MMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()) + "  " + new SimpleDateFormat("yyyy", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));
    }

    /**
     * Shows the notice board when the notice switch is on or updateCurrentWindow reports an active
     * window. An active window takes over the board: the window time and label show, the notice
     * title and text hide, the background changes and the live indicator runs its frame animation.
     */
    public void updateNoticeBoard(Location location1) {
        int windowStatus = updateCurrentWindow(location1.getLatitude(), location1.getLongitude());

        boolean shouldBeDisplayed = false;
        if (windowStatus == 0 || windowStatus == 1 || windowStatus == 2) {
            shouldBeDisplayed = true;
        }


        // Create a blinking animation
        Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(1000); // 1 second blink duration
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        if (AppUtils.getBoolean("pref_notice_board_switch", false)) {
            binding.content.noticeBoard.setVisibility(View.VISIBLE);
            String notice = prefs.getString("pref_notice_board", "");
            binding.content.noticeText.setText(notice);
            binding.content.noticeBoard.setSelected(true);
        } else {
            binding.content.noticeBoard.setVisibility(View.GONE);
        }

        // This assignment replaces the visibility set just above, so an active window shows the
        // board even when the notice switch is off.
        binding.content.noticeBoard.setVisibility((shouldBeDisplayed || AppUtils.getBoolean("pref_notice_board_switch", false)) ? View.VISIBLE : View.GONE);
        binding.content.noticeBoard.setBackgroundColor(shouldBeDisplayed ? getResources().getColor(2131099873) : getResources().getColor(2131100710));
        binding.content.noticeWindowTime.setVisibility(shouldBeDisplayed ? View.VISIBLE : View.GONE);
        binding.content.noticeWindowLabel.setVisibility(shouldBeDisplayed ? View.VISIBLE : View.GONE);
        binding.content.noticeTitle.setVisibility(shouldBeDisplayed ? View.GONE : View.VISIBLE);
        binding.content.noticeText.setVisibility(shouldBeDisplayed ? View.GONE : View.VISIBLE);
        if (shouldBeDisplayed == true) {
            binding.content.noticeIcon.setVisibility(View.GONE);
            binding.content.liveIndicator.setVisibility(View.VISIBLE);
            // The drawable set here must be an AnimationDrawable, otherwise the cast below throws
            // ClassCastException.
            binding.content.liveIndicator.setImageDrawable(getResources().getDrawable(2131231517));
            AnimationDrawable frameAnimation =
                    (AnimationDrawable) binding.content.liveIndicator.getDrawable();
            frameAnimation.start();
        } else {
            binding.content.noticeIcon.setVisibility(View.VISIBLE);
            binding.content.liveIndicator.setVisibility(View.GONE);
        }
    }
    /**
     * Rebuilds the hadees panel for today's Hijri date and selectedPrayerIndex. It asks the view
     * model for the record and returns early when the id matches the rows already shown. Otherwise
     * it clears both containers and inflates one row for each item that passes the language
     * filter. The Arabic row also fills the panel header and builds the title and source spans.
     */
    public void populateLanguageRows() {
        // Get Hijri date
        HijrahDate today = Common.getHijriDate(this, LocalDate.now(), true);
        int hijriMonth = today.get(ChronoField.MONTH_OF_YEAR);
        int hijriDay = today.get(ChronoField.DAY_OF_MONTH);

        // Get language data for the Hijri date
        LanguageItem languageItem = jamaatViewModel.getHadees(hijriMonth, hijriDay, selectedPrayerIndex);
        // A missing record falls back to id 1, so the panel still shows a record.
        lastLoadedId = languageItem != null ? languageItem.getId() : 1;

        // If the group is still the same, no change needed
        if (lastLanguageGroupId == lastLoadedId) return;

        // Get list of languages to display based on prayer
        List<LanguageItem> items = buildLanguageItems(lastLoadedId);

        // removeAllViewsInLayout clears the rows without asking for a layout pass; the addView
        // calls that follow ask for one.
        binding.content.hadeesPanel.itemsContainer.removeAllViewsInLayout();
        binding.content.hadeesPanel.secondaryItemsContainer.removeAllViewsInLayout();
        // Uses the same selection source as buildLanguageItems: the stored list, or the resource
        // default when nothing is stored.
        List<String> selectedLanguages = (List<String>) Common.getObjectPref("pref_hadees_languages", ArrayList.class);
        if (selectedLanguages == null) {
            selectedLanguages = Arrays.asList(getResources().getStringArray(2130903051));
        }
        // Inflate each language item
        for (LanguageItem item : items) {
            Typeface typeface = Typeface.DEFAULT;  // Default typeface
            if (item.getLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
                typeface = ArabicFontManager.getArabicTypeface();
            } else if (item.getLanguage().equals(Language.LANGUAGE_ENGLISH.getValue())) {
                // English and transliteration use getFontF and Urdu its own face. The remaining
                // languages are only filtered here and keep the default typeface, except Hindi,
                // whose font is set further down.
                if (!selectedLanguages.contains("pref_lang_english")) continue;
                typeface = ArabicFontManager.getFontF();
            } else if (item.getLanguage().equals(Language.LANGUAGE_URDU.getValue())) {
                if (!selectedLanguages.contains("pref_lang_urdu")) continue;
                typeface = ArabicFontManager.getUrduTypeface();
            } else if (item.getLanguage().equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {
                if (!selectedLanguages.contains("pref_lang_transliteration")) continue;
                typeface = ArabicFontManager.getFontF();
            } else if (item.getLanguage().equals(Language.LANGUAGE_HINDI.getValue()) && !selectedLanguages.contains("pref_lang_hindi")) {
                continue;
            } else if (item.getLanguage().equals(Language.LANGUAGE_MARATHI.getValue()) && !selectedLanguages.contains("pref_lang_marathi")) {
                continue;
            } else if (item.getLanguage().equals(Language.LANGUAGE_GUJARATI.getValue()) && !selectedLanguages.contains("pref_lang_gujarati")) {
                continue;
            } else if (item.getLanguage().equals(Language.LANGUAGE_TAMIL.getValue()) && !selectedLanguages.contains("pref_lang_tamil")) {
                continue;
            } else if (item.getLanguage().equals(Language.LANGUAGE_BENGALI.getValue()) && !selectedLanguages.contains("pref_lang_bengali")) {
                continue;
            } else if (item.getLanguage().equals(Language.LANGUAGE_MALAYALAM.getValue()) && !selectedLanguages.contains("pref_lang_malayalam")) {
                continue;
            } else if (item.getLanguage().equals(Language.LANGUAGE_MANIPURI.getValue()) && !selectedLanguages.contains("pref_lang_manipuri")) {
                continue;
            } else if (item.getLanguage().equals(Language.LANGUAGE_ASSAMESE.getValue()) && !selectedLanguages.contains("pref_lang_assamese")) {
                continue;
            }

            // The row is inflated without being attached, so the layout params set below for
            // Arabic apply when addView attaches it.
            LanguageItemBinding itemBinding = LanguageItemBinding.inflate(
                    LayoutInflater.from(this),
                    binding.content.hadeesPanel.itemsContainer,
                    false
            );
            itemBinding.hadeesText.setTypeface(typeface);
            itemBinding.headerView.setVisibility(View.GONE);
            itemBinding.footerView.setVisibility(View.GONE);

            if (item.getLanguage().equals(Language.LANGUAGE_ARABIC.getValue())) {
                itemBinding.hadeesText.setTag(Language.LANGUAGE_ARABIC.getValue());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,   // Height in pixels (set to 0 because we are using weight to control it)
                        0.80f  // Weight of 0.8 of the available space
                );
                itemBinding.getRoot().setLayoutParams(params);
                itemBinding.hadeesText.setText(ArabicTextSpans.formatByLanguage(item.getText()));
                itemBinding.referenceText.setIncludeFontPadding(false);
                itemBinding.referenceText.setText(Html.fromHtml(item.getReference()));
                // The second reference comes from the third item, whatever its language. It is
                // empty when fewer than three items were built.
                itemBinding.secondReferenceText.setText(Html.fromHtml(items.size() > 2 ? items.get(2).getReference() : ""));
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(item.getType().equals("Q") ? getString(2132018269) : getString(2132018268));
                // start marks the position before the space, so the bold and 1.3x spans cover the
                // space and the detail string. For "Q" the spans run to the end; otherwise they
                // stop one character short. Example: a 6-character label plus " ab" gives start 6
                // and end 9, and the non-Q spans cover 6 to 8.
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append(" " + Html.fromHtml(item.getType().equals("Q") ? getString(2132018267) : getString(2132018265)));
                int end = spannableStringBuilder.length();
                if (item.getType().equals("Q")) {
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(new RelativeSizeSpan(1.3f), start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                itemBinding.titleText.setText(spannableStringBuilder);

                itemBinding.referenceText.setTypeface(ArabicFontManager.loadFontResource(2131296267));

                // Create the new SpannableStringBuilder
                SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder();
                spannableStringBuilder1.append(item.getType().equals("Q") ? getString(2132017393) : getString(2132017392));
                int start1 = spannableStringBuilder1.length();
                spannableStringBuilder1.append(" " + Html.fromHtml(item.getType().equals("Q") ? getString(2132017391) : getString(2132017389)));
                int end1 = spannableStringBuilder1.length();

                if (item.getType().equals("Q")) {
                    spannableStringBuilder1.setSpan(new StyleSpan(Typeface.BOLD), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder1.setSpan(new RelativeSizeSpan(1.5f), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder1.setSpan(new StyleSpan(Typeface.BOLD), start1, end1 - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder1.setSpan(new RelativeSizeSpan(1.5f), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // In the non-Q source line only the last character gets the Urdu typeface. The
                    // bold span stops before that character, and the 1.5x span includes it.
                    spannableStringBuilder1.setSpan(new CustomTypefaceSpan(ArabicFontManager.getUrduTypeface()), end1 - 1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                itemBinding.sourceText.setText(spannableStringBuilder1);

                // Fill the hadees panel header from the Arabic item
                binding.content.hadeesPanel.referenceText.setText(Html.fromHtml(item.getReference()));
                binding.content.hadeesPanel.secondaryReferenceText.setText(Html.fromHtml(items.size() > 2 ? items.get(2).getReference() : ""));
                binding.content.hadeesPanel.englishSourceName.setText(item.getType().equals("Q") ? getString(2132017393) : getString(2132017392));
                // Header names and details switch between two string pairs depending on whether
                // the Arabic type is "Q". For "Q" the dividers become INVISIBLE, which keeps their
                // space in the layout.
                binding.content.hadeesPanel.urduSourceName.setText(getString(item.getType().equals("Q") ? 2132018269 : 2132018268));
                binding.content.hadeesPanel.englishSourceDivider.setVisibility(item.getType().equals("Q") ? View.INVISIBLE : View.VISIBLE);
                binding.content.hadeesPanel.urduSourceDivider.setVisibility(item.getType().equals("Q") ? View.INVISIBLE : View.VISIBLE);
                binding.content.hadeesPanel.englishSourceDetail.setText(Html.fromHtml(getString(item.getType().equals("Q") ? 2132017391 : 2132017390)));
                binding.content.hadeesPanel.urduSourceDetail.setText(getString(item.getType().equals("Q") ? 2132018267 : 2132018266));
            } else if (item.getLanguage().equals(Language.LANGUAGE_URDU.getValue())) {
                itemBinding.hadeesText.setIncludeFontPadding(false);
                // Urdu text gets 5 px of top padding and no font padding. Its reference lines are
                // hidden because the Arabic row already shows them.
                itemBinding.hadeesText.setPadding(0, 5, 0, 0);
                itemBinding.hadeesText.setText(ArabicFontManager.formatSpannedText(item.getText(), new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface())));
                itemBinding.referenceText.setVisibility(View.GONE);
                itemBinding.secondReferenceText.setVisibility(View.GONE);
            } else if (item.getLanguage().equals(Language.LANGUAGE_HINDI.getValue())) {
                itemBinding.hadeesText.setIncludeFontPadding(false);
                itemBinding.hadeesText.setText(ArabicFontManager.formatSpannedText(item.getText(), new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface())));
                // Hindi formats its spans the same way as the others, then also sets a font
                // resource on the whole view.
                itemBinding.hadeesText.setTypeface(ArabicFontManager.loadFontResource(2131296276));
                itemBinding.referenceText.setVisibility(View.GONE);
                itemBinding.secondReferenceText.setVisibility(View.GONE);
            } else {
                itemBinding.hadeesText.setText(ArabicFontManager.formatSpannedText(item.getText(), new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface())));
                itemBinding.referenceText.setVisibility(View.GONE);
                itemBinding.secondReferenceText.setVisibility(View.GONE);
            }
            binding.content.hadeesPanel.itemsContainer.addView(itemBinding.getRoot());
            // Set inside the loop, so the cached id changes only after a row has actually been
            // added.
            lastLanguageGroupId = lastLoadedId;
        }
    }
    /**
     * Builds the row list for record id: Arabic first, then Urdu, English, transliteration, Hindi,
     * Gujarati, Marathi, Assamese, Bengali, Tamil, Malayalam and Manipuri in that fixed order,
     * each only when selected. Non-Arabic items store a localized label string as their type.
     * Arabic keeps the record's raw type, which is the value populateLanguageRows tests against
     * "Q". The record for id must exist, since a null record throws at the first getter.
     */
    public List<LanguageItem> buildLanguageItems(int id) {
        List<LanguageItem> languageItems = new ArrayList<>();
        DayTimesRecord dayTimesRecord = jamaatViewModel.getDayTimes(id);
        List<String> selectedLanguages = (List<String>) Common.getObjectPref("pref_hadees_languages", ArrayList.class);
        if (selectedLanguages == null) {
            selectedLanguages = Arrays.asList(getResources().getStringArray(2130903051));
        }
        LanguageItem languageItem = new LanguageItem();
        languageItem.setText(dayTimesRecord.getArabicText());
        languageItem.setType(dayTimesRecord.getArabicType());
        languageItem.setReference(dayTimesRecord.getArabicReference());
        languageItem.setLanguage(Language.LANGUAGE_ARABIC.getValue());
        languageItems.add(languageItem);

        //Urdu
        if (selectedLanguages.contains("pref_lang_urdu")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getUrduText());
            // Urdu labels come from the same string pair the Arabic title uses, while the other
            // languages use a second pair.
            languageItem.setType(getString(dayTimesRecord.getUrduType().equals("Q") ? 2132018269 : 2132018268));
            languageItem.setReference(dayTimesRecord.getUrduReference());
            languageItem.setLanguage(Language.LANGUAGE_URDU.getValue());
            languageItems.add(languageItem);
        }

        //English
        if (selectedLanguages.contains("pref_lang_english")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getEnglishText());
            languageItem.setType(dayTimesRecord.getEnglishType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getEnglishReference());
            languageItem.setLanguage(Language.LANGUAGE_ENGLISH.getValue());
            languageItems.add(languageItem);
        }

        //Indian transliteration English version
        if (selectedLanguages.contains("pref_lang_transliteration")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getTransliterationText());
            languageItem.setType(dayTimesRecord.getTransliterationType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getTransliterationReference());
            languageItem.setLanguage(Language.LANGUAGE_ENGLISH_INDIA.getValue());
            languageItems.add(languageItem);
        }

        //Hindi
        if (selectedLanguages.contains("pref_lang_hindi")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getHindiText());
            languageItem.setType(dayTimesRecord.getHindiType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getHindiReference());
            languageItem.setLanguage(Language.LANGUAGE_HINDI.getValue());
            languageItems.add(languageItem);
        }

        //Gujarati
        if (selectedLanguages.contains("pref_lang_gujarati")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getGujaratiText());
            languageItem.setType(dayTimesRecord.getGujaratiType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getGujaratiReference());
            languageItem.setLanguage(Language.LANGUAGE_GUJARATI.getValue());
            languageItems.add(languageItem);
        }

        //Marathi
        if (selectedLanguages.contains("pref_lang_marathi")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getMarathiText());
            languageItem.setType(dayTimesRecord.getMarathiType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getMarathiReference());
            languageItem.setLanguage(Language.LANGUAGE_MARATHI.getValue());
            languageItems.add(languageItem);
        }

        //Assamese
        if (selectedLanguages.contains("pref_lang_assamese")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getAssameseText());
            languageItem.setType(dayTimesRecord.getAssameseType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getAssameseReference());
            languageItem.setLanguage(Language.LANGUAGE_ASSAMESE.getValue());
            languageItems.add(languageItem);
        }

        //Bengali
        if (selectedLanguages.contains("pref_lang_bengali")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getBengaliText());
            languageItem.setType(dayTimesRecord.getBengaliType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getBengaliReference());
            languageItem.setLanguage(Language.LANGUAGE_BENGALI.getValue());
            languageItems.add(languageItem);
        }

        //Tamil
        if (selectedLanguages.contains("pref_lang_tamil")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getTamilText());
            languageItem.setType(dayTimesRecord.getTamilType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getTamilReference());
            languageItem.setLanguage(Language.LANGUAGE_TAMIL.getValue());
            languageItems.add(languageItem);
        }

        //Malayalam
        if (selectedLanguages.contains("pref_lang_malayalam")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getMalayalamText());
            languageItem.setType(dayTimesRecord.getMalayalamType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getMalayalamReference());
            languageItem.setLanguage(Language.LANGUAGE_MALAYALAM.getValue());
            languageItems.add(languageItem);
        }

        //Manipuri
        if (selectedLanguages.contains("pref_lang_manipuri")) {
            languageItem = new LanguageItem();
            languageItem.setText(dayTimesRecord.getManipuriText());
            languageItem.setType(dayTimesRecord.getManipuriType().equals("Q") ? getString(2132017393) : getString(2132017392));
            languageItem.setReference(dayTimesRecord.getManipuriReference());
            languageItem.setLanguage(Language.LANGUAGE_MANIPURI.getValue());
            languageItems.add(languageItem);
        }
        return languageItems;
    }
    /**
     * Builds the city search dialog. Typing re-runs the search and rebinds the paged results to
     * the adapter, Done hides the keyboard, and D-pad left or right takes focus off the list.
     * shouldClose decides whether leaving without a city ends the activity. A picked city is
     * delivered through onLocationChanged.
     */
    public void showSearchDialog(boolean shouldClose) {

        CitySearchBinding searchBinding = CitySearchBinding.inflate(LayoutInflater.from(this));

        searchHintView = searchBinding.hintText;
        // Done hides the keyboard and returns true, which consumes the action; other actions
        // return false and keep their default handling.
        searchBinding.searchInput.setOnEditorActionListener((view1, keyCode, keyEvent) -> {
            if (keyCode == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) view1.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);

                return true;
            }

            return false;
        });

        searchBinding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                s = String.valueOf(s);

                // The adapter receives the query text before the new results arrive.
                searchAdapter.setQuery((String) s);

                final Bundle parameters = new Bundle();
                parameters.putString("SearchQuery", s.toString());

                // search replaces results, so the last search's observer is removed before it.
                searchViewModel.results.removeObservers(SalaahMainActivityLandscapeNew.this);
                searchViewModel.search((String) s);
                // Observing again after search leaves a single observer, bound to this dialog's
                // binding, to receive the new results.
                searchViewModel.results.observe(SalaahMainActivityLandscapeNew.this, pagingData -> applySearchResults(searchBinding, pagingData));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayoutManager linear = new LinearLayoutManager(this);
        // Stack-from-end fills the list from the bottom of the RecyclerView.
        linear.setStackFromEnd(true);

        searchBinding.cityList.setLayoutManager(linear);
        searchBinding.searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchBinding.searchInput, InputMethodManager.SHOW_IMPLICIT);

        // A null query loads the initial result set; like later results, it feeds
        // applySearchResults for this dialog's binding.
        searchViewModel.search(null);
        searchViewModel.results.observe(this, pagingData ->

                applySearchResults(searchBinding, pagingData));

        alertDialog = new MaterialAlertDialogBuilder(SalaahMainActivityLandscapeNew.this)
                .setView(searchBinding.getRoot())
                .setNegativeButton("Back", (dialogInterface, n) -> onBackDialogClicked(shouldClose, dialogInterface, n))
                .setOnKeyListener((dialogInterface, i, keyEvent) -> {
                    // Only key-down D-pad left and right are handled, by clearing focus from the
                    // list. Returning false means the key is never consumed, so normal navigation
                    // still runs.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        if (i == KeyEvent.KEYCODE_DPAD_LEFT ||
                                i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (searchBinding.cityList.hasFocus()) {
                                searchBinding.cityList.clearFocus();
                            }
                        }
                    }

                    return false;
                })
                .setOnDismissListener(dialog -> onDialogDismissed(shouldClose, dialog))
                .show();

        // The adapter is created after the dialog is shown and set on the list, which keeps 20
        // item views cached off screen.
        searchAdapter = new CitySearchAdapter(this, true);
        searchBinding.cityList.setAdapter(searchAdapter);
        searchBinding.cityList.setItemViewCacheSize(20);
    }

    /**
     * Shows one jamaat value in textView and stores the raw value under preferenceKey, unless that
     * is null. Digit-only
     * values go through Common.resolveOffsetTime with today's calculated times. Any other
     * non-empty value except "-1" is shown as given. Empty, null and "-1" show "--:--". "-1"
     * contains a minus sign, so TextUtils.isDigitsOnly rejects it and it never takes the resolving
     * branch.
     */
    public void bindJamaatTime(Location currentLocation, TextView textView, String jamaatTime, String prayerName, String preferenceKey) {
        Calendar today = Calendar.getInstance(Locale.US);
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(today,
                currentLocation.getLatitude(), currentLocation.getLongitude(), 0);

        // Update jamaat time change
        String finalJamaatTime = "";
        if (!TextUtils.isEmpty(jamaatTime)
                && (TextUtils.isDigitsOnly(jamaatTime))) {
            finalJamaatTime = Common.resolveOffsetTime(prayerName, prayers, jamaatTime);
        } else if (!TextUtils.isEmpty(jamaatTime)
                && !jamaatTime.equals("-1")) {
            finalJamaatTime = jamaatTime;
        } else {
            finalJamaatTime = "--:--";
        }
        // defaultIfBlank turns any blank resolution into "--:--" before convertTo12Hour runs.
        textView.setText(Common.convertTo12Hour(Common.defaultIfBlank(finalJamaatTime, "--:--")));
        // The tag keeps the raw stored value, either an offset or a time, rather than the
        // displayed text.
        textView.setTag(jamaatTime);
        // commit writes synchronously before returning, and a null value removes the key. Every
        // refresh with a key writes here, so whatever a caller passes replaces the stored value.
        // Passing "" stores an empty string; passing null deletes the key.
        if (preferenceKey != null)
            prefs.edit().putString(preferenceKey, jamaatTime).commit();

    }

    /**
     * Shows tomorrow's value for one prayer and stores the raw value under preferenceKey.
     * Digit-only offsets are resolved against tomorrow's calculated times, "-1" shows "--:--", and
     * any other value is shown as given. jamaatTime must not be null: only the digit branch checks
     * for empty, and the "-1" test calls equals on it.
     */
    public void bindTomorrowJamaatTime(Location currentLocation, String prayerName, TextView textView, String jamaatTime, String preferenceKey) {
        Calendar tomorrow = Calendar.getInstance(Locale.US);
        tomorrow.add(Calendar.DATE, 1);
        ArrayList<Prayer> tomorrowPrayers = PrayerTimeCalculator.getPrayerTimes(tomorrow,
                currentLocation.getLatitude(), currentLocation.getLongitude(), 0);


        String finalJamaatTime = jamaatTime;
        try {
            if (!TextUtils.isEmpty(jamaatTime)
                    && (TextUtils.isDigitsOnly(jamaatTime))) {
                finalJamaatTime = Common.resolveOffsetTime(prayerName, tomorrowPrayers, jamaatTime);
                DateFormat dateFormat = Common.get24HourFormat();
                Calendar now = Calendar.getInstance(Locale.US);
                // The check subtracts the jamaat delay plus one more minute. Example with a delay
                // of 10 at 18:05: the time compared is 17:54.
                now.add(Calendar.MINUTE, -1 * Common.getJamaatDelayMinutes() - 1);
                Date currentTime = dateFormat.parse(dateFormat.format(now.getTime()));
                Date jammatDate = dateFormat.parse(finalJamaatTime);
                if (currentTime.before(jammatDate)) {

                } else {
                    now = Calendar.getInstance(Locale.US);
                    now.add(Calendar.DAY_OF_MONTH, 1);
                    tomorrowPrayers = PrayerTimeCalculator.getPrayerTimes(now, currentLocation.getLatitude(), currentLocation.getLongitude(), 0);
                    finalJamaatTime = Common.resolveOffsetTime(prayerName, tomorrowPrayers, jamaatTime);
                }
            } else if (jamaatTime.equals("-1")) {
                finalJamaatTime = "--:--";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        textView.setText(Common.convertTo12Hour(Common.defaultIfBlank(finalJamaatTime, "--:--")));
        textView.setTag(jamaatTime);
        // All callers here pass a key ending in _tomorrow, and commit writes the raw value
        // synchronously.
        prefs.edit().putString(preferenceKey, jamaatTime).commit();
    }

    /**
     * Fills the board from the JamaatTimes rows for today and tomorrow. Rows are looked up by day
     * of month and upper-case English short month, plus the month number in sync mode; a missing
     * row for tomorrow falls back to today's. Each prayer shows today's and tomorrow's jamaat, and
     * the tomorrow view is coloured when the two differ. Azan times come from Common.getAzanTime,
     * and the next prayer also gets the hadees panel, the next azan and a countdown. With no row
     * for today, only a Snackbar asking for a sync or an import is shown.
     */
    public void updatePrayerTimesDisplay(Location location1, PrayerTimeCalculator ptc) {
        Prayer nextPrayer = PrayerTimeCalculator.getNextPrayer(location1.getLatitude(), location1.getLongitude());
        Date date = new Date();
        Calendar tomorrow = Calendar.getInstance(Locale.US);
        tomorrow.add(Calendar.DATE, 1);
        int day_date = Calendar.getInstance(Locale.US).get(Calendar.DATE);
        int month = Calendar.getInstance(Locale.US).get(Calendar.MONTH) + 1;
        String monthShort = new SimpleDateFormat("MMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()).toUpperCase();
        // Sync mode queries the synced table and adds the month number; other modes use day and
        // short month only.
        JamaatTimes jamaatTimes = jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                jamaatViewModel.getSyncedJamaatTimes(day_date, monthShort, month) : jamaatViewModel.getJamaatTimes(day_date, monthShort);

        int tomorrowDate = tomorrow.get(Calendar.DATE);
        int tomorrowMonth = tomorrow.get((Calendar.MONTH)) + 1;
        String tomorrowMonthShort = new SimpleDateFormat("MMM", new Locale("en")).format(tomorrow.getTime()).toUpperCase();
        JamaatTimes jamaatTomorrowTimes = jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                jamaatViewModel.getSyncedJamaatTimes(tomorrowDate, tomorrowMonthShort, tomorrowMonth) : jamaatViewModel.getJamaatTimes(tomorrowDate, tomorrowMonthShort);
        if (jamaatTomorrowTimes == null) {
            // Falling back to today's row keeps the tomorrow column filled whenever the next day
            // has no row.
            jamaatTomorrowTimes = jamaatTimes;
        }

        if (jamaatTimes != null) {

            Calendar fajrCalendar =  Calendar.getInstance(Locale.US);
            fajrCalendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getFajrHour());
            fajrCalendar.set(Calendar.MINUTE, jamaatTimes.getFajrMinute());

            Calendar tomorrowFajrCalendar =  Calendar.getInstance(Locale.US);
            tomorrowFajrCalendar.set(Calendar.HOUR_OF_DAY, jamaatTomorrowTimes.getFajrHour());
            tomorrowFajrCalendar.set(Calendar.MINUTE, jamaatTomorrowTimes.getFajrMinute());

            //Update Fajr Time Display
            binding.content.fajrJamaatTime.setText((jamaatTimes.getFajrHour() + ":" + jamaatTimes.getFajrMinute()).equals("0:0") ? "--:--" : ptc.formatTime(fajrCalendar.getTimeInMillis()));
            binding.content.fajrJamaatTimeTomorrow.setText((jamaatTomorrowTimes.getFajrHour() + ":" + jamaatTomorrowTimes.getFajrMinute()).equals("0:0") ? "--:--" : ptc.formatTime(tomorrowFajrCalendar.getTimeInMillis()));

            Calendar zoharCalendar = Calendar.getInstance(Locale.US);
            zoharCalendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getZoharHour());
            zoharCalendar.set(Calendar.MINUTE, jamaatTimes.getZoharMinute());

            Calendar tomorrowZoharCalendar = Calendar.getInstance(Locale.US);
            tomorrowZoharCalendar.set(Calendar.HOUR_OF_DAY, jamaatTomorrowTimes.getZoharHour());
            tomorrowZoharCalendar.set(Calendar.MINUTE, jamaatTomorrowTimes.getZoharMinute());

            //Update Zohar Time Display
            binding.content.zoharJamaatTime.setText((jamaatTimes.getZoharHour() + ":" + jamaatTimes.getZoharMinute()).equals("0:0") ? "--:--" : ptc.formatTime(zoharCalendar.getTimeInMillis()));
            binding.content.zoharJamaatTimeTomorrow.setText((jamaatTomorrowTimes.getZoharHour() + ":" + jamaatTomorrowTimes.getZoharMinute()).equals("0:0") ? "--:--" : ptc.formatTime(tomorrowZoharCalendar.getTimeInMillis()));

            Calendar asrCalendar = Calendar.getInstance(Locale.US);
            asrCalendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getAsrHour());
            asrCalendar.set(Calendar.MINUTE, jamaatTimes.getAsrMinute());

            Calendar tomorrowAsrCalendar = Calendar.getInstance(Locale.US);
            tomorrowAsrCalendar.set(Calendar.HOUR_OF_DAY, jamaatTomorrowTimes.getAsrHour());
            tomorrowAsrCalendar.set(Calendar.MINUTE, jamaatTomorrowTimes.getAsrMinute());

            //Update Asr Time Display
            binding.content.asrJamaatTime.setText((jamaatTimes.getAsrHour() + ":" + jamaatTimes.getAsrMinute()).equals("0:0") ? "--:--" : ptc.formatTime(asrCalendar.getTimeInMillis()));
            binding.content.asrJamaatTimeTomorrow.setText((jamaatTomorrowTimes.getAsrHour() + ":" + jamaatTomorrowTimes.getAsrMinute()).equals("0:0") ? "--:--" : ptc.formatTime(tomorrowAsrCalendar.getTimeInMillis()));

            Calendar ishaCalendar = Calendar.getInstance(Locale.US);
            ishaCalendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getIshaHour());
            ishaCalendar.set(Calendar.MINUTE, jamaatTimes.getIshaMinute());

            Calendar tomorrowIshaCalendar = Calendar.getInstance(Locale.US);
            tomorrowIshaCalendar.set(Calendar.HOUR_OF_DAY, jamaatTomorrowTimes.getIshaHour());
            tomorrowIshaCalendar.set(Calendar.MINUTE, jamaatTomorrowTimes.getIshaMinute());

            //Update Isha Time Display
            binding.content.ishaJamaatTime.setText((jamaatTimes.getIshaHour() + ":" + jamaatTimes.getIshaMinute()).equals("0:0") ? "--:--" : ptc.formatTime(ishaCalendar.getTimeInMillis()));
            binding.content.ishaJamaatTimeTomorrow.setText((jamaatTomorrowTimes.getIshaHour() + ":" + jamaatTomorrowTimes.getIshaMinute()).equals("0:0") ? "--:--" : ptc.formatTime(tomorrowIshaCalendar.getTimeInMillis()));

            Calendar juma1Calendar = Calendar.getInstance(Locale.US);
            juma1Calendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma1Hour());
            juma1Calendar.set(Calendar.MINUTE, jamaatTimes.getJuma1Minute());

            //Update Juma_1 Time Display
            binding.content.jumaJamaatTime.setText((jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? "--:--" : ptc.formatTime(juma1Calendar.getTimeInMillis()));
            binding.content.juma1JamaatTime.setText((jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? "--:--" : ptc.formatTime(juma1Calendar.getTimeInMillis()));

            Calendar juma2Calendar = Calendar.getInstance(Locale.US);
            juma2Calendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma2Hour());
            juma2Calendar.set(Calendar.MINUTE, jamaatTimes.getJuma2Minute());

            // Juma slots 2 to 4 show only when their switch is on. INVISIBLE keeps their space in
            // the layout.
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_2", false)) {
                binding.content.juma2Container.setVisibility(View.VISIBLE);
                //Update Juma_2 Time Display
                binding.content.juma2JamaatTime.setText((jamaatTimes.getJuma2Hour() + ":" + jamaatTimes.getJuma2Minute()).equals("0:0") ? "--:--" : ptc.formatTime(juma2Calendar.getTimeInMillis()));
            } else {
                binding.content.juma2Container.setVisibility(View.INVISIBLE);
            }


            Calendar juma3Calendar = Calendar.getInstance(Locale.US);
            juma3Calendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma3Hour());
            juma3Calendar.set(Calendar.MINUTE, jamaatTimes.getJuma3Minute());

            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_3", false)) {
                binding.content.juma3Container.setVisibility(View.VISIBLE);
                //Update juma_3 Time Display
                binding.content.juma3JamaatTime.setText((jamaatTimes.getJuma3Hour() + ":" + jamaatTimes.getJuma3Minute()).equals("0:0") ? "--:--" : ptc.formatTime(juma3Calendar.getTimeInMillis()));
            } else {
                binding.content.juma3Container.setVisibility(View.INVISIBLE);
            }

            Calendar juma4Calendar = Calendar.getInstance(Locale.US);
            juma4Calendar.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma4Hour());
            juma4Calendar.set(Calendar.MINUTE, jamaatTimes.getJuma4Minute());

            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_4", false)) {
                binding.content.juma4Container.setVisibility(View.VISIBLE);
                //Update juma_4 Time Display
                binding.content.juma4JamaatTime.setText((jamaatTimes.getJuma4Hour() + ":" + jamaatTimes.getJuma4Minute()).equals("0:0") ? "--:--" : ptc.formatTime(juma4Calendar.getTimeInMillis()));
            } else {
                binding.content.juma4Container.setVisibility(View.INVISIBLE);
            }

            // Times below are formatted with a calculator in its default format
            PrayerTimeCalculator defaultCalculator = new PrayerTimeCalculator();
            defaultCalculator.formatTime(0L);
            // buildPrayerList receives default-format strings plus the Maghrib preference key. The
            // resulting list is handed to PrayerTimeCalculator.setJamaatPrayers.
            final ArrayList<Prayer> prayerArrayList = buildPrayerList(location1, defaultCalculator.formatTime(fajrCalendar.getTimeInMillis()),
                    defaultCalculator.formatTime(zoharCalendar.getTimeInMillis()), defaultCalculator.formatTime(asrCalendar.getTimeInMillis()),
                    "pref_maghrib_jamaat_time", defaultCalculator.formatTime(ishaCalendar.getTimeInMillis()),
                    defaultCalculator.formatTime(juma1Calendar.getTimeInMillis()), defaultCalculator.formatTime(juma2Calendar.getTimeInMillis()),
                    defaultCalculator.formatTime(juma3Calendar.getTimeInMillis()), defaultCalculator.formatTime(juma4Calendar.getTimeInMillis()));
            PrayerTimeCalculator.setJamaatPrayers(prayerArrayList);

            // Runs after both views have been set, so it compares the strings actually displayed
            // for today and tomorrow.
            highlightIfChanged((String) binding.content.fajrJamaatTime.getText(), (String) binding.content.fajrJamaatTimeTomorrow.getText(), binding.content.fajrJamaatTimeTomorrow);
            String finalJamaatTime = "";
            if (!(jamaatTimes.getFajrHour() + ":" + jamaatTimes.getFajrMinute()).equals("0:0")) {
                // The jamaat string goes through resolveAzanTime, then Common.getAzanTime derives
                // the azan from it using the prayer's azan preference key.
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(fajrCalendar.getTimeInMillis()), "FAJR");
                binding.content.fajrAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_fajr_azan_time")));
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("FAJR")) {
                // Setting the index before populateLanguageRows makes the panel follow the next
                // prayer. The panel rebuilds only if the index leads to a new record id.
                selectedPrayerIndex = 1;
                populateLanguageRows();
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(fajrCalendar.getTimeInMillis()), "FAJR");
                Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_fajr_azan_time"));
                Common.startCountdown(finalJamaatTime,
                        binding.content.fajrJamaatTime);
            }

            highlightIfChanged((String) binding.content.zoharJamaatTime.getText(), (String) binding.content.zoharJamaatTimeTomorrow.getText(), binding.content.zoharJamaatTimeTomorrow);
            if (!(jamaatTimes.getZoharHour() + ":" + jamaatTimes.getZoharMinute()).equals("0:0")) {
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(zoharCalendar.getTimeInMillis()), "ZOHAR");
                binding.content.zoharAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_zohar_azan_time")));
            }

            Date today = new Date();
            String day = weekdayFormat.format(today);
            // On Friday the Zohar countdown is skipped here; the Juma block further down handles
            // that case.
            if (!day.toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                        nextPrayer.getPrayerName().equals("ZOHAR")) {
                    selectedPrayerIndex = 2;
                    populateLanguageRows();
                    finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(zoharCalendar.getTimeInMillis()), "ZOHAR");
                    Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_zohar_azan_time"));
                    Common.startCountdown(finalJamaatTime,
                            binding.content.zoharJamaatTime);
                }
            }

            highlightIfChanged((String) binding.content.asrJamaatTime.getText(), (String) binding.content.asrJamaatTimeTomorrow.getText(), binding.content.asrJamaatTimeTomorrow);

            if (!(jamaatTimes.getAsrHour() + ":" + jamaatTimes.getAsrMinute()).equals("0:0")) {
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(asrCalendar.getTimeInMillis()), "ASR");
                binding.content.asrAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_asr_azan_time")));
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("ASR")) {
                selectedPrayerIndex = 3;
                populateLanguageRows();
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(asrCalendar.getTimeInMillis()), "ASR");
                Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_asr_azan_time"));
                Common.startCountdown(finalJamaatTime,
                        binding.content.asrJamaatTime);
            }

            // In sync mode Maghrib is not editable from the board, so the listener is cleared;
            // otherwise a click opens the Maghrib dialog.
            binding.content.maghribJamaatTime.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null :
                    (mView) ->
                    {
                        onMaghribJamaatClick(location1, mView);
                    });

            // In sync mode Maghrib comes from the synced table; otherwise it comes from the long
            // preference. It is only shown, so the synced value never replaces the stored one
            // that manual mode reads.
            Object prefMaghribJamaatTime = jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                    (Object) jamaatTimes.getMaghribJamaat() : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time");

            bindJamaatTime(location1, binding.content.maghribJamaatTime,
                    String.valueOf(prefMaghribJamaatTime), "MAGHRIB", null);
            // Tomorrow's Maghrib is committed under its tomorrow key in every mode, including
            // sync.
            bindTomorrowJamaatTime(location1, "MAGHRIB", binding.content.maghribJamaatTimeTomorrow,
                    String.valueOf(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                            (Object) jamaatTomorrowTimes.getMaghribJamaat() : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")),
                    "pref_maghrib_jamaat_time_tomorrow");

            highlightIfChanged((String) binding.content.maghribJamaatTime.getText(), (String) binding.content.maghribJamaatTimeTomorrow.getText(), binding.content.maghribJamaatTimeTomorrow);
            finalJamaatTime = "";
            if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                    !TextUtils.isEmpty(String.valueOf(jamaatTimes.getMaghribJamaat())) :
                    !TextUtils.isEmpty(String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")))) {
                finalJamaatTime = resolveAzanTime(location1, String.valueOf(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                        (Object) jamaatTimes.getMaghribJamaat() : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                binding.content.maghribAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_maghrib_azan_time")));
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("MAGHRIB")) {
                if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                        !TextUtils.isEmpty(String.valueOf(jamaatTimes.getMaghribJamaat())) :
                        !TextUtils.isEmpty(String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")))) {
                    selectedPrayerIndex = 4;
                    populateLanguageRows();
                    finalJamaatTime = resolveAzanTime(location1, String.valueOf(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                            (Object) jamaatTimes.getMaghribJamaat() : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                    Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_maghrib_azan_time"));
                    Common.startCountdown(finalJamaatTime,
                            binding.content.maghribJamaatTime);
                }
            }

            highlightIfChanged((String) binding.content.ishaJamaatTime.getText(), (String) binding.content.ishaJamaatTimeTomorrow.getText(), binding.content.ishaJamaatTimeTomorrow);
            if (!(jamaatTimes.getIshaHour() + ":" + jamaatTimes.getIshaMinute()).equals("0:0")) {
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(ishaCalendar.getTimeInMillis()), "ISHA");
                binding.content.ishaAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_isha_azan_time")));
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("ISHA")) {
                selectedPrayerIndex = 5;
                populateLanguageRows();
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(ishaCalendar.getTimeInMillis()), "ISHA");
                Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_isha_azan_time"));
                Common.startCountdown(finalJamaatTime,
                        binding.content.ishaJamaatTime);
            }

            //Update juma_1 azan time
            if (!(jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0")) {
                // The Juma azan view is computed from slot 1 whenever slot 1 is set.
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(juma1Calendar.getTimeInMillis()), "JUMA");
                binding.content.jumaAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_juma_azan_time")));
            }

            // Friday with Zohar as the next prayer. The four Juma slots are resolved into a list
            // that holds null for empty results, firstIndex records the first filled slot, and
            // findNextJamaat picks which slot's time the Juma view shows.
            if (weekdayFormat.format(date).toUpperCase(Locale.ROOT).equals("FRIDAY") &&
                    !TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("ZOHAR")) {
                selectedPrayerIndex = 2;
                populateLanguageRows();
                List<String> timeStrings = new ArrayList<>();
                String finalJamaatTime1 = "";
                boolean hasTimes = false;
                int firstIndex = -1;
                // All four slots are resolved under the name ZOHAR.
                finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(juma1Calendar.getTimeInMillis()), "ZOHAR");
                if (!TextUtils.isEmpty(finalJamaatTime)) {
                    timeStrings.add(finalJamaatTime);
                    hasTimes = true;
                    firstIndex = 0;
                } else {
                    timeStrings.add(null);
                }
                finalJamaatTime1 = resolveAzanTime(location1, defaultCalculator.formatTime(juma2Calendar.getTimeInMillis()), "ZOHAR");
                if (!TextUtils.isEmpty(finalJamaatTime1)) {
                    timeStrings.add(finalJamaatTime1);
                    firstIndex = firstIndex == -1 ? 1 : firstIndex;
                    hasTimes = true;
                } else {
                    timeStrings.add(null);
                }
                finalJamaatTime1 = resolveAzanTime(location1, defaultCalculator.formatTime(juma3Calendar.getTimeInMillis()), "ZOHAR");
                if (!TextUtils.isEmpty(finalJamaatTime1)) {
                    timeStrings.add(finalJamaatTime1);
                    firstIndex = firstIndex == -1 ? 2 : firstIndex;
                    hasTimes = true;
                } else {
                    timeStrings.add(null);
                }
                finalJamaatTime1 = resolveAzanTime(location1, defaultCalculator.formatTime(juma4Calendar.getTimeInMillis()), "ZOHAR");
                if (!TextUtils.isEmpty(finalJamaatTime1)) {
                    timeStrings.add(finalJamaatTime1);
                    firstIndex = firstIndex == -1 ? 3 : firstIndex;
                    hasTimes = true;
                } else {
                    timeStrings.add(null);
                }

                Calendar rightNow = Calendar.getInstance(Locale.US);
                String currentTimeT = hourMinuteFormat.format(rightNow.getTime());
                Date currentTime = null;
                try {
                    currentTime = hourMinuteFormat.parse(currentTimeT);
                    if (hasTimes) {
                        // firstIndex becomes the startIndex, so once every slot has passed, the
                        // start fields hold the first filled slot.
                        Bundle jummatJamaatTimes = findNextJamaat(timeStrings, jamaatTimes, firstIndex);
                        // The chosen slot's milliseconds are formatted with the default calculator
                        // and resolved. The result is the reference for the 14-minute test and for
                        // the countdown.
                        String zoharAzanTime = resolveAzanTime(location1, defaultCalculator.formatTime(jummatJamaatTimes
                                .getLong("timeMillies")), "ZOHAR");
                        // Example: chosen slot 13:15 and now 13:20, which is before 13:29, so the
                        // current slot's text shows. At 13:30 the start slot's text shows instead.
                        if (currentTime.before(addMinutes(hourMinuteFormatter.parse(zoharAzanTime), 14)) && firstIndex != -1) {
                            binding.content.jumaJamaatTime.setText(jummatJamaatTimes.getString("currentJammatTime"));

                        } else {
                            binding.content.jumaJamaatTime.setText(jummatJamaatTimes.getString("startCurrentJammatTime"));
                        }
                        Common.setNextAzanTime(Common.getAzanTime(zoharAzanTime, "pref_juma_azan_time"));
                        Common.startCountdown(zoharAzanTime,
                                binding.content.jumaJamaatTime);
                    } else {
                        // When no Juma slot is filled, the countdown uses the Zohar jamaat
                        // instead.
                        finalJamaatTime = resolveAzanTime(location1, defaultCalculator.formatTime(zoharCalendar.getTimeInMillis()), "ZOHAR");
                        Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_zohar_azan_time"));
                        Common.startCountdown(finalJamaatTime,
                                binding.content.zoharJamaatTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no row for today the jamaat views are left untouched, and only a message naming
            // the mode is shown.
            if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                Snackbar.make(binding.getRoot(), "Jamaat time mode \"Sync with App\" is incomplete. Please synchronize the mosque from settings.", Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(binding.getRoot(), "Jamat times are in \"Excel Mode\". Please import yearly jamaat times from filled excel sheet.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Runs every minute and whenever a new location arrives. Offsets are set first. Then the
     * calculated times, notice board and dates are written and the next prayer's card is coloured.
     * Next, jamaat times are filled according to the mode, followed by the start, Suhar and Iftar
     * times. Finally the Taraweeh and Eid sections are shown or hidden with their D-pad focus
     * links, and the location name is written last.
     */
    public void refreshPrayerDisplay(Location location1) {

        if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            // Sync mode passes 3 as the sixth offset; manual and other modes pass zeros. The
            // offsets are set before any time in this refresh is calculated.
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 3, 0);
        } else {
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 0, 0);
        }

        // Build the list of prayer times
        final ArrayList<Prayer> mPrayers = PrayerTimeCalculator.getTodayPrayerTimes(
                location1.getLatitude(),
                location1.getLongitude()
        );

        updateNoticeBoard(location1);

        updateIslamicDate(location1);

        PrayerTimeCalculator calculator = new PrayerTimeCalculator();
        calculator.setCalculationMethod(Common.getCalculationMethod());
        calculator.setAsrJuristic(Common.getAsrJuristicMethod());
        calculator.setTimeFormat(Common.getTimeFormat());
        HijrahDate today = Common.getHijriDate(this, LocalDate.now(), false);
        int hijriDay = today.get(ChronoField.DAY_OF_MONTH);
        int hijriMonth = today.get(ChronoField.MONTH_OF_YEAR);
        boolean isNiyatVisible = false;
        // Hijri month 8 from day 25 through month 9 day 29 turns Taraweeh on. For example, 8/26 is
        // in and 9/30 is out.
        if (hijriMonth == 8 && hijriDay >= 25 || hijriMonth == 9 && hijriDay <= 29) {
            isNiyatVisible = true;
        }

        boolean ramadanStarted = isNiyatVisible;
        isNiyatVisible = false;
        // Eid shows from month 9 day 25 through month 10 day 1, and from month 12 day 5 to day 11.
        // Month 9 days 25 to 29 set both flags, a case the combined focus block below handles.
        if (hijriMonth == 9 && hijriDay >= 25 ||
                (hijriMonth == 10 && hijriDay <= 1) ||
                (hijriMonth == 12 && hijriDay >= 5 && hijriDay <= 11)) {
            isNiyatVisible = true;
        }

        boolean eidStarted = isNiyatVisible;
        // Highlight the card of the next prayer
        Prayer nextPrayer = PrayerTimeCalculator.getNextPrayer(location1.getLatitude(), location1.getLongitude());
        // The next prayer's card gets one background and text colour, and the others get a second
        // pair. These run before the jamaat bindings, so highlightIfChanged colours the tomorrow
        // views afterwards.
        if (nextPrayer.getPrayerName().equals("FAJR")) {
            binding.content.fajrCard.setCardBackgroundColor(getResources().getColor(2131100704));
            setTextColorRecursive(binding.content.fajrLayout, 2131100710);
        } else {
            binding.content.fajrCard.setCardBackgroundColor(getResources().getColor(2131100710));
            setTextColorRecursive(binding.content.fajrLayout, 2131099684);
        }
        if (nextPrayer.getPrayerName().equals("ZOHAR")) {
            // On Friday the Juma card takes the highlight and the Zohar card gets the plain
            // background; on other days it is the reverse.
            if (LocalDate.now().getDayOfWeek().equals(DayOfWeek.FRIDAY)) {
                binding.content.zoharCard.setCardBackgroundColor(getResources().getColor(2131100710));
                binding.content.jumaCard.setCardBackgroundColor(getResources().getColor(2131100704));
                setTextColorRecursive(binding.content.jumaLayout, 2131100710);
            } else {
                binding.content.jumaCard.setCardBackgroundColor(getResources().getColor(2131100710));
                binding.content.zoharCard.setCardBackgroundColor(getResources().getColor(2131100704));
                setTextColorRecursive(binding.content.zoharLayout, 2131100710);
            }
        } else {
            binding.content.zoharCard.setCardBackgroundColor(getResources().getColor(2131100710));
            setTextColorRecursive(binding.content.zoharLayout, 2131099684);
            binding.content.jumaCard.setCardBackgroundColor(getResources().getColor(2131100710));
            setTextColorRecursive(binding.content.jumaLayout, 2131099684);
        }
        if (nextPrayer.getPrayerName().equals("ASR")) {
            binding.content.asrCard.setCardBackgroundColor(getResources().getColor(2131100704));
            setTextColorRecursive(binding.content.asrLayout, 2131100710);
        } else {
            binding.content.asrCard.setCardBackgroundColor(getResources().getColor(2131100710));
            setTextColorRecursive(binding.content.asrLayout, 2131099684);
        }
        if (nextPrayer.getPrayerName().equals("MAGHRIB")) {
            binding.content.maghribCard.setCardBackgroundColor(getResources().getColor(2131100704));
            setTextColorRecursive(binding.content.maghribLayout, 2131100710);
        } else {
            binding.content.maghribCard.setCardBackgroundColor(getResources().getColor(2131100710));
            setTextColorRecursive(binding.content.maghribLayout, 2131099684);
        }
        if (nextPrayer.getPrayerName().equals("ISHA")) {
            binding.content.ishaCard.setCardBackgroundColor(getResources().getColor(2131100704));
            setTextColorRecursive(binding.content.ishaLayout, 2131100710);
        } else {
            binding.content.ishaCard.setCardBackgroundColor(getResources().getColor(2131100710));
            setTextColorRecursive(binding.content.ishaLayout, 2131099684);
        }

        // Every mode except manual, sync included, reads the view model rows. Manual mode reads
        // one string preference per prayer.
        if (!jamaatDisplayMode.equals("MANUAL_JAMAAT_TIME_DISPLAY_MODE")) {
            updatePrayerTimesDisplay(location1, calculator);
        } else {
            // Each manual prayer reads its preference, and bindJamaatTime commits the same value
            // back under the same key. Tomorrow's view is then filled from that value as well.
            bindJamaatTime(location1, binding.content.fajrJamaatTime, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR", "pref_fajr_jamaat_time");
            bindTomorrowJamaatTime(location1, "FAJR", binding.content.fajrJamaatTimeTomorrow, Common.getStringPreference("pref_fajr_jamaat_time"), "pref_fajr_jamaat_time_tomorrow");
            binding.content.fajrJamaatTime.setOnClickListener((mView) ->
                    {
                        onFajrClick(location1, mView);
                    }
            );
            highlightIfChanged((String) binding.content.fajrJamaatTime.getText(), (String) binding.content.fajrJamaatTimeTomorrow.getText(), binding.content.fajrJamaatTimeTomorrow);
            String finalJamaatTime = "";
            // With no stored value the azan view shows "--:--" and resolveAzanTime is not called.
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_fajr_jamaat_time"))) {
                finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR");
                binding.content.fajrAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_fajr_azan_time")));
            } else {
                binding.content.fajrAzanTime.setText("--:--");
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("FAJR")) {
                selectedPrayerIndex = 1;
                populateLanguageRows();
                if (!TextUtils.isEmpty(Common.getStringPreference("pref_fajr_jamaat_time"))) {
                    finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR");
                    Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_fajr_azan_time"));
                    Common.startCountdown(finalJamaatTime,
                            binding.content.fajrJamaatTime);
                }
            }

            bindJamaatTime(location1, binding.content.zoharJamaatTime, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR", "pref_zohar_jamaat_time");
            bindTomorrowJamaatTime(location1, "ZOHAR", binding.content.zoharJamaatTimeTomorrow, Common.getStringPreference("pref_zohar_jamaat_time"), "pref_zohar_jamaat_time_tomorrow");
            binding.content.zoharJamaatTime.setOnClickListener((mView) ->
                    {
                        onZoharClick(location1, mView);
                    }
            );
            highlightIfChanged((String) binding.content.zoharJamaatTime.getText(), (String) binding.content.zoharJamaatTimeTomorrow.getText(), binding.content.zoharJamaatTimeTomorrow);
            finalJamaatTime = "";
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                binding.content.zoharAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_zohar_azan_time")));
            } else {
                binding.content.zoharAzanTime.setText("--:--");
            }

            Date today_ar = new Date();
            String day = weekdayFormat.format(today_ar);
            if (!day.toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                        nextPrayer.getPrayerName().equals("ZOHAR")) {
                    selectedPrayerIndex = 2;
                    populateLanguageRows();
                    if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                        finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                        Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_zohar_azan_time"));
                        Common.startCountdown(finalJamaatTime,
                                binding.content.zoharJamaatTime);
                    }
                }
            }

            bindJamaatTime(location1, binding.content.asrJamaatTime, Common.getStringPreference("pref_asr_jamaat_time"), "ASR", "pref_asr_jamaat_time");
            bindTomorrowJamaatTime(location1, "ASR", binding.content.asrJamaatTimeTomorrow, Common.getStringPreference("pref_asr_jamaat_time"), "pref_asr_jamaat_time_tomorrow");
            binding.content.asrJamaatTime.setOnClickListener((mView) ->
                    {
                        onAsrClick(location1, mView);
                    }
            );
            highlightIfChanged((String) binding.content.asrJamaatTime.getText(), (String) binding.content.asrJamaatTimeTomorrow.getText(), binding.content.asrJamaatTimeTomorrow);
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_asr_jamaat_time"))) {
                finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_asr_jamaat_time"), "ASR");
                binding.content.asrAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_asr_azan_time")));
            } else {
                binding.content.asrAzanTime.setText("--:--");
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("ASR")) {
                selectedPrayerIndex = 3;
                populateLanguageRows();
                if (!TextUtils.isEmpty(Common.getStringPreference("pref_asr_jamaat_time"))) {
                    finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_asr_jamaat_time"), "ASR");
                    Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_asr_azan_time"));
                    Common.startCountdown(finalJamaatTime,
                            binding.content.asrJamaatTime);
                }
            }

            binding.content.maghribJamaatTime.setOnClickListener((mView) ->
                    {
                        onMaghribClick(location1, mView);
                    }
            );
            bindJamaatTime(location1, binding.content.maghribJamaatTime, Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"), "MAGHRIB", "pref_maghrib_jamaat_time");
            bindTomorrowJamaatTime(location1, "MAGHRIB", binding.content.maghribJamaatTimeTomorrow, Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"), "pref_maghrib_jamaat_time_tomorrow");
            highlightIfChanged((String) binding.content.maghribJamaatTime.getText(), (String) binding.content.maghribJamaatTimeTomorrow.getText(), binding.content.maghribJamaatTimeTomorrow);
            if (!TextUtils.isEmpty(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")) && !Common.getLongPreferenceAsString("pref_maghrib_jamaat_time").equals("-1")) {
                finalJamaatTime = resolveAzanTime(location1, String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                binding.content.maghribAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_maghrib_azan_time")));
            } else {
                binding.content.maghribAzanTime.setText("--:--");
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("MAGHRIB")) {
                selectedPrayerIndex = 4;
                populateLanguageRows();
                if (!TextUtils.isEmpty(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")) && !Common.getLongPreferenceAsString("pref_maghrib_jamaat_time").equals("-1")) {
                    finalJamaatTime = resolveAzanTime(location1, String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                    Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_maghrib_azan_time"));
                    Common.startCountdown(finalJamaatTime,
                            binding.content.maghribJamaatTime);
                }
            }
            bindJamaatTime(location1, binding.content.ishaJamaatTime, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA", "pref_isha_jamaat_time");
            bindTomorrowJamaatTime(location1, "ISHA", binding.content.ishaJamaatTimeTomorrow, Common.getStringPreference("pref_isha_jamaat_time"), "pref_isha_jamaat_time_tomorrow");
            binding.content.ishaJamaatTime.setOnClickListener((mView) ->
                    {
                        onIshaClick(location1, mView);
                    }
            );
            highlightIfChanged((String) binding.content.ishaJamaatTime.getText(), (String) binding.content.ishaJamaatTimeTomorrow.getText(), binding.content.ishaJamaatTimeTomorrow);
            finalJamaatTime = "";
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_isha_jamaat_time"))) {
                finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA");
                binding.content.ishaAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_isha_azan_time")));
            } else {
                binding.content.ishaAzanTime.setText("--:--");
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("ISHA")) {
                selectedPrayerIndex = 5;
                populateLanguageRows();
                if (!TextUtils.isEmpty(Common.getStringPreference("pref_isha_jamaat_time"))) {
                    finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA");
                    Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_isha_azan_time"));
                    Common.startCountdown(finalJamaatTime,
                            binding.content.ishaJamaatTime);
                }
            }

            //Update juma_1 time
            bindJamaatTime(location1, binding.content.jumaJamaatTime, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
            // Both Juma views show slot 1, and both calls write slot 1's key.
            bindJamaatTime(location1, binding.content.juma1JamaatTime, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");

            binding.content.juma1Container.setOnClickListener((mView) ->
                    {
                        onJuma1Click(location1, mView);
                    }
            );
            //Update juma_2 time
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_2", false)) {
                binding.content.juma2Container.setVisibility(View.VISIBLE);
                bindJamaatTime(location1, binding.content.juma2JamaatTime, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2", "pref_juma_jamaat_time_2");
                binding.content.juma2Container.setOnClickListener((mView) ->
                        {
                            onJuma2Click(location1, mView);
                        }
                );
            } else {
                binding.content.juma2Container.setVisibility(View.INVISIBLE);
                // With the switch off, an empty string is bound under the slot's key, so the
                // stored time for that slot becomes an empty string.
                bindJamaatTime(location1, binding.content.juma2JamaatTime, "", "JUMA_2", "pref_juma_jamaat_time_2");
            }

            //Update juma_3 time
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_3", false)) {
                binding.content.juma3Container.setVisibility(View.VISIBLE);
                bindJamaatTime(location1, binding.content.juma3JamaatTime, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3", "pref_juma_jamaat_time_3");
                binding.content.juma3Container.setOnClickListener((mView) ->
                        {
                            onJuma3Click(location1, mView);
                        }
                );
            } else {
                binding.content.juma3Container.setVisibility(View.INVISIBLE);
                bindJamaatTime(location1, binding.content.juma3JamaatTime, "", "JUMA_3", "pref_juma_jamaat_time_3");
            }

            //Update juma_4 time
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_4", false)) {
                binding.content.juma4Container.setVisibility(View.VISIBLE);
                bindJamaatTime(location1, binding.content.juma4JamaatTime, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4", "pref_juma_jamaat_time_4");
                binding.content.juma4Container.setOnClickListener((mView) ->
                        {
                            onJuma4Click(location1, mView);
                        }
                );
            } else {
                binding.content.juma4Container.setVisibility(View.INVISIBLE);
                bindJamaatTime(location1, binding.content.juma4JamaatTime, "", "JUMA_4", "pref_juma_jamaat_time_4");
            }

            if (!TextUtils.isEmpty(Common.getStringPreference("pref_juma_jamaat_time_1"))) {
                finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                binding.content.jumaAzanTime.setText(Common.convertTo12Hour(Common.getAzanTime(finalJamaatTime, "pref_juma_azan_time")));
            }

            // Uses the same slot selection as the non-manual path, but the slots come from
            // preferences under their own names. findNextJumaJamaat returns preference keys, and
            // bindJamaatTime commits the chosen slot's key.
            if (weekdayFormat.format(today_ar).toUpperCase(Locale.ROOT).equals("FRIDAY") &&
                    !TextUtils.isEmpty(nextPrayer.getPrayerName()) &&
                    nextPrayer.getPrayerName().equals("ZOHAR")) {
                selectedPrayerIndex = 2;
                populateLanguageRows();
                List<String> timeStrings = new ArrayList<>();
                String finalJamaatTime1 = "";
                boolean hasTimes = false;
                int firstIndex = -1;
                finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                if (!TextUtils.isEmpty(finalJamaatTime)) {
                    timeStrings.add(finalJamaatTime);
                    hasTimes = true;
                    firstIndex = 0;
                } else {
                    timeStrings.add(null);
                }
                finalJamaatTime1 = resolveAzanTime(location1, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2");
                if (!TextUtils.isEmpty(finalJamaatTime1)) {
                    timeStrings.add(finalJamaatTime1);
                    firstIndex = firstIndex == -1 ? 1 : firstIndex;
                    hasTimes = true;
                } else {
                    timeStrings.add(null);
                }
                finalJamaatTime1 = resolveAzanTime(location1, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3");
                if (!TextUtils.isEmpty(finalJamaatTime1)) {
                    timeStrings.add(finalJamaatTime1);
                    firstIndex = firstIndex == -1 ? 2 : firstIndex;
                    hasTimes = true;
                } else {
                    timeStrings.add(null);
                }
                finalJamaatTime1 = resolveAzanTime(location1, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4");
                if (!TextUtils.isEmpty(finalJamaatTime1)) {
                    timeStrings.add(finalJamaatTime1);
                    firstIndex = firstIndex == -1 ? 3 : firstIndex;
                    hasTimes = true;
                } else {
                    timeStrings.add(null);
                }

                Calendar rightNow = Calendar.getInstance(Locale.US);
                String currentTime = hourMinuteFormat.format(rightNow.getTime());
                Date currentTime_dt = null;
                try {
                    currentTime_dt = hourMinuteFormat.parse(currentTime);
                    if (hasTimes) {
                        Bundle jummatJamaatTimes = findNextJumaJamaat(timeStrings, firstIndex);
                        // The azan reference is resolved from the preference the bundle names, so
                        // the text and the key belong to the same slot.
                        String zoharAzanTime = resolveAzanTime(location1, Common.getStringPreference(jummatJamaatTimes.getString("currentJamaatPreferencekey")), jummatJamaatTimes.getString("namazName"));
                        // firstIndex is at least 0 whenever hasTimes is true, so here the second
                        // condition always holds.
                        if (currentTime_dt.before(addMinutes(hourMinuteFormatter.parse(zoharAzanTime), 14)) && firstIndex != -1) {
                            bindJamaatTime(location1, binding.content.jumaJamaatTime, jummatJamaatTimes.getString("currentJammatTime"), jummatJamaatTimes.getString("namazName"),
                                    jummatJamaatTimes.getString("currentJamaatPreferencekey"));

                        } else {
                            bindJamaatTime(location1, binding.content.jumaJamaatTime, jummatJamaatTimes.getString("startCurrentJammatTime"), jummatJamaatTimes.getString("startNamazName"),
                                    jummatJamaatTimes.getString("startCurrentJamaatPreferencekey"));
                        }
                        Common.setNextAzanTime(Common.getAzanTime(zoharAzanTime, "pref_juma_azan_time"));
                        Common.startCountdown(zoharAzanTime,
                                binding.content.jumaJamaatTime);
                    } else {
                        if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                            finalJamaatTime = resolveAzanTime(location1, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                            Common.setNextAzanTime(Common.getAzanTime(finalJamaatTime, "pref_zohar_azan_time"));
                            Common.startCountdown(finalJamaatTime,
                                    binding.content.zoharJamaatTime);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Taraweeh and Eid titles are set from string resources on every refresh.
        binding.content.taraweeh1.title.setText(getResources().getString(2132017676));
        binding.content.taraweeh2.title.setText(getResources().getString(2132017677));
        binding.content.taraweeh3.title.setText(getResources().getString(2132017678));

        binding.content.eid1.title.setText(getResources().getString(2132017665));
        binding.content.eid2.title.setText(getResources().getString(2132017666));
        binding.content.eid3.title.setText(getResources().getString(2132017667));
        binding.content.eid4.title.setText(getResources().getString(2132017668));

        // mPrayers must hold at least 15 entries, because index 14 is read below. Each start-time
        // view shows the matching entry's getPrayerTimeNS text.
        binding.content.startTime0Text.setText(mPrayers.get(0).getPrayerTimeNS());
        binding.content.startTime1Text.setText(mPrayers.get(1).getPrayerTimeNS());
        binding.content.startTime2Text.setText(mPrayers.get(2).getPrayerTimeNS());
        binding.content.startTime3Text.setText(mPrayers.get(3).getPrayerTimeNS());
        binding.content.startTime4Text.setText(mPrayers.get(4).getPrayerTimeNS());
        binding.content.startTime6Text.setText(mPrayers.get(6).getPrayerTimeNS());
        binding.content.startTime6FooterText.setText(mPrayers.get(6).getPrayerTimeNS());
        binding.content.startTime5Text.setText(mPrayers.get(5).getPrayerTimeNS());

        // Calculate today's Suhar and Iftar
        ArrayList<Prayer> prayerTimes = PrayerTimeCalculator.getPrayerTimesWithFormat(Calendar.getInstance(Locale.US),
                location1.getLatitude(), location1.getLongitude(), Common.getTimeFormat(), 1);
        // The two lists differ only in the last argument, 1 against 0. Entry 7 of each fills the
        // paired texts and their footers.
        ArrayList<Prayer> prayerTimes_si = PrayerTimeCalculator.getPrayerTimesWithFormat(Calendar.getInstance(Locale.US),
                location1.getLatitude(), location1.getLongitude(), Common.getTimeFormat(), 0);

        binding.content.formatOneTime7Text.setText(prayerTimes.get(7).getPrayerTimeNS());
        binding.content.formatZeroTime7Text.setText(prayerTimes_si.get(7).getPrayerTimeNS());
        binding.content.formatOneTime7FooterText.setText(prayerTimes.get(7).getPrayerTimeNS());
        binding.content.startTime7Text.setText(mPrayers.get(7).getPrayerTimeNS());
        binding.content.formatZeroTime7FooterText.setText(prayerTimes_si.get(7).getPrayerTimeNS());

        binding.content.startTime8Text.setText(mPrayers.get(8).getPrayerTimeNS());

        binding.content.startTime8FooterText.setText(mPrayers.get(8).getPrayerTimeNS());

        binding.content.startTime10Text.setText(mPrayers.get(10).getPrayerTimeNS());

        binding.content.startTime9Text.setText(mPrayers.get(9).getPrayerTimeNS());

        binding.content.startTime11Text.setText(mPrayers.get(11).getPrayerTimeNS());
        binding.content.startTime11FooterText.setText(mPrayers.get(11).getPrayerTimeNS());

        binding.content.startTime0FooterText.setText(mPrayers.get(0).getPrayerTimeNS());

        binding.content.startTime14Text.setText(mPrayers.get(14).getPrayerTimeNS());

        if (ramadanStarted) {
            binding.content.taraweehSection.setVisibility(View.VISIBLE);
            String finalJamaatTime1 = null;
            String finalJamaatTime2 = null;
            String finalJamaatTime3 = null;
            if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                // In sync mode the Taraweeh row is the Hijri day during month 9, and row 1 during
                // the last days of month 8.
                int day = hijriMonth == 9 ? hijriDay : 1;
                TaraweehJamaatTime taraweehJamaatTime = jamaatViewModel.getTaraweehJamaatTime(day);
                if (taraweehJamaatTime != null) {
                    finalJamaatTime1 = resolveAzanTime(location1, taraweehJamaatTime.getTaraweehJamaat1(), "TARAWEEH_1");
                    finalJamaatTime2 = resolveAzanTime(location1, taraweehJamaatTime.getTaraweehJamaat2(), "TARAWEEH_2");
                    finalJamaatTime3 = resolveAzanTime(location1, taraweehJamaatTime.getTaraweehJamaat3(), "TARAWEEH_3");
                }
            } else {
                finalJamaatTime1 = resolveAzanTime(location1, Common.getStringPreference("pref_taraweeh_jamaat_1"), "TARAWEEH_1");
                finalJamaatTime2 = resolveAzanTime(location1, Common.getStringPreference("pref_taraweeh_jamaat_2"), "TARAWEEH_2");
                finalJamaatTime3 = resolveAzanTime(location1, Common.getStringPreference("pref_taraweeh_jamaat_3"), "TARAWEEH_3");
            }
            // The resolved (or synced) times are only shown: without a key, bindJamaatTime leaves
            // the stored settings, offsets included, as they are. When no synced row exists,
            // finalJamaatTime1 is null and shows --:--.
            bindJamaatTime(location1, binding.content.taraweeh1.time, finalJamaatTime1, "TARAWEEH_1", null);
            binding.content.taraweeh1.container.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null :
                    (mView) ->
                    {
                        onTaraweeh1Click(location1, mView);
                    }
            );
            // A countdown starts only for values that are not empty and not "-----".
            if (!TextUtils.isEmpty(finalJamaatTime1) && !"-----".equals(finalJamaatTime1)) {
                Common.startCountdown(finalJamaatTime1,
                        binding.content.taraweeh1.time);
            }
            // D-pad focus: up from the first Taraweeh goes to the Maghrib jamaat, and down from
            // the Maghrib jamaat leads back to it.
            binding.content.taraweeh1.getRoot().setNextFocusUpId(binding.content.maghribJamaatTime.getId());
            binding.content.maghribJamaatTime.setNextFocusDownId(binding.content.taraweeh1.container.getId());

            if (AppUtils.getBoolean("pref_taraweeh_fixed_time_switch_2", false)) {
                binding.content.taraweeh2.getRoot().setVisibility(View.VISIBLE);
                bindJamaatTime(location1, binding.content.taraweeh2.time, finalJamaatTime2, "TARAWEEH_2", null);
                binding.content.taraweeh2.container.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null :
                        (mView) ->
                        {
                            onTaraweeh2Click(location1, mView);
                        }
                );
                if (!TextUtils.isEmpty(finalJamaatTime2) && !"-----".equals(finalJamaatTime2)) {
                    Common.startCountdown(finalJamaatTime2,
                            binding.content.taraweeh2.time);
                }
                binding.content.taraweeh2.getRoot().setNextFocusUpId(binding.content.ishaJamaatTime.getId());
                binding.content.ishaJamaatTime.setNextFocusDownId(binding.content.taraweeh2.container.getId());
            } else {
                binding.content.taraweeh2.getRoot().setVisibility(View.GONE);
            }

            if (AppUtils.getBoolean("pref_taraweeh_fixed_time_switch_3", false)) {
                binding.content.taraweeh3.getRoot().setVisibility(View.VISIBLE);
                bindJamaatTime(location1, binding.content.taraweeh3.time, finalJamaatTime3, "TARAWEEH_3", null);
                binding.content.taraweeh3.container.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null :
                        (mView) ->
                        {
                            onTaraweeh3Click(location1, mView);
                        }
                );
                if (!TextUtils.isEmpty(finalJamaatTime3) && !"-----".equals(finalJamaatTime3)) {
                    Common.startCountdown(finalJamaatTime3,
                            binding.content.taraweeh3.time);
                }
                // When slot 3 shows, left from headerPrimaryView goes to the first Taraweeh; the
                // Eid block below can reassign it.
                binding.content.taraweeh3.getRoot().setNextFocusUpId(binding.content.juma1Container.getId());
                binding.content.headerPrimaryView.setNextFocusLeftId(binding.content.taraweeh1.getRoot().getId());
            } else {
                binding.content.taraweeh3.getRoot().setVisibility(View.GONE);
            }

        } else {
            binding.content.taraweehSection.setVisibility(View.GONE);
            binding.content.specialTimesDivider.setVisibility(View.GONE);
            // Without Taraweeh, the section and divider hide and the guideline moves to 0.
            binding.content.specialTimesGuideline.setGuidelinePercent(0);
        }

        if (eidStarted) {
            // Eid days in months 9 and 10 select the Eid ul-Fitr values; the month 12 window
            // selects the Eid ul-Azha values.
            boolean isUlFitr = false;
            if ((hijriMonth == 9 && hijriDay >= 25) ||
                    (hijriMonth == 10 && hijriDay <= 1)) {
                isUlFitr = true;
            }
            String finalJamaatTime1 = null;
            String finalJamaatTime2 = null;
            String finalJamaatTime3 = null;
            String finalJamaatTime4 = null;
            if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                EidTaqweem eidTaqweem = jamaatViewModel.getEidTaqweem();
                if (eidTaqweem != null) {
                    finalJamaatTime1 = resolveAzanTime(location1, isUlFitr ? eidTaqweem.getEidUlFitr1() : eidTaqweem.getEidUlAzha1(), "EID_1");
                    finalJamaatTime2 = resolveAzanTime(location1, isUlFitr ? eidTaqweem.getEidUlFitr2() : eidTaqweem.getEidUlAzha2(), "EID_2");
                    finalJamaatTime3 = resolveAzanTime(location1, isUlFitr ? eidTaqweem.getEidUlFitr3() : eidTaqweem.getEidUlAzha3(), "EID_3");
                    finalJamaatTime4 = resolveAzanTime(location1, isUlFitr ? eidTaqweem.getEidUlFitr4() : eidTaqweem.getEidUlAzha4(), "EID_4");
                }
            } else {
                finalJamaatTime1 = resolveAzanTime(location1, Common.getStringPreference("pref_eid_jamaat_time_1"), "EID_1");
                finalJamaatTime2 = resolveAzanTime(location1, Common.getStringPreference("pref_eid_jamaat_time_2"), "EID_2");
                finalJamaatTime3 = resolveAzanTime(location1, Common.getStringPreference("pref_eid_jamaat_time_3"), "EID_3");
                finalJamaatTime4 = resolveAzanTime(location1, Common.getStringPreference("pref_eid_jamaat_time_4"), "EID_4");
            }
            binding.content.eidSection.setVisibility(View.VISIBLE);
            // Eid values are only displayed: a null key stores nothing. A missing synced row
            // leaves every slot null, and they show "--:--".
            bindJamaatTime(location1, binding.content.eid1.time, finalJamaatTime1, "EID_1", null);
            binding.content.eid1.container.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                    null : (mView) ->
                    {
                        onEid1Click(location1, mView);
                    }
            );
            binding.content.eid1.getRoot().setNextFocusUpId(binding.content.maghribJamaatTime.getId());
            binding.content.maghribJamaatTime.setNextFocusDownId(binding.content.eid1.container.getId());

            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_2", false)) {
                binding.content.eid2.getRoot().setVisibility(View.VISIBLE);
                bindJamaatTime(location1, binding.content.eid2.time, finalJamaatTime2, "EID_2", null);
                binding.content.eid2.container.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                        null : (mView) ->
                        {
                            onEid2Click(location1, mView);
                        }
                );
                binding.content.eid2.getRoot().setNextFocusUpId(binding.content.ishaJamaatTime.getId());
                binding.content.ishaJamaatTime.setNextFocusDownId(binding.content.eid2.container.getId());
            } else {
                binding.content.eid2.getRoot().setVisibility(View.GONE);
            }

            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_3", false)) {
                binding.content.eid3.getRoot().setVisibility(View.VISIBLE);
                bindJamaatTime(location1, binding.content.eid3.time, finalJamaatTime3, "EID_3", null);
                binding.content.eid3.container.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                        null : (mView) ->
                        {
                            onEid3Click(location1, mView);
                        }
                );
                binding.content.eid3.getRoot().setNextFocusUpId(binding.content.ishaJamaatTime.getId());
            } else {
                binding.content.eid3.getRoot().setVisibility(View.GONE);
            }
            // The guideline moves to 0.49 whether or not slot 4 shows.
            binding.content.specialTimesGuideline.setGuidelinePercent(0.49f);

            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_4", false)) {
                binding.content.eid4.getRoot().setVisibility(View.VISIBLE);
                bindJamaatTime(location1, binding.content.eid4.time, finalJamaatTime4, "EID_4", null);
                binding.content.eid4.container.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                        null : (mView) ->
                        {
                            onEid4Click(location1, mView);
                        }
                );
                binding.content.eid4.getRoot().setNextFocusUpId(binding.content.juma1Container.getId());
            } else {
                binding.content.eid4.getRoot().setVisibility(View.GONE);
            }
            binding.content.headerPrimaryView.setNextFocusLeftId(binding.content.eid1.getRoot().getId());
        } else {
            // This hide is final only when Taraweeh is also off, because the section's visibility
            // is set again below.
            binding.content.specialTimesSection.setVisibility(View.GONE);
            binding.content.specialTimesDivider.setVisibility(View.GONE);
        }

        // When both flags are set, on Hijri month 9 days 25 to 29, these links replace the ones
        // each section set above.
        if(ramadanStarted && eidStarted) {
            binding.content.taraweeh1.getRoot().setNextFocusUpId(binding.content.maghribJamaatTime.getId());
            binding.content.maghribJamaatTime.setNextFocusDownId(binding.content.taraweeh1.container.getId());
            binding.content.taraweeh2.getRoot().setNextFocusUpId(binding.content.maghribJamaatTime.getId());
            binding.content.ishaJamaatTime.setNextFocusDownId(binding.content.taraweeh2.container.getId());
            binding.content.taraweeh3.getRoot().setNextFocusUpId(binding.content.ishaJamaatTime.getId());
            binding.content.eid1.getRoot().setNextFocusUpId(binding.content.ishaJamaatTime.getId());
            binding.content.eid2.getRoot().setNextFocusUpId(binding.content.juma1Container.getId());
            binding.content.eid3.getRoot().setNextFocusUpId(binding.content.juma1Container.getId());
            binding.content.eid4.getRoot().setNextFocusUpId(binding.content.juma1Container.getId());
        }

        // Down from the header goes to the first prayer cells when neither section shows.
        // Otherwise it goes to the first Eid row, or to the first Taraweeh row when only Taraweeh
        // is on; Eid takes precedence.
        if (!ramadanStarted && !eidStarted) {
            binding.content.headerPrimaryView.setNextFocusDownId(binding.content.fajrJamaatTime.getId());
            binding.content.headerSecondaryView.setNextFocusDownId(binding.content.zoharJamaatTime.getId());
        } else if (eidStarted) {
            binding.content.headerPrimaryView.setNextFocusDownId(binding.content.eid1.getRoot().getId());
            binding.content.headerSecondaryView.setNextFocusDownId(binding.content.eid1.getRoot().getId());
        } else if (ramadanStarted) {
            binding.content.headerPrimaryView.setNextFocusDownId(binding.content.taraweeh1.getRoot().getId());
            binding.content.headerSecondaryView.setNextFocusDownId(binding.content.taraweeh1.getRoot().getId());
        }
        // Sets the final visibility of the special-times area: shown when either section is
        // active.
        binding.content.specialTimesSection.setVisibility((ramadanStarted || eidStarted) ? View.VISIBLE : View.GONE);

        // In sync mode the name is the synced location's name, otherwise the saved city and
        // country. onLocationChanged overwrites it right after this method returns.
        binding.content.locationName.setText(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ?
                Common.getSyncLocationName() : Common.getCurrentCityCountry());
    }
}
