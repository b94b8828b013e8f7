/*
 * Renders a landscape masjid display. It shows calculated prayer start times and jamaat and azan
 * times, taken either from per-prayer preferences or from a yearly table held by
 * JamaatTimesViewModel. It also shows the current and next prayer with a jamaat countdown, a
 * blinking makruh waqt banner, Hijri and English dates, a rotating multi-language hadees panel and
 * a paged city search dialog. onCreate binds the layout, fetches both view models and queues the
 * first tick; onTimeTick re-renders through setupPrayerTimes from the saved location and
 * reschedules itself on the next minute boundary. setupPrayerTimes sets the shared field
 * currentPrayerIndex before each updateHadeesLanguages call, so the hadees text follows the
 * prayer. A separate refreshRunnable loop shows and hides the hadees panel; onPause removes both
 * pending loops and onResume starts them again.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapter.CitySearchAdapter;

import databinding.ActivityMainBinding;
import databinding.CitySearchBinding;
import databinding.LanguageItemBinding2;

import viewmodel.JamaatTimesViewModel;
import viewmodel.SearchViewModel;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import utils.AppUtils;
import utils.RequestCodes;

import prayer.LocationCallback;
import prayer.PrayerTimeCalculator;

import com.google.android.material.snackbar.Snackbar;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;
import com.hl.deeniyat.prayertimes.ui.views.DigitalClock;
import com.hl.deeniyat.prayertimes.util.Common;

import base.BaseActivity;

import language.ArabicTextFormatter;
import language.DateTextHelper;
import language.LanguageCode;
import language.TypefaceSpan;

import textformat.TextFormat;

import entity.Hadees;
import entity.JamaatTimes;
import entity.LanguageItem;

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
 * Activity for the landscape layout. As a LocationCallback it receives onLocationChanged, which
 * closes the search dialog and writes the address. Prayer times are recomputed by the minute tick
 * from Common.getSavedLocation.
 */
public class SalaahMainActivityLandscape extends BaseActivity implements LocationCallback {


    /**
     * Data binding for R.layout.activity_main, set in onCreate. Nearly all views are reached
     * through binding.content, so every render method assumes onCreate has run; refreshRunnable
     * checks it for null before touching the hadees panel.
     */
    private ActivityMainBinding binding;
    private CitySearchAdapter searchAdapter;
    /**
     * Default SharedPreferences, assigned in onCreate. They are read for display durations, the
     * Islamic date adjustment, the notice text and the Eid switches. setJamaatTime and
     * setTomorrowJamaatTime write to them with commit(), which writes synchronously on the calling
     * thread.
     */
    SharedPreferences prefs;
    /**
     * Shared "HH:mm" formatter used to strip the date from a time. Formatting a Date and parsing
     * the result back gives that clock time on the formatter's base date, 1 January 1970, so
     * values built this way compare by time of day only. For example, 14:05 today compares as
     * after a parsed "13:50".
     */
    private static final SimpleDateFormat TIME_24H_FORMAT = new SimpleDateFormat("HH:mm");

     /**
      * Slot of the current prayer handed to getHadeesEntry in updateHadeesLanguages. The render
      * methods set 1 for Fajr, 2 for Zohar and Juma, 3 for Asr, 4 for Maghrib and 5 for Isha, each
      * just before calling updateHadeesLanguages. It keeps its last value between ticks and starts
      * at 1, which is what onCreate's first updateHadeesLanguages call uses.
      */
     int currentPrayerIndex = 1;

    /**
     * Minute tick: messages with what 0 are handled by onTimeTick, which queues the next message
     * itself. onPause removes what 0 to stop the chain, and onResume sends a new one.
     */
    private Handler timeTickHandler = new Handler(this::onTimeTick);
    /**
     * Title text view of the most recently built search dialog, assigned in showCitySearchDialog.
     */
    private TextView cityLabel;
    /**
     * Id of the hadees row last chosen by updateHadeesLanguages. It falls back to 1 when no entry
     * matches the Hijri date and prayer slot. buildPrayerTextItems receives it through its
     * parameter, not through this field.
     */
    private int currentCalendarId;
    /**
     * Source of the yearly jamaat rows (getJamaatTimes by day and month) and of the hadees text
     * (getHadeesEntry, getHadees). It is created in onCreate through ViewModelProvider, so it
     * survives configuration changes.
     */
    private JamaatTimesViewModel prayerTimesViewModel;
   /**
    * Paged city search: search(query) starts a lookup, and results delivers PagingData to the
    * observers registered in showCitySearchDialog.
    */
   private SearchViewModel searchViewModel;

    /**
     * Search UI
     */
    public androidx.appcompat.app.b_2 searchDialog;
    /**
     * Output uses English day names whatever the default locale is, so the Friday checks can
     * compare it with "Friday".
     */
    SimpleDateFormat dayNameFormat=new SimpleDateFormat("EEEE", new Locale("en"));
    /**
     * Parses the adjusted Juma times into the currentDate value that the Friday cascade compares
     * against, so those times must read as "HH:mm".
     */
    private SimpleDateFormat time24Format=new SimpleDateFormat("HH:mm");
    private SimpleDateFormat time12Format=new SimpleDateFormat("hh:mm");

    /**
     * Posts refreshRunnable. Its callbacks are removed in onPause and reposted in onResume, so the
     * hadees cycle stops while the activity is paused.
     */
    Handler refreshHandler=new Handler();
    /**
     * Hadees cycle: each run shows the panel, which hides itself after the hadees duration, then
     * reposts itself after the jamaat plus hadees durations. With the defaults 60 and 15 the
     * period is 75 seconds: the panel is up for 15 seconds and down for the other 60. The first
     * post from onCreate or onResume waits only the jamaat duration, so the panel first appears 60
     * seconds after the screen opens.
     */
    Runnable refreshRunnable =new Runnable() {
        @Override
        public void run() {
            // The guard skips the panel while the layout is not bound; the reschedule below runs
            // either way.
            if(binding!=null) {
                showHadeesNotice();
            }
            try{
                Calendar cal = Calendar.getInstance(Locale.US);
                cal.get(Calendar.SECOND);
                cal.get(Calendar.MILLISECOND);
                int jamaatNoticeDuration=prefs.getInt("pref_jamaat_display_time",60);
                int hadeesNoticeDuration=prefs.getInt("pref_hadees_display_time",15);
                // prefs.getInt throws ClassCastException if the key holds a non-integer value. The
                // catch below keeps that from escaping, but then no repost happens and the cycle
                // stays stopped until the next onResume.
                refreshHandler.postDelayed(refreshRunnable,(jamaatNoticeDuration+hadeesNoticeDuration)*1000L);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Per-minute render. With no saved location nothing is drawn, but the tick is still
     * rescheduled, so a location that becomes available later is picked up on a following tick.
     * Returning false lets the Handler fall through to its own handleMessage, which does nothing
     * for a plain Handler.
     */
    private boolean onTimeTick(Message message) {
        Location location = Common.getSavedLocation();
        if(null !=location)
            setupPrayerTimes(location);
        try{
            Calendar cal = Calendar.getInstance(Locale.US);
            // secondsLeft holds the milliseconds already elapsed in the current minute, and the
            // delay is the rest of that minute. At 10:15:42.300 it is 42300, the delay is 17700 ms
            // and the next tick lands at 10:16:00, which keeps renders on minute changes.
            long secondsLeft=(cal.get(Calendar.SECOND)*1000)+cal.get(Calendar.MILLISECOND);
            timeTickHandler.sendEmptyMessageDelayed(0,60000-secondsLeft);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Public no-argument constructor, which Android needs to instantiate the activity; all setup
     * happens in onCreate.
     */
    public SalaahMainActivityLandscape() {

    }

    /**
     * Opens the settings screen under the RC_LOCATION_SETTINGS_SCREEN request code.
     * onActivityResult recreates the activity when that code comes back, so changed settings are
     * rendered from scratch.
     */
    private void openSettings(final Intent intent, View v) {
        AppUtils.launchForResult(this, intent, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
    }

    /**
     * Lets the user edit the masjid name stored under pref_masjid_name, passing the text view that
     * onCreate filled from the same key.
     */
    private void openMasjidNameEditor(final TextView masjidNameTV, View v) {
        Common.editPreferenceText(this, masjidNameTV, "pref_masjid_name");
    }


    /**
     * Feeds a page of search results to the adapter and resets the dialog title to its prompt
     * text.
     */
    private void onSearchResultsChanged(CitySearchBinding searchBinding, PagingData pagingData) {
        searchAdapter.submitData(a(), pagingData);
        searchBinding.titleText.setText("Enter your City");
    }

    /**
     * Called from the lambda registered with the "Back" label. It closes the dialog, and also
     * finishes the activity when finishOnBack is true. onCreate requests that when no location has
     * been saved, so the screen is not left open without a city.
     */
    private void onDialogBackClicked(boolean finishOnBack, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (finishOnBack) {
            finish();
        }
    }

    /**
     * Opens the Maghrib jamaat dialog at the location's coordinates, writing into
     * maghribJamaatText. pref_maghrib_jamaat_time must hold a decimal integer string, because
     * Long.parseLong throws NumberFormatException on anything else, including an empty value.
     */
    private void onMaghribJamaatClick(Location location,View v){
        Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), binding.content.maghribJamaatText,
                Long.parseLong(Common.getPreferenceString("pref_maghrib_jamaat_time")));

    }

    /**
     * The jamaat click handlers differ only in three arguments to Common.showJamaatTimeDialog: the
     * prayer key ("ISHA", "JUMA_1" to "JUMA_4", "FAJR", "ZOHAR", "ASR"), the jamaat text view and
     * the preference key. setupPrayerTimes binds them to the rows in preference mode, each
     * capturing that tick's location.
     */
    private void onIshaJamaatClick(Location location,View v){
        Common.showJamaatTimeDialog(this,location.getLatitude(),location.getLongitude(),"ISHA",binding.content.ishaJamaatText,"pref_isha_jamaat_time");
    }

    private void onJuma1JamaatClick(Location location,View v){
        Common.showJamaatTimeDialog(this,location.getLatitude(),location.getLongitude(),"JUMA_1",binding.content.juma1JamaatText,"pref_juma_jamaat_time_1");

    }

    private void onJuma2JamaatClick(Location location,View v){
        Common.showJamaatTimeDialog(this,location.getLatitude(),location.getLongitude(),"JUMA_2",binding.content.juma2JamaatText,"pref_juma_jamaat_time_2");
    }

    private void onJuma3JamaatClick(Location location,View v){
        Common.showJamaatTimeDialog(this,location.getLatitude(),location.getLongitude(),"JUMA_3",binding.content.juma3JamaatText,"pref_juma_jamaat_time_3");
    }


    private void onJuma4JamaatClick(Location location,View v){
        Common.showJamaatTimeDialog(this,location.getLatitude(),location.getLongitude(),"JUMA_4",binding.content.juma4JamaatText,"pref_juma_jamaat_time_4");
    }



    private void onFajrJamaatClick(Location location,View v){
        Common.showJamaatTimeDialog(this,location.getLatitude(),location.getLongitude()
                , "FAJR", binding.content.fajrJamaatText, "pref_fajr_jamaat_time");
    }


    private void onZoharJamaatClick(Location location,View v){
        Common.showJamaatTimeDialog(this,location.getLatitude(),location.getLongitude(),"ZOHAR",binding.content.zoharJamaatText,"pref_zohar_jamaat_time");
    }

    private void onAsrJamaatClick(Location location,View v){
        Common.showJamaatTimeDialog(this,location.getLatitude(),location.getLongitude(),"ASR",binding.content.asrJamaatText,"pref_asr_jamaat_time");
    }


    /**
     * Same call as onMaghribJamaatClick. Preference mode binds maghribRow to this method, while
     * updateDailyYearlyTimes binds the row to onMaghribJamaatClick.
     */
    private void onMaghribTimeClick(Location location,View v){
        Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), binding.content.maghribJamaatText,
                Long.parseLong(Common.getPreferenceString("pref_maghrib_jamaat_time")));
    }

    /**
     * Must run after setContentView in onCreate, because findViewById returns null before the
     * layout is set and clock.start() would then throw.
     */
    private void initDigitalClock() {

        DigitalClock clock = (DigitalClock) findViewById(R.id.digital_clock);
        clock.start();

    }



    /**
     * Called by showHadeesNotice's delayed callback; the panel is already GONE when the slide
     * animation starts.
     */
    public void hideHadeesNotice(){
        //hide notice
        binding.content.hadeesPanel.setVisibility(View.GONE);
        Animation slideViewTopToBottom= AnimationUtils.loadAnimation(this,R.anim.slide_top_to_down);
        binding.content.hadeesPanel.startAnimation(slideViewTopToBottom);

    }





    /**
     * Turns a jamaat setting into a clock time for its next occurrence. A non-empty, digits-only
     * value goes to Common.calculateJamaatTime with today's prayer list; anything else, such as
     * "13:30" or "", is returned unchanged. If the computed jamaat is already past, measured
     * against now minus the jamaat offset, it is computed again from tomorrow's prayer times. A
     * ParseException is printed and the value computed from today is returned.
     */
    public String getAdjustedAzanTime(Location location, String jamaatCalculationMethod, String prayerName) {
        String adjustedTime = jamaatCalculationMethod;
        try {
            ArrayList<Prayer> prayerArrayList = PrayerTimeCalculator.getTodayPrayerTimes(location.getLatitude(),
                    location.getLongitude(), 0);
            if (!TextUtils.isEmpty(jamaatCalculationMethod) && TextUtils.isDigitsOnly(jamaatCalculationMethod)) {
                adjustedTime = Common.calculateJamaatTime(prayerName, prayerArrayList, jamaatCalculationMethod);
                DateFormat simpleDateFormat = Common.getJamaatTimeFormat();
                Calendar cal1 = Calendar.getInstance(Locale.US);
                // Moving now back by the offset keeps a jamaat counted as upcoming for that many
                // minutes after it starts. With an offset of 10 and a 13:30 jamaat, at 13:38 the
                // shifted time is 13:28, still before 13:30, so today's time stays. At 13:45 the
                // shifted time is 13:35 and tomorrow's time is used.
                cal1.add(Calendar.MINUTE,-Common.getJamaatOffsetMinutes());
                // Format then parse puts now on the formatter's base date, the same date that
                // parsing adjustedTime gives, so the comparison is by time of day. adjustedTime
                // must match the format returned by Common.getJamaatTimeFormat, or parse throws.
                String currentTime=simpleDateFormat.format(cal1.getTime());
                Date currentTimeD = simpleDateFormat.parse(currentTime);
                // The empty branch keeps today's value for a jamaat that is still ahead.
                if (currentTimeD.before(simpleDateFormat.parse(adjustedTime))) {

                } else {
                    // For a jamaat already past, tomorrow's prayer times are used with the same
                    // setting, so the result is tomorrow's jamaat time.
                    Calendar nextDay = Calendar.getInstance(Locale.US);
                    nextDay.add(Calendar.DATE, 1);
                    ArrayList<Prayer> nextDayPrayerArray = PrayerTimeCalculator.getPrayerTimes(nextDay, location.getLatitude(), location.getLongitude(), 0);
                    adjustedTime = Common.calculateJamaatTime(prayerName, nextDayPrayerArray, jamaatCalculationMethod);
                }
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
        return adjustedTime;
    }

    /**
     * Builds the list that PrayerTimeCalculator.getCurrentPrayerName reads, starting from
     * preference keys. Each key goes through Common.getJamaatPreference and then
     * getAdjustedAzanTime. The order is Fajr, then four "JUMA" entries on Friday or one "ZOHAR"
     * entry on other days, then Asr, Maghrib and Isha, giving 8 entries on Friday and 5 otherwise.
     */
    public ArrayList<Prayer> buildJamaatPrayersFromSettings(Location location,String fajrJamaatMethod, String zoharJamaatMethod,String asrJamaatMethod, String maghribJamaatMethod,String ishaJamaatMethod,
                                                            String juma_jamaat_time_1,String juma_jamaat_time_2,String juma_jamaat_time_3,String juma_jamaat_time_4){
        ArrayList<Prayer> jamaatPrayers=new ArrayList<>();
        Date date = new Date();
        jamaatPrayers.add(new Prayer("FAJR",getAdjustedAzanTime(location, Common.getJamaatPreference(fajrJamaatMethod), "FAJR")));
        if(dayNameFormat.format(date).equals("Friday")) {
            jamaatPrayers.add(new Prayer("JUMA",getAdjustedAzanTime(location, Common.getJamaatPreference(juma_jamaat_time_1), "JUMA_1")));
            jamaatPrayers.add(new Prayer("JUMA",getAdjustedAzanTime(location, Common.getJamaatPreference(juma_jamaat_time_2), "JUMA_2")));
            jamaatPrayers.add(new Prayer("JUMA",getAdjustedAzanTime(location, Common.getJamaatPreference(juma_jamaat_time_3), "JUMA_3")));
            jamaatPrayers.add(new Prayer("JUMA",getAdjustedAzanTime(location, Common.getJamaatPreference(juma_jamaat_time_4), "JUMA_4")));
        }else{
            jamaatPrayers.add(new Prayer("ZOHAR",getAdjustedAzanTime(location, Common.getJamaatPreference(zoharJamaatMethod), "ZOHAR")));
        }
        jamaatPrayers.add(new Prayer("ASR",getAdjustedAzanTime(location, Common.getJamaatPreference(asrJamaatMethod), "ASR")));
        // Maghrib is read with getPreferenceString rather than getJamaatPreference. A stored "-1"
        // becomes "", which getAdjustedAzanTime returns untouched, leaving that entry empty.
        jamaatPrayers.add(new Prayer("MAGHRIB",getAdjustedAzanTime(location, Common.getPreferenceString(maghribJamaatMethod).equals("-1") ? "" : String.valueOf(Common.getPreferenceString(maghribJamaatMethod)), "MAGHRIB")));
        jamaatPrayers.add(new Prayer("ISHA",getAdjustedAzanTime(location, Common.getJamaatPreference(ishaJamaatMethod), "ISHA")));
        return jamaatPrayers;
    }

    /**
     * Same shape as buildJamaatPrayersFromSettings, but the Fajr, Zohar, Asr, Isha and Juma
     * arguments are time values passed straight to getAdjustedAzanTime. A value such as "13:30" is
     * not digits-only and comes back unchanged. The Maghrib argument is still a preference key,
     * which is why updateDailyYearlyTimes passes "pref_maghrib_jamaat_time" there.
     */
    public ArrayList<Prayer> buildJamaatPrayersFromValues(Location location,String fajrJamaatMethod, String zoharJamaatMethod,String asrJamaatMethod, String maghribJamaatMethod,String ishaJamaatMethod,
                                                          String juma_jamaat_time_1,String juma_jamaat_time_2,String juma_jamaat_time_3,String juma_jamaat_time_4){
        ArrayList<Prayer> jamaatPrayers=new ArrayList<>();
        Date date = new Date();
        jamaatPrayers.add(new Prayer("FAJR",getAdjustedAzanTime(location,fajrJamaatMethod, "FAJR")));
        if(dayNameFormat.format(date).equals("Friday")) {
            jamaatPrayers.add(new Prayer("JUMA",getAdjustedAzanTime(location, juma_jamaat_time_1, "JUMA_1")));
            jamaatPrayers.add(new Prayer("JUMA",getAdjustedAzanTime(location, juma_jamaat_time_2, "JUMA_2")));
            jamaatPrayers.add(new Prayer("JUMA",getAdjustedAzanTime(location, juma_jamaat_time_3, "JUMA_3")));
            jamaatPrayers.add(new Prayer("JUMA",getAdjustedAzanTime(location, juma_jamaat_time_4, "JUMA_4")));
        }else{
            jamaatPrayers.add(new Prayer("ZOHAR",getAdjustedAzanTime(location, zoharJamaatMethod, "ZOHAR")));
        }
        jamaatPrayers.add(new Prayer("ASR",getAdjustedAzanTime(location, asrJamaatMethod, "ASR")));
        jamaatPrayers.add(new Prayer("MAGHRIB",getAdjustedAzanTime(location, Common.getPreferenceString(maghribJamaatMethod).equals("-1") ? "" : String.valueOf(Common.getPreferenceString(maghribJamaatMethod)), "MAGHRIB")));
        jamaatPrayers.add(new Prayer("ISHA",getAdjustedAzanTime(location, ishaJamaatMethod, "ISHA")));
        return jamaatPrayers;
    }



    /**
     * Shows the panel and schedules its hide after pref_hadees_display_time seconds: 15 by
     * default, so 15000 ms. The hide goes through a new Handler rather than refreshHandler, so
     * removeCallbacks in onPause does not cancel it.
     */
    public void showHadeesNotice(){
        binding.content.hadeesPanel.setVisibility(View.VISIBLE);
        Animation slide_up_animation= AnimationUtils.loadAnimation(this,R.anim.slide_down_top);
        binding.content.hadeesPanel.startAnimation(slide_up_animation);
        int hadeesNoticeDuration=prefs.getInt("pref_hadees_display_time",15);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                hideHadeesNotice();
            }
        },hadeesNoticeDuration*1000L);
    }

    /**
     * Compares the two times as strings. Any difference colours the view with online_text_color,
     * and equal strings set it to white. Callers pass tomorrow's view, so "5:30" today and "5:35"
     * tomorrow marks tomorrow's time as changed.
     */
    public void setJamaatColor(String currentTime,String tomorrowTime,TextView textView){
        if(!currentTime.equals(tomorrowTime)){
            textView.setTextColor(getResources().getColor(R.color.online_text_color));
        }else{
            textView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Shows the makruh waqt banner when the current time falls in one of the three makruh periods.
     *
     * @param lat latitude
     * @param lon longitude
     * @return 0, 1 or 2 for the period found, -1 if none
     */
    public int getMakruhWaqtIndex(double lat,double lon){
        // The three windows come from entries of the getPrayerTimes list, each parsed as "HH:mm":
        // index 2 (held as fajrTime), index 6 (maghribTime) and index 8 (ishaTime).
        // updateMakruhIndicator relies on both the returned index and the texts written on a
        // match.
        try {
            Calendar calendar1 = Calendar.getInstance(Locale.US);
            ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(calendar1, lat, lon, 0);
            // Parse failures, and lists with fewer than 9 entries, end in the catch below and a -1
            // result.
            Date fajrTime = TIME_24H_FORMAT.parse(prayers.get(2).getPrayerTime());
            Calendar cal1 = Calendar.getInstance(Locale.US);
            cal1.setTime(fajrTime);
            // The first window opens one minute before the index-2 time, and both bounds are
            // strict. The current time is cut to whole minutes, so with that time at 05:00 and
            // fajr_makruh_end_time of 20 the bounds are 04:59 and 05:20. The minutes 05:00 through
            // 05:19 return 0.
            cal1.add(Calendar.MINUTE, -1);
            Date fajrMakruhStartTime = cal1.getTime();

            Calendar fajrEndCal = Calendar.getInstance(Locale.US);
            fajrEndCal.setTime(fajrTime);
            fajrEndCal.add(Calendar.MINUTE, getResources().getInteger(R.integer.fajr_makruh_end_time));
            Date fajrMakruhEndTime = fajrEndCal.getTime();

            Date maghribTime = TIME_24H_FORMAT.parse(prayers.get(6).getPrayerTime());
            Calendar maghribCal = Calendar.getInstance(Locale.US);
            maghribCal.setTime(maghribTime);
            // The offset is added to maghribTime, and the window runs from that result up to
            // maghribTime. It therefore contains a minute only when maghrib_makruh_end_time is
            // negative; the isha window is built the same way.
            maghribCal.add(Calendar.MINUTE, getResources().getInteger(R.integer.maghrib_makruh_end_time));
            Date maghribMakruhStartTime = maghribCal.getTime();

            Date ishaTime = TIME_24H_FORMAT.parse(prayers.get(8).getPrayerTime());
            Calendar ishaCal = Calendar.getInstance(Locale.US);
            ishaCal.setTime(ishaTime);
            ishaCal.add(Calendar.MINUTE, getResources().getInteger(R.integer.isha_makruh_end_time));
            Date ishaMakruhStartTime = ishaCal.getTime();



            Calendar currentTime = Calendar.getInstance(Locale.US);
            // Now is cut to "HH:mm" so it sits on the same base date as the parsed prayer times.
            // Dropping the seconds is what makes the bounds whole minutes.
            Date currentTimeT = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(currentTime.getTime()));

            // A separate calculator whose formatTime follows Common.getTimeFormatType, so the
            // banner text uses the user's clock format.
            PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator();
            prayerTimeCalculator.setTimeFormatType(Common.getTimeFormatType());
            Calendar calendar5 = Calendar.getInstance(Locale.US);
            if (currentTimeT.after(fajrMakruhStartTime) && currentTimeT.before(fajrMakruhEndTime)) {
                binding.content.makruhTitleText.setVisibility(View.VISIBLE);
                // Adds back the minute removed above, so the banner starts at the prayer time
                // itself. With 05:00 and an end offset of 20, it reads from 05:00 to 05:20, as
                // formatTime renders them.
                cal1.add(Calendar.MINUTE, 1);
                calendar5.setTime(fajrMakruhEndTime);
                binding.content.makruhTitleText.setText("MAKRUH WAQT " + prayerTimeCalculator.formatTime(cal1.getTimeInMillis()) + "-" + prayerTimeCalculator.formatTime(calendar5.getTimeInMillis()));
                binding.content.makruhTimeText.setText(prayerTimeCalculator.formatTime(cal1.getTimeInMillis()) + " to " + prayerTimeCalculator.formatTime(calendar5.getTimeInMillis()));
                return 0;
            }else if (currentTimeT.after(maghribMakruhStartTime) && currentTimeT.before(maghribTime)) {
                binding.content.makruhTitleText.setVisibility(View.VISIBLE);
                maghribCal.add(Calendar.MINUTE, 1);
                calendar5.setTime(maghribTime);
                binding.content.makruhTitleText.setText("MAKRUH WAQT " + prayerTimeCalculator.formatTime(maghribCal.getTimeInMillis()) + "-" + prayerTimeCalculator.formatTime(calendar5.getTimeInMillis()));
                binding.content.makruhTimeText.setText(prayerTimeCalculator.formatTime(maghribCal.getTimeInMillis()) + " to " + prayerTimeCalculator.formatTime(calendar5.getTimeInMillis()));
                return 1;
            }else if (currentTimeT.after(ishaMakruhStartTime) && currentTimeT.before(ishaTime)) {
                binding.content.makruhTitleText.setVisibility(View.VISIBLE);
                ishaCal.add(Calendar.MINUTE, 1);
                calendar5.setTime(ishaTime);
                binding.content.makruhTitleText.setText("MAKRUH WAQT " + prayerTimeCalculator.formatTime(ishaCal.getTimeInMillis()) + "-" + prayerTimeCalculator.formatTime(calendar5.getTimeInMillis()));
                binding.content.makruhTimeText.setText(prayerTimeCalculator.formatTime(ishaCal.getTimeInMillis()) + " to " + prayerTimeCalculator.formatTime(calendar5.getTimeInMillis()));
                return 2;

            }




        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached when no window matches or any exception occurred; -1 sends updateMakruhIndicator
        // to its reset branch.
        return -1;

    }

    /**
     * Builds one LanguageItem per language of the hadees with the given id, twelve in all. The
     * fixed order, which updateHadeesLanguages keeps when it fills the panel, is Arabic, Urdu,
     * English, transliteration, Hindi, Gujarati, Marathi, Assamese, Bengali, Tamil, Malayalam,
     * Manipuri. Each title is the Quranic string when that language's type is "Q" and the hadees
     * string otherwise.
     */
    public List<LanguageItem> buildPrayerTextItems( int currentCalendarId) {
        List<LanguageItem> prayerTextItems = new ArrayList<>();
        // A null result from getHadees, or a null type field on it, throws NullPointerException in
        // the equals calls below.
        Hadees hadees = this.prayerTimesViewModel.getHadees(currentCalendarId, this);
        LanguageItem languageItem = new LanguageItem();
        languageItem.setText(hadees.getArabicText());
        languageItem.setTitle(hadees.getArabicType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        languageItem.setReference(hadees.getArabicReference());
        languageItem.setLanguage(LanguageCode.LANGUAGE_ARABIC.getCode());
        prayerTextItems.add(languageItem);
        LanguageItem languageItemUrdu = new LanguageItem();
        languageItemUrdu.setText(hadees.getUrduText());
        // Only the Urdu item takes its title from the _urdu string resources.
        languageItemUrdu.setTitle(getString(hadees.getUrduType().equals("Q") ? R.string.quranic_urdu : R.string.hadees_urdu));
        languageItemUrdu.setReference(hadees.getUrduReference());
        languageItemUrdu.setLanguage(LanguageCode.LANGUAGE_URDU.getCode());
        prayerTextItems.add(languageItemUrdu);
        LanguageItem englishItem = new LanguageItem();
        englishItem.setText(hadees.getEnglishText());
        englishItem.setTitle(hadees.getEnglishType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        englishItem.setReference(hadees.getEnglishReference());
        englishItem.setLanguage(LanguageCode.LANGUAGE_ENGLISH.getCode());
        prayerTextItems.add(englishItem);

        LanguageItem englishTransliterationItem = new LanguageItem();
        englishTransliterationItem.setText(hadees.getTransliterationText());
        englishTransliterationItem.setTitle(hadees.getTransliterationType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        englishTransliterationItem.setReference(hadees.getTransliterationReference());
        // The transliteration item is tagged LANGUAGE_ENGLISH_INDIA, the code that
        // updateHadeesLanguages matches against pref_lang_transliteration.
        englishTransliterationItem.setLanguage(LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode());
        prayerTextItems.add(englishTransliterationItem);

        LanguageItem hindiItem = new LanguageItem();
        hindiItem.setText(hadees.getHindiText());
        hindiItem.setTitle(hadees.getHindiType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        hindiItem.setReference(hadees.getHindiReference());
        hindiItem.setLanguage(LanguageCode.LANGUAGE_HINDI.getCode());
        prayerTextItems.add(hindiItem);

        LanguageItem gujratiItem = new LanguageItem();
        gujratiItem.setText(hadees.getGujaratiText());
        gujratiItem.setTitle(hadees.getGujaratiType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        gujratiItem.setReference(hadees.getGujaratiReference());
        gujratiItem.setLanguage(LanguageCode.LANGUAGE_GUJARATI.getCode());
        prayerTextItems.add(gujratiItem);

        LanguageItem marathiItem = new LanguageItem();
        marathiItem.setText(hadees.getMarathiText());
        marathiItem.setTitle(hadees.getMarathiType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        marathiItem.setReference(hadees.getMarathiReference());
        marathiItem.setLanguage(LanguageCode.LANGUAGE_MARATHI.getCode());
        prayerTextItems.add(marathiItem);

        LanguageItem assameseItem = new LanguageItem();
        assameseItem.setText(hadees.getAssameseText());
        assameseItem.setTitle(hadees.getAssameseType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        assameseItem.setReference(hadees.getAssameseReference());
        assameseItem.setLanguage(LanguageCode.LANGUAGE_ASSAMESE.getCode());
        prayerTextItems.add(assameseItem);

        LanguageItem bengaliItem = new LanguageItem();
        bengaliItem.setText(hadees.getBengaliText());
        bengaliItem.setTitle(hadees.getBengaliType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        bengaliItem.setReference(hadees.getBengaliReference());
        bengaliItem.setLanguage(LanguageCode.LANGUAGE_BENGALI.getCode());
        prayerTextItems.add(bengaliItem);

        LanguageItem tamilItem = new LanguageItem();
        tamilItem.setText(hadees.getTamilText());
        tamilItem.setTitle(hadees.getTamilType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        tamilItem.setReference(hadees.getTamilReference());
        tamilItem.setLanguage(LanguageCode.LANGUAGE_TAMIL.getCode());
        prayerTextItems.add(tamilItem);

        LanguageItem malayalItem = new LanguageItem();
        malayalItem.setText(hadees.getMalayalamText());
        malayalItem.setTitle(hadees.getMalayalamType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        malayalItem.setReference(hadees.getMalayalamReference());
        malayalItem.setLanguage(LanguageCode.LANGUAGE_MALAYALAM.getCode());
        prayerTextItems.add(malayalItem);

        LanguageItem manipuriItem = new LanguageItem();
        manipuriItem.setText(hadees.getManipuriText());
        manipuriItem.setTitle(hadees.getManipuriType().equals("Q") ? getString(R.string.quranic) : getString(R.string.hadees));
        manipuriItem.setReference(hadees.getManipuriReference());
        manipuriItem.setLanguage(LanguageCode.LANGUAGE_MANIPURI.getCode());
        prayerTextItems.add(manipuriItem);
        return prayerTextItems;
    }


    /**
     * Displays the city search dialog
     *
     * @param finishOnBack If back button on the dialog will finish the activity
     */
    public void showCitySearchDialog(boolean finishOnBack) {
        // Builds the search dialog: the edit field drives searchViewModel, and the recycler shows
        // results through a new CitySearchAdapter. onCreate calls it with finishOnBack true when
        // no location is saved.
        CitySearchBinding dialogBinding = CitySearchBinding.inflate(LayoutInflater.from(this));
        cityLabel = dialogBinding.titleText;
        // On Done the keyboard is hidden and the action is consumed by returning true. Other
        // actions return false, so the platform still handles them.
        dialogBinding.searchEditText.setOnEditorActionListener((editText, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Hide the keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager)
                                editText.getContext()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
        );

        // Every keystroke sets the adapter's query, starts a new search and observes results.
        // Reusing the single resultsObserver field lets LiveData treat repeated observe calls for
        // the same owner as one registration, instead of adding an observer per character.
        dialogBinding.searchEditText.addTextChangedListener(new TextWatcher() {
            private final Observer<PagingData> resultsObserver = pagingData -> submitResults(pagingData);

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.valueOf gives "" for empty input, so clearing the field searches with an
                // empty string rather than null.
                String query = String.valueOf(s);
                searchAdapter.setQuery(query);
                Bundle bundle = new Bundle();
                bundle.putString("SearchQuery",query);
                searchViewModel.search(query);
                searchViewModel.results.observe(SalaahMainActivityLandscape.this, resultsObserver);

            }



            @Override
            public void afterTextChanged(Editable s) {

            }
            private void submitResults(PagingData pagingData) {
                searchAdapter.submitData(SalaahMainActivityLandscape.this.a(), pagingData);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.S2(true);
        dialogBinding.resultsRecycler.setLayoutManager(layoutManager);

        // Focus plus the implicit show request bring up the keyboard for the field straight away.
        dialogBinding.searchEditText.requestFocus();
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(dialogBinding.searchEditText, InputMethodManager.SHOW_IMPLICIT);
        // search(null) starts a lookup before anything is typed. This observer is separate from
        // the TextWatcher's, and it also resets the title on each delivery.
        searchViewModel.search(null);
        searchViewModel.results.observe(this, pagingData -> {
            onSearchResultsChanged(dialogBinding, pagingData);
        });

        // The lambda given with the "Back" label forwards this call's finishOnBack to
        // onDialogBackClicked, and the same flag goes negated into the builder chain. The result
        // is kept in searchDialog so that onLocationChanged can dismiss it.
        searchDialog = new F4.b_2(this)
                .setView(dialogBinding.getRoot())
                .h("Back",
                        (dialog, which) -> onDialogBackClicked(finishOnBack, dialog, which))
                .b(!finishOnBack)
                .q();

        // The adapter is created after the observers are registered and replaces any earlier one
        // in searchAdapter. The callbacks read the field when they run, so results go to whichever
        // adapter is current.
        searchAdapter = new CitySearchAdapter(this, true);
        dialogBinding.resultsRecycler.setAdapter(searchAdapter);
        // Keeps up to 20 off-screen result rows bound.
        dialogBinding.resultsRecycler.setItemViewCacheSize(20);
    }

    /**
     * Fills one of today's jamaat views from a setting. A digits-only value is converted with
     * Common.calculateJamaatTime from today's prayer list, "-1" becomes "--:--", and any other
     * value is shown as given; an empty result falls back to "--:--". Unlike getAdjustedAzanTime,
     * there is no roll-over to tomorrow here.
     */
    public void setJamaatTime(Location location,TextView jamaatTimeTextView,String fajrJamaatTime ,String prayerName,String preferenceKey){
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0);
        String adjustedTime=fajrJamaatTime;
        if(!TextUtils.isEmpty(fajrJamaatTime) && TextUtils.isDigitsOnly(fajrJamaatTime)) {
            adjustedTime = Common.calculateJamaatTime(prayerName, prayers, fajrJamaatTime);
        }else if(fajrJamaatTime.equals("-1")){
            adjustedTime="--:--";
        }
        adjustedTime=Common.defaultIfEmpty(adjustedTime,"--:--");
        jamaatTimeTextView.setText(Common.formatTime(adjustedTime));
        // The raw setting, not the computed time, goes into the view's tag and is committed under
        // preferenceKey, so the stored value stays the setting for the next tick.
        jamaatTimeTextView.setTag(fajrJamaatTime);
        prefs.edit().putString(preferenceKey, fajrJamaatTime).commit();
    }

    /**
     * Fills one of tomorrow's jamaat views. The setting is converted with tomorrow's prayer times,
     * and the raw setting is committed under preferenceKey. Callers pass the "_tomorrow" keys,
     * which setupPrayerTimes reads for the Zohar colour on Fridays.
     */
    public void setTomorrowJamaatTime(Location location,String prayerName,TextView jamaatTimeTextView,String fajrJamaatTime,String preferenceKey){
        String adjustedTime=fajrJamaatTime;
        Calendar nextDay=Calendar.getInstance(Locale.US);
        nextDay.add(Calendar.DATE, 1);
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(nextDay, location.getLatitude(), location.getLongitude(), 0);
        try {
            if (!TextUtils.isEmpty(fajrJamaatTime) && TextUtils.isDigitsOnly(fajrJamaatTime)) {
                adjustedTime = Common.calculateJamaatTime(prayerName, prayers, fajrJamaatTime);

                DateFormat simpleDateFormat = Common.getJamaatTimeFormat();
                Calendar calendar = Calendar.getInstance(Locale.US);
                // The shift here is one minute larger than in getAdjustedAzanTime: with an offset
                // of 10 at 13:45, the compared time is 13:34.
                calendar.add(Calendar.MINUTE, -Common.getJamaatOffsetMinutes()-1);
                String currentTime = simpleDateFormat.format(calendar.getTime());
                Date currentTimeD = simpleDateFormat.parse(currentTime);
                if (currentTimeD.before(simpleDateFormat.parse(adjustedTime))) {

                } else {
                    Calendar nextDay2 = Calendar.getInstance(Locale.US);
                    nextDay2.add(Calendar.DATE, 1);
                    ArrayList<Prayer> nextDayPrayerArray = PrayerTimeCalculator.getPrayerTimes(nextDay2, location.getLatitude(), location.getLongitude(), 0);
                    adjustedTime = Common.calculateJamaatTime(prayerName, nextDayPrayerArray, fajrJamaatTime);
                }
            }else if(fajrJamaatTime.equals("-1")){
                adjustedTime="--:--";
            }
        }catch (ParseException e){
            e.printStackTrace();
        }
        // An empty result shows as "--:--" instead of a blank view.
        adjustedTime=Common.defaultIfEmpty(adjustedTime,"--:--");
        jamaatTimeTextView.setText(Common.formatTime(adjustedTime));
        jamaatTimeTextView.setTag(fajrJamaatTime);
        prefs.edit().putString(preferenceKey, fajrJamaatTime).commit();


    }

    /**
     * Writes the Hijri day, weekday and month-year into the left date views, and the English day,
     * weekday and month-year into the content views. The Hijri date is today's Umm al-Qura date
     * shifted by pref_islamic_date_adjustment minus one day, then advanced one more day in the
     * evening window below.
     */
    public void updateIslamicDate(Location location) {
        String[] islamicMonthNames=getResources().getStringArray(R.array.HijriMonths);
        String[] dayOfName = getResources().getStringArray(R.array.days_of_week);



        // With the default adjustment of 0 the calendar moves back one day. An adjustment of 1
        // leaves today's Umm al-Qura date, and 2 moves it one day forward.
        int dayAdjustmentInIslamicDate = prefs.getInt("pref_islamic_date_adjustment",0);

        com.github.msarhan.ummalqura.calendar.UmmalquraCalendar ummAlQuraCalendar = new com.github.msarhan.ummalqura.calendar.UmmalquraCalendar();

        ummAlQuraCalendar.add(Calendar.DATE, dayAdjustmentInIslamicDate - 1);
        Calendar cal = Calendar.getInstance(Locale.US);

        ArrayList<Prayer> todayPrayerTimeArray = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US),  location.getLatitude(),location.getLongitude(),0);

        Calendar currentDateTime = Calendar.getInstance(Locale.US);
        Calendar maghribTime2 = Calendar.getInstance(Locale.US);
        maghribTime2.set(Calendar.HOUR_OF_DAY,23);
        maghribTime2.set(Calendar.MINUTE,59);
        // The evening cut-off is entry 8 of today's prayer list, read as an hour and a minute
        // around a colon. A string that does not split into two numbers throws here and is not
        // caught.
        String hoursMin[] = todayPrayerTimeArray.get(8).getPrayerTime().split(":");
        int maghribHrs = Integer.parseInt(hoursMin[0]);
        int maghribMin = Integer.parseInt(hoursMin[1].trim());
        currentDateTime.set(Calendar.HOUR_OF_DAY, maghribHrs);
        currentDateTime.set(Calendar.MINUTE, maghribMin);
        // Between that cut-off and 23:59 the Hijri date moves to the next day while the English
        // date stays. With the cut-off at 19:10, the screen at 20:00 already shows the following
        // Hijri date.
        if(cal.getTime().after(currentDateTime.getTime()) && cal.getTime().before(maghribTime2.getTime())){

            ummAlQuraCalendar.add(Calendar.DATE, 1);

        }



        String dayNumber = DateTextHelper.formatNumber(this, ummAlQuraCalendar.get(Calendar.DAY_OF_MONTH));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so days_of_week needs seven names starting with
        // Sunday. The weekday follows the Gregorian day, not the shifted Hijri date.
        String day = dayOfName[cal.get(Calendar.DAY_OF_WEEK) - 1];
        // Calendar months are 0-based, so HijriMonths needs twelve names in Hijri order starting
        // at index 0.
        String month = DateTextHelper.translate(this,islamicMonthNames[ummAlQuraCalendar.get(Calendar.MONTH)]);
        String year = "\u0601" + DateTextHelper.formatNumber(this, ummAlQuraCalendar.get(Calendar.YEAR)) + "\u06be";
        ((TextView) findViewById(R.id.dateNumberLeft)).setText(dayNumber);
        ((TextView) findViewById(R.id.dayLeft)).setText(day);
        ((TextView) findViewById(R.id.dateEng)).setText(month + "  " + year);


        // The English views use fixed "en" formats, so the names do not follow the device locale.
        binding.content.englishDateText.setText(new SimpleDateFormat("dd", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));
        binding.content.englishDayText.setText(new SimpleDateFormat("EEEE", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));
        binding.content.englishMonthYearText.setText(new SimpleDateFormat("MMMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()) + "  " +new SimpleDateFormat("yyyy", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()));

    }

    /**
     * Called when a location is resolved. It closes the search dialog if it is still showing and
     * puts the address in locationText; prayer times are not recomputed here.
     */
    @Override
    public void onLocationChanged(final Location location, String address) {


        if(searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
        binding.content.locationText.setText(address);
    }

    /**
     * Yearly-table mode. Reads today's and tomorrow's rows from prayerTimesViewModel, fills
     * today's and tomorrow's jamaat views and derives azan times. It then picks the current prayer
     * from a list built from the row times and, on Fridays, walks the Juma slots. Maghrib still
     * comes from pref_maghrib_jamaat_time, as in preference mode, and with no row for today only a
     * snackbar is built.
     */
    public void updateDailyYearlyTimes(Location location,PrayerTimeCalculator prayerTimeCalculator,ArrayList<Prayer> azanPrayerArray) {
        Date currentDate = new Date();
        Calendar nextDay=Calendar.getInstance(Locale.US);
        nextDay.add(Calendar.DATE, 1);
        String adjustedTime = "";
        int dayNumber = Calendar.getInstance(Locale.US).get(Calendar.DATE);
        String monthName = new SimpleDateFormat("MMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()).toUpperCase();
        // Rows are keyed by day of month and the upper-cased English short month name, for example
        // 5 and "JAN". A missing row for today leads to the snackbar below. With no row for the
        // next day, today's row stands in for it.
        JamaatTimes jamaatCurrentDay = prayerTimesViewModel.getJamaatTimes(dayNumber, monthName);

        // At a month end the next day's key changes too, for example from 31 "JAN" to 1 "FEB".
        int dayNumberNext = nextDay.get(Calendar.DATE);
        String monthNameNext = new SimpleDateFormat("MMM", new Locale("en")).format(nextDay.getTime()).toUpperCase();
        JamaatTimes jamaatNextDay = prayerTimesViewModel.getJamaatTimes(dayNumberNext, monthNameNext);
        if (jamaatNextDay == null) jamaatNextDay = jamaatCurrentDay;
        if (jamaatCurrentDay != null) {
            String fajrTime = "";
            Calendar fajrJamaatTimeCalendar = Calendar.getInstance(Locale.US);
            fajrJamaatTimeCalendar.set(Calendar.HOUR_OF_DAY, jamaatCurrentDay.getFajrHour());
            // Each time is today's date with the row's hour and minute. Only those two fields are
            // set, so seconds and milliseconds stay at their current values.
            fajrJamaatTimeCalendar.set(Calendar.MINUTE, jamaatCurrentDay.getFajrMinute());

            Calendar fajrJamaatTimeTomorrowCalendar = Calendar.getInstance(Locale.US);
            fajrJamaatTimeTomorrowCalendar.set(Calendar.HOUR_OF_DAY, jamaatNextDay.getFajrHour());
            fajrJamaatTimeTomorrowCalendar.set(Calendar.MINUTE, jamaatNextDay.getFajrMinute());

            // A row time whose hour and minute are both 0 is the empty marker and displays
            // "--:--". The string is not zero-padded, so 5 and 7 give "5:7", and only 0 and 0 give
            // "0:0".
            fajrTime=jamaatCurrentDay.getFajrHour()+":"+jamaatCurrentDay.getFajrMinute();
            binding.content.fajrJamaatText.setText(fajrTime.equals("0:0") ? "--:--":prayerTimeCalculator.formatTime(fajrJamaatTimeCalendar.getTimeInMillis()));
            binding.content.fajrTomorrowText.setText((jamaatNextDay.getFajrHour()+":"+jamaatNextDay.getFajrMinute()).equals("0:0")? "--:--" : prayerTimeCalculator.formatTime(fajrJamaatTimeTomorrowCalendar.getTimeInMillis()));


            String zoharTime = "";
            Calendar zoharJamaatTimeCalendar = Calendar.getInstance(Locale.US);
            zoharJamaatTimeCalendar.set(Calendar.HOUR_OF_DAY, jamaatCurrentDay.getZoharHour());
            zoharJamaatTimeCalendar.set(Calendar.MINUTE, jamaatCurrentDay.getZoharMinute());

            Calendar zoharJamaatTimeTomorrowCalendar = Calendar.getInstance(Locale.US);
            zoharJamaatTimeTomorrowCalendar.set(Calendar.HOUR_OF_DAY, jamaatNextDay.getZoharHour());
            zoharJamaatTimeTomorrowCalendar.set(Calendar.MINUTE, jamaatNextDay.getZoharMinute());
            zoharTime=jamaatCurrentDay.getZoharHour()+":"+jamaatCurrentDay.getZoharMinute();

            binding.content.zoharJamaatText.setText((zoharTime).equals("0:0") ? "--:--":prayerTimeCalculator.formatTime(zoharJamaatTimeCalendar.getTimeInMillis()));
            binding.content.zoharTomorrowText.setText((jamaatNextDay.getZoharHour()+":"+jamaatNextDay.getZoharMinute()).equals("0:0")? "--:--" : prayerTimeCalculator.formatTime(zoharJamaatTimeTomorrowCalendar.getTimeInMillis()));


            String asrTime = "";
            Calendar asrJamaatTimeCalendar = Calendar.getInstance(Locale.US);
            asrJamaatTimeCalendar.set(Calendar.HOUR_OF_DAY, jamaatCurrentDay.getAsrHour());
            asrJamaatTimeCalendar.set(Calendar.MINUTE, jamaatCurrentDay.getAsrMinute());

            Calendar asrJamaatTimeTomorrowCalendar = Calendar.getInstance(Locale.US);
            asrJamaatTimeTomorrowCalendar.set(Calendar.HOUR_OF_DAY, jamaatNextDay.getAsrHour());
            asrJamaatTimeTomorrowCalendar.set(Calendar.MINUTE, jamaatNextDay.getAsrMinute());

            asrTime=jamaatCurrentDay.getAsrHour()+":"+jamaatCurrentDay.getAsrMinute();

            binding.content.asrJamaatText.setText((asrTime).equals("0:0") ? "--:--":prayerTimeCalculator.formatTime(asrJamaatTimeCalendar.getTimeInMillis()));
            binding.content.asrTomorrowText.setText((jamaatNextDay.getAsrHour()+":"+jamaatNextDay.getAsrMinute()).equals("0:0")? "--:--" : prayerTimeCalculator.formatTime(asrJamaatTimeTomorrowCalendar.getTimeInMillis()));

            String ishaTime = "";
            Calendar ishaJamaatTimeCalendar = Calendar.getInstance(Locale.US);
            ishaJamaatTimeCalendar.set(Calendar.HOUR_OF_DAY, jamaatCurrentDay.getIshaHour());
            ishaJamaatTimeCalendar.set(Calendar.MINUTE, jamaatCurrentDay.getIshaMinute());

            Calendar ishaJamaatTimeTomorrowCalendar = Calendar.getInstance(Locale.US);
            ishaJamaatTimeTomorrowCalendar.set(Calendar.HOUR_OF_DAY, jamaatNextDay.getIshaHour());
            ishaJamaatTimeTomorrowCalendar.set(Calendar.MINUTE, jamaatNextDay.getIshaMinute());

            ishaTime=jamaatCurrentDay.getIshaHour()+":"+jamaatCurrentDay.getIshaMinute();

            binding.content.ishaJamaatText.setText((ishaTime).equals("0:0") ? "--:--":prayerTimeCalculator.formatTime(ishaJamaatTimeCalendar.getTimeInMillis()));
            binding.content.ishaTomorrowText.setText((jamaatNextDay.getIshaHour()+":"+jamaatNextDay.getIshaMinute()).equals("0:0")? "--:--" : prayerTimeCalculator.formatTime(ishaJamaatTimeTomorrowCalendar.getTimeInMillis()));


            Calendar juma1JamaatTimeCalendar = Calendar.getInstance(Locale.US);
            juma1JamaatTimeCalendar.set(Calendar.HOUR_OF_DAY, jamaatCurrentDay.getJuma1Hour());
            juma1JamaatTimeCalendar.set(Calendar.MINUTE, jamaatCurrentDay.getJuma1Minute());

            binding.content.juma1JamaatText.setText((jamaatCurrentDay.getJuma1Hour()+":"+jamaatCurrentDay.getJuma1Minute()).equals("0:0")? "--:--" : prayerTimeCalculator.formatTime(juma1JamaatTimeCalendar.getTimeInMillis()));


            String juma2TimeText = "";
            Calendar juma2JamaatTimeCalendar = Calendar.getInstance(Locale.US);
            juma2JamaatTimeCalendar.set(Calendar.HOUR_OF_DAY, jamaatCurrentDay.getJuma2Hour());
            juma2JamaatTimeCalendar.set(Calendar.MINUTE, jamaatCurrentDay.getJuma2Minute());

            juma2TimeText = jamaatCurrentDay.getJuma2Hour()+":"+jamaatCurrentDay.getJuma2Minute();
            // Juma 2 to 4 show a single space instead of "--:--" when empty, so unused Friday
            // slots look blank.
            binding.content.juma2JamaatText.setText(juma2TimeText.equals("0:0")? " " : prayerTimeCalculator.formatTime(juma2JamaatTimeCalendar.getTimeInMillis()));

            Calendar juma3JamaatTimeCalendar = Calendar.getInstance(Locale.US);
            juma3JamaatTimeCalendar.set(Calendar.HOUR_OF_DAY, jamaatCurrentDay.getJuma3Hour());
            juma3JamaatTimeCalendar.set(Calendar.MINUTE, jamaatCurrentDay.getJuma3Minute());

            binding.content.juma3JamaatText.setText((jamaatCurrentDay.getJuma3Hour()+":"+jamaatCurrentDay.getJuma3Minute()).equals("0:0")? " " : prayerTimeCalculator.formatTime(juma3JamaatTimeCalendar.getTimeInMillis()));

            Calendar juma4JamaatTimeCalendar = Calendar.getInstance(Locale.US);
            juma4JamaatTimeCalendar.set(Calendar.HOUR_OF_DAY, jamaatCurrentDay.getJuma4Hour());
            juma4JamaatTimeCalendar.set(Calendar.MINUTE, jamaatCurrentDay.getJuma4Minute());

            binding.content.juma4JamaatText.setText((jamaatCurrentDay.getJuma4Hour()+":"+jamaatCurrentDay.getJuma4Minute()).equals("0:0")? " " : prayerTimeCalculator.formatTime(juma4JamaatTimeCalendar.getTimeInMillis()));



            // Default-settings calculator whose formatTime output feeds getAdjustedAzanTime and
            // time24Format. The Friday cascade parses that output as "HH:mm", and a mismatch ends
            // in a caught ParseException.
            PrayerTimeCalculator prayerTimeCalculatorNS=new PrayerTimeCalculator();
            prayerTimeCalculatorNS.formatTime(0);
            // Row times formatted like "13:30" are not digits-only, so
            // buildJamaatPrayersFromValues keeps them as given. Maghrib is the exception: its
            // preference key is passed instead of a time.
            ArrayList<Prayer> jamaatPrayers=buildJamaatPrayersFromValues(location,prayerTimeCalculatorNS.formatTime(fajrJamaatTimeCalendar.getTimeInMillis()),prayerTimeCalculatorNS.formatTime(zoharJamaatTimeCalendar.getTimeInMillis()),
                    prayerTimeCalculatorNS.formatTime(asrJamaatTimeCalendar.getTimeInMillis()),"pref_maghrib_jamaat_time",prayerTimeCalculatorNS.formatTime(ishaJamaatTimeCalendar.getTimeInMillis()),
                    prayerTimeCalculatorNS.formatTime(juma1JamaatTimeCalendar.getTimeInMillis()),prayerTimeCalculatorNS.formatTime(juma2JamaatTimeCalendar.getTimeInMillis()),
                    prayerTimeCalculatorNS.formatTime(juma3JamaatTimeCalendar.getTimeInMillis()),prayerTimeCalculatorNS.formatTime(juma4JamaatTimeCalendar.getTimeInMillis())
                            );


            // Name of the current jamaat from the table-based list. The blocks below compare it
            // with "FAJR", "ZOHAR", "ASR", "MAGHRIB", "ISHA" and, on Fridays, "JUMA".
            String namazJamaatTime = PrayerTimeCalculator.getCurrentPrayerName(jamaatPrayers);


            setJamaatColor((String) binding.content.fajrJamaatText.getText(),(String) binding.content.fajrTomorrowText.getText(),binding.content.fajrTomorrowText);

            // The azan text is set only for rows that have a time, so an empty row leaves the
            // previous azan text in place.
            if(!(jamaatCurrentDay.getFajrHour()+":"+jamaatCurrentDay.getFajrMinute()).equals("0:0")){
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(fajrJamaatTimeCalendar.getTimeInMillis()), "FAJR");
                binding.content.fajrAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_fajr_azan_time")));
            }

            // When Fajr is current, the label names Zohar as next, with the start time at
            // azanPrayerArray index 6. The next-prayer indices used are 6 after Fajr, 7 after
            // Zohar and Juma, 10 after Asr, 11 after Maghrib and 1 after Isha.
            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("FAJR")) {


                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("FAJR".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("ZOHAR".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(6).getPrayerTimeNS());
                // The slot must be set before updateHadeesLanguages, which reads it to pick the
                // hadees for this prayer.
                currentPrayerIndex=1;
                updateHadeesLanguages();
                binding.content.currentJamaatText.setText((jamaatCurrentDay.getFajrHour()+":"+jamaatCurrentDay.getFajrMinute()).equals("0:0")? "--:--" :  prayerTimeCalculator.formatTime(fajrJamaatTimeCalendar.getTimeInMillis()));
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(fajrJamaatTimeCalendar.getTimeInMillis()), "FAJR");
                // The countdown and the stored azan time both use the adjusted time, which is
                // tomorrow's once today's jamaat is more than the offset past.
                Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_fajr_azan_time"));
            }

            setJamaatColor((String) binding.content.zoharJamaatText.getText(),(String) binding.content.zoharTomorrowText.getText(),binding.content.zoharTomorrowText);

            if(!(jamaatCurrentDay.getZoharHour()+":"+jamaatCurrentDay.getZoharMinute()).equals("0:0")){
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(zoharJamaatTimeCalendar.getTimeInMillis()), "ZOHAR");
                binding.content.zoharAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time")));
            }
            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("ZOHAR")) {

                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("ZOHAR".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("ASR".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(7).getPrayerTimeNS());
                currentPrayerIndex=2;
                updateHadeesLanguages();
                binding.content.currentJamaatText.setText((jamaatCurrentDay.getZoharHour()+":"+jamaatCurrentDay.getZoharMinute()).equals("0:0")? "--:--" :  prayerTimeCalculator.formatTime(zoharJamaatTimeCalendar.getTimeInMillis()));
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(zoharJamaatTimeCalendar.getTimeInMillis()), "ZOHAR");
                Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
            }

            setJamaatColor((String) binding.content.asrJamaatText.getText(),(String) binding.content.asrTomorrowText.getText(),binding.content.asrTomorrowText);

            if(!(jamaatCurrentDay.getAsrHour()+":"+jamaatCurrentDay.getAsrMinute()).equals("0:0")){
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(asrJamaatTimeCalendar.getTimeInMillis()), "ASR");
                binding.content.asrAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_asr_azan_time")));
            }
            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("ASR")) {

                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("ASR".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("MAGHRIB".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(10).getPrayerTimeNS());
                currentPrayerIndex=3;
                updateHadeesLanguages();
                binding.content.currentJamaatText.setText((jamaatCurrentDay.getAsrHour()+":"+jamaatCurrentDay.getAsrMinute()).equals("0:0")? "--:--" :  prayerTimeCalculator.formatTime(asrJamaatTimeCalendar.getTimeInMillis()));
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(asrJamaatTimeCalendar.getTimeInMillis()), "ASR");
                Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_asr_azan_time"));
                Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
            }

            // Integer.valueOf needs pref_maghrib_jamaat_time to hold an integer string.
            // setJamaatTime just below writes the same view again, so its text is what remains on
            // screen.
            binding.content.maghribJamaatText.setText(Common.getMaghribTime(location.getLatitude(), location.getLongitude(),Integer.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time"))));
            binding.content.maghribRow.setOnClickListener((View view) -> {
                onMaghribJamaatClick(location,view);
            });
            setJamaatTime(location,binding.content.maghribJamaatText,String.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time")),"MAGHRIB","pref_maghrib_jamaat_time");
            setTomorrowJamaatTime(location,"MAGHRIB",binding.content.maghribTomorrowText,String.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time")),"pref_maghrib_jamaat_time_tomorrow");

            // Compares today's and tomorrow's Maghrib texts after both have been written.
            setJamaatColor((String) binding.content.maghribJamaatText.getText(),(String) binding.content.maghribTomorrowText.getText(),binding.content.maghribTomorrowText);

            // The Maghrib azan comes from the preference setting converted by getAdjustedAzanTime,
            // not from the table row.
            if(!TextUtils.isEmpty(String.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time")))){
                adjustedTime = getAdjustedAzanTime(location,String.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time")), "MAGHRIB");
                binding.content.maghribAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_maghrib_azan_time")));
            }
            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("MAGHRIB")) {

                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("MAGHRIB".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("ISHA".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(11).getPrayerTimeNS());

                // The slot, hadees, countdown and azan time change only when a Maghrib setting
                // exists; otherwise just the labels switch.
                if(!TextUtils.isEmpty(String.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time")))){
                    currentPrayerIndex=4;
                    updateHadeesLanguages();
                    adjustedTime = getAdjustedAzanTime(location,String.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time")), "MAGHRIB");
                    binding.content.currentJamaatText.setText(Common.formatTime(adjustedTime));
                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_maghrib_azan_time"));
                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                }

            }

            setJamaatColor((String) binding.content.ishaJamaatText.getText(),(String) binding.content.ishaTomorrowText.getText(),binding.content.ishaTomorrowText);

            if(!(jamaatCurrentDay.getIshaHour()+":"+jamaatCurrentDay.getIshaMinute()).equals("0:0")){
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(ishaJamaatTimeCalendar.getTimeInMillis()), "ISHA");
                binding.content.ishaAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_isha_azan_time")));
            }

            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("ISHA")) {
                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("ISHA".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("FAJR".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(1).getPrayerTimeNS());
                currentPrayerIndex=5;
                updateHadeesLanguages();
                binding.content.currentJamaatText.setText((jamaatCurrentDay.getIshaHour()+":"+jamaatCurrentDay.getIshaMinute()).equals("0:0")? "--:--" : prayerTimeCalculator.formatTime(ishaJamaatTimeCalendar.getTimeInMillis()));
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(ishaJamaatTimeCalendar.getTimeInMillis()), "ISHA");
                Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_isha_azan_time"));
                Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
            }


            // Juma 1's azan is keyed to pref_zohar_azan_time, the same key Zohar uses, and is
            // computed under the name "JUMA".
            if(!(jamaatCurrentDay.getJuma1Hour()+":"+jamaatCurrentDay.getJuma1Minute()).equals("0:0")){
                adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(juma1JamaatTimeCalendar.getTimeInMillis()), "JUMA");
                binding.content.jumaAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time")));
            }

            // Friday cascade: start with Juma 1, or with Zohar when Juma 1 is empty, and keep
            // currentDate at the shown slot's time. Each of the three blocks below moves to the
            // next slot when now minus the offset is after currentDate and that slot has a time.
            // With Juma 1 at 13:00, Juma 2 at 13:45 and an offset of 10, at 13:20 the shifted
            // 13:10 is after 13:00, so Juma 2 shows. Since 13:10 is not after 13:45, it stays on
            // Juma 2.
            if(dayNameFormat.format(currentDate).equals("Friday") ) {
                if(!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("JUMA")) {
                    currentPrayerIndex=2;
                    updateHadeesLanguages();
                    binding.content.currentPrayerText.setText(TextFormat.toTitleCase("JUMA".toLowerCase()));
                    binding.content.currentPrayerLabel.setText(getString(R.string.str_khutba_jama));

                    binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("ASR".toLowerCase() + " " + getString(R.string.str_namaz_mai_baki) + " : "));
                    binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(7).getPrayerTimeNS());
                    try {
                        if (!(jamaatCurrentDay.getJuma1Hour()+":"+jamaatCurrentDay.getJuma1Minute()).equals("0:0")) {
                            // currentDate starts as now. If Juma 1 is empty or this parse fails,
                            // it stays at now, later comparisons measure against the current
                            // minute and no later slot is taken.
                            currentDate = time24Format.parse(prayerTimeCalculatorNS.formatTime(juma1JamaatTimeCalendar.getTimeInMillis()));
                            binding.content.currentJamaatText.setText((jamaatCurrentDay.getJuma1Hour()+":"+jamaatCurrentDay.getJuma1Minute()).equals("0:0")? "--:--":prayerTimeCalculator.formatTime(juma1JamaatTimeCalendar.getTimeInMillis()));
                            adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(juma1JamaatTimeCalendar.getTimeInMillis()), "ZOHAR");
                            Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                            Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                        }else{

                            binding.content.currentPrayerText.setText(TextFormat.toTitleCase("ZOHAR".toLowerCase()));
                            binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));
                            binding.content.currentJamaatText.setText((jamaatCurrentDay.getZoharHour()+":"+jamaatCurrentDay.getZoharMinute()).equals("0:0")? "--:--":prayerTimeCalculator.formatTime(zoharJamaatTimeCalendar.getTimeInMillis()));
                            adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(zoharJamaatTimeCalendar.getTimeInMillis()), "ZOHAR");
                            Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                            Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (currentDate != null) {
                        try {
                            Calendar calendar1 = Calendar.getInstance(Locale.US);
                            calendar1.add(Calendar.MINUTE, -Common.getJamaatOffsetMinutes());
                            // Both sides are reduced to "HH:mm" on the formatter's base date
                            // before comparing.
                            Date todayTime = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(calendar1.getTime()));
                            Date juma1Time = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(currentDate));
                            Calendar juma2CalendarCompare = Calendar.getInstance(Locale.US);
                            juma2CalendarCompare.setTime(juma1Time);
                            Date juma2TimeCompare = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(juma2CalendarCompare.getTime()));
                            // In this path the slot time is compared as it stands, without
                            // subtracting the offset.
                            if (todayTime.after(juma2TimeCompare) && !(jamaatCurrentDay.getJuma2Hour()+":"+jamaatCurrentDay.getJuma2Minute()).equals("0:0")) {
                                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("JUMA".toLowerCase()));
                                binding.content.currentPrayerLabel.setText(getString(R.string.str_khutba_jama));
                                if (!(jamaatCurrentDay.getJuma2Hour()+":"+jamaatCurrentDay.getJuma2Minute()).equals("0:0")) {
                                    currentDate = time24Format.parse(prayerTimeCalculatorNS.formatTime(juma2JamaatTimeCalendar.getTimeInMillis()));
                                    binding.content.currentJamaatText.setText((jamaatCurrentDay.getJuma2Hour()+":"+jamaatCurrentDay.getJuma2Minute()).equals("0:0")? " ":prayerTimeCalculator.formatTime(juma2JamaatTimeCalendar.getTimeInMillis()));
                                    adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(juma2JamaatTimeCalendar.getTimeInMillis()), "ZOHAR");
                                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                                }else{
                                    binding.content.currentJamaatText.setText("--:--");
                                }
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (currentDate != null) {
                        try {
                            Calendar calendar1 = Calendar.getInstance(Locale.US);
                            calendar1.add(Calendar.MINUTE, -Common.getJamaatOffsetMinutes());
                            Date todayTime = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(calendar1.getTime()));
                            Date juma2Time = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(currentDate));
                            Calendar juma3CalendarCompare = Calendar.getInstance(Locale.US);
                            juma3CalendarCompare.setTime(juma2Time);
                            Date juma3TimeCompare = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(juma3CalendarCompare.getTime()));
                            if (todayTime.after(juma3TimeCompare) && !(jamaatCurrentDay.getJuma3Hour()+":"+jamaatCurrentDay.getJuma3Minute()).equals("0:0")) {
                                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("JUMA".toLowerCase()));
                                binding.content.currentPrayerLabel.setText(getString(R.string.str_khutba_jama));
                                if (!(jamaatCurrentDay.getJuma3Hour()+":"+jamaatCurrentDay.getJuma3Minute()).equals("0:0")) {
                                    currentDate = time24Format.parse(prayerTimeCalculatorNS.formatTime(juma3JamaatTimeCalendar.getTimeInMillis()));
                                    binding.content.currentJamaatText.setText((jamaatCurrentDay.getJuma3Hour()+":"+jamaatCurrentDay.getJuma3Minute()).equals("0:0")? " ":prayerTimeCalculator.formatTime(juma3JamaatTimeCalendar.getTimeInMillis()));
                                    adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(juma3JamaatTimeCalendar.getTimeInMillis()), "ZOHAR");
                                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                                }else{
                                    binding.content.currentJamaatText.setText(" ");
                                }
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    if (currentDate != null) {
                        try {
                            Calendar calendar1 = Calendar.getInstance(Locale.US);
                            calendar1.add(Calendar.MINUTE, -Common.getJamaatOffsetMinutes());
                            Date todayTime = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(calendar1.getTime()));
                            Date juma3Time = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(currentDate));
                            Calendar juma4CalendarCompare = Calendar.getInstance(Locale.US);
                            juma4CalendarCompare.setTime(juma3Time);
                            Date juma4TimeCompare = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(juma4CalendarCompare.getTime()));
                            if (todayTime.after(juma4TimeCompare) && !(jamaatCurrentDay.getJuma4Hour()+":"+jamaatCurrentDay.getJuma4Minute()).equals("0:0")) {
                                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("JUMA".toLowerCase()));
                                binding.content.currentPrayerLabel.setText(getString(R.string.str_khutba_jama));
                                if (!(jamaatCurrentDay.getJuma4Hour()+":"+jamaatCurrentDay.getJuma4Minute()).equals("0:0")) {
                                    currentDate = time24Format.parse(prayerTimeCalculatorNS.formatTime(juma4JamaatTimeCalendar.getTimeInMillis()));
                                    binding.content.currentJamaatText.setText((jamaatCurrentDay.getJuma4Hour()+":"+jamaatCurrentDay.getJuma4Minute()).equals("0:0")? " ":prayerTimeCalculator.formatTime(juma4JamaatTimeCalendar.getTimeInMillis()));
                                    adjustedTime = getAdjustedAzanTime(location,prayerTimeCalculatorNS.formatTime(juma4JamaatTimeCalendar.getTimeInMillis()), "ZOHAR");
                                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                                }else{
                                    binding.content.currentJamaatText.setText(" ");
                                }
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }




        }else{
            // With no row for today none of the jamaat views are touched, and a LENGTH_LONG
            // snackbar carrying the import message is built.
            Snackbar.make(binding.getRoot(), "Jamat times are in \"Excel Mode\". " +
                    "Please import yearly jamaat times from filled excel sheet.", Snackbar.LENGTH_LONG).V();

        }
    }

    /**
     * Switches the notice board between two states. Indices 0 to 2 give the banner state: white
     * title, highlight background, makruh time shown, animated icon started, board blinking and
     * notice text hidden. -1 gives the normal state: black title, accent background, banner
     * hidden, static icon, animation cleared and notice text shown.
     */
    public void updateMakruhIndicator(Location location){
        //Make the image background animate
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500); //You can manage the time of the blink with this parameter
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        // Each else-if calls getMakruhWaqtIndex again, so outside any window it is evaluated three
        // times; the three banner branches do the same thing.
        if(getMakruhWaqtIndex(location.getLatitude(),location.getLongitude())==0){
            binding.content.makruhTitleText.setTextColor(getResources().getColor(android.R.color.white));
            binding.content.noticeBoard.setBackgroundColor(getResources().getColor(R.color.online_text_color));
            binding.content.makruhTimeText.setVisibility(View.VISIBLE);
            // The cast to AnimationDrawable below needs animated_info_icon to be an animation-list
            // drawable; any other type throws ClassCastException.
            binding.content.infoIcon.setImageDrawable(getResources().getDrawable(R.drawable.animated_info_icon));
            ((AnimationDrawable) binding.content.infoIcon.getDrawable()).start();
            binding.content.noticeBoard.startAnimation(anim);
            binding.content.noticeText.setVisibility(View.GONE);
        }else if(getMakruhWaqtIndex(location.getLatitude(),location.getLongitude())==1){
            binding.content.makruhTitleText.setTextColor(getResources().getColor(android.R.color.white));
            binding.content.noticeBoard.setBackgroundColor(getResources().getColor(R.color.online_text_color));
            binding.content.makruhTimeText.setVisibility(View.VISIBLE);
            binding.content.infoIcon.setImageDrawable(getResources().getDrawable(R.drawable.animated_info_icon));
            ((AnimationDrawable) binding.content.infoIcon.getDrawable()).start();
            binding.content.noticeBoard.startAnimation(anim);
            binding.content.noticeText.setVisibility(View.GONE);
        }else if(getMakruhWaqtIndex(location.getLatitude(),location.getLongitude())==2){
            binding.content.makruhTitleText.setTextColor(getResources().getColor(android.R.color.white));
            binding.content.noticeBoard.setBackgroundColor(getResources().getColor(R.color.online_text_color));
            binding.content.makruhTimeText.setVisibility(View.VISIBLE);
            binding.content.infoIcon.setImageDrawable(getResources().getDrawable(R.drawable.animated_info_icon));
            ((AnimationDrawable) binding.content.infoIcon.getDrawable()).start();
            binding.content.noticeBoard.startAnimation(anim);
            binding.content.noticeText.setVisibility(View.GONE);
        }else{
            binding.content.makruhTitleText.setTextColor(getResources().getColor(R.color.black));
            binding.content.noticeBoard.setBackgroundColor(getResources().getColor(R.color.colorAccentLB));
            binding.content.makruhTitleText.setVisibility(View.GONE);
            binding.content.makruhTimeText.setVisibility(View.INVISIBLE);
            binding.content.infoIcon.setImageDrawable(getResources().getDrawable(R.drawable.info_icon));
            // clearAnimation stops the infinite blink started in the banner branches.
            binding.content.noticeBoard.clearAnimation();
            binding.content.noticeText.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Refills the hadees panel. Today's Hijri month and day plus currentPrayerIndex select an
     * entry, its id selects a hadees, and buildPrayerTextItems splits that into language items.
     * The panel is cleared and rebuilt with Arabic, which has no switch, plus each language listed
     * in pref_hadees_languages, or in the language_types array when that preference is unset.
     */
    public void updateHadeesLanguages(){


        // Common.getHijriDate receives today's date and true. The month and day read from its
        // result are what getHadeesEntry is keyed on.
        HijrahDate hj = Common.getHijriDate(this, LocalDate.now(), true);

        LanguageItem currentLanguageItem = prayerTimesViewModel.getHadeesEntry(hj.get(ChronoField.MONTH_OF_YEAR), hj.get(ChronoField.DAY_OF_MONTH),currentPrayerIndex);
        // With no matching entry the id falls back to 1, so the panel still shows a hadees.
        currentCalendarId = currentLanguageItem != null ? currentLanguageItem.getId()  : 1;
        List<LanguageItem> prayerTextItems = buildPrayerTextItems(currentCalendarId);

        // removeAllViewsInLayout skips the layout request; the addView calls below request one.
        binding.content.hadeesContainer.removeAllViewsInLayout();
        // The stored list holds keys such as "pref_lang_urdu". A null result, meaning nothing was
        // saved, falls back to the resource defaults.
        List<String> languageArray=(List<String>)AppUtils.getPreferenceObject("pref_hadees_languages", ArrayList.class);
        if(null == languageArray)
            languageArray=Arrays.asList(getResources().getStringArray(R.array.language_types));

        for (LanguageItem item : prayerTextItems) {
            Typeface typeface = DateTextHelper.getDefaultTypeface();
            // Arabic gets the Arabic typeface and is always kept, and Urdu gets the Urdu typeface.
            // Every other language keeps the default typeface, and any language other than Arabic
            // is skipped with continue when its key is missing from languageArray.
            if(item.getLanguage().equals(LanguageCode.LANGUAGE_ARABIC.getCode())){
                typeface=DateTextHelper.getArabicTypeface();
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_ENGLISH.getCode())){
                if(!languageArray.contains("pref_lang_english"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_URDU.getCode())){
                if(!languageArray.contains("pref_lang_urdu"))continue;
                typeface=DateTextHelper.getUrduTypeface();
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_ENGLISH_INDIA.getCode())){
                if(!languageArray.contains("pref_lang_transliteration"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_HINDI.getCode())){
                if(!languageArray.contains("pref_lang_hindi"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_MARATHI.getCode())){
                if(!languageArray.contains("pref_lang_marathi"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_GUJARATI.getCode())){
                if(!languageArray.contains("pref_lang_gujarati"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_TAMIL.getCode())){
                if(!languageArray.contains("pref_lang_tamil"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_BENGALI.getCode())){
                if(!languageArray.contains("pref_lang_bengali"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_MALAYALAM.getCode())){
                if(!languageArray.contains("pref_lang_malayalam"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_MANIPURI.getCode())){
                if(!languageArray.contains("pref_lang_manipuri"))continue;
            }else if(item.getLanguage().equals(LanguageCode.LANGUAGE_ASSAMESE.getCode())){
                if(!languageArray.contains("pref_lang_assamese"))continue;
            }

            // Inflated against the container for its layout params but not attached, then added
            // explicitly after styling.
            LanguageItemBinding2 languageItemBinding= LanguageItemBinding2.inflate(LayoutInflater.from(this), binding.content.hadeesContainer, false);
            languageItemBinding.contentText.setTypeface(typeface);
            // Arabic and Urdu rows are laid out right to left and the rest left to right. Arabic
            // text goes through ArabicTextFormatter with extra bottom padding, and only Arabic
            // sets and shows its reference line here. Urdu and the other languages wrap their text
            // in a TypefaceSpan of the Arabic typeface.
            if (item.getLanguage().equals(LanguageCode.LANGUAGE_ARABIC.getCode())) {
                languageItemBinding.getRoot().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                languageItemBinding.contentText.setText(ArabicTextFormatter.format(item.getText()));
                languageItemBinding.contentText.setPadding(10,5,10,11);
                languageItemBinding.referenceText.setText(DateTextHelper.formatReference(this,item.getReference()));
                languageItemBinding.referenceText.setVisibility(View.VISIBLE);
            } else if (item.getLanguage().equals(LanguageCode.LANGUAGE_URDU.getCode())) {
                languageItemBinding.getRoot().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                languageItemBinding.contentText.setText(DateTextHelper.applySpan(item.getText(), new TypefaceSpan(DateTextHelper.getArabicTypeface())));

            }
            else {
                languageItemBinding.getRoot().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                languageItemBinding.contentText.setText(DateTextHelper.applySpan(item.getText(), new TypefaceSpan(DateTextHelper.getArabicTypeface())));
            }

            binding.content.hadeesContainer.addView(languageItemBinding.getRoot());

        }
    }

    /**
     * Full render for one location, run by every tick. First come the makruh banner, the Hijri and
     * English dates, and a calculator set from the saved method, juristic method and time format.
     * Next are the current prayer from preference-based jamaat times and then either
     * updateDailyYearlyTimes or the preference path. It ends with the start times, the Asr
     * variants, the Eid rows, the address and the notice board.
     */
    public void setupPrayerTimes(Location location) {
        System.out.println("Inside setupNamazTime ");
        // azanPrayerArray is read by fixed index here and in updateDailyYearlyTimes, up to index
        // 14, so it needs at least fifteen entries.
        ArrayList<Prayer> azanPrayerArray = PrayerTimeCalculator.getAzanTimes(location.getLatitude(), location.getLongitude());
        updateMakruhIndicator(location);
        updateIslamicDate(location);
        PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator();
        prayerTimeCalculator.setCalculationMethod(Common.getCalculationMethod());
        prayerTimeCalculator.setJuristicMethod(Common.getJuristicMethod());
        prayerTimeCalculator.setTimeFormatType(Common.getTimeFormatType());
        String adjustedTime = "";

        // These keys are resolved from preferences. The resulting name drives only the preference
        // path; the yearly path builds its own.
        ArrayList<Prayer> jamaatPrayers = buildJamaatPrayersFromSettings(location,"pref_fajr_jamaat_time",
                "pref_zohar_jamaat_time","pref_asr_jamaat_time","pref_maghrib_jamaat_time","pref_isha_jamaat_time",
                "pref_juma_jamaat_time_1","pref_juma_jamaat_time_2","pref_juma_jamaat_time_3","pref_juma_jamaat_time_4");
        String namazJamaatTime = PrayerTimeCalculator.getCurrentPrayerName(jamaatPrayers);
        // pref_daily_yearly_time_switch selects the yearly table and defaults to off.
        if(AppUtils.getPreferenceBoolean("pref_daily_yearly_time_switch",false)){
            updateDailyYearlyTimes(location,prayerTimeCalculator,azanPrayerArray);
        }else{
            // Preference path, repeated for Fajr, Zohar, Asr, Maghrib and Isha. It writes today's
            // and tomorrow's jamaat views, which also commit the settings back, then binds the row
            // click and colours tomorrow's view. It then sets the azan text and fills the
            // current-prayer panel when this prayer is current.
            setJamaatTime(location, binding.content.fajrJamaatText, Common.getJamaatPreference("pref_fajr_jamaat_time"), "FAJR", "pref_fajr_jamaat_time");
            setTomorrowJamaatTime(location, "FAJR", binding.content.fajrTomorrowText, Common.getJamaatPreference("pref_fajr_jamaat_time"), "pref_fajr_jamaat_time_tomorrow");

            // The listener is replaced on every tick and captures that tick's location.
            binding.content.fajrRow.setOnClickListener((View view) -> {
                onFajrJamaatClick(location,view);
            });

            setJamaatColor((String) binding.content.fajrJamaatText.getText(),(String) binding.content.fajrTomorrowText.getText(),binding.content.fajrTomorrowText);

            // An empty setting leaves the azan text unchanged.
            if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_fajr_jamaat_time"))){
                adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_fajr_jamaat_time"), "FAJR");
                binding.content.fajrAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_fajr_azan_time")));
            }

            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("FAJR")) {


                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("FAJR".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("ZOHAR".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(6).getPrayerTimeNS());
                currentPrayerIndex=1;
                updateHadeesLanguages();
                if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_fajr_jamaat_time"))) {
                    adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_fajr_jamaat_time"), "FAJR");
                    binding.content.currentJamaatText.setText(Common.formatTime(adjustedTime));
                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_fajr_azan_time"));
                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                }
            }


            setJamaatTime(location, binding.content.zoharJamaatText, Common.getJamaatPreference("pref_zohar_jamaat_time"), "ZOHAR", "pref_zohar_jamaat_time");
            setTomorrowJamaatTime(location, "ZOHAR", binding.content.zoharTomorrowText, Common.getJamaatPreference("pref_zohar_jamaat_time"), "pref_zohar_jamaat_time_tomorrow");

            binding.content.zoharRow.setOnClickListener((View view) -> {
                onZoharJamaatClick(location,view);
            });

            setJamaatColor((String) binding.content.zoharJamaatText.getText(),(String) binding.content.zoharTomorrowText.getText(),binding.content.zoharTomorrowText);

            if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_zohar_jamaat_time"))){
                adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_zohar_jamaat_time"), "ZOHAR");
                binding.content.zoharAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time")));
            }

            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("ZOHAR")) {

                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("ZOHAR".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("ASR".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(7).getPrayerTimeNS());
                currentPrayerIndex=2;
                updateHadeesLanguages();

                if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_zohar_jamaat_time"))) {
                    adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_zohar_jamaat_time"), "ZOHAR");
                    binding.content.currentJamaatText.setText(Common.formatTime(adjustedTime));
                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                }

            }

            setJamaatTime(location, binding.content.asrJamaatText, Common.getJamaatPreference("pref_asr_jamaat_time"), "ASR", "pref_asr_jamaat_time");
            setTomorrowJamaatTime(location, "ASR", binding.content.asrTomorrowText, Common.getJamaatPreference("pref_asr_jamaat_time"), "pref_asr_jamaat_time_tomorrow");

            binding.content.asrRow.setOnClickListener((View view) -> {
                onAsrJamaatClick(location,view);
            });

            setJamaatColor((String) binding.content.asrJamaatText.getText(),(String) binding.content.asrTomorrowText.getText(),binding.content.asrTomorrowText);

            if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_asr_jamaat_time"))){
                adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_asr_jamaat_time"), "ASR");
                binding.content.asrAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_asr_azan_time")));
            }

            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("ASR")) {

                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("ASR".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("MAGHRIB".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(10).getPrayerTimeNS());
                currentPrayerIndex=3;
                updateHadeesLanguages();
                if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_asr_jamaat_time"))) {
                    adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_asr_jamaat_time"), "ASR");
                    binding.content.currentJamaatText.setText(Common.formatTime(adjustedTime));
                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_asr_azan_time"));
                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                }
            }


            // Same Integer.valueOf requirement as in yearly mode; setJamaatTime then overwrites
            // this text.
            binding.content.maghribJamaatText.setText(Common.getMaghribTime(location.getLatitude(), location.getLongitude(),Integer.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time"))));
            binding.content.maghribRow.setOnClickListener((View view) -> {
                onMaghribTimeClick(location,view);
            });

            // Maghrib goes through getPreferenceString directly, so a "-1" setting reaches
            // setJamaatTime and becomes "--:--".
            setJamaatTime(location, binding.content.maghribJamaatText, Common.getPreferenceString("pref_maghrib_jamaat_time"), "MAGHRIB", "pref_maghrib_jamaat_time");
            setTomorrowJamaatTime(location, "MAGHRIB", binding.content.maghribTomorrowText, Common.getPreferenceString("pref_maghrib_jamaat_time"), "pref_maghrib_jamaat_time_tomorrow");
            setJamaatColor((String) binding.content.maghribJamaatText.getText(),(String) binding.content.maghribTomorrowText.getText(),binding.content.maghribTomorrowText);

            if(!TextUtils.isEmpty(Common.getPreferenceString("pref_maghrib_jamaat_time"))){
                adjustedTime = getAdjustedAzanTime(location,String.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time")), "MAGHRIB");
                binding.content.maghribAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_maghrib_azan_time")));
            }
            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("MAGHRIB")) {

                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("MAGHRIB".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("ISHA".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(11).getPrayerTimeNS());
                currentPrayerIndex=4;
                updateHadeesLanguages();

                if(!TextUtils.isEmpty(Common.getPreferenceString("pref_maghrib_jamaat_time"))) {
                    adjustedTime = getAdjustedAzanTime(location,String.valueOf(Common.getPreferenceString("pref_maghrib_jamaat_time")), "MAGHRIB");
                    binding.content.currentJamaatText.setText(Common.formatTime(adjustedTime));
                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_maghrib_azan_time"));
                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                }
            }


            setJamaatTime(location, binding.content.ishaJamaatText, Common.getJamaatPreference("pref_isha_jamaat_time"), "ISHA", "pref_isha_jamaat_time");
            setTomorrowJamaatTime(location, "ISHA", binding.content.ishaTomorrowText, Common.getJamaatPreference("pref_isha_jamaat_time"), "pref_isha_jamaat_time_tomorrow");
            binding.content.ishaRow.setOnClickListener((View view) -> {
                onIshaJamaatClick(location,view);
            });

            setJamaatColor((String) binding.content.ishaJamaatText.getText(),(String) binding.content.ishaTomorrowText.getText(),binding.content.ishaTomorrowText);

            if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_isha_jamaat_time"))){
                adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_isha_jamaat_time"), "ISHA");
                binding.content.ishaAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_isha_azan_time")));
            }

            if (!TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("ISHA")) {
                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("ISHA".toLowerCase()));
                binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));

                binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("FAJR".toLowerCase()+" "+getString(R.string.str_namaz_mai_baki)+" : "));
                binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(1).getPrayerTimeNS());
                currentPrayerIndex=5;
                updateHadeesLanguages();

                if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_isha_jamaat_time"))) {
                    adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_isha_jamaat_time"), "ISHA");
                    binding.content.currentJamaatText.setText(Common.formatTime(adjustedTime));
                    Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_isha_azan_time"));
                    Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                }
            }

            // Juma rows get only today's value and a click handler, with no tomorrow view or
            // colour.
            setJamaatTime(location, binding.content.juma1JamaatText, Common.getJamaatPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
            binding.content.juma1Row.setOnClickListener((View v) -> {
                onJuma1JamaatClick(location,v);
            });
            setJamaatTime(location, binding.content.juma2JamaatText, Common.getJamaatPreference("pref_juma_jamaat_time_2"), "JUMA_2", "pref_juma_jamaat_time_2");
            binding.content.juma2Row.setOnClickListener((View v) -> {
                onJuma2JamaatClick(location,v);
            });
            setJamaatTime(location, binding.content.juma3JamaatText, Common.getJamaatPreference("pref_juma_jamaat_time_3"), "JUMA_3", "pref_juma_jamaat_time_3");
            binding.content.juma3Row.setOnClickListener((View v) -> {
                onJuma3JamaatClick(location,v);
            });
            setJamaatTime(location, binding.content.juma4JamaatText, Common.getJamaatPreference("pref_juma_jamaat_time_4"), "JUMA_4", "pref_juma_jamaat_time_4");
            binding.content.juma4Row.setOnClickListener((View v) -> {
                onJuma4JamaatClick(location,v);
            });


            // As in yearly mode, Juma's azan uses pref_zohar_azan_time.
            if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_juma_jamaat_time_1"))){
                adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                binding.content.jumaAzanText.setText(Common.formatTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time")));
            }

            Date currentDate = new Date();
            if ((dayNameFormat.format(currentDate).equals("Friday") && !TextUtils.isEmpty(namazJamaatTime) && namazJamaatTime.equals("JUMA"))) {
                currentPrayerIndex=2;
                updateHadeesLanguages();
                binding.content.currentPrayerText.setText(TextFormat.toTitleCase("JUMA".toLowerCase()));
                binding.content.currentPrayerLabel.setText(getString(R.string.str_khutba_jama));

                try {
                    // Same cascade as in yearly mode, built on adjusted preference times;
                    // currentDate holds the time of the slot being shown.
                    if (!TextUtils.isEmpty(Common.getJamaatPreference("pref_juma_jamaat_time_1"))) {
                        adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                        // adjustedTime must parse as "HH:mm". On a ParseException currentDate
                        // stays at now, and the next-prayer labels below are skipped as well,
                        // since they share this try.
                        currentDate = time24Format.parse(adjustedTime);
                        binding.content.currentJamaatText.setText(Common.formatTime(time24Format.format(currentDate)));
                        Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                        Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                    }else{
                        binding.content.currentPrayerText.setText(TextFormat.toTitleCase("ZOHAR".toLowerCase()));
                        binding.content.currentPrayerLabel.setText(TextFormat.toTitleCase(getString(R.string.jamat)));
                        // Here the colour comes from the stored today and tomorrow Zohar settings,
                        // not from the displayed texts.
                        setJamaatColor(Common.getJamaatPreference("pref_zohar_jamaat_time"), Common.getJamaatPreference("pref_zohar_jamaat_time_tomorrow"), binding.content.zoharTomorrowText);
                        if(!TextUtils.isEmpty(Common.getJamaatPreference("pref_zohar_jamaat_time"))) {
                            adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_zohar_jamaat_time"), "ZOHAR");
                            binding.content.currentJamaatText.setText(Common.formatTime(adjustedTime));
                            Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                            Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                        }
                    }
                    binding.content.nextPrayerLabel.setText(TextFormat.toTitleCase("ASR".toLowerCase() + " " + getString(R.string.str_namaz_mai_baki) + " : "));
                    binding.content.nextPrayerTimeText.setText(azanPrayerArray.get(7).getPrayerTimeNS());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (currentDate != null) {
                    try {
                        Calendar calendar3 = Calendar.getInstance(Locale.US);
                        calendar3.add(Calendar.MINUTE, -Common.getJamaatOffsetMinutes());
                        Date todayTime = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(calendar3.getTime()));
                        Date juma1Time = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(currentDate));
                        Calendar juma2CalendarCompare = Calendar.getInstance(Locale.US);
                        juma2CalendarCompare.setTime(juma1Time);
                        // Unlike the later stages, the Juma 1 time is also moved back by the
                        // offset, so the two shifts cancel. With Juma 1 at 13:00 and an offset of
                        // 10, Juma 2 takes over once now is after 13:00.
                        juma2CalendarCompare.add(Calendar.MINUTE,-Common.getJamaatOffsetMinutes());
                        Date juma2TimeCompare = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(juma2CalendarCompare.getTime()));
                        if (todayTime.after(juma2TimeCompare) && !TextUtils.isEmpty(Common.getJamaatPreference("pref_juma_jamaat_time_2"))) {
                            adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_juma_jamaat_time_2"), "JUMA_2");
                            currentDate = time24Format.parse(adjustedTime);
                            binding.content.currentJamaatText.setText(Common.formatTime(time24Format.format(currentDate)));
                            Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                            Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (currentDate != null) {
                    try {
                        Calendar calendar3 = Calendar.getInstance(Locale.US);
                        calendar3.add(Calendar.MINUTE, -Common.getJamaatOffsetMinutes());
                        Date todayTime = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(calendar3.getTime()));
                        Date juma2Time = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(currentDate));
                        Calendar juma3CalendarCompare = Calendar.getInstance(Locale.US);
                        juma3CalendarCompare.setTime(juma2Time);
                        Date juma3TimeCompare = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(juma3CalendarCompare.getTime()));
                        // Stage three compares now minus the offset with Juma 2's unshifted time.
                        // With Juma 2 at 13:45 and an offset of 10, Juma 3 takes over once now is
                        // after 13:55.
                        if (todayTime.after(juma3TimeCompare) && !TextUtils.isEmpty(Common.getJamaatPreference("pref_juma_jamaat_time_3"))) {
                            adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_juma_jamaat_time_3"), "JUMA_3");
                            currentDate = time24Format.parse(adjustedTime);
                            binding.content.currentJamaatText.setText(Common.formatTime(time24Format.format(currentDate)));
                            Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                            Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                if (currentDate != null) {
                    try {
                        Calendar calendar3 = Calendar.getInstance(Locale.US);
                        calendar3.add(Calendar.MINUTE, -Common.getJamaatOffsetMinutes());
                        Date todayTime = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(calendar3.getTime()));
                        Date juma3Time = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(currentDate));
                        Calendar juma4CalendarCompare = Calendar.getInstance(Locale.US);
                        juma4CalendarCompare.setTime(juma3Time);
                        Date juma4TimeCompare = TIME_24H_FORMAT.parse(TIME_24H_FORMAT.format(juma4CalendarCompare.getTime()));
                        if (todayTime.after(juma4TimeCompare) && !TextUtils.isEmpty(Common.getJamaatPreference("pref_juma_jamaat_time_4"))) {
                            adjustedTime = getAdjustedAzanTime(location,Common.getJamaatPreference("pref_juma_jamaat_time_4"), "JUMA_4");
                            // The last stage keeps its parsed time in a local, since no later
                            // comparison reads currentDate.
                            Date juma4Time = time24Format.parse(adjustedTime);
                            binding.content.currentJamaatText.setText(Common.formatTime(time24Format.format(juma4Time)));
                            Common.setAzanTime(Common.getAzanTime(adjustedTime, "pref_zohar_azan_time"));
                            Common.startJamaatCountdown(adjustedTime,binding.content.currentJamaatText);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        //Namaz Time
        binding.content.subahSadiqText.setText(azanPrayerArray.get(0).getPrayerTimeNS());
        // Fixed indices into azanPrayerArray: 0 is subah sadiq and sehri end, 1 Fajr start, 2
        // sunrise, 3 ishraq, 4 chasht, 5 zawal and 6 Zohar start. The rest are 8 Asr end and
        // sunset, 9 Maghrib start, 11 Isha start and Maghrib end, and 14 midnight.
        binding.content.fajrStartText.setText(azanPrayerArray.get(1).getPrayerTimeNS());
        binding.content.sunriseText.setText(azanPrayerArray.get(2).getPrayerTimeNS());
        binding.content.ishraqText.setText(azanPrayerArray.get(3).getPrayerTimeNS());
        binding.content.chashtText.setText(azanPrayerArray.get(4).getPrayerTimeNS());
        binding.content.zoharStartText.setText(azanPrayerArray.get(6).getPrayerTimeNS());
        binding.content.zawalText.setText(azanPrayerArray.get(5).getPrayerTimeNS());

        // Two lists that differ only in the last argument, 1 and 0. Entry 7 of the first fills the
        // Hanafi Asr views, and entry 7 of the second fills the Shafi views.
        ArrayList<Prayer> makroohPrayerArray = PrayerTimeCalculator.getPrayerTimesForMethod(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), Common.getTimeFormatType(), 1);
        ArrayList<Prayer> makroohPrayerArrayChashFajr = PrayerTimeCalculator.getPrayerTimesForMethod(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), Common.getTimeFormatType(), 0);
        binding.content.asrHanafiText.setText(makroohPrayerArray.get(7).getPrayerTimeNS());
        binding.content.asrShafiText.setText(makroohPrayerArrayChashFajr.get(7).getPrayerTimeNS());
        binding.content.asrStartHanafiText.setText(makroohPrayerArray.get(7).getPrayerTimeNS());
        binding.content.asrStartShafiText.setText(makroohPrayerArrayChashFajr.get(7).getPrayerTimeNS());
        binding.content.asrEndText.setText(azanPrayerArray.get(8).getPrayerTimeNS());
        binding.content.sunsetText.setText(azanPrayerArray.get(8).getPrayerTimeNS());
        binding.content.maghribStartText.setText(azanPrayerArray.get(9).getPrayerTimeNS());
        binding.content.ishaStartText.setText(azanPrayerArray.get(11).getPrayerTimeNS());
        binding.content.maghribEndText.setText(azanPrayerArray.get(11).getPrayerTimeNS());
        binding.content.sehriEndText.setText(azanPrayerArray.get(0).getPrayerTimeNS());
        binding.content.midnightText.setText(azanPrayerArray.get(14).getPrayerTimeNS());


        LinearLayout eidLayout=(LinearLayout)findViewById(R.id.eid_layout);

        // A fresh Umm al-Qura calendar, without the date adjustment applied in updateIslamicDate.
        // Its month is 0-based, so Calendar.SEPTEMBER (8), OCTOBER (9) and DECEMBER (11) match the
        // ninth, tenth and twelfth Hijri months.
        com.github.msarhan.ummalqura.calendar.UmmalquraCalendar ummAlQuraCalendar = new com.github.msarhan.ummalqura.calendar.UmmalquraCalendar();
        if(AppUtils.getPreferenceBoolean("pref_eid_fixed_time_switch_1",false)) {
            TextView eidText=(TextView)findViewById(R.id.eidText);
            switch(ummAlQuraCalendar.get(Calendar.MONTH)){
                case Calendar.SEPTEMBER:
                case Calendar.OCTOBER:
                    eidText.setText("Eid-ul-Fitr");
                    break;

                case Calendar.DECEMBER:
                    eidText.setText("EID-ul-Azha");
                    break;

                default:
                    eidText.setText("EID");
                    break;
            }

            eidLayout.setVisibility(View.VISIBLE);
            // A stored 0 means no Eid time and shows "--:--"; the second and third slots show an
            // empty string instead.
            long eidJamaatTimeL= Common.getPreferenceLong("pref_eid_jamaat_time_1");
            ((TextView) findViewById(R.id.eidJamaatTimeTv)).setText(eidJamaatTimeL==0 ? "--:--" :prayerTimeCalculator.formatTime(eidJamaatTimeL));
        }else{

            // Turning off the first Eid switch also clears the second and third in preferences, so
            // the checks below skip their rows.
            prefs.edit().putBoolean("pref_eid_fixed_time_switch_2",false).commit();
            prefs.edit().putBoolean("pref_eid_fixed_time_switch_3",false).commit();
            eidLayout.setVisibility(View.GONE);
        }

        if(AppUtils.getPreferenceBoolean("pref_eid_fixed_time_switch_2",false)) {
            View secondEidLayout=findViewById(R.id.eid_layout2);
            secondEidLayout.setVisibility(View.VISIBLE);
            TextView eidText2Tv=(TextView)findViewById(R.id.eidJamaatTimeTv2);
            long eidJamaatTimeL2= Common.getPreferenceLong("pref_eid_jamaat_time_2");
            eidText2Tv.setText(eidJamaatTimeL2==0 ? "" :prayerTimeCalculator.formatTime(eidJamaatTimeL2));
        }


        if(AppUtils.getPreferenceBoolean("pref_eid_fixed_time_switch_3",false)) {

            View thirdEidLayout=findViewById(R.id.eid_layout3);
            thirdEidLayout.setVisibility(View.VISIBLE);
            TextView eidText3Tv=(TextView)findViewById(R.id.eidJamaatTimeTv3);
            long eidJamaatTimeL3= Common.getPreferenceLong("pref_eid_jamaat_time_3");
            eidText3Tv.setText(eidJamaatTimeL3==0 ? "" :prayerTimeCalculator.formatTime(eidJamaatTimeL3));
        }

        // The saved address is written on every tick, replacing the address that onLocationChanged
        // set.
        binding.content.locationText.requestFocus();
        binding.content.locationText.setText(Common.getSavedAddress());


        // The notice text comes from pref_notice_board and is empty by default.
        if(AppUtils.getPreferenceBoolean("pref_notice_board_switch", false)){
            binding.content.noticeBoard.setVisibility(View.VISIBLE);
            String noticeBoardText=prefs.getString("pref_notice_board", "");
            binding.content.noticeText.setText(noticeBoardText);
            //Start marque on notice board
            binding.content.noticeBoard.setSelected(true);
        }else{
            binding.content.noticeBoard.setVisibility(View.GONE);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings request code recreates the activity whatever the result code, and returns
        // without calling super.
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {
            recreate();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. The layout is set before initDigitalClock looks up its view,
        // and prefs and both view models exist before updateHadeesLanguages and
        // showCitySearchDialog run further down.
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        initDigitalClock();

        prayerTimesViewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // The first tick is queued, so it runs after onCreate returns.
        timeTickHandler.sendEmptyMessage(0);


        try{
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.get(Calendar.SECOND);
            cal.get(Calendar.MILLISECOND);
            int jamaatNoticeDuration=prefs.getInt("pref_jamaat_display_time",60);
            // The first hadees appears after the jamaat duration, 60 seconds by default.
            refreshHandler.postDelayed(refreshRunnable,jamaatNoticeDuration*1000L);
        }catch (Exception e){
            e.printStackTrace();
        }

        Location location=Common.getSavedLocation();

         // With no saved location the search dialog opens with finishOnBack true.
         if (null == location) {
            showCitySearchDialog(true);
        }
        // Fills the panel at once with the starting slot 1, before any tick has set the current
        // prayer.
        updateHadeesLanguages();
        binding.content.locationText.requestFocus();

        ImageView settingsImageView = (ImageView) findViewById(R.id.settingImageView);
        // The settings screen is started with the ORIENTATION extra set to false.
        final Intent intent = new Intent(this, LeanbackSettingActivity.class);
        intent.putExtra("ORIENTATION",false);
        settingsImageView.setOnClickListener((View view) -> {
            openSettings(intent, view);
        });

        TextView masjidNameTv = (TextView) findViewById(R.id.nameTv);
        // Reads the masjid name directly from default preferences; it is empty when unset.
        masjidNameTv.setText(PreferenceManager.getDefaultSharedPreferences(this).getString("pref_masjid_name", ""));
        masjidNameTv.setOnClickListener((View v) -> {
            openMasjidNameEditor(masjidNameTv, v);
        });
    }

    @Override
    protected void onPause() {
        // Stops both loops, so no render or hadees toggle runs while paused. The hide callback
        // posted by showHadeesNotice is on its own Handler and still fires.
        timeTickHandler.removeMessages(0);
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Renders at once, then the tick realigns itself to the minute. The hadees cycle is
        // restarted here too, after the jamaat duration.
        timeTickHandler.sendEmptyMessage(0);
        // Removing first leaves at most one pending hadees cycle, including on the first resume
        // after onCreate has already posted one.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, prefs.getInt("pref_jamaat_display_time",60)*1000L);
        super.onResume();
    }
}
