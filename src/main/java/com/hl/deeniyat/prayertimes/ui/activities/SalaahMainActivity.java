/*
 * Drives a full-screen prayer-time board. It computes daily times from a saved location, shows
 * today's and tomorrow's jamaat times from either preferences or a yearly table, and picks the
 * next prayer with its azaan and countdown. It also flags makruh windows and renders the Hijri
 * date and a multi-language hadees. A Handler tick queued in onCreate and onResume, and stopped in
 * onPause, fires at each minute boundary and calls setupPrayerTimes, which fans out to the date,
 * makruh, jamaat and hadees helpers. prayerIndex is written by the next-prayer branches and read
 * by refreshHadeesList, so it must be set before that call. Without a saved location a city search
 * dialog opens, and onLocationChanged rebuilds the board.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapter.CitySearchAdapter;

import databinding.CitySearchBinding;
import databinding.LanguageItemBinding;
import databinding.SalaahMainBinding;

import viewmodel.JamaatTimesViewModel;
import viewmodel.SearchViewModel;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.d0_2;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import helper.AppUtils;
import helper.RequestCodes;

import prayertime.LocationCallback;
import prayertime.PrayerTimeCalculator;

import base.BaseActivity;

import dialog.DialogBuilder;

import text.ArabicTextFormatter;
import text.DateTextHelper;
import text.LanguageCode;
import text.TypefaceSpan;

import model.DayTimesRecord;
import model.JamaatTimes;
import model.LanguageItem;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.material.snackbar.Snackbar;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;
import com.hl.deeniyat.prayertimes.ui.views.DigitalClock;
import com.hl.deeniyat.prayertimes.util.Common;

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

public class SalaahMainActivity extends BaseActivity implements LocationCallback {
    /**
     * City search dialog from showCitySearch; onLocationChanged dismisses it once a location
     * arrives. Null until the dialog is first shown.
     */
    public AlertDialog dialog;
    /**
     * Which prayer's hadees to show: 1 Fajr, 2 Zohar (also used on Friday for Juma), 3 Asr, 4
     * Maghrib, 5 Isha. refreshHadeesList passes it to findHadees and reads prayersArray2 at
     * prayerIndex - 1, so it must stay in 1..5. It starts at 1, which the first refreshHadeesList
     * call in onCreate uses.
     */
    int prayerIndex = 1;
    /**
     * Uses an English locale. The Friday checks compare its output to "Friday", so weekday names
     * must be formatted in English whatever the device locale.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.US);
    /**
     * Parses and formats 24-hour "HH:mm" with the default locale. Parsing such a string yields a
     * Date on 1 January 1970, so formatting a real instant and parsing it back strips the date and
     * lets times of day be compared with before and after.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Turns resolved Juma time strings into Date values that become scheduleTime in the Juma
     * checks; same 24-hour pattern as timeFormat.
     */
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    /**
     * Adapter for the city list, created anew each time showCitySearch runs. The search
     * TextWatcher reads it through getPrayerAdapter when text changes, and onCityResult pushes
     * results into it.
     */
    private CitySearchAdapter prayerAdapter;
    private SimpleDateFormat clockFormat = new SimpleDateFormat("hh:mm");
    private TextView cityView;
    /**
     * Source of yearly jamaat rows (getJamaatTimes), hadees lookup by Hijri day and prayer
     * (findHadees) and full hadees records (getHadees). Set in onCreate before the first tick is
     * processed.
     */
    private JamaatTimesViewModel calendarViewModel;
    /**
     * Runs city searches; its searchResults are observed by the city dialog.
     */
    private SearchViewModel searchViewModel;
    /**
     * Id of the hadees last chosen by refreshHadeesList, which falls back to 1 when findHadees
     * returns nothing.
     */
    private int hadeesId;
    /**
     * Default shared preferences, assigned in onCreate. Writes here use commit, which saves
     * synchronously before returning.
     */
    SharedPreferences preferences;
    /**
     * Data binding for the main layout; binding.content holds the prayer rows, notice board and
     * hadees views used throughout.
     */
    private SalaahMainBinding binding;

    /**
     * Drives the once-a-minute refresh: message 0 is handled by handleTick, which queues the next
     * message 0.
     */
    private Handler handler;

    /**
     * The Handler gets a callback and no explicit Looper, so it binds to the Looper of the
     * constructing thread, the main thread for an activity. handleTick therefore runs on the UI
     * thread and may touch views.
     */
    public SalaahMainActivity() {
        this.handler = new Handler(
                message -> handleTick(message)
        );
    }

    // Refreshes the screen and schedules the next tick at the start of the next minute.
    private boolean handleTick(Message message) {
        // Without a saved location no refresh happens, but the next tick is still scheduled below,
        // so later ticks pick the location up once one is saved.
        Location location = Common.getSavedLocation();
        if (location != null) {
            setupPrayerTimes(location);
        }
        try {
            Calendar calendar = Calendar.getInstance(Locale.US);
            // Milliseconds already gone in the current minute. At 10:15:42.300 this is 42 * 1000 +
            // 300 = 42300, so the next message waits 60000 - 42300 = 17700 ms and lands at
            // 10:16:00, keeping refreshes on minute boundaries instead of drifting.
            long elapsedInMinute = (long) (calendar.get(Calendar.SECOND) * 1000) + calendar.get(Calendar.MILLISECOND);
            this.handler.sendEmptyMessageDelayed(0, 60000L - elapsedInMinute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the Handler's own handleMessage run as well; the plain Handler
        // built in the constructor does not override it.
        return false;
    }

    /**
     * Opens settings for a result; onActivityResult recreates the activity when this request code
     * returns, so every view is rebuilt from the new preferences.
     */
    private void onSettingsClick(View view) {
        AppUtils.startForResult(this, LeanbackSettingActivity.class, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
    }

    /**
     * Edits the masjid name stored under pref_masjid_name and shows the result in the tapped
     * TextView.
     */
    private void onMasjidNameClick(TextView textView, View view) {
        Common.showTextPreferenceDialog(this, textView, "pref_masjid_name");
    }

    private void onSearchClick(View view) {
        showCitySearch(false);
    }

    /**
     * Observer body for searchViewModel.searchResults: each emission goes to the current adapter,
     * tied to the activity lifecycle, and the dialog message is reset to the prompt.
     */
    private void onCityResult(CitySearchBinding citySearchBinding, d0_2 pagingData) {
        this.prayerAdapter.submitData(getLifecycle(), pagingData);
        citySearchBinding.messageText.setText("Enter your City");
    }

    /**
     * Handles the dialog's Back button. finishOnBack is true only when onCreate opened the dialog
     * because no location was saved; the activity then closes, since without a location handleTick
     * has nothing to compute from.
     */
    private void onDialogBack(boolean finishOnBack, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (finishOnBack) {
            finish();
        }
    }

    /**
     * Opens the Maghrib jamaat dialog for the row tapped in yearly mode. The stored Maghrib value
     * is an offset preference parsed as a long, so a non-numeric stored value makes Long.parseLong
     * throw NumberFormatException.
     */
    private void onMaghribJamaatClickFromDay(Location location, View view) {
        Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), this.binding.content.maghribJamaatToday, Long.parseLong(Common.getOffsetPreference("pref_maghrib_jamaat_time")));
    }

    /**
     * Same dialog as the yearly-mode handler, wired to the Maghrib row in daily mode by
     * setupPrayerTimes.
     */
    private void onMaghribJamaatClickFromSetup(Location location, View view) {
        Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), this.binding.content.maghribJamaatToday, Long.parseLong(Common.getOffsetPreference("pref_maghrib_jamaat_time")));
    }

    /**
     * Each row handler opens the shared jamaat dialog with the location, a prayer tag such as
     * "ISHA" or "JUMA_2", the view to update and the preference key holding the value; the tag
     * matches the one passed to resolveOffsetTime for that prayer.
     */
    private void onIshaJamaatClick(Location location, View view) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "ISHA", this.binding.content.ishaJamaatToday, "pref_isha_jamaat_time");
    }

    /**
     * The four Juma handlers differ only in slot number, view and key, pref_juma_jamaat_time_1 to
     * _4.
     */
    private void onJuma1JamaatClick(Location location, View view) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "JUMA_1", this.binding.content.juma1Jamaat, "pref_juma_jamaat_time_1");
    }

    private void onJuma2JamaatClick(Location location, View view) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "JUMA_2", this.binding.content.juma2Jamaat, "pref_juma_jamaat_time_2");
    }

    private void onJuma3JamaatClick(Location location, View view) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "JUMA_3", this.binding.content.juma3Jamaat, "pref_juma_jamaat_time_3");
    }

    private void onJuma4JamaatClick(Location location, View view) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "JUMA_4", this.binding.content.juma4Jamaat, "pref_juma_jamaat_time_4");
    }

    private void onFajrJamaatClick(Location location, View view) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "FAJR", this.binding.content.fajrJamaatToday, "pref_fajr_jamaat_time");
    }

    private void onZoharJamaatClick(Location location, View view) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "ZOHAR", this.binding.content.zoharJamaatToday, "pref_zohar_jamaat_time");
    }

    private void onAsrJamaatClick(Location location, View view) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "ASR", this.binding.content.asrJamaatToday, "pref_asr_jamaat_time");
    }

    /**
     * Starts the DigitalClock view; it must run after setContentView so findViewById can find it.
     */
    private void startClock() {
        ((DigitalClock) findViewById(R.id.digitalKeyline)).start();
    }

    /**
     * Turns a stored jamaat value into a clock time. A value that is empty or holds any non-digit,
     * such as a literal "13:30" or "-1", comes back unchanged. An all-digit value is treated as an
     * offset and resolved by Common.resolveOffsetTime against today's calculated prayer times, for
     * whichever prayer tag the caller passes in the FAJR parameter.
     */
    public String resolveAzaanTime(Location location, String time, String FAJR) {
        final ArrayList<Prayer> prayerTimes = PrayerTimeCalculator.calculatePrayerTimes(location.getLatitude(), location.getLongitude(), 0);
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time;
        }
        final String todayTime = Common.resolveOffsetTime(FAJR, prayerTimes, time);
        try {
            final DateFormat timeFormat1 = Common.getTimeFormat();
            Calendar calendar = Calendar.getInstance(Locale.US);
            // Moving now back by the grace minutes keeps today's value in force for that long
            // after it passes. With grace 5 and a resolved 05:30, at 05:33 the shifted 05:28 is
            // still before 05:30, so today's value is returned; at 05:35 the shifted 05:30 is not
            // before it and tomorrow's is used.
            calendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes());
            final String formattedTime = timeFormat1.format(calendar.getTime());

            // once today's time has passed, the offset is applied to tomorrow's prayer times
            if (!timeFormat1.parse(formattedTime).before(timeFormat1.parse(todayTime))) {
                final Calendar tomorrowCalendar = Calendar.getInstance(Locale.US);
                tomorrowCalendar.add(Calendar.DATE, 1);
                final ArrayList<Prayer> tomorrowPrayers = PrayerTimeCalculator.calculatePrayerTimesForDate(tomorrowCalendar, location.getLatitude(), location.getLongitude(), 0);
                return Common.resolveOffsetTime(FAJR, tomorrowPrayers, time);
            }
        } catch (ParseException ex) {
            // A parse failure on either side leaves today's resolved value as the result.
            ex.printStackTrace();
        }
        return todayTime;
    }

    /**
     * Builds the list that PrayerTimeCalculator.getNextPrayerName scans, reading each jamaat value
     * from preferences by key and resolving offsets through resolveAzaanTime. The order is Fajr,
     * then four JUMA entries on Fridays or one ZOHAR entry otherwise, then Asr, Maghrib and Isha:
     * 8 entries on Friday, 5 on other days.
     */
    public ArrayList<Prayer> buildPrayerTimesFromSettings(final Location location, final String fajrKey, final String zoharKey, final String asrKey, final String maghribKey, final String ishaKey,
                                                          final String juma1Key, final String juma2Key, final String juma3Key, final String juma4Key) {
        final ArrayList<Prayer> prayerTimes = new ArrayList<>();
        final Date now = new Date();
        prayerTimes.add(new Prayer("FAJR", this.resolveAzaanTime(location, Common.getStringPreference(fajrKey), "FAJR")));
        if (this.dayFormat.format(now).equals("Friday")) {
            prayerTimes.add(new Prayer("JUMA", this.resolveAzaanTime(location, Common.getStringPreference(juma1Key), "JUMA_1")));
            prayerTimes.add(new Prayer("JUMA", this.resolveAzaanTime(location, Common.getStringPreference(juma2Key), "JUMA_2")));
            prayerTimes.add(new Prayer("JUMA", this.resolveAzaanTime(location, Common.getStringPreference(juma3Key), "JUMA_3")));
            prayerTimes.add(new Prayer("JUMA", this.resolveAzaanTime(location, Common.getStringPreference(juma4Key), "JUMA_4")));
        } else {
            prayerTimes.add(new Prayer("ZOHAR", this.resolveAzaanTime(location, Common.getStringPreference(zoharKey), "ZOHAR")));
        }
        prayerTimes.add(new Prayer("ASR", this.resolveAzaanTime(location, Common.getStringPreference(asrKey), "ASR")));
        // Maghrib is read as an offset preference; "-1" becomes an empty string, which
        // resolveAzaanTime returns unchanged, so the MAGHRIB entry then holds an empty time.
        prayerTimes.add(new Prayer("MAGHRIB", this.resolveAzaanTime(location, (Common.getOffsetPreference(maghribKey).equals("-1")) ? "" : String.valueOf(Common.getOffsetPreference(maghribKey)), "MAGHRIB")));
        prayerTimes.add(new Prayer("ISHA", this.resolveAzaanTime(location, Common.getStringPreference(ishaKey), "ISHA")));
        return prayerTimes;
    }

    /**
     * Same order and Friday rule as buildPrayerTimesFromSettings, but the times arrive as values,
     * here the yearly table's times formatted by updateYearlyJamaatTimes. Only Maghrib is still
     * looked up by preference key.
     */
    public ArrayList<Prayer> buildPrayerTimesFromValues(final Location location, final String fajrTime, final String zoharTime, final String asrTime, final String maghribKey, final String ishaTime,
                                                        final String juma1Time, final String juma2Time, final String juma3Time, final String juma4Time) {
        final ArrayList<Prayer> prayerTimes = new ArrayList<>();
        final Date now = new Date();
        prayerTimes.add(new Prayer("FAJR", this.resolveAzaanTime(location, fajrTime, "FAJR")));
        if (this.dayFormat.format(now).equals("Friday")) {
            prayerTimes.add(new Prayer("JUMA", this.resolveAzaanTime(location, juma1Time, "JUMA_1")));
            prayerTimes.add(new Prayer("JUMA", this.resolveAzaanTime(location, juma2Time, "JUMA_2")));
            prayerTimes.add(new Prayer("JUMA", this.resolveAzaanTime(location, juma3Time, "JUMA_3")));
            prayerTimes.add(new Prayer("JUMA", this.resolveAzaanTime(location, juma4Time, "JUMA_4")));
        } else {
            prayerTimes.add(new Prayer("ZOHAR", this.resolveAzaanTime(location, zoharTime, "ZOHAR")));
        }
        prayerTimes.add(new Prayer("ASR", this.resolveAzaanTime(location, asrTime, "ASR")));
        prayerTimes.add(new Prayer("MAGHRIB", this.resolveAzaanTime(location, (Common.getOffsetPreference(maghribKey).equals("-1")) ? "" : String.valueOf(Common.getOffsetPreference(maghribKey)), "MAGHRIB")));
        prayerTimes.add(new Prayer("ISHA", this.resolveAzaanTime(location, ishaTime, "ISHA")));
        return prayerTimes;
    }

    /**
     * Colours the tomorrow view red when its text differs from today's and light yellow when
     * equal. The comparison is on exact strings, so both must come from the same formatting;
     * "--:--" on both sides counts as unchanged.
     */
    public void highlightChangedTime(final String currentTime, final String nextTime, final TextView targetView) {
        if (!currentTime.equals(nextTime)) {
            targetView.setTextColor(this.getResources().getColor(R.color.red));
        } else {
            targetView.setTextColor(this.getResources().getColor(R.color.lightYellow));
        }
    }

    /**
     * Checks whether the current minute falls in one of three makruh windows built from
     * calculatePrayerTimesForDate: around the entry at index 2, before the entry at index 6 and
     * before the entry at index 8. On a hit it shows makruhWaqtText with the window range and
     * returns 0, 1 or 2. Otherwise, or on any exception, it returns -1 without hiding the text;
     * updateMakruhVisibility does that.
     */
    public int updateMakruhWaqt(final double latitude, final double longitude) {
        try {
            final Calendar timeNow = Calendar.getInstance(Locale.US);
            final ArrayList<Prayer> prayers = PrayerTimeCalculator.calculatePrayerTimesForDate(timeNow, latitude, longitude, 0);
            final Date time = timeFormat.parse(prayers.get(2).getPrayerTime());
            Calendar calendar1 = Calendar.getInstance(Locale.US);
            calendar1.setTime(time);
            calendar1.add(Calendar.MINUTE, -1);
            Date beforeDate = calendar1.getTime();
            Calendar calendar2 = Calendar.getInstance(Locale.US);
            calendar2.setTime(time);
            // The first window runs from one minute before the index-2 time to afterSunrise
            // minutes after it, both ends exclusive. With that time at 06:10 and afterSunrise at
            // 20, the window is 06:09 to 06:30 exclusive, so 06:10 to 06:29 match. The label reads
            // 06:10 to 06:30 once the minute is added back on calendar1.
            calendar2.add(Calendar.MINUTE, this.getResources().getInteger(R.integer.afterSunrise));
            Date afterSunrise = calendar2.getTime();
            final Date secondTime = timeFormat.parse(prayers.get(6).getPrayerTime());
            Calendar calendar3 = Calendar.getInstance(Locale.US);
            calendar3.setTime(secondTime);
            // The second and third windows end at their prayer times and start beforeSunset or
            // beforeSunset1 minutes away from them; a negative resource value puts the start
            // earlier, e.g. -15 on 12:20 gives 12:05 to 12:20 exclusive.
            calendar3.add(Calendar.MINUTE, this.getResources().getInteger(R.integer.beforeSunset));
            Date beforeSunset = calendar3.getTime();
            final Date thirdTime = timeFormat.parse(prayers.get(8).getPrayerTime());
            Calendar calendar4 = Calendar.getInstance(Locale.US);
            calendar4.setTime(thirdTime);
            calendar4.add(Calendar.MINUTE, this.getResources().getInteger(R.integer.beforeSunset1));
            Date beforeSunset1 = calendar4.getTime();
            String currentTime = timeFormat.format(Calendar.getInstance(Locale.US).getTime());
            // Round-tripping the current time through timeFormat puts it on the same 1970 day as
            // the parsed prayer times, so only times of day are compared.
            Date currentTimeObj = timeFormat.parse(currentTime);
            PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator();
            // Configured only with the user's time format and used just to render the window
            // bounds in the label.
            prayerTimeCalculator.setTimeFormatType(Common.getTimeFormatType());

            Calendar endCalendar = Calendar.getInstance(Locale.US);

            if (currentTimeObj.after(beforeDate) && currentTimeObj.before(afterSunrise)) {
                binding.content.makruhWaqtText.setVisibility(View.VISIBLE);
                calendar1.add(Calendar.MINUTE, 1);
                endCalendar.setTime(afterSunrise);
                binding.content.makruhWaqtText.setText("MAKRUH WAQT " + prayerTimeCalculator.formatTime(calendar1.getTimeInMillis()) + "-" + prayerTimeCalculator.formatTime(endCalendar.getTimeInMillis()));
                return 0;
            } else if (currentTimeObj.after(beforeSunset) && currentTimeObj.before(secondTime)) {
                binding.content.makruhWaqtText.setVisibility(View.VISIBLE);
                calendar3.add(Calendar.MINUTE, 1);
                endCalendar.setTime(secondTime);
                binding.content.makruhWaqtText.setText("MAKRUH WAQT " + prayerTimeCalculator.formatTime(calendar3.getTimeInMillis()) + "-" + prayerTimeCalculator.formatTime(endCalendar.getTimeInMillis()));
                return 1;
            } else if (currentTimeObj.after(beforeSunset1) && currentTimeObj.before(thirdTime)) {
                binding.content.makruhWaqtText.setVisibility(View.VISIBLE);
                calendar4.add(Calendar.MINUTE, 1);
                endCalendar.setTime(thirdTime);
                binding.content.makruhWaqtText.setText("MAKRUH WAQT " + prayerTimeCalculator.formatTime(calendar4.getTimeInMillis()) + "-" + prayerTimeCalculator.formatTime(endCalendar.getTimeInMillis()));
                return 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return -1;
    }

    /**
     * Fetches the hadees record for hadeesId and wraps each language's content, title and
     * reference into a LanguageItem. Items go in a fixed order: Arabic, Urdu, English,
     * transliteration, Hindi, Gujarati, Marathi, Assamese, Bengali, Tamil, Malayalam, Manipuri,
     * twelve in all, with Urdu at index 1. Besides returning the list, it fills the header,
     * source, chapter and book views directly.
     */
    public List<LanguageItem> buildHadeesEntries(final int hadeesId) {
        final List<LanguageItem> hadeesItems = new ArrayList<LanguageItem>();
        final DayTimesRecord dayTimesRecord = this.calendarViewModel.getHadees(hadeesId, this);
        final LanguageItem arabicItem = new LanguageItem();
        arabicItem.setContent(dayTimesRecord.getArabicContent());
        // A type of "Q" picks the Qarshi title string and any other value the IbnKhusari one;
        // every language repeats this rule with its own type field.
        arabicItem.setTitle((dayTimesRecord.getArabicType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        arabicItem.setReferenceText(dayTimesRecord.getArabicReference());
        arabicItem.setLanguage(LanguageCode.LANGUAGE_ARABIC.getCode());
        hadeesItems.add(arabicItem);
        final LanguageItem urduItem = new LanguageItem();
        urduItem.setContent(dayTimesRecord.getUrduContent());
        urduItem.setTitle(this.getString((dayTimesRecord.getUrduType().equals("Q")) ? R.string.title_hadeesQarshi_urdu : R.string.title_hadeesIbnKhusari_urdu));
        urduItem.setReferenceText(dayTimesRecord.getUrduReference());
        urduItem.setLanguage(LanguageCode.LANGUAGE_URDU.getCode());
        hadeesItems.add(urduItem);

        final LanguageItem englishItem = new LanguageItem();
        englishItem.setContent(dayTimesRecord.getEnglishContent());
        englishItem.setTitle((dayTimesRecord.getEnglishType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        englishItem.setReferenceText(dayTimesRecord.getEnglishReference());
        englishItem.setLanguage(LanguageCode.LANGUAGE_ENGLISH.getCode());
        hadeesItems.add(englishItem);
        // The English heading and the English-specific title fill the header row, and the English
        // source fills the footer.
        final TextView englishHeaderText = (TextView) this.findViewById(R.id.hadeesTitleText);
        final TextView englishHeaderReference = (TextView) this.findViewById(R.id.hadeesTitleTextBracket);
        englishHeaderText.setText((CharSequence) DateTextHelper.toStyledText(englishItem.getHeading()));
        final String referenceText = this.getString((dayTimesRecord.getEnglishType().equals("Q")) ? R.string.title_hadeesQarshi_eng : R.string.title_hadeesIbnKhusari_eng);
        englishHeaderReference.setText((CharSequence) DateTextHelper.toStyledText(referenceText));
        final TextView englishFooter = (TextView) this.findViewById(R.id.hadeesSource);
        englishFooter.setText((CharSequence) DateTextHelper.toStyledText(englishItem.getSource()));
        final LanguageItem englishTransliterationItem = new LanguageItem();
        englishTransliterationItem.setContent(dayTimesRecord.getTransliterationContent());
        englishTransliterationItem.setTitle((dayTimesRecord.getTransliterationType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        englishTransliterationItem.setReferenceText(dayTimesRecord.getTransliterationReference());
        englishTransliterationItem.setLanguage(LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode());
        hadeesItems.add(englishTransliterationItem);
        final LanguageItem hinduItem = new LanguageItem();
        hinduItem.setContent(dayTimesRecord.getHindiContent());
        hinduItem.setTitle((dayTimesRecord.getHindiType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        hinduItem.setReferenceText(dayTimesRecord.getHindiReference());
        hinduItem.setLanguage(LanguageCode.LANGUAGE_HINDI.getCode());
        hadeesItems.add(hinduItem);

        final LanguageItem gujratiItem = new LanguageItem();
        gujratiItem.setContent(dayTimesRecord.getGujaratiContent());
        gujratiItem.setTitle((dayTimesRecord.getGujaratiType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        gujratiItem.setReferenceText(dayTimesRecord.getGujaratiReference());
        gujratiItem.setLanguage(LanguageCode.LANGUAGE_GUJARATI.getCode());
        hadeesItems.add(gujratiItem);
        final LanguageItem marathiItem = new LanguageItem();
        marathiItem.setContent(dayTimesRecord.getMarathiContent());
        marathiItem.setTitle((dayTimesRecord.getMarathiType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        marathiItem.setReferenceText(dayTimesRecord.getMarathiReference());
        marathiItem.setLanguage(LanguageCode.LANGUAGE_MARATHI.getCode());
        hadeesItems.add(marathiItem);
        final LanguageItem assamiyaItem = new LanguageItem();
        assamiyaItem.setContent(dayTimesRecord.getAssameseContent());
        assamiyaItem.setTitle((dayTimesRecord.getAssameseType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        assamiyaItem.setReferenceText(dayTimesRecord.getAssameseReference());
        assamiyaItem.setLanguage(LanguageCode.LANGUAGE_ASSAMESE.getCode());
        hadeesItems.add(assamiyaItem);
        final LanguageItem bengaliItem = new LanguageItem();
        bengaliItem.setContent(dayTimesRecord.getBengaliContent());
        bengaliItem.setTitle((dayTimesRecord.getBengaliType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        bengaliItem.setReferenceText(dayTimesRecord.getBengaliReference());
        bengaliItem.setLanguage(LanguageCode.LANGUAGE_BENGALI.getCode());
        hadeesItems.add(bengaliItem);
        final LanguageItem tamilItem = new LanguageItem();
        tamilItem.setContent(dayTimesRecord.getTamilContent());
        tamilItem.setTitle((dayTimesRecord.getTamilType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        tamilItem.setReferenceText(dayTimesRecord.getTamilReference());
        tamilItem.setLanguage(LanguageCode.LANGUAGE_TAMIL.getCode());
        hadeesItems.add(tamilItem);
        final LanguageItem mayalamItem = new LanguageItem();
        mayalamItem.setContent(dayTimesRecord.getMalayalamContent());
        mayalamItem.setTitle((dayTimesRecord.getMalayalamType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        mayalamItem.setReferenceText(dayTimesRecord.getMalayalamReference());
        mayalamItem.setLanguage(LanguageCode.LANGUAGE_MALAYALAM.getCode());
        hadeesItems.add(mayalamItem);
        final LanguageItem manupriItem = new LanguageItem();
        manupriItem.setContent(dayTimesRecord.getManipuriContent());
        manupriItem.setTitle((dayTimesRecord.getManipuriType().equals("Q")) ? this.getString(R.string.title_hadeesQarshi) : this.getString(R.string.title_hadeesIbnKhusari));
        manupriItem.setReferenceText(dayTimesRecord.getManipuriReference());
        manupriItem.setLanguage(LanguageCode.LANGUAGE_MANIPURI.getCode());
        hadeesItems.add(manupriItem);
        final TextView chapterText = (TextView) findViewById(R.id.hadeesReference);
        final TextView bookText = (TextView) findViewById(R.id.book);

        // The chapter line and book title come from the Urdu item and the Urdu type.
        // refreshHadeesList also reads index 1 for its source line, so moving Urdu in this list
        // changes both.
        chapterText.setText(hadeesItems.get(1).getHeading());
        final String bookTitle = this.getString((dayTimesRecord.getUrduType().equals("Q")) ? R.string.book_chapter_urdu : R.string.book_chapter_urdu_muatta_malik);
        bookText.setText((CharSequence) DateTextHelper.toStyledText(bookTitle));
        return hadeesItems;
    }

    /**
     * Opens the city search dialog. Typing updates the adapter's query and starts a new search,
     * and results reach the adapter through onCityResult. When showToastOnBack is true the dialog
     * is built non-cancelable and its Back button finishes the activity; onCreate opens it this
     * way when no location is saved.
     */
    public void showCitySearch(final boolean showToastOnBack) {
        final CitySearchBinding citySearchBinding = CitySearchBinding.inflate(LayoutInflater.from(this));

        this.cityView = citySearchBinding.messageText;
        citySearchBinding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Action id 6 is EditorInfo.IME_ACTION_DONE; consuming it hides the soft keyboard so
            // it no longer covers the list.
            if (actionId == 6) {
                ((InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        citySearchBinding.searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable s) {
            }

            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            // Each keystroke sets the adapter's query and triggers a fresh search with the full
            // text; the adapter is read through the static accessor so the current instance is
            // used.
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                final String query = String.valueOf(s);
                SalaahMainActivity.getPrayerAdapter(SalaahMainActivity.this).setQuery(query);
                final Bundle bundle = new Bundle();
                bundle.putString("SearchQuery", query);
                SalaahMainActivity.getSearchViewModel(SalaahMainActivity.this).search(query);
            }
        });
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.S2(true);
        citySearchBinding.cityList.setLayoutManager(linearLayoutManager);
        citySearchBinding.searchInput.requestFocus();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(citySearchBinding.searchInput, 1);
        // A null query starts an initial search before anything is typed.
        this.searchViewModel.search(null);
        // Observers from earlier openings are removed first; otherwise each reopened dialog would
        // leave an observer still writing into an old dialog's binding.
        this.searchViewModel.searchResults.removeObservers(this);
        this.searchViewModel.searchResults.observe(this, pagingData -> onCityResult(citySearchBinding, pagingData));
        this.dialog = new DialogBuilder(this).setView(citySearchBinding.getRoot()).setNegativeButton("Back", (dialog, which) -> onDialogBack(showToastOnBack, dialog, which)).setCancelable(!showToastOnBack).show();
        // The adapter is created after the dialog is shown and only then attached to the list;
        // onCityResult and the TextWatcher read the field when they fire, so they use this
        // instance.
        this.prayerAdapter = new CitySearchAdapter(this, true);
        citySearchBinding.cityList.setAdapter(this.prayerAdapter);
        // Keeps up to 20 off-screen rows cached so scrolling back to them does not rebind them.
        citySearchBinding.cityList.setItemViewCacheSize(20);
    }

    /**
     * Shows today's jamaat time from a stored value and writes the value back. "-1" shows "--:--",
     * other non-digit text passes through valueOrDefault with "--:--" as the default, and an
     * all-digit value is an offset resolved against today's calculated times, with no roll-over to
     * tomorrow. The raw value, not the resolved time, goes into the view's tag and is committed
     * under preferenceKey.
     */
    public void showJamaatTime(Location location, TextView textView, String time, String FAJR, final String preferenceKey
    ) {
        final Calendar calendar = Calendar.getInstance(Locale.US);
        ArrayList<Prayer> prayerTimes = PrayerTimeCalculator.calculatePrayerTimesForDate(calendar, location.getLatitude(), location.getLongitude(), 0);
        textView.setText(Common.formatDisplayTime(Common.valueOrDefault(TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time) ? (!time.equals("-1") ? time : "--:--") : Common.resolveOffsetTime(FAJR, prayerTimes, time), "--:--")));

        textView.setTag(time);
        this.preferences.edit().putString(preferenceKey, time).commit();
    }

    /**
     * Tomorrow's counterpart of showJamaatTime: an all-digit offset is resolved against tomorrow's
     * calculated times, "-1" shows "--:--", and any other value is shown as given. The raw value
     * is tagged on the view and committed under a separate key such as
     * pref_fajr_jamaat_time_tomorrow.
     */
    public void showTomorrowJamaatTime(Location location, final String FAJR, final TextView textView, String time, final String preferenceKey
    ) {
        String displayTime = time;
        Calendar tomorrowCalendar = Calendar.getInstance(Locale.US);
        tomorrowCalendar.add(Calendar.DATE, 1);
        ArrayList<Prayer> tomorrowPrayers = PrayerTimeCalculator.calculatePrayerTimesForDate(tomorrowCalendar, location.getLatitude(), location.getLongitude(), 0);

        try {
            if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
                displayTime = Common.resolveOffsetTime(FAJR, tomorrowPrayers, time);
                final DateFormat timeFormat1 = Common.getTimeFormat();
                Calendar calendar = Calendar.getInstance(Locale.US);
                // Here now is moved back by the grace minutes plus one; when that shifted time is
                // not before the resolved value, it is resolved again from a calendar also set one
                // day ahead. On a parse failure the first resolution stays.
                calendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes() - 1);
                String formattedTime = timeFormat1.format(calendar.getTime());
                if (!timeFormat1.parse(formattedTime).before(timeFormat1.parse(displayTime))) {
                    Calendar tomorrowCalendar2 = Calendar.getInstance(Locale.US);
                    tomorrowCalendar2.add(Calendar.DATE, 1);
                    tomorrowPrayers = PrayerTimeCalculator.calculatePrayerTimesForDate(tomorrowCalendar2, location.getLatitude(), location.getLongitude(), 0);
                    displayTime = Common.resolveOffsetTime(FAJR, tomorrowPrayers, time);
                }
            } else if (time.equals("-1")) {
                displayTime = "--:--";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        textView.setText(Common.formatDisplayTime(Common.valueOrDefault(displayTime, "--:--")));
        textView.setTag(time);
        this.preferences.edit().putString(preferenceKey, time).commit();
    }

    /**
     * Writes the Hijri and Gregorian date panels. The Umm al-Qura calendar starts from today
     * shifted by pref_islamic_date_adjustment minus one day, and regains a day once the time
     * passes the entry at index 8 of today's calculated list, so the Hijri date turns over in the
     * evening rather than at midnight.
     */
    public void updateIslamicDate(Location location) {
        final String[] months = this.getResources().getStringArray(R.array.islamic_months);
        final String[] weekDays = this.getResources().getStringArray(R.array.week_days);
        final int difference = this.preferences.getInt("pref_islamic_date_adjustment", 0);

        final UmmalquraCalendar hijrahCalendar = new UmmalquraCalendar();
        // Field 5 is Calendar.DATE. With adjustment 0 the date moves back a day and the evening
        // step below restores today's Umm al-Qura date; with adjustment 1 it reads one day ahead
        // in the evening.
        hijrahCalendar.add(5, difference - 1);
        final Calendar timeNow = Calendar.getInstance(Locale.US);
        final ArrayList<Prayer> prayerTimes = PrayerTimeCalculator.calculatePrayerTimesForDate(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0);
        final Calendar ishaStartDateTime = Calendar.getInstance(Locale.US);
        Calendar ishaEndDateTime = Calendar.getInstance(Locale.US);
        ishaEndDateTime.set(Calendar.HOUR_OF_DAY, 23);
        ishaEndDateTime.set(Calendar.MINUTE, 59);
        final String ishaTimeString = prayerTimes.get(8).getPrayerTime();
        // Precondition: the entry's text splits on ':' into a 24-hour hour and a minute, which are
        // set as HOUR_OF_DAY and MINUTE on today.
        final String[] spliteredIshaTime = ishaTimeString.split(":");
        String ishaHour = spliteredIshaTime[0];
        String ishaMinutes = spliteredIshaTime[1].trim();
        ishaStartDateTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ishaHour));
        ishaStartDateTime.set(Calendar.MINUTE, Integer.parseInt(ishaMinutes));
        final Date date = timeNow.getTime();
        // The upper bound is 23:59 today, so after midnight the extra day is no longer added. With
        // the cut-off at 19:45, at 21:10 the day is added and at 00:30 it is not.
        if (date.after(ishaStartDateTime.getTime()) && date.before(ishaEndDateTime.getTime())) {
            hijrahCalendar.add(5, 1);
        }
        final String dayOfMonth = DateTextHelper.formatNumber(this, hijrahCalendar.get(5));
        final int currentDay = timeNow.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week_days must list seven names
        // starting on Sunday; the weekday is the Gregorian one even after the evening turnover.
        final String dayOfWeek = weekDays[currentDay - 1];
        // MONTH is zero-based, so islamic_months must hold twelve names indexed from 0 in the
        // calendar's month order.
        final String monthName = DateTextHelper.localizeText(this, months[hijrahCalendar.get(2)]);
        // The year number is formatted by DateTextHelper and wrapped between two fixed characters;
        // the Gregorian labels below use an English locale whatever the device language.
        final String yearString = (char) 1537 + DateTextHelper.formatNumber(this, hijrahCalendar.get(1)) + (char) 1726;
        ((TextView) this.findViewById(R.id.islamic_day_of_month)).setText((CharSequence) dayOfMonth);
        ((TextView) this.findViewById(R.id.islamic_day_of_week)).setText((CharSequence) dayOfWeek);
        ((TextView) this.findViewById(R.id.islamic_month_year)).setText((CharSequence) monthName + "  " + yearString);
        ((TextView) this.findViewById(R.id.date_english_day_of_month)).setText((CharSequence) new SimpleDateFormat("dd", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));
        ((TextView) this.findViewById(R.id.date_english_day_of_week)).setText((CharSequence) new SimpleDateFormat("EEEE", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));
        ((TextView) this.findViewById(R.id.date_english_month_year)).setText(
                (CharSequence) new SimpleDateFormat("MMMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()) +
                        "  " +
                        new SimpleDateFormat("yyyy", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime())

        );

    }

    /**
     * Yearly mode: looks up today's and tomorrow's rows by day of month and upper-case English
     * short month, e.g. 7 and "MAR", and fills every jamaat view from them. A row time of 0:0
     * means unset and shows "--:--", or a blank for Juma slots 2 to 4, so midnight itself cannot
     * be entered. It then picks the next prayer from these times and drives the same name, azaan,
     * countdown and hadees updates as daily mode. With no row for today it only shows a snackbar.
     */
    public void updateYearlyJamaatTimes(final Location location, final PrayerTimeCalculator calculator) {
        int jamaatTomorrowInt = 0;
        String jamaatTodayString = "";

        final Calendar tomorrowCalendar = Calendar.getInstance(Locale.US);
        tomorrowCalendar.add(Calendar.DATE, 1);
        final Calendar todayCalendar = Calendar.getInstance(Locale.US);

        // jamaatTomorrowInt first holds today's day of month for the today lookup and is reused
        // for tomorrow below.
        jamaatTomorrowInt = todayCalendar.get(Calendar.DATE);
        // Formatting with an English locale and upper-casing gives keys like "JAN" whatever the
        // device language.
        jamaatTodayString = new SimpleDateFormat("MMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()).toUpperCase();
        binding.content.jamaatLabel.setText("JAMAAT");
        final JamaatTimes jamatTimingsToday = this.calendarViewModel.getJamaatTimes(jamaatTomorrowInt, jamaatTodayString);
        jamaatTomorrowInt = tomorrowCalendar.get(Calendar.DATE);
        String jamaatTomorrowString;
        jamaatTomorrowString = new SimpleDateFormat("MMM", new Locale("en")).format(tomorrowCalendar.getTime()).toUpperCase();
        // With no row for tomorrow, today's row stands in for it.
        JamaatTimes jamatTimingsTomorrow = this.calendarViewModel.getJamaatTimes(jamaatTomorrowInt, jamaatTomorrowString);
        if (jamatTimingsTomorrow == null) jamatTimingsTomorrow = jamatTimingsToday;
        if (jamatTimingsToday != null) {
            // calculate fajr jamaat times
            final Calendar fajrCalendarToday = Calendar.getInstance(Locale.US);
            // Each Calendar keeps today's date and the current seconds and only takes hour and
            // minute from the row; formatTime then renders that instant in the display
            // calculator's format.
            fajrCalendarToday.set(Calendar.HOUR_OF_DAY, jamatTimingsToday.getFajrHour());
            fajrCalendarToday.set(Calendar.MINUTE, jamatTimingsToday.getFajrMinute());

            final Calendar fajrCalendarTomorrow = Calendar.getInstance(Locale.US);
            fajrCalendarTomorrow.set(Calendar.HOUR_OF_DAY, jamatTimingsTomorrow.getFajrHour());
            fajrCalendarTomorrow.set(Calendar.MINUTE, jamatTimingsTomorrow.getFajrMinute());
            // The unset check joins hour and minute without padding, so only hour 0 with minute 0
            // matches "0:0"; hour 5 with minute 0 gives "5:0" and is shown.
            CharSequence charSequence = jamatTimingsToday.getFajrHour() + ":" + jamatTimingsToday.getFajrMinute();
            this.binding.content.fajrJamaatToday.setText(charSequence.equals("0:0") ? "--:--" : calculator.formatTime(fajrCalendarToday.getTimeInMillis()));
            this.binding.content.fajrJamaatTomorrow.setText((jamatTimingsTomorrow.getFajrHour() + ":" + jamatTimingsTomorrow.getFajrMinute()).equals("0:0") ? "--:--" : calculator.formatTime(fajrCalendarTomorrow.getTimeInMillis()));

            // calculate zohar jamaat times
            final Calendar zoharCalendarToday = Calendar.getInstance(Locale.US);
            zoharCalendarToday.set(Calendar.HOUR_OF_DAY, jamatTimingsToday.getZoharHour());
            zoharCalendarToday.set(Calendar.MINUTE, jamatTimingsToday.getZoharMinute());
            final Calendar zoharCalendarTomorrow = Calendar.getInstance(Locale.US);
            zoharCalendarTomorrow.set(Calendar.HOUR_OF_DAY, jamatTimingsTomorrow.getZoharHour());
            zoharCalendarTomorrow.set(Calendar.MINUTE, jamatTimingsTomorrow.getZoharMinute());

            this.binding.content.zoharJamaatToday.setText((jamatTimingsToday.getZoharHour() + ":" + jamatTimingsToday.getZoharMinute()).equals("0:0") ? "--:--" : calculator.formatTime(zoharCalendarToday.getTimeInMillis()));
            this.binding.content.zoharJamaatTomorrow.setText((jamatTimingsTomorrow.getZoharHour() + ":" + jamatTimingsTomorrow.getZoharMinute()).equals("0:0") ? "--:--" : calculator.formatTime(zoharCalendarTomorrow.getTimeInMillis()));

            // calculate asr jamaat times
            final Calendar asrCalendarToday = Calendar.getInstance(Locale.US);
            asrCalendarToday.set(Calendar.HOUR_OF_DAY, jamatTimingsToday.getAsrHour());
            asrCalendarToday.set(Calendar.MINUTE, jamatTimingsToday.getAsrMinute());
            final Calendar asrCalendarTomorrow = Calendar.getInstance(Locale.US);
            asrCalendarTomorrow.set(Calendar.HOUR_OF_DAY, jamatTimingsTomorrow.getAsrHour());
            asrCalendarTomorrow.set(Calendar.MINUTE, jamatTimingsTomorrow.getAsrMinute());

            this.binding.content.asrJamaatToday.setText((jamatTimingsToday.getAsrHour() + ":" + jamatTimingsToday.getAsrMinute()).equals("0:0") ? "--:--" : calculator.formatTime(asrCalendarToday.getTimeInMillis()));
            this.binding.content.asrJamaatTomorrow.setText((jamatTimingsTomorrow.getAsrHour() + ":" + jamatTimingsTomorrow.getAsrMinute()).equals("0:0") ? "--:--" : calculator.formatTime(asrCalendarTomorrow.getTimeInMillis()));

            // calculate isha jamaat times
            final Calendar ishaCalendarToday = Calendar.getInstance(Locale.US);
            ishaCalendarToday.set(Calendar.HOUR_OF_DAY, jamatTimingsToday.getIshaHour());
            ishaCalendarToday.set(Calendar.MINUTE, jamatTimingsToday.getIshaMinute());
            final Calendar ishaCalendarTomorrow = Calendar.getInstance(Locale.US);
            ishaCalendarTomorrow.set(Calendar.HOUR_OF_DAY, jamatTimingsTomorrow.getIshaHour());
            ishaCalendarTomorrow.set(Calendar.MINUTE, jamatTimingsTomorrow.getIshaMinute());

            this.binding.content.ishaJamaatToday.setText((jamatTimingsToday.getIshaHour() + ":" + jamatTimingsToday.getIshaMinute()).equals("0:0") ? "--:--" : calculator.formatTime(ishaCalendarToday.getTimeInMillis()));
            this.binding.content.ishaJamaatTomorrow.setText((jamatTimingsTomorrow.getIshaHour() + ":" + jamatTimingsTomorrow.getIshaMinute()).equals("0:0") ? "--:--" : calculator.formatTime(ishaCalendarTomorrow.getTimeInMillis()));

            // calculate juma1 jamaat times
            final Calendar juma1CalendarToday = Calendar.getInstance(Locale.US);
            juma1CalendarToday.set(Calendar.HOUR_OF_DAY, jamatTimingsToday.getJuma1Hour());
            juma1CalendarToday.set(Calendar.MINUTE, jamatTimingsToday.getJuma1Minute());
            this.binding.content.juma1Jamaat.setText((jamatTimingsToday.getJuma1Hour() + ":" + jamatTimingsToday.getJuma1Minute()).equals("0:0") ? "--:--" : calculator.formatTime(juma1CalendarToday.getTimeInMillis()));

            // calculate juma2 jamaat times
            final Calendar juma2CalendarToday = Calendar.getInstance(Locale.US);
            juma2CalendarToday.set(Calendar.HOUR_OF_DAY, jamatTimingsToday.getJuma2Hour());
            juma2CalendarToday.set(Calendar.MINUTE, jamatTimingsToday.getJuma2Minute());
            this.binding.content.juma2Jamaat.setText((jamatTimingsToday.getJuma2Hour() + ":" + jamatTimingsToday.getJuma2Minute()).equals("0:0") ? " " : calculator.formatTime(juma2CalendarToday.getTimeInMillis()));

            // calculate juma3 jamaat times
            final Calendar juma3CalendarToday = Calendar.getInstance(Locale.US);
            juma3CalendarToday.set(Calendar.HOUR_OF_DAY, jamatTimingsToday.getJuma3Hour());
            juma3CalendarToday.set(Calendar.MINUTE, jamatTimingsToday.getJuma3Minute());
            this.binding.content.juma3Jamaat.setText((jamatTimingsToday.getJuma3Hour() + ":" + jamatTimingsToday.getJuma3Minute()).equals("0:0") ? " " : calculator.formatTime(juma3CalendarToday.getTimeInMillis()));

            // calculate juma4 jamaat times
            final Calendar juma4CalendarToday = Calendar.getInstance(Locale.US);
            juma4CalendarToday.set(Calendar.HOUR_OF_DAY, jamatTimingsToday.getJuma4Hour());
            juma4CalendarToday.set(Calendar.MINUTE, jamatTimingsToday.getJuma4Minute());
            this.binding.content.juma4Jamaat.setText((jamatTimingsToday.getJuma4Hour() + ":" + jamatTimingsToday.getJuma4Minute()).equals("0:0") ? " " : calculator.formatTime(juma4CalendarToday.getTimeInMillis()));

            // A default-configured calculator turns the row times into strings for
            // buildPrayerTimesFromValues and resolveAzaanTime, separate from the display
            // calculator passed in. A formatted time containing a colon is not all digits, so
            // resolveAzaanTime hands it back unchanged.
            final PrayerTimeCalculator calculator2 = new PrayerTimeCalculator();
            calculator2.formatTime(0L);

            // Unset row times are still formatted here, so an unset prayer enters the list with
            // today's midnight time rather than being left out.
            final String prayerName = PrayerTimeCalculator.getNextPrayerName(this.buildPrayerTimesFromValues(location, calculator2.formatTime(fajrCalendarToday.getTimeInMillis()), calculator2.formatTime(zoharCalendarToday.getTimeInMillis()), calculator2.formatTime(asrCalendarToday.getTimeInMillis()), "pref_maghrib_jamaat_time", calculator2.formatTime(ishaCalendarToday.getTimeInMillis()), calculator2.formatTime(juma1CalendarToday.getTimeInMillis()), calculator2.formatTime(juma2CalendarToday.getTimeInMillis()), calculator2.formatTime(juma3CalendarToday.getTimeInMillis()), calculator2.formatTime(juma4CalendarToday.getTimeInMillis())));
            this.highlightChangedTime(String.valueOf(this.binding.content.fajrJamaatToday.getText()), String.valueOf(this.binding.content.fajrJamaatTomorrow.getText()), this.binding.content.fajrJamaatTomorrow);
            // Each prayer block runs only for the prayer getNextPrayerName picked. It sets the
            // name, stores prayerIndex before refreshHadeesList so the hadees matches, and shows
            // the jamaat time. It then shows and schedules the azaan from that prayer's azan
            // preference and starts the countdown.
            if (!TextUtils.isEmpty(prayerName) && prayerName.equals("FAJR")) {
                this.binding.content.nextPrayerName.setText("FAJR");

                prayerIndex = 1;
                this.refreshHadeesList();

                this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getFajrHour() + ":" + jamatTimingsToday.getFajrMinute()).equals("0:0") ? "--:--" : calculator.formatTime(fajrCalendarToday.getTimeInMillis()));
                final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(fajrCalendarToday.getTimeInMillis()), "FAJR");

                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_fajr_azan_time")));
                Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);
                Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_fajr_azan_time"));

            }
            this.highlightChangedTime(String.valueOf(this.binding.content.zoharJamaatToday.getText()), String.valueOf(this.binding.content.zoharJamaatTomorrow.getText()), this.binding.content.zoharJamaatTomorrow);

            if (!TextUtils.isEmpty(prayerName) && prayerName.equals("ZOHAR")) {
                this.binding.content.nextPrayerName.setText("ZOHAR");
                prayerIndex = 2;
                this.refreshHadeesList();
                this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getZoharHour() + ":" + jamatTimingsToday.getZoharMinute()).equals("0:0") ? "--:--" : calculator.formatTime(zoharCalendarToday.getTimeInMillis()));
                final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(zoharCalendarToday.getTimeInMillis()), "ZOHAR");

                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time")));
                Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time"));
                Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);
            }
            this.highlightChangedTime(String.valueOf(this.binding.content.asrJamaatToday.getText()), String.valueOf(this.binding.content.asrJamaatTomorrow.getText()), this.binding.content.asrJamaatTomorrow);

            if (!TextUtils.isEmpty(prayerName) && prayerName.equals("ASR")) {
                this.binding.content.nextPrayerName.setText("ASR");

                prayerIndex = 3;
                this.refreshHadeesList();
                this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getAsrHour() + ":" + jamatTimingsToday.getAsrMinute()).equals("0:0") ? "--:--" : calculator.formatTime(asrCalendarToday.getTimeInMillis()));
                final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(asrCalendarToday.getTimeInMillis()), "ASR");

                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_asr_azan_time")));
                Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_asr_azan_time"));
                Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);
            }
            // Maghrib does not come from the yearly row: its value is computed from the offset
            // preference through getMaghribTime, then showJamaatTime and showTomorrowJamaatTime
            // fill both views from the same offset.
            this.binding.content.maghribJamaatToday.setText(Common.getMaghribTime(location.getLatitude(), location.getLongitude(), Integer.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time"))));


            this.binding.content.maghribRow.setOnClickListener(view -> onMaghribJamaatClickFromDay(location, view));
            this.showJamaatTime(location, this.binding.content.maghribJamaatToday, String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time")), "MAGHRIB", "pref_maghrib_jamaat_time");
            this.showTomorrowJamaatTime(location, "MAGHRIB", this.binding.content.maghribJamaatTomorrow, String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time")), "pref_maghrib_jamaat_time_tomorrow");

            this.highlightChangedTime(String.valueOf(this.binding.content.maghribJamaatToday.getText()), String.valueOf(this.binding.content.maghribJamaatTomorrow.getText()), this.binding.content.maghribJamaatTomorrow);

            if (!TextUtils.isEmpty(prayerName) && prayerName.equals("MAGHRIB")) {
                this.binding.content.nextPrayerName.setText("MAGHRIB");
                // String.valueOf of the offset preference is tested, so a stored "-1" still
                // passes, and resolveAzaanTime hands it back unchanged because of the minus sign.
                if (!TextUtils.isEmpty(String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time")))) {
                    prayerIndex = 4;
                    this.refreshHadeesList();


                    final String updatedAzaanTime = this.resolveAzaanTime(location, String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time")), "MAGHRIB");
                    this.binding.content.nextPrayerTime.setText(Common.formatDisplayTime(updatedAzaanTime));
                    this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_maghrib_azan_time")));
                    Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_maghrib_azan_time"));

                    Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);


                }

            }

            this.highlightChangedTime(String.valueOf(this.binding.content.ishaJamaatToday.getText()), String.valueOf(this.binding.content.ishaJamaatTomorrow.getText()), this.binding.content.ishaJamaatTomorrow);

            if (!TextUtils.isEmpty(prayerName) && prayerName.equals("ISHA")) {
                this.binding.content.nextPrayerName.setText("ISHA");
                prayerIndex = 5;
                this.refreshHadeesList();
                this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getIshaHour() + ":" + jamatTimingsToday.getIshaMinute()).equals("0:0") ? "--:--" : calculator.formatTime(ishaCalendarToday.getTimeInMillis()));
                final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(ishaCalendarToday.getTimeInMillis()), "ISHA");

                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_isha_azan_time")));
                Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_isha_azan_time"));
                Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);
            }


            Date scheduleTime = new Date();
            // On Friday with JUMA next, Zohar's hadees is used and the label reads KHUTBA. If the
            // first Juma slot is 0:0, Zohar is shown instead; otherwise the first slot's time
            // becomes scheduleTime and is displayed, with the Zohar azan preference used for the
            // azaan.
            if (this.dayFormat.format(scheduleTime).equals("Friday") && !TextUtils.isEmpty(prayerName) && prayerName.equals("JUMA")) {
                prayerIndex = 2;
                this.refreshHadeesList();
                this.binding.content.nextPrayerName.setText("JUMA");

                this.binding.content.jamaatLabel.setText("KHUTBA");

                try {
                    if ((jamatTimingsToday.getJuma1Hour() + ":" + jamatTimingsToday.getJuma1Minute()).equals("0:0")) {
                        binding.content.nextPrayerName.setText("ZOHAR");

                        this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getZoharHour() + ":" + jamatTimingsToday.getZoharMinute()).equals("0:0") ? "--:--" : calculator.formatTime(zoharCalendarToday.getTimeInMillis()));
                        final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(zoharCalendarToday.getTimeInMillis()), "ZOHAR");

                        this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time")));
                        Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time"));
                        Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);
                    } else {
                        scheduleTime = this.hourMinuteFormat.parse(calculator2.formatTime(juma1CalendarToday.getTimeInMillis()));
                        this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getJuma1Hour() + ":" + jamatTimingsToday.getJuma1Minute()).equals("0:0") ? "--:--" : calculator.formatTime(juma1CalendarToday.getTimeInMillis()));
                        final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(juma1CalendarToday.getTimeInMillis()), "ZOHAR");

                        this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time")));
                        Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time"));

                        Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);
                    }
                } catch (final ParseException ex) {
                    ex.printStackTrace();
                }


                // Three cascading checks move the display to the next Juma slot once the current
                // one has passed. Each compares now minus the grace minutes with scheduleTime as
                // times of day; when later, and the next slot is set, that slot is shown and
                // becomes scheduleTime for the next check. With grace 10, slot 1 at 13:15 and slot
                // 2 at 13:45, at 13:30 the shifted 13:20 is after 13:15, so slot 2 shows and the
                // next check stops.
                if (scheduleTime != null) {
                    try {
                        final Calendar nowCalendar = Calendar.getInstance(Locale.US);
                        nowCalendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes());
                        final String nowTimeString = timeFormat.format(nowCalendar.getTime());
                        final Date nowDate = timeFormat.parse(nowTimeString);
                        final String scheduledTime1String = timeFormat.format(scheduleTime);
                        final Date scheduledTime1Date = timeFormat.parse(scheduledTime1String);
                        final Calendar nowCalendar2 = Calendar.getInstance(Locale.US);
                        nowCalendar2.setTime(scheduledTime1Date);
                        final String formattedScheduledTimeString = timeFormat.format(nowCalendar2.getTime());
                        final boolean isBeforeScheduleTime = nowDate.after(timeFormat.parse(formattedScheduledTimeString));
                        // If slot 1 was 0:0, scheduleTime still holds the Date taken at the Friday
                        // check, so with a positive grace the shifted now is not after it and
                        // Zohar stays.
                        if (isBeforeScheduleTime && !(jamatTimingsToday.getJuma2Hour() + ":" + jamatTimingsToday.getJuma2Minute()).equals("0:0")) {
                            this.binding.content.nextPrayerName.setText("JUMA");

                            this.binding.content.jamaatLabel.setText("KHUTBA");
                            if (!(jamatTimingsToday.getJuma2Hour() + ":" + jamatTimingsToday.getJuma2Minute()).equals("0:0")) {
                                scheduleTime = this.hourMinuteFormat.parse(calculator2.formatTime(juma2CalendarToday.getTimeInMillis()));
                                this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getJuma2Hour() + ":" + jamatTimingsToday.getJuma2Minute()).equals("0:0") ? " " : calculator.formatTime(juma2CalendarToday.getTimeInMillis()));
                                final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(juma2CalendarToday.getTimeInMillis()), "ZOHAR");

                                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time")));
                                Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time"));
                                Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);
                            } else {
                                this.binding.content.nextPrayerTime.setText("--:--");
                            }
                        }
                    } catch (final ParseException ex2) {
                        ex2.printStackTrace();
                    }
                }
                if (scheduleTime != null) {
                    try {
                        final Calendar nowCalendar = Calendar.getInstance(Locale.US);
                        nowCalendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes());
                        final String nowTimeString = timeFormat.format(nowCalendar.getTime());
                        final Date nowDate = timeFormat.parse(nowTimeString);
                        final String scheduledTime1String = timeFormat.format(scheduleTime);
                        final Date scheduledTime1Date = timeFormat.parse(scheduledTime1String);
                        final Calendar nowCalendar2 = Calendar.getInstance(Locale.US);
                        nowCalendar2.setTime(scheduledTime1Date);
                        final String formattedScheduledTimeString = timeFormat.format(nowCalendar2.getTime());
                        final boolean isBeforeScheduleTime = nowDate.after(timeFormat.parse(formattedScheduledTimeString));
                        if (isBeforeScheduleTime && !(jamatTimingsToday.getJuma3Hour() + ":" + jamatTimingsToday.getJuma3Minute()).equals("0:0")) {
                            this.binding.content.nextPrayerName.setText("JUMA");

                            this.binding.content.jamaatLabel.setText("KHUTBA");
                            if (!(jamatTimingsToday.getJuma3Hour() + ":" + jamatTimingsToday.getJuma3Minute()).equals("0:0")) {
                                scheduleTime = this.hourMinuteFormat.parse(calculator2.formatTime(juma3CalendarToday.getTimeInMillis()));
                                this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getJuma3Hour() + ":" + jamatTimingsToday.getJuma3Minute()).equals("0:0") ? " " : calculator.formatTime(juma3CalendarToday.getTimeInMillis()));
                                final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(juma3CalendarToday.getTimeInMillis()), "ZOHAR");

                                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time")));
                                Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time"));
                                Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);
                            } else {
                                this.binding.content.nextPrayerTime.setText(" ");
                            }
                        }
                    } catch (final ParseException ex3) {
                        ex3.printStackTrace();
                    }
                }
                if (scheduleTime != null) {
                    try {
                        final Calendar nowCalendar = Calendar.getInstance(Locale.US);
                        nowCalendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes());
                        final String nowTimeString = timeFormat.format(nowCalendar.getTime());
                        final Date nowDate = timeFormat.parse(nowTimeString);
                        final String scheduledTime1String = timeFormat.format(scheduleTime);
                        final Date scheduledTime1Date = timeFormat.parse(scheduledTime1String);
                        final Calendar nowCalendar2 = Calendar.getInstance(Locale.US);
                        nowCalendar2.setTime(scheduledTime1Date);
                        final String formattedScheduledTimeString = timeFormat.format(nowCalendar2.getTime());
                        final boolean isBeforeScheduleTime = nowDate.after(timeFormat.parse(formattedScheduledTimeString));
                        if (isBeforeScheduleTime && !(jamatTimingsToday.getJuma4Hour() + ":" + jamatTimingsToday.getJuma4Minute()).equals("0:0")) {
                            this.binding.content.nextPrayerName.setText("JUMA");

                            this.binding.content.jamaatLabel.setText("KHUTBA");
                            if (!(jamatTimingsToday.getJuma4Hour() + ":" + jamatTimingsToday.getJuma4Minute()).equals("0:0")) {
                                scheduleTime = this.hourMinuteFormat.parse(calculator2.formatTime(juma4CalendarToday.getTimeInMillis()));
                                this.binding.content.nextPrayerTime.setText((jamatTimingsToday.getJuma4Hour() + ":" + jamatTimingsToday.getJuma4Minute()).equals("0:0") ? " " : calculator.formatTime(juma4CalendarToday.getTimeInMillis()));
                                final String updatedAzaanTime = this.resolveAzaanTime(location, calculator2.formatTime(juma4CalendarToday.getTimeInMillis()), "ZOHAR");

                                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time")));
                                Common.scheduleAzaan(Common.getAzaanTime(updatedAzaanTime, "pref_zohar_azan_time"));
                                Common.updateCountdown(updatedAzaanTime, this.binding.content.nextPrayerTime);

                            } else {
                                this.binding.content.nextPrayerTime.setText(" ");
                            }
                        }
                    } catch (final ParseException ex4) {
                        ex4.printStackTrace();
                    }
                }
            }
        } else {
            // No row for today: the whole jamaat block is skipped and a long snackbar points to
            // importing yearly times in settings, while the views keep whatever they last showed.
            final Snackbar snackbar = Snackbar.make(binding.getRoot(), "Jamaat times are in \"Excel Mode\". Please import yearly jamaat times, in settings, from filled excel sheet.", Snackbar.LENGTH_LONG);
            snackbar.V();
        }

    }

    /**
     * Called with a newly chosen location and its display name. The search dialog is closed and
     * the board rebuilt before the name is written, because setupPrayerTimes sets locationName
     * from Common.getLocationName() and would otherwise replace the name passed here.
     */
    @Override
    public void onLocationChanged(Location location, final String locationName) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        setupPrayerTimes(location);

        this.binding.content.locationName.setText(locationName);
    }

    /**
     * Switches the notice board between makruh and normal style. A result of 0, 1 or 2 gives white
     * text on a red board with the notice header, footer and text hidden; -1 restores the primary
     * colour on white, hides the makruh label and shows the notice parts. The checks for 1 and 2
     * call updateMakruhWaqt again, which recomputes the windows and may set the label again.
     */
    public void updateMakruhVisibility(Location location) {
        if (updateMakruhWaqt(location.getLatitude(), location.getLongitude()) == 0) {
            binding.content.makruhWaqtText.setTextColor(this.getResources().getColor(android.R.color.white));
            binding.content.noticeBoard.setBackgroundColor(this.getResources().getColor(R.color.red));
            binding.content.noticeHeader.setVisibility(View.GONE);
            binding.content.noticeFooter.setVisibility(View.GONE);
            binding.content.noticeText.setVisibility(View.GONE);
        } else {
            if (updateMakruhWaqt(location.getLatitude(), location.getLongitude()) == 1) {
                binding.content.makruhWaqtText.setTextColor(this.getResources().getColor(android.R.color.white));
                binding.content.noticeBoard.setBackgroundColor(this.getResources().getColor(R.color.red));
                binding.content.noticeHeader.setVisibility(View.GONE);
                binding.content.noticeFooter.setVisibility(View.GONE);
                binding.content.noticeText.setVisibility(View.GONE);
            } else {
                if (updateMakruhWaqt(location.getLatitude(), location.getLongitude()) == 2) {
                    binding.content.makruhWaqtText.setTextColor(this.getResources().getColor(android.R.color.white));
                    binding.content.noticeBoard.setBackgroundColor(this.getResources().getColor(R.color.red));
                    binding.content.noticeHeader.setVisibility(View.GONE);
                    binding.content.noticeFooter.setVisibility(View.GONE);
                    binding.content.noticeText.setVisibility(View.GONE);
                } else {
                    binding.content.makruhWaqtText.setTextColor(this.getResources().getColor(R.color.colorPrimary));
                    binding.content.noticeBoard.setBackgroundColor(this.getResources().getColor(android.R.color.white));
                    binding.content.makruhWaqtText.setVisibility(View.GONE);
                    binding.content.noticeHeader.setVisibility(View.VISIBLE);
                    binding.content.noticeFooter.setVisibility(View.VISIBLE);
                    binding.content.noticeText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the hadees panel for today's Hijri date and the current prayerIndex. findHadees
     * picks a record by Hijri month, day and prayer, and with none id 1 is used. Entries from
     * buildHadeesEntries are filtered by the saved language list and each kept one is inflated
     * into hadeesContainer, which is cleared first so repeated calls do not stack views.
     */
    public void refreshHadeesList() {
        final HijrahDate hijrahDate = Common.getHijrahDate(this, LocalDate.now(), true);
        LanguageItem hadeesRecord = calendarViewModel.findHadees(hijrahDate.get(ChronoField.MONTH_OF_YEAR), hijrahDate.get(ChronoField.DAY_OF_MONTH), prayerIndex);
        int hadeesId = hadeesRecord != null ? hadeesRecord.getHadeesId() : 1;
        this.hadeesId = hadeesId;
        final List<LanguageItem> hadeesItems = this.buildHadeesEntries(hadeesId);
        binding.content.hadeesSourceText.setText(DateTextHelper.toStyledText(hadeesItems.get(1).getSource()));
        final String[] prayers = this.getResources().getStringArray(R.array.prayersArray2);
        // prayersArray2 is indexed by prayerIndex - 1, so it needs at least five entries for
        // indices 1 to 5.
        binding.content.hadeesPrayerName.setText(prayers[prayerIndex - 1]);
        binding.content.hadeesContainer.removeAllViewsInLayout();
        List<String> languages;
        // The saved list holds ids such as pref_lang_urdu; when nothing is saved the languages
        // array resource is used instead, and for languages to show by default it must contain
        // those same ids.
        final Object languagesObject = AppUtils.getObject("pref_hadees_languages", (Class) ArrayList.class);
        if (languagesObject == null) {
            languages = Arrays.asList(this.getResources().getStringArray(R.array.languages));
        } else {
            languages = (List<String>) languagesObject;
        }

        for (LanguageItem hadeesItemLanguageWise : hadeesItems) {
            Typeface typeface = DateTextHelper.getRegularTypeface();
            final String languageName = hadeesItemLanguageWise.getLanguage();
            // Arabic has no language filter and is always shown, with the Arabic typeface; Urdu
            // gets the Urdu typeface and every other kept language the regular one. An entry whose
            // id is missing from the list is skipped with continue before any view is inflated.
            if (languageName.equals(LanguageCode.LANGUAGE_ARABIC.getCode())) {
                typeface = DateTextHelper.getArabicTypeface();
            } else if (languageName.equals(LanguageCode.LANGUAGE_ENGLISH.getCode())) {
                if (!languages.contains("pref_lang_english")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_URDU.getCode())) {
                if (!languages.contains("pref_lang_urdu")) continue;
                typeface = DateTextHelper.getUrduTypeface();
            } else if (languageName.equals(LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode())) {
                if (!languages.contains("pref_lang_transliteration")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_HINDI.getCode())) {
                if (!languages.contains("pref_lang_hindi")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_MARATHI.getCode())) {
                if (!languages.contains("pref_lang_marathi")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_GUJARATI.getCode())) {
                if (!languages.contains("pref_lang_gujarati")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_TAMIL.getCode())) {
                if (!languages.contains("pref_lang_tamil")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_BENGALI.getCode())) {
                if (!languages.contains("pref_lang_bengali")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_MALAYALAM.getCode())) {
                if (!languages.contains("pref_lang_malayalam")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_MANIPURI.getCode())) {
                if (!languages.contains("pref_lang_manipuri")) continue;
            } else if (languageName.equals(LanguageCode.LANGUAGE_ASSAMESE.getCode())) {
                if (!languages.contains("pref_lang_assamese")) continue;
            }

            final LanguageItemBinding languageItemBinding = LanguageItemBinding.inflate(LayoutInflater.from(this), binding.content.hadeesContainer, false);

            // Arabic text goes through ArabicTextFormatter with 10 px padding; every other
            // language gets a TypefaceSpan with the Arabic typeface over its text, and Urdu also
            // drops the font padding. setTypeface afterwards sets the view's base face chosen
            // above.
            if (languageName.equals(LanguageCode.LANGUAGE_ARABIC.getCode())) {
                languageItemBinding.hadeesText.setText(ArabicTextFormatter.format(hadeesItemLanguageWise.getText()));
                languageItemBinding.hadeesText.setPadding(10, 10, 10, 10);
            } else {
                if (languageName.equals(LanguageCode.LANGUAGE_URDU.getCode())) {
                    languageItemBinding.hadeesText.setIncludeFontPadding(false);
                    languageItemBinding.hadeesText.setText(DateTextHelper.applyTypefaceSpan(hadeesItemLanguageWise.getText(), new TypefaceSpan(DateTextHelper.getArabicTypeface())));
                } else {
                    languageItemBinding.hadeesText.setText(DateTextHelper.applyTypefaceSpan(hadeesItemLanguageWise.getText(), new TypefaceSpan(DateTextHelper.getArabicTypeface())));
                }
            }
            languageItemBinding.hadeesText.setTypeface(typeface);
            binding.content.hadeesContainer.addView(languageItemBinding.getRoot());
        }
    }

    /**
     * Main refresh, run on each tick and on a location change. It first updates the makruh notice
     * and the Hijri date, then fills the jamaat rows and next-prayer panel from the yearly table
     * when pref_daily_yearly_time_switch is false, or from preferences by default. Finally it
     * writes the calculated start times, Eid rows, location name and notice board. Row click
     * handlers are set again on every call, replacing the previous ones.
     */
    public void setupPrayerTimes(Location location){
        System.out.println("Inside setupNamazTime ");
        // The daily list is read by index at the end into the named views: 0 into sehri and Isha
        // end, 1 Fajr start, 2 sunrise, 3 ishraq, 4 chasht, 5 zawal, 6 Zohar start, 8 sunset and
        // Maghrib start, 9 Maghrib end, 11 Isha start and 14 tahajjud, so it must hold at least 15
        // entries.
        ArrayList<Prayer> prayerTimes = PrayerTimeCalculator.getDailyPrayerTimes(location.getLatitude(), location.getLongitude());

            updateMakruhVisibility(location);
            updateIslamicDate(location);

            // Display calculator set to the user's calculation method, Asr method and time format;
            // it formats the yearly jamaat times and the Eid times.
            final PrayerTimeCalculator calculator = new PrayerTimeCalculator();
            calculator.setCalculationMethod(Common.getCalculationMethod());
            calculator.setAsrMethod(Common.getAsrMethod());
            calculator.setTimeFormatType(Common.getTimeFormatType());

            // Chosen from the preference-based jamaat values; the daily-mode branches below
            // compare it with each prayer name.
            final String NEXT_PRAYER = PrayerTimeCalculator.getNextPrayerName(buildPrayerTimesFromSettings(location, "pref_fajr_jamaat_time", "pref_zohar_jamaat_time", "pref_asr_jamaat_time", "pref_maghrib_jamaat_time", "pref_isha_jamaat_time", "pref_juma_jamaat_time_1", "pref_juma_jamaat_time_2", "pref_juma_jamaat_time_3", "pref_juma_jamaat_time_4"));

            if (!AppUtils.getBoolean("pref_daily_yearly_time_switch", true)) {
                updateYearlyJamaatTimes(location, calculator);
            } else {

                final TextView prayerTextView = (TextView) this.findViewById(R.id.prayerText);
                final TextView prayerTimeTextNS = (TextView) this.findViewById(R.id.prayerTextTimeNS);
                final TextView prayerTimeText = (TextView) this.findViewById(R.id.prayerTimeText);
                // Daily mode: each prayer gets its today and tomorrow views from the stored value,
                // a click handler on its row and a red or yellow tomorrow colour. The next
                // prayer's branch then sets prayerIndex before refreshHadeesList and shows,
                // schedules and counts down to its azaan.
                prayerTimeTextNS.setText("JAMAAT");
                this.showJamaatTime(location, this.binding.content.fajrJamaatToday, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR", "pref_fajr_jamaat_time");
                this.showTomorrowJamaatTime(location, "FAJR", this.binding.content.fajrJamaatTomorrow, Common.getStringPreference("pref_fajr_jamaat_time"), "pref_fajr_jamaat_time_tomorrow");
                binding.content.fajrRow.setOnClickListener(view -> onFajrJamaatClick(location, view));
                this.highlightChangedTime(String.valueOf(this.binding.content.fajrJamaatToday.getText()), String.valueOf(this.binding.content.fajrJamaatTomorrow.getText()), this.binding.content.fajrJamaatTomorrow);
                if (!TextUtils.isEmpty(NEXT_PRAYER) && NEXT_PRAYER.equals("FAJR")) {
                    prayerTextView.setText("FAJR");
                    prayerIndex = 1;
                    this.refreshHadeesList();
                    // The next-prayer time and azaan are filled only when a value is stored; with
                    // an empty preference the previous text stays.
                    if (!TextUtils.isEmpty(Common.getStringPreference("pref_fajr_jamaat_time"))) {
                        final String updatedTime = this.resolveAzaanTime(location, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR");
                        prayerTimeText.setText(Common.formatDisplayTime(updatedTime));
                        this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedTime, "pref_fajr_azan_time")));
                        Common.scheduleAzaan(Common.getAzaanTime(updatedTime, "pref_fajr_azan_time"));
                        Common.updateCountdown(updatedTime, prayerTimeText);
                    }

                }
                this.showJamaatTime(location, this.binding.content.zoharJamaatToday, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR", "pref_zohar_jamaat_time");
                this.showTomorrowJamaatTime(location, "ZOHAR", this.binding.content.zoharJamaatTomorrow, Common.getStringPreference("pref_zohar_jamaat_time"), "pref_zohar_jamaat_time_tomorrow");
                this.binding.content.zoharRow.setOnClickListener(view -> onZoharJamaatClick(location, view));
                this.highlightChangedTime(String.valueOf(this.binding.content.zoharJamaatToday.getText()), String.valueOf(this.binding.content.zoharJamaatTomorrow.getText()), this.binding.content.zoharJamaatTomorrow);

                if (!TextUtils.isEmpty(NEXT_PRAYER) && NEXT_PRAYER.equals("ZOHAR")) {
                    prayerTextView.setText("ZOHAR");
                    prayerIndex = 2;
                    this.refreshHadeesList();
                    if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                        final String updatedTime = this.resolveAzaanTime(location, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                        prayerTimeText.setText(Common.formatDisplayTime(updatedTime));

                        this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedTime, "pref_zohar_azan_time")));
                        Common.scheduleAzaan(Common.getAzaanTime(updatedTime, "pref_zohar_azan_time"));
                        Common.updateCountdown(updatedTime, prayerTimeText);
                    }
                }
                this.showJamaatTime(location, this.binding.content.asrJamaatToday, Common.getStringPreference("pref_asr_jamaat_time"), "ASR", "pref_asr_jamaat_time");
                this.showTomorrowJamaatTime(location, "ASR", this.binding.content.asrJamaatTomorrow, Common.getStringPreference("pref_asr_jamaat_time"), "pref_asr_jamaat_time_tomorrow");
                this.binding.content.asrRow.setOnClickListener(view -> onAsrJamaatClick(location, view));
                this.highlightChangedTime(String.valueOf(this.binding.content.asrJamaatToday.getText()), String.valueOf(this.binding.content.asrJamaatTomorrow.getText()), this.binding.content.asrJamaatTomorrow);

                if (!TextUtils.isEmpty(NEXT_PRAYER) && NEXT_PRAYER.equals("ASR")) {
                    prayerTextView.setText("ASR");
                    prayerIndex = 3;
                    this.refreshHadeesList();
                    if (!TextUtils.isEmpty(Common.getStringPreference("pref_asr_jamaat_time"))) {
                        final String updatedTime = this.resolveAzaanTime(location, Common.getStringPreference("pref_asr_jamaat_time"), "ASR");
                        prayerTimeText.setText(Common.formatDisplayTime(updatedTime));
                        this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedTime, "pref_asr_azan_time")));
                        Common.scheduleAzaan(Common.getAzaanTime(updatedTime, "pref_asr_azan_time"));
                        Common.updateCountdown(updatedTime, prayerTimeText);
                    }
                }
                this.binding.content.maghribJamaatToday.setText(Common.getMaghribTime(location.getLatitude(), location.getLongitude(), Integer.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time"))));

                this.binding.content.maghribRow.setOnClickListener(view -> onMaghribJamaatClickFromSetup(location, view));
                this.showJamaatTime(location, this.binding.content.maghribJamaatToday, Common.getOffsetPreference("pref_maghrib_jamaat_time"), "MAGHRIB", "pref_maghrib_jamaat_time");
                this.showTomorrowJamaatTime(location, "MAGHRIB", this.binding.content.maghribJamaatTomorrow, Common.getOffsetPreference("pref_maghrib_jamaat_time"), "pref_maghrib_jamaat_time_tomorrow");
                this.highlightChangedTime(String.valueOf(this.binding.content.maghribJamaatToday.getText()), String.valueOf(this.binding.content.maghribJamaatTomorrow.getText()), this.binding.content.maghribJamaatTomorrow);

                if (!TextUtils.isEmpty(NEXT_PRAYER) && NEXT_PRAYER.equals("MAGHRIB")) {
                    prayerTextView.setText("MAGHRIB");
                    prayerIndex = 4;
                    this.refreshHadeesList();
                    if (!TextUtils.isEmpty(Common.getOffsetPreference("pref_maghrib_jamaat_time"))) {
                        final String updatedTime = this.resolveAzaanTime(location, String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time")), "MAGHRIB");
                        prayerTimeText.setText(Common.formatDisplayTime(updatedTime));
                        this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedTime, "pref_maghrib_azan_time")));
                        Common.scheduleAzaan(Common.getAzaanTime(updatedTime, "pref_maghrib_azan_time"));
                        Common.updateCountdown(updatedTime, prayerTimeText);
                    }
                }


                this.showJamaatTime(location, this.binding.content.ishaJamaatToday, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA", "pref_isha_jamaat_time");
                this.showTomorrowJamaatTime(location, "ISHA", this.binding.content.ishaJamaatTomorrow, Common.getStringPreference("pref_isha_jamaat_time"), "pref_isha_jamaat_time_tomorrow");
                this.binding.content.ishaRow.setOnClickListener(view -> onIshaJamaatClick(location, view));
                this.highlightChangedTime(String.valueOf(this.binding.content.ishaJamaatToday.getText()), String.valueOf(this.binding.content.ishaJamaatTomorrow.getText()), this.binding.content.ishaJamaatTomorrow);

                if (!TextUtils.isEmpty(NEXT_PRAYER) && NEXT_PRAYER.equals("ISHA")) {
                    prayerTextView.setText("ISHA");
                    prayerIndex = 5;
                    this.refreshHadeesList();
                    if (!TextUtils.isEmpty(Common.getStringPreference("pref_isha_jamaat_time"))) {
                        final String updatedTime = this.resolveAzaanTime(location, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA");
                        prayerTimeText.setText(Common.formatDisplayTime(updatedTime));
                        this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedTime, "pref_isha_azan_time")));
                        Common.scheduleAzaan(Common.getAzaanTime(updatedTime, "pref_isha_azan_time"));
                        Common.updateCountdown(updatedTime, prayerTimeText);
                    }
                }
                // Juma slots only get a today view; they have no tomorrow column or highlight.
                this.showJamaatTime(location, this.binding.content.juma1Jamaat, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
                this.binding.content.juma1Row.setOnClickListener(view -> onJuma1JamaatClick(location, view));
                this.showJamaatTime(location, this.binding.content.juma2Jamaat, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2", "pref_juma_jamaat_time_2");
                this.binding.content.juma2Row.setOnClickListener(view -> onJuma2JamaatClick(location, view));
                this.showJamaatTime(location, this.binding.content.juma3Jamaat, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3", "pref_juma_jamaat_time_3");
                this.binding.content.juma3Row.setOnClickListener(view -> onJuma3JamaatClick(location, view));
                this.showJamaatTime(location, this.binding.content.juma4Jamaat, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4", "pref_juma_jamaat_time_4");
                this.binding.content.juma4Row.setOnClickListener(view -> onJuma4JamaatClick(location, view));
                Date scheduleTime = new Date();
                // Friday with JUMA next: the label switches to KHUTBA and Zohar's hadees is used.
                // A stored slot 1 value is resolved, shown and scheduled with the Zohar azan
                // preference; with slot 1 empty the panel falls back to Zohar and the JAMAAT
                // label.
                if (this.dayFormat.format(scheduleTime).equals("Friday") && !TextUtils.isEmpty(NEXT_PRAYER) && NEXT_PRAYER.equals("JUMA")) {
                    prayerIndex = 2;
                    this.refreshHadeesList();
                    prayerTextView.setText("JUMA");
                    prayerTimeTextNS.setText("KHUTBA");

                    try {
                        if (!TextUtils.isEmpty(Common.getStringPreference("pref_juma_jamaat_time_1"))) {
                            final String scheduledJuma1Final = this.resolveAzaanTime(location, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                            scheduleTime = this.hourMinuteFormat.parse(scheduledJuma1Final);
                            prayerTimeText.setText(Common.formatDisplayTime(this.hourMinuteFormat.format(scheduleTime)));


                            this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(scheduledJuma1Final, "pref_zohar_azan_time")));
                            Common.updateCountdown(scheduledJuma1Final, prayerTimeText);
                            Common.scheduleAzaan(Common.getAzaanTime(scheduledJuma1Final, "pref_zohar_azan_time"));
                        } else {
                            prayerTextView.setText("ZOHAR");
                            prayerTimeTextNS.setText("JAMAAT");
                            // This colour check compares the raw stored today and tomorrow
                            // preference values, not the displayed text.
                            this.highlightChangedTime(Common.getStringPreference("pref_zohar_jamaat_time"), Common.getStringPreference("pref_zohar_jamaat_time_tomorrow"), this.binding.content.zoharJamaatTomorrow);
                            if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                                final String updatedTime = this.resolveAzaanTime(location, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                                prayerTimeText.setText(Common.formatDisplayTime(updatedTime));
                                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(updatedTime, "pref_zohar_azan_time")));
                                Common.scheduleAzaan(Common.getAzaanTime(updatedTime, "pref_zohar_azan_time"));
                                Common.updateCountdown(updatedTime, prayerTimeText);
                            }
                        }
                    } catch (final ParseException ex) {
                        ex.printStackTrace();
                    }
                    // The slot 2 check moves both now and slot 1 back by the grace minutes, so the
                    // grace cancels out and slot 2 takes over as soon as slot 1's minute has
                    // passed: with slot 1 at 13:15 and grace 10, at 13:16 the shifted 13:06 is
                    // after 13:05.
                    if (scheduleTime != null) {
                        try {
                            final Calendar nowCalendar = Calendar.getInstance(Locale.US);
                            nowCalendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes());
                            final String nowTimeString = timeFormat.format(nowCalendar.getTime());
                            Date nowDate = timeFormat.parse(nowTimeString);
                            final String scheduledTime1String = timeFormat.format(scheduleTime);
                            Date scheduledTime1Date = timeFormat.parse(scheduledTime1String);
                            Calendar scheduledTime1Calendar = Calendar.getInstance(Locale.US);
                            scheduledTime1Calendar.setTime(scheduledTime1Date);
                            scheduledTime1Calendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes());
                            final String formattedScheduledTimeString = timeFormat.format(scheduledTime1Calendar.getTime());
                            boolean isBeforeScheduleTime = nowDate.after(timeFormat.parse(formattedScheduledTimeString));
                            if (isBeforeScheduleTime && !TextUtils.isEmpty(Common.getStringPreference("pref_juma_jamaat_time_2"))) {
                                final String scheduledJuma2Final = this.resolveAzaanTime(location, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2");
                                scheduleTime = this.hourMinuteFormat.parse(scheduledJuma2Final);
                                prayerTimeText.setText(Common.formatDisplayTime(this.hourMinuteFormat.format(scheduleTime)));
                                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(scheduledJuma2Final, "pref_zohar_azan_time")));
                                Common.scheduleAzaan(Common.getAzaanTime(scheduledJuma2Final, "pref_zohar_azan_time"));
                                Common.updateCountdown(scheduledJuma2Final, prayerTimeText);
                            }
                        } catch (final ParseException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                    // The slot 3 and 4 checks move only now back, so a slot holds until its grace
                    // minutes have passed: with slot 2 at 13:45 and grace 10, slot 3 shows from
                    // 13:56. When slot 2 was not taken, scheduleTime is still slot 1, so slot 3
                    // can follow slot 1 directly.
                    if (scheduleTime != null) {
                        try {
                            final Calendar nowCalendar = Calendar.getInstance(Locale.US);
                            nowCalendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes());
                            final String nowTimeString = timeFormat.format(nowCalendar.getTime());
                            Date nowDate = timeFormat.parse(nowTimeString);
                            final String scheduledTime1String = timeFormat.format(scheduleTime);
                            Date scheduledTime1Date = timeFormat.parse(scheduledTime1String);
                            Calendar scheduledTime1Calendar = Calendar.getInstance(Locale.US);
                            scheduledTime1Calendar.setTime(scheduledTime1Date);
                            final String formattedScheduledTimeString = timeFormat.format(scheduledTime1Calendar.getTime());
                            boolean isBeforeScheduleTime = nowDate.after(timeFormat.parse(formattedScheduledTimeString));
                            if (isBeforeScheduleTime && !TextUtils.isEmpty(Common.getStringPreference("pref_juma_jamaat_time_3"))) {
                                final String scheduledJuma3Final = this.resolveAzaanTime(location, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3");
                                scheduleTime = this.hourMinuteFormat.parse(scheduledJuma3Final);
                                prayerTimeText.setText(Common.formatDisplayTime(this.hourMinuteFormat.format(scheduleTime)));
                                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(scheduledJuma3Final, "pref_zohar_azan_time")));
                                Common.scheduleAzaan(Common.getAzaanTime(scheduledJuma3Final, "pref_zohar_azan_time"));
                                Common.updateCountdown(scheduledJuma3Final, prayerTimeText);
                            }
                        } catch (final ParseException ex3) {
                            ex3.printStackTrace();
                        }
                    }
                    if (scheduleTime != null) {
                        try {
                            final Calendar nowCalendar = Calendar.getInstance(Locale.US);
                            nowCalendar.add(Calendar.MINUTE, -1 * Common.getGraceMinutes());
                            final String nowTimeString = timeFormat.format(nowCalendar.getTime());
                            Date nowDate = timeFormat.parse(nowTimeString);
                            final String scheduledTime1String = timeFormat.format(scheduleTime);
                            Date scheduledTime1Date = timeFormat.parse(scheduledTime1String);
                            Calendar scheduledTime1Calendar = Calendar.getInstance(Locale.US);
                            scheduledTime1Calendar.setTime(scheduledTime1Date);
                            final String formattedScheduledTimeString = timeFormat.format(scheduledTime1Calendar.getTime());
                            boolean isBeforeScheduleTime = nowDate.after(timeFormat.parse(formattedScheduledTimeString));
                            if (isBeforeScheduleTime && !TextUtils.isEmpty(Common.getStringPreference("pref_juma_jamaat_time_4"))) {
                                final String scheduledJuma4Final = this.resolveAzaanTime(location, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4");
                                // Slot 4 is the last, so its parsed time stays local instead of
                                // replacing scheduleTime.
                                final Date juma4Time = this.hourMinuteFormat.parse(scheduledJuma4Final);
                                prayerTimeText.setText(Common.formatDisplayTime(this.hourMinuteFormat.format(juma4Time)));
                                this.binding.content.azaanTime.setText("AZAAN: " + Common.formatDisplayTime(Common.getAzaanTime(scheduledJuma4Final, "pref_zohar_azan_time")));
                                Common.scheduleAzaan(Common.getAzaanTime(scheduledJuma4Final, "pref_zohar_azan_time"));
                                Common.updateCountdown(scheduledJuma4Final, prayerTimeText);
                            }
                        } catch (final ParseException ex4) {
                            ex4.printStackTrace();
                        }
                    }
                }
            }
            this.binding.content.sehriTime.setText(prayerTimes.get(0).getPrayerTimeNS());
            this.binding.content.fajrStartTime.setText(prayerTimes.get(1).getPrayerTimeNS());
            this.binding.content.sunriseTime.setText(prayerTimes.get(2).getPrayerTimeNS());
            this.binding.content.ishraqTime.setText(prayerTimes.get(3).getPrayerTimeNS());
            this.binding.content.chashtTime.setText(prayerTimes.get(4).getPrayerTimeNS());
            this.binding.content.zoharStartTime.setText(prayerTimes.get(6).getPrayerTimeNS());
            this.binding.content.zawalTime.setText(prayerTimes.get(5).getPrayerTimeNS());
            // Two lists for today that differ only in the final argument; entry 7 of the list
            // built with 1 fills the Alt Asr views, and entry 7 of the one built with 0 fills the
            // plain Asr views.
            final ArrayList<Prayer> prayerTimesA = PrayerTimeCalculator.calculatePrayerTimesWithFormat(Calendar.getInstance(Locale.US),
                    location.getLatitude(),
                    location.getLongitude(),
                    Common.getTimeFormatType(), 1);

            final ArrayList<Prayer> prayerTimesB = PrayerTimeCalculator.calculatePrayerTimesWithFormat(Calendar.getInstance(Locale.US),
                    location.getLatitude(),
                    location.getLongitude(),
                    Common.getTimeFormatType(), 0);

            this.binding.content.asrStartAltTime.setText(prayerTimesA.get(7).getPrayerTimeNS());
            this.binding.content.asrStartTime.setText(prayerTimesB.get(7).getPrayerTimeNS());
            this.binding.content.asrAltTime.setText(prayerTimesA.get(7).getPrayerTimeNS());
            this.binding.content.asrTime.setText(prayerTimesB.get(7).getPrayerTimeNS());

            this.binding.content.sunsetTime.setText(prayerTimes.get(8).getPrayerTimeNS());
            this.binding.content.maghribStartTime.setText(prayerTimes.get(8).getPrayerTimeNS());
            this.binding.content.maghribEndTime.setText(prayerTimes.get(9).getPrayerTimeNS());
            this.binding.content.ishaStartTime.setText(prayerTimes.get(11).getPrayerTimeNS());
            this.binding.content.ishaBeginTime.setText(prayerTimes.get(11).getPrayerTimeNS());
            this.binding.content.ishaEndTime.setText(prayerTimes.get(0).getPrayerTimeNS());
            this.binding.content.tahajjudTime.setText(prayerTimes.get(14).getPrayerTimeNS());

            final LinearLayout eidLayout = (LinearLayout) this.findViewById(R.id.eidlayout);
            final UmmalquraCalendar islamicDate = new UmmalquraCalendar();
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_1", false)) {
                final TextView eidText = (TextView) this.findViewById(R.id.eid1_text);
                // Today's Umm al-Qura date, without the user's adjustment, chooses the first Eid
                // label: zero-based MONTH 8 or 9 gives Eid-ul-Fitr, 11 gives EID-ul-Azha, and any
                // other month the plain EID.
                switch (islamicDate.get(Calendar.MONTH)) {
                    case 8:
                    case 9:
                        eidText.setText("Eid-ul-Fitr");
                        break;
                    case 11:
                        eidText.setText("EID-ul-Azha");
                        break;
                    default:
                        eidText.setText("EID");
                }
                eidLayout.setVisibility(View.VISIBLE);
                // Eid times are stored as longs; 0 means unset and shows "--:--" here and empty
                // text for the second and third slots.
                final long eid_time1_ms = Common.getLongPreference("pref_eid_jamaat_time_1");
                final TextView eid_timeView = (TextView) this.findViewById(R.id.eid1_time);
                eid_timeView.setText(eid_time1_ms == 0 ? "--:--" : calculator.formatTime(eid_time1_ms));
            } else {
                // With the first Eid switch off, the second and third switches are committed as
                // false, so their blocks below are skipped; those two can only be on while the
                // first is.
                this.preferences.edit().putBoolean("pref_eid_fixed_time_switch_2", false).commit();
                this.preferences.edit().putBoolean("pref_eid_fixed_time_switch_3", false).commit();
                eidLayout.setVisibility(View.GONE);
            }
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_2", false)) {
                findViewById(R.id.eid2_layout).setVisibility(View.VISIBLE);
                final TextView eid_timeView = (TextView) this.findViewById(R.id.eid2_time);
                final long eid_time2_long = Common.getLongPreference("pref_eid_jamaat_time_2");
                eid_timeView.setText(eid_time2_long == 0 ? "" : calculator.formatTime(eid_time2_long));
            }
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_3", false)) {
                findViewById(R.id.eid3_layout).setVisibility(View.VISIBLE);
                final TextView eid_timeView = (TextView) this.findViewById(R.id.eid3_time);
                final long eid_time3_long = Common.getLongPreference("pref_eid_jamaat_time_3");
                eid_timeView.setText(eid_time3_long == 0 ? "" : calculator.formatTime(eid_time3_long));
            }
            binding.content.locationName.requestFocus();
            binding.content.locationName.setText(Common.getLocationName());
            // The notice board shows the pref_notice_board text when its switch is on;
            // updateMakruhVisibility, run earlier in this method, has already set its colours and
            // child visibility.
            if (AppUtils.getBoolean("pref_notice_board_switch", false)) {
                binding.content.noticeBoard.setVisibility(View.VISIBLE);
                String noticeText = preferences.getString("pref_notice_board", "");
                binding.content.noticeText.setText(noticeText);
                binding.content.noticeBoard.setSelected(true);
            } else {
                binding.content.noticeBoard.setVisibility(View.GONE);
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request is handled here: recreate rebuilds the activity so onCreate
        // rereads every preference; other results go to the base class.
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {

            recreate();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Order matters: the binding and preferences must exist before anything touches views or
        // commits values, and both view models before refreshHadeesList and the first tick.
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_salaahmain);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        this.startClock();
        this.calendarViewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);
        this.searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // Queued now but processed only after onCreate returns, once the rest of this method has
        // run.
        this.handler.sendEmptyMessage(0);
        // With no saved location the search dialog opens in its blocking form, whose Back button
        // closes the activity.
        if (Common.getSavedLocation() == null) {
            this.showCitySearch(true);
        }
        // Fills the hadees panel at once with the default prayerIndex of 1, before the first tick
        // picks the real next prayer.
        this.refreshHadeesList();
        ((TextView) this.findViewById(R.id.selectCity)).requestFocus();
        ((ImageView) findViewById(R.id.openSettings)).setOnClickListener(view -> onSettingsClick(view));
        final TextView masjidName = (TextView) findViewById(R.id.masjidName);
        masjidName.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_masjid_name", ""));
        masjidName.setOnClickListener(view -> onMasjidNameClick(masjidName, view));
        final View imageView = (ImageView) this.findViewById(R.id.changeLocation);
        imageView.requestFocus();
        // Tapping the change-location icon opens the search dialog in its cancelable form.
        imageView.setOnClickListener(view -> onSearchClick(view));
    }

    @Override
    protected void onPause() {
        // Stops the tick chain while paused, so setupPrayerTimes does not run for a hidden screen;
        // onResume restarts it.
        this.handler.removeMessages(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the minute tick; any tick already queued is dropped first so only one runs.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Static accessors used by the anonymous TextWatcher in showCitySearch to reach the current
     * view model and adapter.
     */
    static SearchViewModel getSearchViewModel(final SalaahMainActivity salaahMainActivity) {
        return salaahMainActivity.searchViewModel;
    }

    static CitySearchAdapter getPrayerAdapter(final SalaahMainActivity salaahMainActivity) {
        return salaahMainActivity.prayerAdapter;
    }
}
