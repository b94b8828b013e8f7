/*
 * Runs a portrait prayer-clock screen that shows each day's jamaat times, sets the analog clocks
 * and highlights the jamaat of the current prayer. A main-thread Handler ticks when the activity
 * resumes and then near each minute boundary, picks a location by the stored display mode and
 * calls refreshPrayerTimes. That method takes one of two paths. Non-manual modes read today's and
 * tomorrow's rows through JamaatTimesViewModel in updateAutoJamaatTimes. Manual mode reads
 * per-prayer preferences, turns digit-only offsets into times through computeAdjustedTime and
 * displayJamaatTime, and picks among Friday's four Juma slots with buildJumaBundle. Edit dialogs
 * report back through onSettingsChanged and location changes arrive through onLocationUpdated;
 * both redraw the screen, and a city search dialog is shown at start when no location is saved.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import entities.JamaatTimes;

import databinding.CitySearchBinding;
import databinding.MainClockBinding;

import viewmodels.JamaatTimesViewModel;
import viewmodels.SearchViewModel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import helpers.AppUtils;
import helpers.RequestCodes;

import prayer.LocationCallback;
import prayer.PrayerTimeCalculator;
import prayer.SettingsChangeListener;

import com.google.android.material.snackbar.Snackbar;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import base.BaseActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SalaahMainClockViewPortraitActivity extends BaseActivity implements LocationCallback, SettingsChangeListener {
    /**
     * Holds the city search dialog built in showCitySearchDialog. onLocationUpdated dismisses it
     * when it is still showing. It stays null when a location was already saved at start.
     */
    public AlertDialog locationDialog;
    /**
     * Full day name in English.
     */
    SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    /**
     * Created at the end of showCitySearchDialog. The TextWatcher and the search-results observer
     * read this field only when they fire, so they reach the adapter made after they were
     * registered.
     */
    private CitySearchAdapter cityAdapter;
    /**
     * Parses the Juma azan string in the Friday checks. Its HH:mm pattern must match the strings
     * computeAdjustedTime returns, or the parse throws into the surrounding catch.
     */
    private SimpleDateFormat parseTimeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Shared HH:mm format for format-then-parse round trips. The round trip drops the date and
     * seconds, so two Date values compare by hour and minute only.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Set first in onCreate. Every refresh writes into binding.content, so no refresh may run
     * before onCreate.
     */
    MainClockBinding binding;
    /**
     * Read once in onCreate from pref_jamaat_time_display_mode, defaulting to manual. The sync
     * value selects synced locations and rows, and the manual value selects the preference path.
     * Any other stored value takes the non-manual path without the sync branches. A new value
     * takes effect only after the activity is recreated.
     */
    private String displayMode;
    /**
     * This activity as a SettingsChangeListener, handed to the jamaat edit dialogs so a saved edit
     * comes back through onSettingsChanged.
     */
    private final SettingsChangeListener clockListener = this;
    // Refreshes the times and reschedules itself for the start of the next minute
    private Handler handler = new Handler(msg -> {
        Location location;
        // Sync mode reads the location stored with the synced mosque; every other mode reads the
        // location the user saved.
        if(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE"))
            location = Common.getSyncLocation();
        else
            location = Common.getSavedLocation();

        // Without a location nothing is drawn, but the next tick is still scheduled below, so the
        // screen fills in once a location is stored.
        if (location != null) {
            refreshPrayerTimes(location);
        }
        try {
            final Calendar c = Calendar.getInstance(Locale.US);
            // Milliseconds already gone in this minute. At 10:15:42.300 that is 42*1000+300 =
            // 42300, so the next message waits 60000-42300 = 17700 ms and lands at 10:16:00.
            long milliseconds = (c.get(Calendar.SECOND) * 1000) + c.get(Calendar.MILLISECOND);
            // Each tick posts exactly one message with what 0. onPause removes that same what
            // value, which stops the loop.
            this.handler.sendEmptyMessageDelayed(0, 60000 - milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    });
    SharedPreferences preferences;
    private SearchViewModel cityViewModel;
    private Location lastLocation;
    private JamaatTimesViewModel timesViewModel;

    /**
     * Starts the settings screen with the request code that onActivityResult matches. That handler
     * recreates the activity, so onCreate reads the display mode and location again.
     */
    private void openSettings(Intent intent, View view) {
        AppUtils.startForResult(SalaahMainClockViewPortraitActivity.this, intent, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
    }

    /**
     * Opens the shared edit dialog for the pref_masjid_name preference, which writes its result
     * into the given TextView.
     */
    private void editMasjidName(final TextView masjidNameTextView, View view) {
        Common.showEditPreferenceDialog(SalaahMainClockViewPortraitActivity.this, masjidNameTextView, "pref_masjid_name");
    }

    /**
     * Observer target for searchResults: hands each new paging snapshot to cityAdapter and resets
     * the dialog title.
     */
    private void showCitySearchResults(CitySearchBinding searchBinding, PagingData pagingData) {
        cityAdapter.submitData(a(), pagingData);

        searchBinding.titleText.setText("Enter your City");
    }

    /**
     * Back-button handler for the city dialog. With keepCurrent true, as onCreate passes when no
     * location is saved, leaving the dialog also finishes the activity.
     */
    private void dismissAndFinishIfNeeded(boolean keepCurrent, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        if (keepCurrent) {
            finish();
        }
    }

    /**
     * Cancel listener for the same dialog, covering dismissals other than the Back button. It
     * finishes the activity under the same keepCurrent rule.
     */
    private void cancelAndFinishIfNeeded(boolean keepCurrent, DialogInterface dialog) {
        dialog.dismiss();
        if (keepCurrent) {
            finish();
        }
    }

    /**
     * Opens the Maghrib dialog with the location's coordinates and the stored offset from
     * pref_maghrib_jamaat_time. Long.parseLong throws if that stored offset is not a whole number;
     * "-1" parses as -1.
     */
    private void onMaghribJamaatClick(Location currentGPSLocation, View view) {
        Common.showMaghribJamaatDialog(SalaahMainClockViewPortraitActivity.this, currentGPSLocation.getLatitude(), currentGPSLocation.getLongitude(), binding.content.maghribJamaatTime,
                Long.parseLong(Common.getOffsetPreference("pref_maghrib_jamaat_time")), clockListener);
    }

    /**
     * Opens the generic jamaat dialog for ASR, bound to pref_asr_jamaat_time. Passing
     * clockListener makes a saved value trigger a full refresh.
     */
    private void onAsrJamaatClick(Location currentGPSLocation, View view) {
        Common.showJamaatTimeDialog(SalaahMainClockViewPortraitActivity.this, currentGPSLocation.getLatitude(), currentGPSLocation.getLongitude(), "ASR", binding.content.asrJamaatTime,
                "pref_asr_jamaat_time", false, clockListener);
    }

    /**
     * Makes the same Maghrib dialog call as onMaghribJamaatClick. The manual path in
     * refreshPrayerTimes wires this one, the non-manual path the other.
     */
    private void onMaghribJamaatRetryClick(Location currentGPSLocation, View view) {
        Common.showMaghribJamaatDialog(SalaahMainClockViewPortraitActivity.this, currentGPSLocation.getLatitude(), currentGPSLocation.getLongitude(), binding.content.maghribJamaatTime,
                Long.parseLong(Common.getOffsetPreference("pref_maghrib_jamaat_time")), clockListener);
    }

    /**
     * Opens the generic jamaat dialog for ISHA, bound to pref_isha_jamaat_time, with clockListener
     * for the refresh.
     */
    private void onIshaJamaatClick(Location currentGPSLocation, View view) {
        Common.showJamaatTimeDialog(SalaahMainClockViewPortraitActivity.this, currentGPSLocation.getLatitude(), currentGPSLocation.getLongitude(), "ISHA", binding.content.ishaJamaatTime,
                "pref_isha_jamaat_time", false, clockListener);
    }

    /**
     * Edits the first Juma slot, pref_juma_jamaat_time_1, under the name JUMA_1.
     */
    private void onJumaJamaatClick(Location currentGPSLocation, View view) {
        Common.showJamaatTimeDialog(SalaahMainClockViewPortraitActivity.this, currentGPSLocation.getLatitude(), currentGPSLocation.getLongitude(), "JUMA_1", binding.content.jumaJamaatTime,
                "pref_juma_jamaat_time_1", false, clockListener);
    }

    /**
     * Opens the generic jamaat dialog for FAJR, bound to pref_fajr_jamaat_time, with clockListener
     * for the refresh.
     */
    private void onFajrJamaatClick(Location currentGPSLocation, View view) {
        Common.showJamaatTimeDialog(SalaahMainClockViewPortraitActivity.this, currentGPSLocation.getLatitude(), currentGPSLocation.getLongitude(), "FAJR", binding.content.fajrJamaatTime,
                "pref_fajr_jamaat_time", false, clockListener);
    }

    /**
     * Opens the generic jamaat dialog for ZOHAR, bound to pref_zohar_jamaat_time, with
     * clockListener for the refresh.
     */
    private void onZoharJamaatClick(Location currentGPSLocation, View view) {
        Common.showJamaatTimeDialog(SalaahMainClockViewPortraitActivity.this, currentGPSLocation.getLatitude(), currentGPSLocation.getLongitude(), "ZOHAR", binding.content.zoharJamaatTime,
                "pref_zohar_jamaat_time", false, clockListener);
    }

    /**
     * Adds the minutes, then round-trips through the HH:mm timeFormat. The result keeps only hour
     * and minute on the parser's base day, matching the round-tripped current time it is compared
     * with. Example: 13:50 plus 14 gives 14:04. Any exception yields null.
     */
    public Date addMinutes(Date d, int numberOfMinutes) {
        try {
            Calendar c = Calendar.getInstance(Locale.US);
            c.setTime(d);
            c.add(Calendar.MINUTE, numberOfMinutes);
            return SalaahMainClockViewPortraitActivity.timeFormat.parse(SalaahMainClockViewPortraitActivity.timeFormat.format(c.getTime()));
        }catch (Exception p)
        {
            return null;
        }
    }

    /**
     * Which setting changed and its new value are ignored: every change redraws all rows.
     * lastLocation is passed on as it stands.
     */
    @Override
    public void onSettingsChanged(String setting, String newValue) {
        // Refreshes with the last known location.
        refreshPrayerTimes(lastLocation);
    }

    /**
     * Turns a jamaat value into the time used for clocks, azan and highlighting. A value that is
     * null, empty or not digits only, such as "13:30" or "-1", comes back unchanged. A digits-only
     * value such as "5" is an offset, resolved by Common.getJamaatTimeFromOffset against today's
     * calculated prayers and moved to tomorrow's once today's jamaat has passed.
     */
    public String computeAdjustedTime(Location currentLocation, String time, String prayerName) {
        String adjustedTime=time;
        try {
            boolean canAdjust = false;

            // Computed before the input check, so currentLocation must be non-null even for values
            // that come back unchanged.
            ArrayList<Prayer> prayerList = PrayerTimeCalculator.getTodayPrayerTimes(
                    currentLocation.getLatitude(), currentLocation.getLongitude(), 0);

            if (TextUtils.isEmpty(adjustedTime) || !TextUtils.isDigitsOnly(adjustedTime))
                return time;
            adjustedTime = Common.getJamaatTimeFromOffset(prayerName, prayerList, adjustedTime);


            DateFormat timeFormat = Common.getTimeFormat();
            Calendar currentCal = Calendar.getInstance(Locale.US);
            // Shifting now back by getMinutesAfterJamaat keeps today's jamaat current for that
            // many minutes after it starts. With 10 minutes and a 19:00 jamaat, 19:05 becomes
            // 18:55, which is still before, so today's time stays. At 19:12 it becomes 19:02, and
            // tomorrow's time is used.
            currentCal.add(Calendar.MINUTE, -Common.getMinutesAfterJamaat());
            String curr = timeFormat.format(currentCal.getTime());
            // Format then parse drops the date, so both sides compare by time of day in
            // Common.getTimeFormat's pattern. The jamaat string must parse in that same pattern.
            Date currentDate = timeFormat.parse(curr);
            Date fajrTimeDate = timeFormat.parse(adjustedTime);

            if ((currentDate.before(fajrTimeDate))) {
                // if appearing before appearing time of prayer, calculate prayer for current day
                canAdjust = true;
            }

            if (canAdjust) {

            } else {
                // Resolves the original offset against tomorrow's calculated prayers, not today's
                // result, so the value follows tomorrow's calculated time.
                Calendar futureCal = Calendar.getInstance(Locale.US);
                futureCal.add(Calendar.DAY_OF_MONTH, 1);

                prayerList = PrayerTimeCalculator.getPrayerTimesForDate(futureCal, currentLocation.getLatitude(), currentLocation.getLongitude(), 0);
                adjustedTime = Common.getJamaatTimeFromOffset(prayerName, prayerList, time);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // On a ParseException the value reached so far is returned, which can be today's resolved
        // time.
        return adjustedTime;
    }


    /**
     * Builds the five jamaat entries handed to PrayerTimeCalculator.setJamaatPrayers, in the order
     * FAJR, ZOHAR or JUMA, ASR, MAGHRIB, ISHA, each run through computeAdjustedTime. Unlike the
     * other arguments, maghribTime is a preference key, and its stored offset is read here.
     */
    public ArrayList<Prayer> buildPrayerList(Location currentLocationGPS, String fajrTime, String zoharTime, String asrTime, String maghribTime, String ishaTime, String jumaTime) {
        ArrayList<Prayer> prayers = new ArrayList<>();

        Date today = new Date();

        String customFajrTime = computeAdjustedTime(currentLocationGPS, fajrTime, "FAJR");
        prayers.add(new Prayer("FAJR", customFajrTime));

        String customDohrTime = "";

        // The juma time and label are used only when the uppercased day name equals "FRIDAY".
        if(dayNameFormat.format(today).toUpperCase(Locale.ROOT).equals("FRIDAY"))
            customDohrTime = computeAdjustedTime(currentLocationGPS, jumaTime, "JUMA_1");
        else
            customDohrTime = computeAdjustedTime(currentLocationGPS, zoharTime, "ZOHAR");

        if(dayNameFormat.format(today).toUpperCase(Locale.ROOT).equals("FRIDAY"))
            prayers.add(new Prayer("JUMA", customDohrTime));
        else
            prayers.add(new Prayer("ZOHAR", customDohrTime));

        String customAsrTime = computeAdjustedTime(currentLocationGPS, asrTime, "ASR");
        prayers.add(new Prayer("ASR", customAsrTime));

        // A stored offset of "-1" becomes an empty string, which computeAdjustedTime returns
        // unchanged, so the MAGHRIB entry then carries an empty time.
        String customMaghribTime = computeAdjustedTime(currentLocationGPS, (Common.getOffsetPreference(maghribTime).equals("-1") ? "" : String.valueOf(Common.getOffsetPreference(maghribTime))), "MAGHRIB");
        prayers.add(new Prayer("MAGHRIB", customMaghribTime));

        String customIshaTime = computeAdjustedTime(currentLocationGPS, ishaTime, "ISHA");
        prayers.add(new Prayer("ISHA", customIshaTime));

        return prayers;
    }

    /**
     * Picks which of up to four Juma slots is current. It returns that slot's time, name and
     * preference key under currentJammatTime, namazName and currentJamaatPreferencekey, plus
     * start* keys for the slot the row falls back to. Slots are scanned in order, and the first
     * whose HH:mm time plus 14 minutes is still after the current minute wins and ends the scan.
     * Entries are read at indexes 0 to 3, with null for an unset slot.
     */
    public Bundle buildJumaBundle(List<String> jumaJamaatTimes, int firstIndex) {
        Bundle bundle = new Bundle();

        try {
            SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
            Calendar c = Calendar.getInstance(Locale.US);
            // Current time cut down to hour and minute, comparable with the parsed slot times and
            // addMinutes results.
            Date minutesDate = SalaahMainClockViewPortraitActivity.timeFormat.parse(SalaahMainClockViewPortraitActivity.timeFormat.format(c.getTime()));

            // Defaults point both current and start at JUMA_1. They are returned unchanged when no
            // slot is still ahead and the first set slot is slot 0.
            String currentJammatTime = Common.getPreference("pref_juma_jamaat_time_1");
            String currentNamazName = "JUMA_1";
            String currentJamaatPreferencekey = "pref_juma_jamaat_time_1";

            bundle.putString("currentJammatTime", currentJammatTime);
            bundle.putString("namazName", currentNamazName);
            bundle.putString("currentJamaatPreferencekey", currentJamaatPreferencekey);

            String startCurrentJammatTime = Common.getPreference("pref_juma_jamaat_time_1");
            String startNamazName = "JUMA_1";
            String startCurrentJamaatPreferencekey = "pref_juma_jamaat_time_1";

            bundle.putString("startCurrentJammatTime", startCurrentJammatTime);
            bundle.putString("startNamazName", startNamazName);
            bundle.putString("startCurrentJamaatPreferencekey", startCurrentJamaatPreferencekey);

            // A list shorter than four entries makes a later get throw. The catch at the end then
            // returns the bundle as filled so far, which is what happens with the one-entry list
            // from updateAutoJamaatTimes once slot 0 has passed.
            String time1 = jumaJamaatTimes.get(0);
            if (time1 != null) {
                Date t1 = parseFormat.parse(time1);
                Date t1Plus15 = addMinutes(t1, 14);
                // Example: a slot at 13:00 gives 13:14. At 13:10 the slot is current; at 13:14 it
                // is not, since before() is strict.
                if (minutesDate.before(t1Plus15)) {
                    // Date.toString() form of the slot time plus 14 minutes.
                    bundle.putString("jumaJamaatPlus15", t1Plus15.toString());
                    // The returned time is read again from the slot's preference, so the list only
                    // decides which slot is current.
                    bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_1"));
                    bundle.putString("namazName", "JUMA_1");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                    return bundle;
                } else {
                    // The "start" keys move only for the slot at firstIndex, the first one set,
                    // once it has passed. With slots 13:00 and 14:00 at 13:20, start stays JUMA_1
                    // and current becomes JUMA_2.
                    if (firstIndex == 0) {
                        bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_1"));
                        bundle.putString("startNamazName", "JUMA_1");
                        bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                    }
                }
            }

            // Slot 1 follows the same rule as slot 0, moving the start keys only when firstIndex
            // is 1.
            String time2 = jumaJamaatTimes.get(1);
            if (time2 != null) {
                Date t2 = parseFormat.parse(time2);
                Date t2Plus15 = addMinutes(t2, 14);
                if (minutesDate.before(t2Plus15)) {
                    bundle.putString("jumaJamaatPlus15", t2Plus15.toString());
                    bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_2"));
                    bundle.putString("namazName", "JUMA_2");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                    return bundle;
                } else {
                    if (firstIndex == 1) {
                        bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_2"));
                        bundle.putString("startNamazName", "JUMA_2");
                        bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                    }
                }
            }

            // Slot 2, with the start keys moving only when firstIndex is 2.
            String time3 = jumaJamaatTimes.get(2);
            if (time3 != null) {
                Date t3 = parseFormat.parse(time3);
                Date t3Plus15 = addMinutes(t3, 14);
                if (minutesDate.before(t3Plus15)) {
                    bundle.putString("jumaJamaatPlus15", t3Plus15.toString());
                    bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_3"));
                    bundle.putString("namazName", "JUMA_3");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                    return bundle;
                } else {
                    if (firstIndex == 2) {
                        bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_3"));
                        bundle.putString("startNamazName", "JUMA_3");
                        bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                    }
                }
            }

            // Slot 3, the last, with the start keys moving only when firstIndex is 3.
            String time4 = jumaJamaatTimes.get(3);
            if (time4 != null) {
                Date t4 = parseFormat.parse(time4);
                Date t4Plus15 = addMinutes(t4, 14);
                if (minutesDate.before(t4Plus15)) {
                    bundle.putString("jumaJamaatPlus15", t4Plus15.toString());
                    bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_4"));
                    bundle.putString("namazName", "JUMA_4");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                    return bundle;
                } else {
                    if (firstIndex == 3) {
                        bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_4"));
                        bundle.putString("startNamazName", "JUMA_4");
                        bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                    }
                }
            }
        } catch (Exception e) {
        }

        // Reached when every slot has passed, or when a parse or index error stops the scan early.
        return bundle;
    }



    /**
     * Builds and shows the city search dialog. canCancel goes to both close handlers, so with
     * true, leaving the dialog finishes the activity. Typed text flows through
     * SearchViewModel.search into searchResults, whose observer submits pages to cityAdapter.
     */
    public void showCitySearchDialog(boolean canCancel) {
        CitySearchBinding citySearchBinding = CitySearchBinding.inflate(LayoutInflater.from(this));

        citySearchBinding.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hide the keyboard
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Consuming Done keeps the dialog open; only the keyboard goes away.
                    return true;
                }
                return false;
            }
        });

        citySearchBinding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchQuery = String.valueOf(s);
                // Each keystroke's text goes to both the adapter and the view model. The static
                // getters read the fields at call time.
                getCityAdapter(SalaahMainClockViewPortraitActivity.this).setSearchQuery(searchQuery);
                Bundle param = new Bundle();
                param.putString("SearchQuery", searchQuery);

                getCityViewModel(SalaahMainClockViewPortraitActivity.this).search(searchQuery);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Configures the list's layout manager before it is attached to the RecyclerView.
        linearLayoutManager.S2(true);
        citySearchBinding.cityRecyclerView.setLayoutManager(linearLayoutManager);

        // Focus and an implicit keyboard request let the user type at once.
        citySearchBinding.searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(citySearchBinding.searchEditText, InputMethodManager.SHOW_IMPLICIT);

        // The first search runs with a null query before any text is typed. The observer is tied
        // to this activity's lifecycle, so it keeps receiving results after the dialog closes,
        // until the activity is destroyed.
        cityViewModel.search(null);
        cityViewModel.searchResults.observe(this, pagingData -> showCitySearchResults(citySearchBinding, pagingData));

        F4.b_2 builder = new F4.b_2(this)
                .setView(citySearchBinding.getRoot())
                .h("Back", (dialogInterface, i) -> dismissAndFinishIfNeeded(canCancel, dialogInterface, i))
                .l(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // On D-pad left or right while the list has focus, focus is taken off the
                        // list. Returning false still lets the dialog handle the key.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                    && citySearchBinding.cityRecyclerView.hasFocus()) {
                                citySearchBinding.cityRecyclerView.clearFocus();
                            }
                        }
                        return false;
                    }
                })
                .E(dialog -> cancelAndFinishIfNeeded(canCancel, dialog));

        // Stored so onLocationUpdated can dismiss the dialog when a location arrives.
        locationDialog = builder.q();

        // Attached after the dialog is built. The observer and TextWatcher above only read
        // cityAdapter when they fire.
        cityAdapter = new CitySearchAdapter(this, true);
        citySearchBinding.cityRecyclerView.setAdapter(cityAdapter);
        // Keeps up to 20 off-screen item views ready for reuse without rebinding.
        citySearchBinding.cityRecyclerView.setItemViewCacheSize(20);
    }

    /**
     * Static accessors used by the anonymous TextWatcher, read on each keystroke.
     */
    static SearchViewModel getCityViewModel(SalaahMainClockViewPortraitActivity searchActivity) {
        return searchActivity.cityViewModel;
    }

    static CitySearchAdapter getCityAdapter(SalaahMainClockViewPortraitActivity searchActivity) {
        return searchActivity.cityAdapter;
    }

    /**
     * Shows the jamaat time for one prayer and stores the raw value under pref, unless pref is
     * null.
     */
    public void displayJamaatTime(Location currentLocation, TextView textView, String time, String prayerName, String pref) {
        Calendar date = Calendar.getInstance(Locale.US);

        // Always resolves against today, unlike computeAdjustedTime, so the text row keeps today's
        // time even after that jamaat has passed.
        ArrayList<Prayer> prayerList =
                PrayerTimeCalculator
                        .getPrayerTimesForDate(date,
                                currentLocation.getLatitude(),
                                currentLocation.getLongitude(), 0);

        String adjustedTime = "--:--";

        String tempAdjustedTime = time;
        // Digits-only values are offsets resolved against today's calculated prayers. Other
        // non-empty values, except "-1", are shown as stored, and empty, null or "-1" show
        // "--:--". Example: "-1" fails isDigitsOnly on its minus sign and then the second test, so
        // the placeholder stays.
        if (!TextUtils.isEmpty(tempAdjustedTime) && TextUtils.isDigitsOnly(tempAdjustedTime)) {
            adjustedTime = Common.getJamaatTimeFromOffset(prayerName,
                    prayerList,
                    time);

        } else if (!TextUtils.isEmpty(tempAdjustedTime) && !tempAdjustedTime.equals("-1"))
            adjustedTime = time;

        textView.setText(Common.toDisplayTime(Common.normalizeTime(adjustedTime, "--:--")));
        // The tag keeps the raw stored value, offset or time, rather than the displayed text.
        textView.setTag(time);

        // commit() writes synchronously on the main thread and runs on every refresh with a pref.
        if (pref != null)
            preferences.edit().putString(pref, time).commit();
    }


    /**
     * Non-manual path of refreshPrayerTimes. It fetches today's and tomorrow's JamaatTimes rows,
     * fills the jamaat rows and six clocks from today's row, publishes the jamaat list through
     * setJamaatPrayers and highlights the jamaat of the current prayer. prayerTimeParser is used
     * to format the displayed times. When today's row is missing, only a Snackbar and fixed clock
     * times are shown.
     */
    public void updateAutoJamaatTimes(Location currentLocation, PrayerTimeCalculator prayerTimeParser) {
        Prayer currentPrayer = PrayerTimeCalculator.getCurrentPrayer(currentLocation.getLatitude(), currentLocation.getLongitude());

        Date today = new Date();
        Calendar tomorrowDate = Calendar.getInstance(Locale.US);
        tomorrowDate.add(Calendar.DAY_OF_MONTH, 1);

        // Jamaat times
        int day = Calendar.getInstance(Locale.US).get(Calendar.DATE);
        // Rows are keyed by day of month and by the upper-case English month abbreviation held in
        // cityName, such as "MAR". Sync mode also passes the month number.
        int monthCode = Calendar.getInstance(Locale.US).get(Calendar.MONTH) + 1;
        String cityName = new SimpleDateFormat("MMM", new Locale("en")).format(
                Calendar.getInstance(Locale.US).getTime()).toUpperCase();

        JamaatTimes jamaatTimes = null;
        if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE"))
            jamaatTimes = timesViewModel.getSyncedJamaatTimes(day, cityName, monthCode);
        else
            jamaatTimes = timesViewModel.getJamaatTimes(day, cityName);

        // Tomorrow's key comes from a calendar moved on one day, so month ends roll over: 31
        // January gives day 1, month code 2 and "FEB".
        day = tomorrowDate.get(Calendar.DATE);
        monthCode = tomorrowDate.get(Calendar.MONTH) + 1;
        cityName = new SimpleDateFormat("MMM", new Locale("en")).format(
                tomorrowDate.getTime()).toUpperCase();

        JamaatTimes jamaatTimesTomorrow = null;
        if (displayMode.equals(("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")))
            jamaatTimesTomorrow = timesViewModel.getSyncedJamaatTimes(day, cityName, monthCode);
        else
            jamaatTimesTomorrow = timesViewModel.getJamaatTimes(day, cityName);


        if (jamaatTimes != null) {
            // Tomorrow's row falls back to today's when the table has none.
            if (jamaatTimesTomorrow == null) jamaatTimesTomorrow = jamaatTimes;
            // Only hour and minute are set, so today's date and the current seconds stay in the
            // millis that formatTime receives.
            Calendar fajrJamaat = Calendar.getInstance(Locale.US);
            fajrJamaat.set(Calendar.HOUR_OF_DAY, jamaatTimes.getFajrHour());
            fajrJamaat.set(Calendar.MINUTE, jamaatTimes.getFajrMinute());

            Calendar fajrJamaatTomorrow = Calendar.getInstance(Locale.US);
            fajrJamaatTomorrow.set(Calendar.HOUR_OF_DAY, jamaatTimesTomorrow.getFajrHour());
            fajrJamaatTomorrow.set(Calendar.MINUTE, jamaatTimesTomorrow.getFajrMinute());

            // A row storing 0:0 for a prayer shows "--:--" in the text. The clock on the next line
            // is set from the same fields either way.
            binding.content.fajrJamaatTime.setText((jamaatTimes.getFajrHour() + ":" + jamaatTimes.getFajrMinute()).equals("0:0") ? "--:--" : prayerTimeParser.formatTime(fajrJamaat.getTimeInMillis()));
            binding.content.fajrClock.setTime(jamaatTimes.getFajrHour(), jamaatTimes.getFajrMinute(), 0);

            Calendar zoharJamaat = Calendar.getInstance(Locale.US);
            zoharJamaat.set(Calendar.HOUR_OF_DAY, jamaatTimes.getZoharHour());
            zoharJamaat.set(Calendar.MINUTE, jamaatTimes.getZoharMinute());

            Calendar zoharJamaatTomorrow = Calendar.getInstance(Locale.US);
            zoharJamaatTomorrow.set(Calendar.HOUR_OF_DAY, jamaatTimesTomorrow.getZoharHour());
            zoharJamaatTomorrow.set(Calendar.MINUTE, jamaatTimesTomorrow.getZoharMinute());

            binding.content.zoharJamaatTime.setText((jamaatTimes.getZoharHour() + ":" + jamaatTimes.getZoharMinute()).equals("0:0") ? "--:--" : prayerTimeParser.formatTime(zoharJamaat.getTimeInMillis()));
            binding.content.zoharClock.setTime(jamaatTimes.getZoharHour(), jamaatTimes.getZoharMinute(), 0);

            Calendar asrJamaat = Calendar.getInstance(Locale.US);
            asrJamaat.set(Calendar.HOUR_OF_DAY, jamaatTimes.getAsrHour());
            asrJamaat.set(Calendar.MINUTE, jamaatTimes.getAsrMinute());

            Calendar asrJamaatTomorrow = Calendar.getInstance(Locale.US);
            asrJamaatTomorrow.set(Calendar.HOUR_OF_DAY, jamaatTimesTomorrow.getAsrHour());
            asrJamaatTomorrow.set(Calendar.MINUTE, jamaatTimesTomorrow.getAsrMinute());

            binding.content.asrJamaatTime.setText((jamaatTimes.getAsrHour() + ":" + jamaatTimes.getAsrMinute()).equals("0:0") ? "--:--" : prayerTimeParser.formatTime(asrJamaat.getTimeInMillis()));
            binding.content.asrClock.setTime(jamaatTimes.getAsrHour(), jamaatTimes.getAsrMinute(), 0);

            Calendar ishaJamaat = Calendar.getInstance(Locale.US);
            ishaJamaat.set(Calendar.HOUR_OF_DAY, jamaatTimes.getIshaHour());
            ishaJamaat.set(Calendar.MINUTE, jamaatTimes.getIshaMinute());

            Calendar ishaJamaatTomorrow = Calendar.getInstance(Locale.US);
            ishaJamaatTomorrow.set(Calendar.HOUR_OF_DAY, jamaatTimesTomorrow.getIshaHour());
            ishaJamaatTomorrow.set(Calendar.MINUTE, jamaatTimesTomorrow.getIshaMinute());

            binding.content.ishaJamaatTime.setText((jamaatTimes.getIshaHour() + ":" + jamaatTimes.getIshaMinute()).equals("0:0") ? "--:--" : prayerTimeParser.formatTime(ishaJamaat.getTimeInMillis()));
            binding.content.ishaClock.setTime(jamaatTimes.getIshaHour(), jamaatTimes.getIshaMinute(), 0);

            Calendar jumaJamaat = Calendar.getInstance(Locale.US);
            jumaJamaat.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJumaHour());
            jumaJamaat.set(Calendar.MINUTE, jamaatTimes.getJumaMinute());

            binding.content.jumaJamaatTime.setText((jamaatTimes.getJumaHour() + ":" + jamaatTimes.getJumaMinute()).equals("0:0") ? "--:--" : prayerTimeParser.formatTime(jumaJamaat.getTimeInMillis()));
            binding.content.jumaClock.setTime(jamaatTimes.getJumaHour(), jamaatTimes.getJumaMinute(), 0);

            PrayerTimeCalculator parser = new PrayerTimeCalculator();
            parser.formatTime(0);

            // Maghrib is passed as the key pref_maghrib_jamaat_time, which buildPrayerList
            // resolves itself, so this entry comes from the stored offset in every mode.
            PrayerTimeCalculator.setJamaatPrayers(buildPrayerList(currentLocation,
                    parser.formatTime(fajrJamaat.getTimeInMillis()),
                    parser.formatTime(zoharJamaat.getTimeInMillis()),
                    parser.formatTime(asrJamaat.getTimeInMillis()),
                    "pref_maghrib_jamaat_time",
                    parser.formatTime(ishaJamaat.getTimeInMillis()),
                    parser.formatTime(jumaJamaat.getTimeInMillis())));

            //Fajr - Start
            if (!TextUtils.isEmpty(currentPrayer.getPrayerName()) && currentPrayer.getPrayerName().equals("FAJR")) {
                // Highlighting happens only while the calculator reports this prayer as current.
                // The adjusted time also becomes the upcoming azan through the prayer's azan
                // preference.
                String fajrAzan = computeAdjustedTime(currentLocation, parser.formatTime(fajrJamaat.getTimeInMillis()), "FAJR");
                Common.setUpcomingAzan(Common.getAzanTime(fajrAzan, "pref_fajr_azan_time"));
                Common.highlightJamaat(fajrAzan, binding.content.fajrJamaatTime);
            }

            Date today2 = new Date();
            // On Fridays the Zohar row is skipped here; the Juma block at the end handles a
            // current ZOHAR instead.
            if (!dayNameFormat.format(today2).toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                //Zuhar - Start
                if (!TextUtils.isEmpty(currentPrayer.getPrayerName()) && currentPrayer.getPrayerName().equals("ZOHAR")) {
                    String dohrAzan = computeAdjustedTime(currentLocation, parser.formatTime(zoharJamaat.getTimeInMillis()), "ZOHAR");
                    Common.setUpcomingAzan(Common.getAzanTime(dohrAzan, "pref_zohar_azan_time"));
                    Common.highlightJamaat(dohrAzan, binding.content.zoharJamaatTime);
                }
            }

            //Asr - Start
            if (!TextUtils.isEmpty(currentPrayer.getPrayerName()) && currentPrayer.getPrayerName().equals("ASR")) {
                String asrAzan = computeAdjustedTime(currentLocation, parser.formatTime(asrJamaat.getTimeInMillis()), "ASR");
                Common.setUpcomingAzan(Common.getAzanTime(asrAzan, "pref_asr_azan_time"));
                Common.highlightJamaat(asrAzan, binding.content.asrJamaatTime);
            }

            //Magrib - Start

            binding.content.maghribLayout.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : view -> onMaghribJamaatClick(currentLocation, view));
            // Sync mode shows the row's Maghrib value, other modes the stored offset. A null pref
            // keeps this call from writing any preference.
            displayJamaatTime(currentLocation,
                    binding.content.maghribJamaatTime,
                    displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? String.valueOf(jamaatTimes.getMaghribJamaat()) : String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time")),
                    "MAGHRIB",
                    null);

            // The entry at index 10 of the calculated list is taken as the Maghrib time.
            // getPrayerTimeNS must give hour and minute separated by a colon for the split and
            // parse to work.
            Prayer maghribPrayer = PrayerTimeCalculator.getPrayerTimes(currentLocation.getLatitude(), currentLocation.getLongitude()).get(10);

            String[] maghribLocalTimeParts = maghribPrayer.getPrayerTimeNS().split(":");
            int maghribAdanHour = Integer.parseInt(maghribLocalTimeParts[0]);
            int maghribAdanMin = Integer.parseInt((maghribLocalTimeParts[1]).trim());
            // The offset is added to the minute alone: 18:52 with an offset of 10 passes (18, 62,
            // 0) to setTime. parseInt throws if the offset text is not a whole number.
            binding.content.maghribClock.setTime(maghribAdanHour, maghribAdanMin + Integer.parseInt(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? String.valueOf(jamaatTimes.getMaghribJamaat()) : Common.getOffsetPreference("pref_maghrib_jamaat_time")), 0);

            // Highlights Maghrib only while it is current and the mode's offset text is non-empty.
            if (!TextUtils.isEmpty(currentPrayer.getPrayerName())
                    && currentPrayer.getPrayerName().equals("MAGHRIB")
                    &&
                    ((displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE"))
                            ?
                            !TextUtils.isEmpty(String.valueOf(jamaatTimes.getMaghribJamaat()))
                            :
                            !TextUtils.isEmpty(String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time"))))) {
                String magribAzan = computeAdjustedTime(currentLocation, displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? String.valueOf(jamaatTimes.getMaghribJamaat()) : String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time")), "MAGHRIB");
                Common.setUpcomingAzan(Common.getAzanTime(magribAzan, "pref_maghrib_azan_time"));
                Common.highlightJamaat(magribAzan, binding.content.maghribJamaatTime);
            }

            //Isha - Start
            if (!TextUtils.isEmpty(currentPrayer.getPrayerName()) && currentPrayer.getPrayerName().equals("ISHA")) {
                // Same highlight step for Isha, driven by the row's formatted Isha time.
                String ishaAzan = computeAdjustedTime(currentLocation, parser.formatTime(ishaJamaat.getTimeInMillis()), "ISHA");
                Common.setUpcomingAzan(Common.getAzanTime(ishaAzan, "pref_isha_azan_time"));
                Common.highlightJamaat(ishaAzan, binding.content.ishaJamaatTime);
            }

            // Uses the Date captured at the top of the method, compared by its English day name
            // like the other Friday checks.
            String currentDayName = dayNameFormat.format(today).toUpperCase(Locale.ROOT);
            if (currentDayName.equals("FRIDAY")) {
                //Juma - Start
                if (!TextUtils.isEmpty(currentPrayer.getPrayerName()) && currentPrayer.getPrayerName().equals("ZOHAR")) {


                    List<String> jumaJamaatTimes = new ArrayList<>();
                    boolean isJuma = false;
                    // Only one Juma slot exists in this mode: the row's Juma time, resolved under
                    // the ZOHAR name.
                    String firstIndex = computeAdjustedTime(currentLocation, parser.formatTime(jumaJamaat.getTimeInMillis()), "ZOHAR");

                    int firstJumaTime = -1;
                    if (!TextUtils.isEmpty(firstIndex)) {
                        jumaJamaatTimes.add(firstIndex);
                        firstJumaTime = 0;
                        isJuma = true;
                    } else {
                        jumaJamaatTimes.add(null);
                    }

                    Calendar c = Calendar.getInstance(Locale.US);
                    try {
                        Date minutesDate = SalaahMainClockViewPortraitActivity.timeFormat.parse(SalaahMainClockViewPortraitActivity.timeFormat.format(c.getTime()));

                        if (isJuma) {
                            // With this one-entry list, buildJumaBundle can only report slot 0 or
                            // its defaults.
                            Bundle bundle = buildJumaBundle(jumaJamaatTimes, firstJumaTime);

                            String jumaAzan = computeAdjustedTime(currentLocation, parser.formatTime(jumaJamaat.getTimeInMillis()), "ZOHAR");
                            if (minutesDate.before(addMinutes(parseTimeFormat.parse(jumaAzan), 14)) && firstJumaTime != -1)
                                binding.content.jumaJamaatTime.setText((jamaatTimes.getJumaHour() + ":" + jamaatTimes.getJumaMinute()).equals("0:0") ? "--:--" : prayerTimeParser.formatTime(jumaJamaat.getTimeInMillis()));
                            else binding.content.jumaJamaatTime.setText((jamaatTimes.getJumaHour() + ":" + jamaatTimes.getJumaMinute()).equals("0:0") ? "--:--" : prayerTimeParser.formatTime(jumaJamaat.getTimeInMillis()));
                            // The Juma azan and highlight follow the row's Juma time whichever
                            // text branch ran.
                            Common.setUpcomingAzan(Common.getAzanTime(jumaAzan, "pref_juma_azan_time"));
                            Common.highlightJamaat(jumaAzan, binding.content.jumaJamaatTime);
                        } else {
                            // When the Juma time resolves empty, Friday's ZOHAR falls back to
                            // highlighting the Zohar row.
                            String dohrAzan = computeAdjustedTime(currentLocation, parser.formatTime(zoharJamaat.getTimeInMillis()), "ZOHAR");
                            Common.setUpcomingAzan(Common.getAzanTime(dohrAzan, "pref_zohar_azan_time"));
                            Common.highlightJamaat(dohrAzan, binding.content.zoharJamaatTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }


        } else {
            // No row for today: the Snackbar names the data source the mode needs, and every clock
            // gets the same fixed 6:30.
            if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE"))
                Snackbar.make(binding.getRoot(), "Jamaat time mode \"Sync with App\" is incomplete. Please synchronize the mosque from settings.", Snackbar.LENGTH_LONG).V();
            else
                Snackbar.make(binding.getRoot(), "Jamat times are in \"Excel Mode\". Please import yearly jamaat times from filled excel sheet.", Snackbar.LENGTH_LONG).V();

            binding.content.fajrClock.setTime(6, 30, 0);
            binding.content.zoharClock.setTime(6, 30, 0);
            binding.content.asrClock.setTime(6, 30, 0);
            binding.content.maghribClock.setTime(6, 30, 0);
            binding.content.ishaClock.setTime(6, 30, 0);
            binding.content.jumaClock.setTime(6, 30, 0);
        }
    }

    /**
     * Redraws every row for the given location, which must be non-null since its coordinates are
     * read first. The handler tick, onLocationUpdated and onSettingsChanged all call it.
     */
    public void refreshPrayerTimes(final Location currentLocation) {
        ArrayList<Prayer> prayersListOfTheDay =
                PrayerTimeCalculator
                        .getPrayerTimes(currentLocation.getLatitude(), currentLocation.getLongitude());

        // Offsets are set on the static calculator before getCurrentPrayer and the row work. Sync
        // mode passes a nonzero sixth offset, every other mode zeros. The list above was computed
        // before this call.
        if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE"))
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 3, 0);
        else
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 0, 0);

        // Configured from the calculation, Asr and high-latitude settings. It is passed to
        // updateAutoJamaatTimes to format the times shown there.
        PrayerTimeCalculator prayerTimeParser = new PrayerTimeCalculator();
        prayerTimeParser.setCalculationMethod(Common.getCalculationMethod());
        prayerTimeParser.setAsrMethod(Common.getAsrMethod());
        prayerTimeParser.setHighLatitudeRule(Common.getHighLatitudeRule());

        Prayer currentPrayer = PrayerTimeCalculator.getCurrentPrayer(currentLocation.getLatitude(), currentLocation.getLongitude());

        // Any mode other than manual, not only sync, takes the row-based path.
        if (!displayMode.equals("MANUAL_JAMAAT_TIME_DISPLAY_MODE"))
            updateAutoJamaatTimes(currentLocation, prayerTimeParser);
        else {

            //Fajr - Start
            displayJamaatTime(currentLocation,
                    binding.content.fajrJamaatTime,
                    Common.getPreference("pref_fajr_jamaat_time"),
                    "FAJR",
                    "pref_fajr_jamaat_time");
            // Each manual row gets a click listener bound to this refresh's location, and later
            // refreshes replace it.
            binding.content.fajrLayout.setOnClickListener(view -> onFajrJamaatClick(currentLocation, view));

            // The clock uses computeAdjustedTime, which moves to tomorrow's value after the
            // jamaat, while the text row above keeps today's.
            String fajrTime = computeAdjustedTime(currentLocation, Common.getPreference("pref_fajr_jamaat_time"), "FAJR");
            Common.setClockTime(binding.content.fajrClock, fajrTime);


            // Highlights Fajr only while it is current and its preference holds a value.
            if (!TextUtils.isEmpty(currentPrayer.getPrayerName())
                    && currentPrayer.getPrayerName().equals("FAJR")
                    &&
                    !TextUtils.isEmpty(Common.getPreference("pref_fajr_jamaat_time"))) {
                String fajrAzan = computeAdjustedTime(currentLocation, Common.getPreference("pref_fajr_jamaat_time"), "FAJR");
                Common.setUpcomingAzan(Common.getAzanTime(fajrAzan, "pref_fajr_azan_time"));
                Common.highlightJamaat(fajrAzan, binding.content.fajrJamaatTime);
            }


            //Zuhar - Start
            displayJamaatTime(currentLocation,
                    binding.content.zoharJamaatTime,
                    Common.getPreference("pref_zohar_jamaat_time"),
                    "ZOHAR",
                    "pref_zohar_jamaat_time");
            // Zohar row listener, replaced on each refresh like the others.
            binding.content.zoharLayout.setOnClickListener(view -> onZoharJamaatClick(currentLocation, view));

            String zoharTime = computeAdjustedTime(currentLocation, Common.getPreference("pref_zohar_jamaat_time"), "ZOHAR");
            Common.setClockTime(binding.content.zoharClock, zoharTime);


            Date today = new Date();
            // On Fridays the Zohar highlight is left to the Juma block below.
            if (!dayNameFormat.format(today).toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(currentPrayer.getPrayerName())
                        && currentPrayer.getPrayerName().equals("ZOHAR")
                        &&
                        !TextUtils.isEmpty(Common.getPreference("pref_zohar_jamaat_time"))) {
                    String dohrAzan = computeAdjustedTime(currentLocation, Common.getPreference("pref_zohar_jamaat_time"), "ZOHAR");
                    Common.setUpcomingAzan(Common.getAzanTime(dohrAzan, "pref_zohar_azan_time"));
                    Common.highlightJamaat(dohrAzan, binding.content.zoharJamaatTime);
                }
            }


            //Asr - Start
            displayJamaatTime(currentLocation, binding.content.asrJamaatTime,
                    Common.getPreference("pref_asr_jamaat_time"),
                    "ASR", "pref_asr_jamaat_time");
            // Asr row listener, bound to this refresh's location.
            binding.content.asrLayout.setOnClickListener(view -> onAsrJamaatClick(currentLocation, view));

            String asrTime = computeAdjustedTime(currentLocation, Common.getPreference("pref_asr_jamaat_time"), "ASR");
            Common.setClockTime(binding.content.asrClock, asrTime);

            if (!TextUtils.isEmpty(currentPrayer.getPrayerName())
                    && currentPrayer.getPrayerName().equals("ASR")
                    &&
                    !TextUtils.isEmpty(Common.getPreference("pref_asr_jamaat_time"))) {
                String asrAzan = computeAdjustedTime(currentLocation, Common.getPreference("pref_asr_jamaat_time"), "ASR");
                Common.setUpcomingAzan(Common.getAzanTime(asrAzan, "pref_asr_azan_time"));
                Common.highlightJamaat(asrAzan, binding.content.asrJamaatTime);
            }


            //Magrib - Start
            binding.content.maghribLayout.setOnClickListener(view -> onMaghribJamaatRetryClick(currentLocation, view));

            // Taken from the list computed at the top of this method.
            Prayer maghribPrayer = prayersListOfTheDay.get(10);

            String[] maghribLocalTimeParts = maghribPrayer.getPrayerTimeNS().split(":");
            int maghribAdanHour = Integer.parseInt(maghribLocalTimeParts[0]);
            int maghribAdanMin = Integer.parseInt((maghribLocalTimeParts[1]).trim());
            // Integer.parseInt throws if the stored Maghrib offset is not a whole number, which
            // aborts the rest of the refresh.
            binding.content.maghribClock.setTime(maghribAdanHour, maghribAdanMin + Integer.parseInt(Common.getOffsetPreference("pref_maghrib_jamaat_time")), 0);

            // Passing the key writes the offset back under pref_maghrib_jamaat_time on every
            // refresh.
            displayJamaatTime(currentLocation,
                    binding.content.maghribJamaatTime,
                    Common.getOffsetPreference("pref_maghrib_jamaat_time"),
                    "MAGHRIB",
                    "pref_maghrib_jamaat_time");

            // "-1" counts as no Maghrib jamaat, so nothing is highlighted.
            if (!TextUtils.isEmpty(currentPrayer.getPrayerName())
                    && currentPrayer.getPrayerName().equals("MAGHRIB")
                    &&
                    ((!TextUtils.isEmpty(Common.getOffsetPreference("pref_maghrib_jamaat_time"))
                            &&
                            !Common.getOffsetPreference("pref_maghrib_jamaat_time").equals("-1")
                    )
                    )

            ) {
                String magribAzan = computeAdjustedTime(currentLocation, String.valueOf(Common.getOffsetPreference("pref_maghrib_jamaat_time"))
                        , "MAGHRIB");
                Common.setUpcomingAzan(Common.getAzanTime(magribAzan, "pref_maghrib_azan_time"));
                Common.highlightJamaat(magribAzan, binding.content.maghribJamaatTime);
            }


            //Isha - Start
            displayJamaatTime(currentLocation,
                    binding.content.ishaJamaatTime,
                    (Common.getPreference("pref_isha_jamaat_time")),
                    "ISHA",
                    "pref_isha_jamaat_time");
            // Isha row listener, bound to this refresh's location.
            binding.content.ishaLayout.setOnClickListener(view -> onIshaJamaatClick(currentLocation, view));

            String ishaTime = computeAdjustedTime(currentLocation, Common.getPreference("pref_isha_jamaat_time"), "ISHA");
            // Like the other clocks, it may show tomorrow's resolved time once today's jamaat has
            // passed.
            Common.setClockTime(binding.content.ishaClock, ishaTime);

            if (!TextUtils.isEmpty(currentPrayer.getPrayerName())
                    && currentPrayer.getPrayerName().equals("ISHA")
                    &&
                    !TextUtils.isEmpty(Common.getPreference("pref_isha_jamaat_time"))) {
                String ishaAzan = computeAdjustedTime(currentLocation, Common.getPreference("pref_isha_jamaat_time"), "ISHA");
                Common.setUpcomingAzan(Common.getAzanTime(ishaAzan, "pref_isha_azan_time"));
                Common.highlightJamaat(ishaAzan, binding.content.ishaJamaatTime);
            }

            //Juma - Start
            displayJamaatTime(currentLocation,
                    binding.content.jumaJamaatTime,
                    Common.getPreference("pref_juma_jamaat_time_1"),
                    "JUMA_1",
                    "pref_juma_jamaat_time_1");
            // Juma row listener; it edits only the first slot.
            binding.content.jumaLayout.setOnClickListener(view -> onJumaJamaatClick(currentLocation, view));

            // The Juma clock always follows the first slot, whichever slot the Friday block below
            // shows.
            String jumaTime = computeAdjustedTime(currentLocation, Common.getPreference("pref_juma_jamaat_time_1"), "JUMA_1");
            Common.setClockTime(binding.content.jumaClock, jumaTime);


            // On Friday while ZOHAR is current, the four Juma slots decide which time is shown and
            // highlighted.
            if (dayNameFormat.format(today).toUpperCase(Locale.ROOT).equals("FRIDAY") &&
                    !TextUtils.isEmpty(currentPrayer.getPrayerName())
                    && currentPrayer.getPrayerName().equals("ZOHAR")) {

                List<String> jumaJamaatTimes = new ArrayList<>();
                boolean isJuma = false;
                // Each slot's stored value is resolved in turn. Empty results become null entries,
                // so list indexes stay aligned with slots 1 to 4.
                String firstIndex = computeAdjustedTime(currentLocation, Common.getPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                // Index of the first configured slot, or -1 when none is set. buildJumaBundle
                // moves its start keys only for that slot.
                int firstJumaTime = -1;
                if (!TextUtils.isEmpty(firstIndex)) {
                    jumaJamaatTimes.add(firstIndex);
                    firstJumaTime = 0;
                    isJuma = true;
                } else {
                    jumaJamaatTimes.add(null);
                }

                firstIndex = computeAdjustedTime(currentLocation, (Common.getPreference("pref_juma_jamaat_time_2")), "JUMA_2");
                if (!TextUtils.isEmpty(firstIndex)) {
                    jumaJamaatTimes.add(firstIndex);
                    if (firstJumaTime == -1) firstJumaTime = 1;
                    isJuma = true;
                } else {
                    jumaJamaatTimes.add(null);
                }

                firstIndex = computeAdjustedTime(currentLocation, Common.getPreference("pref_juma_jamaat_time_3"), "JUMA_3");
                if (!TextUtils.isEmpty(firstIndex)) {
                    jumaJamaatTimes.add(firstIndex);
                    if (firstJumaTime == -1) firstJumaTime = 2;
                    isJuma = true;
                } else {
                    jumaJamaatTimes.add(null);
                }

                firstIndex = computeAdjustedTime(currentLocation, Common.getPreference("pref_juma_jamaat_time_4"), "JUMA_4");
                if (!TextUtils.isEmpty(firstIndex)) {
                    jumaJamaatTimes.add(firstIndex);
                    if (firstJumaTime == -1) firstJumaTime = 3;
                    isJuma = true;
                } else {
                    jumaJamaatTimes.add(null);
                }

                Calendar c = Calendar.getInstance(Locale.US);
                try {
                    // Current time cut down to hour and minute for the 14-minute comparison.
                    Date minutesDate = SalaahMainClockViewPortraitActivity.timeFormat.parse(SalaahMainClockViewPortraitActivity.timeFormat.format(c.getTime()));


                    if (isJuma) {
                        Bundle bundle = buildJumaBundle(jumaJamaatTimes, firstJumaTime);
                        // The azan comes from the slot the bundle marks current, whose preference
                        // is read again by key.
                        String jamaatTime = Common.getPreference(bundle.getString("currentJamaatPreferencekey"));
                        String shrPrefName = bundle.getString("namazName");
                        String jumaAzan = computeAdjustedTime(currentLocation, jamaatTime, shrPrefName);

                        // Once the current slot's azan plus 14 minutes is reached, the row shows
                        // the start slot instead. With one slot at 13:00, at 13:20 the slot has
                        // passed, so the start values, still JUMA_1, are shown.
                        if (!(minutesDate.before(addMinutes(parseTimeFormat.parse(jumaAzan), 14)) && firstJumaTime != -1))
                            displayJamaatTime(currentLocation,
                                    binding.content.jumaJamaatTime,
                                    bundle.getString("startCurrentJammatTime"),
                                    bundle.getString("startNamazName"),
                                    bundle.getString("startCurrentJamaatPreferencekey"));
                        else
                            displayJamaatTime(currentLocation,
                                    binding.content.jumaJamaatTime,
                                    bundle.getString("currentJammatTime"),
                                    bundle.getString("namazName"),
                                    bundle.getString("currentJamaatPreferencekey"));

                        // The upcoming azan and highlight follow the current slot even when the
                        // row shows the start slot.
                        Common.setUpcomingAzan(Common.getAzanTime(jumaAzan, "pref_juma_azan_time"));
                        Common.highlightJamaat(jumaAzan, binding.content.jumaJamaatTime);

                    } else if (!TextUtils.isEmpty(Common.getPreference("pref_zohar_jamaat_time"))) {
                        // With no Juma slot set, Friday's ZOHAR highlights the Zohar row, if its
                        // preference holds a value.
                        String dohrAzan = computeAdjustedTime(currentLocation, Common.getPreference("pref_zohar_jamaat_time"), "ZOHAR");
                        Common.setUpcomingAzan(Common.getAzanTime(dohrAzan, "pref_zohar_azan_time"));
                        Common.highlightJamaat(dohrAzan, binding.content.zoharJamaatTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


        }
        // Runs after both paths. The location label shows the synced or the saved name, by mode.
        binding.content.locationName.requestFocus();
        binding.content.locationName.setText(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? Common.getSyncLocationName() : Common.getSavedLocationName());
    }

    /**
     * Receives a new location: closes the city dialog if it is open, then redraws.
     */
    @Override
    public void onLocationUpdated(final Location newLocation, String locationName) {
        if(locationDialog != null && locationDialog.isShowing())
            locationDialog.dismiss();

        // lastLocation is updated here, so onSettingsChanged uses the newest location.
        lastLocation = newLocation;
        refreshPrayerTimes(newLocation);

        // Set after the refresh, so the passed name replaces the stored name that
        // refreshPrayerTimes just wrote.
        binding.content.locationName.setText(locationName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from settings recreates the activity, so onCreate reads the display mode,
        // location and names again. super is skipped for this request code.
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {
            recreate();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must exist before anything writes into binding.content.
        binding = DataBindingUtil.setContentView(this, R.layout.main_clock);
        Common.applyBackground(binding.mainLayout);

        Intent settingsIntent = new Intent(this, LeanbackSettingActivity.class);
        settingsIntent.putExtra("ORIENTATION", false);
        binding.content.settingsButton.setOnClickListener(view -> openSettings(settingsIntent, view));

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Must be set before onResume posts the first tick, since the handler compares it straight
        // away.
        displayMode = preferences.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE");

        timesViewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);
        cityViewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // Seeds lastLocation, which onSettingsChanged uses until a location update arrives.
        if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE"))
            lastLocation = Common.getSyncLocation();
        else
            lastLocation = Common.getSavedLocation();
        // With no saved location, the dialog gets canCancel true, so leaving it closes the
        // activity.
        if (lastLocation == null) {
            showCitySearchDialog(true);
        }


        final TextView masjidName = findViewById(R.id.masjid_name);
        String mosqueName = preferences.getString("pref_masjid_name", "");
        // The display mode is read again from preferences here. Sync mode shows the synced mosque
        // name, other modes the user's pref_masjid_name.
        masjidName.setText(preferences.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE").equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? preferences.getString(
                "PREF_SYNC_MOSQUE_NAME", "") : mosqueName);
        // Tapping the name opens its edit dialog.
        masjidName.setOnClickListener(view -> editMasjidName(masjidName, view));


    }

    @Override
    protected void onPause() {
        // Removing message 0 stops the minute loop while paused; onResume starts it again.
        handler.removeMessages(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // An immediate tick draws at once, then schedules itself for the next minute boundary.
        handler.sendEmptyMessage(0);

        super.onResume();
    }
}
