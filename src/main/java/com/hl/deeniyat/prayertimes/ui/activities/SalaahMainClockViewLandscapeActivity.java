/*
 * Shows the day's jamaat times for Fajr, Zohar, Asr, Maghrib, Isha and Juma on a landscape screen,
 * as text and as clock faces. A Handler tick, started in onResume and stopped in onPause, calls
 * refreshTimes once a minute. In manual mode each time comes from a stored preference, which
 * resolvePrayerTime and showJamaatTime turn into a clock time, and the prayer cards open edit
 * dialogs. In the other modes bindDisplayTimes reads a JamaatTimes row for today from the view
 * model. For the prayer now in progress, the next azan is set and its jamaat view is marked; on
 * Fridays during Zohar a Juma slot is chosen through buildJumaBundle.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.d0_2;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import base.BaseActivity;

import helpers.AppUtils;
import helpers.RequestCodes;

import core.PrayerTimeCalculator;
import core.LocationCallback;
import core.TimesChangeListener;

import entities.JamaatTimes;

import F4.b_2;

import com.google.android.material.snackbar.Snackbar;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * displayMode and lastLocation are read once in onCreate, and every later refresh depends on them.
 * A change made in settings still takes effect, because onActivityResult recreates the activity
 * and onCreate runs again.
 */
public class SalaahMainClockViewLandscapeActivity extends BaseActivity implements LocationCallback, TimesChangeListener {
    /**
     * Parsing with the "HH:mm" pattern gives a Date on the epoch day, so values parsed through it
     * compare only by hour and minute. For that reason the callers format the current time and
     * then parse it back before comparing.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    /**
     * Same pattern as timeFormat, used by buildJumaBundle to parse slot times. The local variables
     * named timeParser in bindDisplayTimes and refreshTimes hide this field and point at
     * timeFormat instead.
     */
    private SimpleDateFormat timeParser = new SimpleDateFormat("HH:mm");
    SharedPreferences preferences;
    /**
     * Only message what 0 is ever sent, so onPause can cancel every pending tick with a single
     * removeMessages(0).
     */
    private Handler handler;
    /**
     * Set only in onCreate, from the sync or saved location that matches displayMode;
     * onLocationChanged does not update it. onTimesChanged refreshes with this value.
     */
    private Location lastLocation;
    /**
     * Holds the city search dialog; onLocationChanged checks whether it is still showing before it
     * refreshes.
     */
    public AlertDialog dialog;
    private CitySearchAdapter searchAdapter;
    /**
     * Holds "SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE" or "MANUAL_JAMAAT_TIME_DISPLAY_MODE", the
     * default. refreshTimes sends any value other than manual to bindDisplayTimes, and there any
     * value other than sync reads the imported times.
     */
    private String displayMode;
    /**
     * Passed to the Common edit dialogs, so saving an edit there calls onTimesChanged on this
     * activity.
     */
    private final TimesChangeListener callback = this;
    private viewmodels.JamaatTimesViewModel timesViewModel;
    private viewmodels.SearchViewModel searchViewModel;
    private databinding.SalaahMainClockViewLandscapeBinding binding;
    public SalaahMainClockViewLandscapeActivity() {
        // Handler(Callback) binds to the Looper of the thread that builds the activity.
        // refreshClock returns false, so the message also reaches the Handler's own handleMessage.
        handler = new Handler(message -> refreshClock(message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // The binding must be set before setContentView and before any refresh, because every view
        // access in this class goes through binding.content.
        binding = databinding.SalaahMainClockViewLandscapeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The intent is built once and reused by each click. Because it is started for a result,
        // returning from settings reaches onActivityResult.
        Intent settings = new Intent(this, LeanbackSettingActivity.class);
        settings.putExtra("ORIENTATION", false);
        binding.content.settingsButton.setOnClickListener(v -> openSettings(settings, v));
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // onCreate itself does not draw any times; the first refreshTimes call comes from the tick
        // that onResume sends.
        displayMode = preferences.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE");
        timesViewModel = new ViewModelProvider(this).get(viewmodels.JamaatTimesViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(viewmodels.SearchViewModel.class);
        if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            lastLocation = Common.getSyncLocation();
        } else {
            lastLocation = Common.getSavedLocation();
        }
        // With no stored location there is nothing to compute from, so the search dialog opens as
        // cancelable. Leaving it with Back or by dismissing it then finishes the activity, through
        // onBackClick and onDialogDismiss.
        if (lastLocation == null) {
            showSearchDialog(true);
        }
        TextView tvMasjidName = findViewById(R.id.action_bar_title);
        String masjidName = preferences.getString("pref_masjid_name", "");
        // This reads the mode preference again rather than using displayMode. Sync mode shows
        // PREF_SYNC_MOSQUE_NAME and every other mode shows pref_masjid_name; both default to an
        // empty string.
        tvMasjidName.setText(preferences.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE").equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? preferences.getString("PREF_SYNC_MOSQUE_NAME", "") : masjidName);

        // The dialog writes the new name to pref_masjid_name and gets the title view to update.
        tvMasjidName.setOnClickListener(v -> onMasjidNameClick(tvMasjidName, v));
    }

    /**
     * The location is read again on each tick instead of using lastLocation, so a location saved
     * after onCreate is picked up at the next minute. When there is still no location, the tick
     * only reschedules itself.
     */
    private boolean refreshClock(Message message) {
        Location location = null;
        if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            location = Common.getSyncLocation();
        } else {
            location = Common.getSavedLocation();
        }
        if (location != null) {
            refreshTimes(location);

        }

        try {
            Calendar date = Calendar.getInstance(Locale.US);

            // Run again at the start of the next minute
            long mls = (date.get(Calendar.SECOND) * 1000) + date.get(Calendar.MILLISECOND);
            // Aligns the next tick to the minute boundary. At 10:15:42.300, mls is 42300, so the
            // delay is 60000 − 42300 = 17700 ms and the tick fires at 10:16:00.
            handler.sendEmptyMessageDelayed(0, (60 * 1000) - mls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The view argument is not used; only the request code matters, because onActivityResult
     * matches on it.
     */
    private void openSettings(Intent settings, View view) {
        AppUtils.startForResult(this, settings, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
    }

    private void onMasjidNameClick(TextView tvMasjidName, View view) {
        Common.showMasjidNameDialog(this, tvMasjidName, "pref_masjid_name");
    }

    /**
     * Runs each time the results observed in showSearchDialog emit, and sets the dialog title
     * again on every update.
     */
    private void onSearchResults(databinding.CitySearchBinding binding, d0_2 results) {
        searchAdapter.V(a(), results);
        binding.titleText.setText("Enter your City");
    }

    /**
     * The dialog is dismissed first. When cancelable is true, meaning no location existed at
     * creation, the activity then finishes as well.
     */
    private void onBackClick(boolean cancelable, DialogInterface dialogInterface, int whichButton) {
        dialogInterface.dismiss();
        if (cancelable) finish();
    }

    /**
     * Mirrors onBackClick for any other dismissal. onLocationChanged removes this listener before
     * it dismisses the dialog, so choosing a city does not finish the activity.
     */
    private void onDialogDismiss(boolean cancelable, DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        if (cancelable) finish();
    }

    /**
     * Wired to the Maghrib card in bindDisplayTimes outside sync mode. Long.parseLong throws when
     * the minutes preference is not a whole number.
     */
    private void onMaghribJamaatClick(Location location, View v) {
        Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), binding.content.maghribJamaatTime, Long.parseLong(Common.getMinutesPreference("pref_maghrib_jamaat_time")), callback);
    }

    /**
     * Each jamaat click handler passes its prayer key, its text view and its preference key to
     * Common.showJamaatTimeDialog, with callback so that a save triggers onTimesChanged.
     */
    private void onAsrJamaatClick(Location location, View v) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "ASR", binding.content.asrJamaatTime, "pref_asr_jamaat_time", false, callback);
    }

    /**
     * Same call as onMaghribJamaatClick, but wired in the manual branch of refreshTimes.
     */
    private void onMaghribJamaatEdit(Location location, View v) {
        Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), binding.content.maghribJamaatTime, Long.parseLong(Common.getMinutesPreference("pref_maghrib_jamaat_time")), callback);
    }

    private void onIshaJamaatClick(Location location, View v) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "ISHA", binding.content.ishaJamaatTime, "pref_isha_jamaat_time", false, callback);
    }

    /**
     * Only the first Juma slot, pref_juma_jamaat_time_1, can be edited from the card.
     */
    private void onJumaJamaatClick(Location location, View v) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "JUMA_1", binding.content.jumaJamaatTime, "pref_juma_jamaat_time_1", false, callback);
    }

    private void onFajrJamaatClick(Location location, View v) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "FAJR", binding.content.fajrJamaatTime, "pref_fajr_jamaat_time", false, callback);
    }

    private void onZoharJamaatClick(Location location, View v) {
        Common.showJamaatTimeDialog(this, location.getLatitude(), location.getLongitude(), "ZOHAR", binding.content.zoharJamaatTime, "pref_zohar_jamaat_time", false, callback);
    }

    /**
     * Static accessors used by the anonymous TextWatcher in showSearchDialog. searchAdapter is
     * assigned only after the watcher is registered, so the accessor reads the field at the moment
     * text changes.
     */
    static viewmodels.SearchViewModel getSearchViewModel(SalaahMainClockViewLandscapeActivity activity) {
        return activity.searchViewModel;
    }

    static CitySearchAdapter getSearchAdapter(SalaahMainClockViewLandscapeActivity activity) {
        return activity.searchAdapter;
    }

    /**
     * The date is dropped by formatting and re-parsing through timeFormat, so the result compares
     * like other epoch-day times. 13:50 plus 14 gives 14:04, but 23:55 plus 14 gives 00:09, which
     * sorts before 23:55. The method returns null if anything throws, for example when time is
     * null.
     */
    public Date addMinutes(Date time, int minutes) {

        try {
            Calendar cal = Calendar.getInstance(Locale.US);
            cal.setTime(time);
            cal.add(Calendar.MINUTE, minutes);
            return timeFormat.parse(timeFormat.format(cal.getTime()));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Both arguments are ignored. Every edit redraws the whole screen from lastLocation.
     */
    @Override
    public void onTimesChanged(String namaazName, String prayerName) {
        refreshTimes(lastLocation);
    }

    /**
     * location must not be null. A digits-only edited_time is a minute offset and goes to
     * Common.calculateJamaatTime with today's times. Any other value, such as "13:30" (the colon
     * fails isDigitsOnly) or an empty string, is returned unchanged. A ParseException falls
     * through and returns today's computed value.
     */
    public String resolvePrayerTime(Location location, String edited_time, String prayerKey) {
        String calculatedTime = edited_time;
        try {
            ArrayList<Prayer> prayerTimes = PrayerTimeCalculator.getPrayerTimes(location.getLatitude(), location.getLongitude(), 0);
            if (!TextUtils.isEmpty(edited_time) && TextUtils.isDigitsOnly(edited_time)) {
                calculatedTime = Common.calculateJamaatTime(prayerKey, prayerTimes, edited_time);
            } else {
                return edited_time;
            }
            DateFormat parser = Common.getTimeParser();
            Calendar cal = Calendar.getInstance(Locale.US);
            // Moving now back by the grace minutes keeps today's jamaat in place for a while after
            // it starts. With a 5 minute grace at 15:52 and a jamaat at 15:50, now becomes 15:47,
            // which is before 15:50, so today's time stays until 15:55.
            cal.add(Calendar.MINUTE, -(Common.getJamaatGraceMinutes()));
            Date now = parser.parse(parser.format(cal.getTime()));
            Date azanTime = parser.parse(calculatedTime);
            if (now.before(azanTime)) {
                return calculatedTime;
            } else {
                // Today's time has passed, so use tomorrow's
                cal = Calendar.getInstance(Locale.US);
                cal.add(Calendar.DATE, 1);
                // The rollover recomputes from tomorrow's calculated times with the same offset. A
                // fixed time never reaches this line, because it returned earlier.
                prayerTimes = PrayerTimeCalculator.getPrayerTimesFor(cal, location.getLatitude(), location.getLongitude(), 0);
                return Common.calculateJamaatTime(prayerKey, prayerTimes, edited_time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calculatedTime;
    }

    /**
     * Returns five entries in the order Fajr, then Zohar or Juma, Asr, Maghrib, Isha. Maghrib
     * takes a preference key rather than a value. bindDisplayTimes passes the list to
     * PrayerTimeCalculator.setJamaatPrayers.
     */
    public ArrayList<Prayer> buildPrayers(Location location, String fajrJamaatTime, String zoharJamaatTime, String asrJamaatTime, String maghribJamaatTimeKey, String ishaJamaatTime, String jumaJamaatTime) {
        ArrayList<Prayer> prayers = new ArrayList<>();
        Date currentTime = new Date();
        prayers.add(new Prayer("FAJR", resolvePrayerTime(location, fajrJamaatTime, "FAJR")));
        // dayFormat formats weekday names in English, so the "FRIDAY" match holds in any default
        // locale.
        if (dayFormat.format(currentTime).toUpperCase(Locale.ROOT).equals("FRIDAY")) {
            // On Friday the Juma slot takes Zohar's place, resolved under the key "JUMA_1".
            prayers.add(new Prayer("JUMA", resolvePrayerTime(location, jumaJamaatTime, "JUMA_1")));
        } else {
            prayers.add(new Prayer("ZOHAR", resolvePrayerTime(location, zoharJamaatTime, "ZOHAR")));
        }
        prayers.add(new Prayer("ASR", resolvePrayerTime(location, asrJamaatTime, "ASR")));
        // A stored "-1" becomes an empty string, which resolvePrayerTime returns as is, so Maghrib
        // then has no time. Any other whole number is treated as a minute offset.
        prayers.add(new Prayer("MAGHRIB", resolvePrayerTime(location, Common.getMinutesPreference(maghribJamaatTimeKey).equals("-1") ? "" : String.valueOf(Common.getMinutesPreference(maghribJamaatTimeKey)), "MAGHRIB")));
        prayers.add(new Prayer("ISHA", resolvePrayerTime(location, ishaJamaatTime, "ISHA")));
        return prayers;
    }


    /**
     * Walks Juma slots 0 to 3 in order and picks the first whose window, the slot time plus 14
     * minutes, has not yet closed. That slot's preference value, name and key go into the current*
     * entries, and the bundle returns at once. A slot already past sets the start* entries only
     * when it is the slot at jumaShowIndex, the first one with a time. With slots
     * 13:00 and 13:30 at 13:20, slot 1 closed at 13:14, so JUMA_2 becomes current. When no slot
     * qualifies, both sets keep their JUMA_1 defaults. A list with fewer than four entries stops
     * the walk at the missing index through the catch and returns whatever has been set by then.
     */
    public Bundle buildJumaBundle(List<String> jumas, int jumaShowIndex) {
        Bundle bundle = new Bundle();
        try {
            Calendar cal = Calendar.getInstance(Locale.US);
            Date now = timeFormat.parse(timeFormat.format(cal.getTime()));
            // Both sets begin with slot 1's preference, so every current and start key is present
            // even when the list is empty or every slot is null. The stored values are raw
            // preference strings, not the resolved times in jumas.
            bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_1"));
            bundle.putString("namazName", "JUMA_1");
            bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");
            bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_1"));
            bundle.putString("startNamazName", "JUMA_1");
            bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");
            String fajrJuma1 = jumas.get(0);
            if (fajrJuma1 != null) {
                // Slot times are parsed onto the epoch day, the same as now, so before() compares
                // only clock times. A slot at 13:30 stays current until 13:44.
                Date fajrPlus15 = addMinutes(timeParser.parse(fajrJuma1), 14);
                if (now.before(fajrPlus15)) {
                    // Written only for the slot that becomes current. The value is Date.toString
                    // of an epoch-day Date.
                    bundle.putString("jumaJamaatPlus15", fajrPlus15.toString());
                    bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_1"));
                    bundle.putString("namazName", "JUMA_1");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                    return bundle;
                } else {
                    if (jumaShowIndex == 0) {
                        bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_1"));
                        bundle.putString("startNamazName", "JUMA_1");
                        bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                    }
                }
            }
            // The same test for slot 2. It is reached only when slot 1 is null or has already
            // closed.
            String fajrJuma2 = jumas.get(1);
            if (fajrJuma2 != null) {
                Date fajrPlus15 = addMinutes(timeParser.parse(fajrJuma2), 14);
                if (now.before(fajrPlus15)) {
                    bundle.putString("jumaJamaatPlus15", fajrPlus15.toString());
                    bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_2"));
                    bundle.putString("namazName", "JUMA_2");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                    return bundle;
                } else {
                    if (jumaShowIndex == 1) {
                        bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_2"));
                        bundle.putString("startNamazName", "JUMA_2");
                        bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                    }
                }
            }
            String fajrJuma3 = jumas.get(2);
            if (fajrJuma3 != null) {
                Date fajrPlus15 = addMinutes(timeParser.parse(fajrJuma3), 14);
                if (now.before(fajrPlus15)) {
                    bundle.putString("jumaJamaatPlus15", fajrPlus15.toString());
                    bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_3"));
                    bundle.putString("namazName", "JUMA_3");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                    return bundle;
                } else {
                    if (jumaShowIndex == 2) {
                        bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_3"));
                        bundle.putString("startNamazName", "JUMA_3");
                        bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                    }
                }
            }
            String fajrJuma4 = jumas.get(3);
            if (fajrJuma4 != null) {
                Date fajrPlus15 = addMinutes(timeParser.parse(fajrJuma4), 14);
                if (now.before(fajrPlus15)) {
                    bundle.putString("jumaJamaatPlus15", fajrPlus15.toString());
                    bundle.putString("currentJammatTime", Common.getPreference("pref_juma_jamaat_time_4"));
                    bundle.putString("namazName", "JUMA_4");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                    return bundle;
                } else {
                    if (jumaShowIndex == 3) {
                        bundle.putString("startCurrentJammatTime", Common.getPreference("pref_juma_jamaat_time_4"));
                        bundle.putString("startNamazName", "JUMA_4");
                        bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                    }
                }
            }

        } catch (Exception e) {
        }

        // Also reached when a slot string does not parse as HH:mm, for example "--:--", because
        // the catch swallows the ParseException.
        return bundle;
    }

    /**
     * Builds the dialog's views and listeners, shows the keyboard, starts the search and observes
     * its results, creates the dialog, and only then creates the adapter. cancelable decides
     * whether Back or dismissing the dialog finishes the activity.
     */
    public void showSearchDialog(boolean cancelable) {
        databinding.CitySearchBinding binding = databinding.CitySearchBinding.inflate(LayoutInflater.from(this));
        // The Done action hides the soft keyboard and consumes the event. Any other action returns
        // false, so the default handling still runs.
        binding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        // Only onTextChanged does any work. Every change, deletions included, updates the
        // adapter's query and runs a new search, with no delay between keystrokes.
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = String.valueOf(s);
                getSearchAdapter(SalaahMainClockViewLandscapeActivity.this).setSearchQuery(query);
                Bundle b = new Bundle();
                b.putString("SearchQuery", query);
                getSearchViewModel(SalaahMainClockViewLandscapeActivity.this).search(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.S2(true);
        binding.resultsList.setLayoutManager(layoutManager);

        // The input must take focus before showSoftInput, so that the keyboard opens for this
        // field. SHOW_IMPLICIT asks for it without forcing it.
        binding.searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.searchInput, InputMethodManager.SHOW_IMPLICIT);
        // An initial search with null runs before the results observer is attached, and the
        // dialog's title is set in onSearchResults each time results arrive.
        searchViewModel.search(null);
        searchViewModel.results.i(this, results -> onSearchResults(binding, results));
        // The Back button lambda calls onBackClick and the dismiss lambda calls onDialogDismiss,
        // both with this call's cancelable value, and the dialog is stored in the field so
        // onLocationChanged can reach it.
        dialog = new b_2(this).setView(binding.getRoot()).h("Back", (dialogInterface, whichButton) -> onBackClick(cancelable, dialogInterface, whichButton)).l((dialogInterface, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // On a left or right D-pad press, focus is cleared from the results list if the
                // list holds it. Returning false leaves the key unconsumed, so default focus
                // movement still happens.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (binding.resultsList.hasFocus()) {
                        binding.resultsList.clearFocus();
                    }
                }
            }
            return false;
        }).E(dialogInterface -> onDialogDismiss(cancelable, dialogInterface)).q();

        // Created after the dialog is built. onSearchResults and the TextWatcher reach it through
        // the field, not through a captured local variable.
        searchAdapter = new CitySearchAdapter(this, true);
        binding.resultsList.setAdapter(searchAdapter);
        // Keeps up to 20 off-screen rows bound, so scrolling back through recent results does not
        // rebind them.
        binding.resultsList.setItemViewCacheSize(20);

    }

    /**
     * A digits-only jamaatTime is a minute offset applied to today's calculated times; unlike
     * resolvePrayerTime, it does not move to tomorrow. Any other non-empty value except "-1" is
     * shown as is, and empty or "-1" shows "--:--". The raw value, not the shown time, goes into
     * the view tag and is written back to preferenceKey, unless that is null.
     */
    public void showJamaatTime(Location location, TextView tvJammatTv, String jamaatTime, String namazName, String preferenceKey) {
        // Uses today's calculated times only. resolvePrayerTime, by contrast, may switch to
        // tomorrow's.
        ArrayList<Prayer> srvvAzans = PrayerTimeCalculator.getPrayerTimesFor(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0);
        String edited_time = (!TextUtils.isEmpty(jamaatTime) && TextUtils.isDigitsOnly(jamaatTime)) ? Common.calculateJamaatTime(namazName, srvvAzans, jamaatTime) : (!TextUtils.isEmpty(jamaatTime) && !jamaatTime.equals("-1")) ? jamaatTime : "--:--";
        tvJammatTv.setText(Common.toDisplayTime(Common.formatOrDefault(edited_time, "--:--")));
        tvJammatTv.setTag(jamaatTime);
        // commit() writes synchronously, so a read of preferenceKey right after this call sees the
        // new value. A null preferenceKey, for a value that is only shown, stores nothing.
        if (preferenceKey != null)
            preferences.edit().putString(preferenceKey, jamaatTime).commit();
    }

    /**
     * Used in every mode except manual. Times come from a JamaatTimes row for today, looked up by
     * day of month and upper-case English month abbreviation; in sync mode the month number is
     * also passed. A March lookup uses "MAR" and 3.
     */
    public void bindDisplayTimes(Location location, PrayerTimeCalculator cal) {

        Prayer currentPray = PrayerTimeCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());
        Date currentTime = new Date();
        Calendar tmwTomCal = Calendar.getInstance(Locale.US);
        tmwTomCal.add(Calendar.DATE, 1);
        JamaatTimes currentDatetiming = null;
        JamaatTimes tomTiming = null;
        int currentDate = Calendar.getInstance(Locale.US).get(Calendar.DATE);
        int currentMonth = Calendar.getInstance(Locale.US).get(Calendar.MONTH) + 1;
        // The English locale keeps the month key as "MAR" or "JUN" whatever the device language
        // is.
        String currentMonthText = new SimpleDateFormat("MMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()).toUpperCase();

        if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            currentDatetiming = timesViewModel.getSyncedTimes(currentDate, currentMonthText, currentMonth);
        } else {
            currentDatetiming = timesViewModel.getImportedTimes(currentDate, currentMonthText);
        }
        int tomDate = tmwTomCal.get(Calendar.DATE);
        int tomMonth = tmwTomCal.get(Calendar.MONTH) + 1;
        String tomMonthText = new SimpleDateFormat("MMM", new Locale("en")).format(tmwTomCal.getTime()).toUpperCase();
        if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            tomTiming = timesViewModel.getSyncedTimes(tomDate, tomMonthText, tomMonth);
        } else {
            tomTiming = timesViewModel.getImportedTimes(tomDate, tomMonthText);
        }
        // When tomorrow's row is missing, today's is used, so the tomorrow calendars below never
        // dereference null when today's row exists.
        if (tomTiming == null) tomTiming = currentDatetiming;

        // With no row for today, the else branch shows a snackbar for the mode and sets every
        // clock to 6:30.
        if (currentDatetiming != null) {
            Calendar fajrCal = Calendar.getInstance(Locale.US);
            // Only hour and minute are replaced; the date, seconds and milliseconds keep the
            // current values.
            fajrCal.set(Calendar.HOUR_OF_DAY, currentDatetiming.getFajrHour());
            fajrCal.set(Calendar.MINUTE, currentDatetiming.getFajrMinute());
            Calendar fajrTomCal = Calendar.getInstance(Locale.US);
            fajrTomCal.set(Calendar.HOUR_OF_DAY, tomTiming.getFajrHour());
            fajrTomCal.set(Calendar.MINUTE, tomTiming.getFajrMinute());

            // Hour and minute are joined without padding, so only 0 and 0 give "0:0", which means
            // no time and shows "--:--". A row with 0:5 is still formatted and shown.
            binding.content.fajrJamaatTime.setText((currentDatetiming.getFajrHour() + ":" + currentDatetiming.getFajrMinute()).equals("0:0") ? "--:--" : cal.formatTime(fajrCal.getTimeInMillis()));
            binding.content.fajrClock.setTime(currentDatetiming.getFajrHour(), currentDatetiming.getFajrMinute(), 0);

            Calendar zoharCal = Calendar.getInstance(Locale.US);
            zoharCal.set(Calendar.HOUR_OF_DAY, currentDatetiming.getZoharHour());
            zoharCal.set(Calendar.MINUTE, currentDatetiming.getZoharMinute());
            Calendar zoharTomCal = Calendar.getInstance(Locale.US);
            zoharTomCal.set(Calendar.HOUR_OF_DAY, tomTiming.getZoharHour());
            zoharTomCal.set(Calendar.MINUTE, tomTiming.getZoharMinute());

            binding.content.zoharJamaatTime.setText((currentDatetiming.getZoharHour() + ":" + currentDatetiming.getZoharMinute()).equals("0:0") ? "--:--" : cal.formatTime(zoharCal.getTimeInMillis()));
            binding.content.zoharClock.setTime(currentDatetiming.getZoharHour(), currentDatetiming.getZoharMinute(), 0);

            Calendar asrCal = Calendar.getInstance(Locale.US);
            asrCal.set(Calendar.HOUR_OF_DAY, currentDatetiming.getAsrHour());
            asrCal.set(Calendar.MINUTE, currentDatetiming.getAsrMinute());
            Calendar asrTomCal = Calendar.getInstance(Locale.US);
            asrTomCal.set(Calendar.HOUR_OF_DAY, tomTiming.getAsrHour());
            asrTomCal.set(Calendar.MINUTE, tomTiming.getAsrMinute());

            binding.content.asrJamaatTime.setText((currentDatetiming.getAsrHour() + ":" + currentDatetiming.getAsrMinute()).equals("0:0") ? "--:--" : cal.formatTime(asrCal.getTimeInMillis()));
            binding.content.asrClock.setTime(currentDatetiming.getAsrHour(), currentDatetiming.getAsrMinute(), 0);

            Calendar ishaCal = Calendar.getInstance(Locale.US);
            ishaCal.set(Calendar.HOUR_OF_DAY, currentDatetiming.getIshaHour());
            ishaCal.set(Calendar.MINUTE, currentDatetiming.getIshaMinute());
            Calendar ishaTomCal = Calendar.getInstance(Locale.US);
            ishaTomCal.set(Calendar.HOUR_OF_DAY, tomTiming.getIshaHour());
            ishaTomCal.set(Calendar.MINUTE, tomTiming.getIshaMinute());

            binding.content.ishaJamaatTime.setText((currentDatetiming.getIshaHour() + ":" + currentDatetiming.getIshaMinute()).equals("0:0") ? "--:--" : cal.formatTime(ishaCal.getTimeInMillis()));
            binding.content.ishaClock.setTime(currentDatetiming.getIshaHour(), currentDatetiming.getIshaMinute(), 0);

            Calendar jumaCal = Calendar.getInstance(Locale.US);
            jumaCal.set(Calendar.HOUR_OF_DAY, currentDatetiming.getJumaHour());
            jumaCal.set(Calendar.MINUTE, currentDatetiming.getJumaMinute());

            binding.content.jumaJamaatTime.setText((currentDatetiming.getJumaHour() + ":" + currentDatetiming.getJumaMinute()).equals("0:0") ? "--:--" : cal.formatTime(jumaCal.getTimeInMillis()));
            binding.content.jumaClock.setTime(currentDatetiming.getJumaHour(), currentDatetiming.getJumaMinute(), 0);

            PrayerTimeCalculator defaultCalculator = new PrayerTimeCalculator();
            defaultCalculator.formatTime(0L);
            // The jamaat times are formatted with a calculator that has default settings, so the
            // stored list may differ in format from the texts shown through cal. Each string goes
            // through resolvePrayerTime, where only a digits-only value would be treated as an
            // offset.
            PrayerTimeCalculator.setJamaatPrayers(buildPrayers(location, defaultCalculator.formatTime(fajrCal.getTimeInMillis()),
                    defaultCalculator.formatTime(zoharCal.getTimeInMillis()), defaultCalculator.formatTime(asrCal.getTimeInMillis()),
                    "pref_maghrib_jamaat_time", defaultCalculator.formatTime(ishaCal.getTimeInMillis()),
                    defaultCalculator.formatTime(jumaCal.getTimeInMillis())));
            // For each prayer, when it is the current one, its resolved jamaat sets the next azan
            // and marks its view. Zohar is skipped on Fridays here, because the Friday block
            // further down handles that case.
            if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("FAJR")) {
                String csrvAzan = resolvePrayerTime(location, defaultCalculator.formatTime(fajrCal.getTimeInMillis()), "FAJR");
                Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_fajr_azan_time"));
                Common.markNextJamaat(csrvAzan, binding.content.fajrJamaatTime);
            }

            Date now = new Date();

            if (!dayFormat.format(now).toUpperCase(Locale.ROOT).equals("FRIDAY") && !TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("ZOHAR")) {
                String csrvAzan = resolvePrayerTime(location, defaultCalculator.formatTime(zoharCal.getTimeInMillis()), "ZOHAR");
                Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_zohar_azan_time"));
                Common.markNextJamaat(csrvAzan, binding.content.zoharJamaatTime);
            }

            if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("ASR")) {
                String csrvAzan = resolvePrayerTime(location, defaultCalculator.formatTime(asrCal.getTimeInMillis()), "ASR");
                Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_asr_azan_time"));
                Common.markNextJamaat(csrvAzan, binding.content.asrJamaatTime);
            }

            // In sync mode the listener is null, so the Maghrib card cannot be edited; the synced
            // offset is the only source there.
            binding.content.maghribCard.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : v -> onMaghribJamaatClick(location, v));
            // The Maghrib value is only shown, so in sync mode the synced offset never replaces
            // pref_maghrib_jamaat_time; the Maghrib clock below takes the same value.
            showJamaatTime(location, binding.content.maghribJamaatTime, displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? String.valueOf(currentDatetiming.getMaghribOffset()) : String.valueOf(Common.getMinutesPreference("pref_maghrib_jamaat_time")), "MAGHRIB", null);
            // The entry at index 10 of the daily times supplies the Maghrib base time. The split
            // expects "hour:minute", and the minute part is trimmed before parsing.
            String[] maghribNamazTime = PrayerTimeCalculator.getDailyTimes(location.getLatitude(), location.getLongitude()).get(10).getPrayerTimeNS().split(":");
            int hour = Integer.parseInt(maghribNamazTime[0]);
            int minute = Integer.parseInt(maghribNamazTime[1].trim());
            // The value must hold an integer string, because parseInt throws on empty text. A
            // value of "-1" sets the clock one minute before the base time.
            int edited_minute = Integer.parseInt(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? String.valueOf(currentDatetiming.getMaghribOffset()) : Common.getMinutesPreference("pref_maghrib_jamaat_time"));
            // The offset is added to the minute without carrying into the hour. A base time of
            // 18:52 with an offset of 10 calls setTime(18, 62, 0).
            binding.content.maghribClock.setTime(hour, minute + edited_minute, 0);
            if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("MAGHRIB") && (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? !TextUtils.isEmpty(String.valueOf(currentDatetiming.getMaghribOffset())) : !TextUtils.isEmpty(String.valueOf(Common.getMinutesPreference("pref_maghrib_jamaat_time"))))) {
                String csrvAzan = resolvePrayerTime(location, displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? String.valueOf(currentDatetiming.getMaghribOffset()) : String.valueOf(Common.getMinutesPreference("pref_maghrib_jamaat_time")), "MAGHRIB");
                Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_maghrib_azan_time"));
                Common.markNextJamaat(csrvAzan, binding.content.maghribJamaatTime);
            }

            if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("ISHA")) {
                String csrvAzan = resolvePrayerTime(location, defaultCalculator.formatTime(ishaCal.getTimeInMillis()), "ISHA");
                Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_isha_azan_time"));
                Common.markNextJamaat(csrvAzan, binding.content.ishaJamaatTime);
            }

            // On Friday during Zohar only one slot exists here, taken from the row's Juma time.
            // With a one-item list, buildJumaBundle either returns JUMA_1 as current or stops at
            // get(1) with JUMA_1 as the start slot.
            if (dayFormat.format(currentTime).toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("ZOHAR")) {
                    List<String> jumas = new ArrayList<>();
                    boolean showJuma = false;
                    int jumaShowIndex = -1;
                    // The Juma time is resolved under the "ZOHAR" key, so any offset and the
                    // tomorrow rollover follow Zohar's rules.
                    String csrvAzan = resolvePrayerTime(location, defaultCalculator.formatTime(jumaCal.getTimeInMillis()), "ZOHAR");
                    if (!TextUtils.isEmpty(csrvAzan)) {
                        jumas.add(csrvAzan);
                        showJuma = true;
                        jumaShowIndex = 0;
                    } else {
                        jumas.add(null);
                    }

                    Calendar cal2 = Calendar.getInstance(Locale.US);
                    SimpleDateFormat timeParser = timeFormat;
                    String myDate = timeParser.format(cal2.getTime());

                    try {
                        Date currentTime1 = timeParser.parse(myDate);
                        if (showJuma) {

                            Bundle bundle = buildJumaBundle(jumas, jumaShowIndex);
                            long jumaTime = jumaCal.getTimeInMillis();
                            String jumaTimeStr = defaultCalculator.formatTime(jumaTime);
                            jumaTimeStr = resolvePrayerTime(location, jumaTimeStr, "ZOHAR");
                            // Within 14 minutes after the resolved Juma time, the current slot's
                            // text is shown, otherwise the start slot's. With Juma at 13:30 and
                            // the time 13:40, 13:40 is before 13:44, so the current slot is shown.
                            // Both texts are raw preference strings from the bundle.
                            if (currentTime1.before(addMinutes(timeParser.parse(jumaTimeStr), 14)) && jumaShowIndex != -1) {
                                binding.content.jumaJamaatTime.setText(bundle.getString("currentJammatTime"));
                            } else {
                                binding.content.jumaJamaatTime.setText(bundle.getString("startCurrentJammatTime"));
                            }

                            Common.setNextAzan(Common.getAzanTime(jumaTimeStr, "pref_juma_azan_time"));
                            Common.markNextJamaat(jumaTimeStr, binding.content.jumaJamaatTime);
                        } else {
                            // Reached only when the resolved Juma time is empty; then Zohar
                            // becomes the next azan instead.
                            String zoharAzanTime = resolvePrayerTime(location, defaultCalculator.formatTime(zoharCal.getTimeInMillis()), "ZOHAR");
                            Common.setNextAzan(Common.getAzanTime(zoharAzanTime, "pref_zohar_azan_time"));
                            Common.markNextJamaat(zoharAzanTime, binding.content.zoharJamaatTime);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        } else {
            if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                Snackbar.make(binding.getRoot(), "Jamaat time mode \"Sync with App\" is incomplete. Please synchronize the mosque from settings.", Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(binding.getRoot(), "Jamat times are in \"Excel Mode\". Please import yearly jamaat times from filled excel sheet.", Snackbar.LENGTH_LONG).show();
            }
            binding.content.fajrClock.setTime(6, 30, 0);
            binding.content.zoharClock.setTime(6, 30, 0);
            binding.content.asrClock.setTime(6, 30, 0);
            binding.content.maghribClock.setTime(6, 30, 0);
            binding.content.ishaClock.setTime(6, 30, 0);
            binding.content.jumaClock.setTime(6, 30, 0);
        }
    }

    public void refreshTimes(Location location) {
        ArrayList<Prayer> srvvAzans = PrayerTimeCalculator.getDailyTimes(location.getLatitude(), location.getLongitude());


        // Offsets are static state of PrayerTimeCalculator, so they carry into every later
        // calculation. The sixth value is 3 in sync mode and 0 otherwise.
        PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? 3 : 0, 0);
        // This calculator is configured from Common's settings and used only by bindDisplayTimes
        // to format the times it shows.
        PrayerTimeCalculator cal = new PrayerTimeCalculator();
        cal.setCalculationMethod(Common.getCalculationMethod());
        cal.setJuristicMethod(Common.getJuristicMethod());
        cal.setTimeFormat(Common.getTimeFormat());
        Prayer currentPray = PrayerTimeCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());
        // Any mode other than manual, including a value that is neither manual nor sync, takes the
        // view-model path.
        if (!displayMode.equals("MANUAL_JAMAAT_TIME_DISPLAY_MODE")) {
            bindDisplayTimes(location, cal);
        } else {

            // For each prayer the manual branch shows the stored value, wires the card's edit
            // dialog, sets the clock to the resolved time and, if that prayer is current, sets the
            // next azan. Each showJamaatTime call writes the same value back to its key.
            showJamaatTime(location, binding.content.fajrJamaatTime, Common.getPreference("pref_fajr_jamaat_time"), "FAJR", "pref_fajr_jamaat_time");
            binding.content.fajrCard.setOnClickListener(v -> onFajrJamaatClick(location, v));
            String calculatedTime = resolvePrayerTime(location, Common.getPreference("pref_fajr_jamaat_time"), "FAJR");
            Common.setClockTime(binding.content.fajrClock, calculatedTime);


            if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("FAJR")) {
                // An empty preference means no jamaat is set, so the next azan is not changed for
                // that prayer.
                if (!TextUtils.isEmpty(Common.getPreference("pref_fajr_jamaat_time"))) {
                    String csrvAzan = resolvePrayerTime(location, Common.getPreference("pref_fajr_jamaat_time"), "FAJR");
                    Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_fajr_azan_time"));
                    Common.markNextJamaat(csrvAzan, binding.content.fajrJamaatTime);
                }
            }

            showJamaatTime(location, binding.content.zoharJamaatTime, Common.getPreference("pref_zohar_jamaat_time"), "ZOHAR", "pref_zohar_jamaat_time");
            binding.content.zoharCard.setOnClickListener(v -> onZoharJamaatClick(location, v));
            calculatedTime = resolvePrayerTime(location, Common.getPreference("pref_zohar_jamaat_time"), "ZOHAR");
            Common.setClockTime(binding.content.zoharClock, calculatedTime);


            Date now = new Date();
            // Zohar is skipped on Fridays, because the Friday block at the end covers that time.
            if (!dayFormat.format(now).toUpperCase(Locale.ROOT).equals("FRIDAY") && !TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("ZOHAR")) {
                if (!TextUtils.isEmpty(Common.getPreference("pref_zohar_jamaat_time"))) {
                    String csrvAzan = resolvePrayerTime(location, Common.getPreference("pref_zohar_jamaat_time"), "ZOHAR");
                    Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_zohar_azan_time"));
                    Common.markNextJamaat(csrvAzan, binding.content.zoharJamaatTime);
                }
            }

            showJamaatTime(location, binding.content.asrJamaatTime, Common.getPreference("pref_asr_jamaat_time"), "ASR", "pref_asr_jamaat_time");
            binding.content.asrCard.setOnClickListener(v -> onAsrJamaatClick(location, v));
            calculatedTime = resolvePrayerTime(location, Common.getPreference("pref_asr_jamaat_time"), "ASR");
            Common.setClockTime(binding.content.asrClock, calculatedTime);
            if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("ASR")) {

                if (!TextUtils.isEmpty(Common.getPreference("pref_asr_jamaat_time"))) {
                    String csrvAzan = resolvePrayerTime(location, Common.getPreference("pref_asr_jamaat_time"), "ASR");
                    Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_asr_azan_time"));
                    Common.markNextJamaat(csrvAzan, binding.content.asrJamaatTime);
                }
            }
            binding.content.maghribCard.setOnClickListener(v -> onMaghribJamaatEdit(location, v));
            // Same base-time source as in bindDisplayTimes, but taken from the list read at the
            // top of this method.
            String[] maghribNamazTime = srvvAzans.get(10).getPrayerTimeNS().split(":");
            int hour = Integer.parseInt(maghribNamazTime[0]);
            int minute = Integer.parseInt(maghribNamazTime[1].trim());
            int edited_minute = Integer.parseInt(Common.getMinutesPreference("pref_maghrib_jamaat_time"));
            binding.content.maghribClock.setTime(hour, minute + edited_minute, 0);
            showJamaatTime(location, binding.content.maghribJamaatTime, Common.getMinutesPreference("pref_maghrib_jamaat_time"), "MAGHRIB", "pref_maghrib_jamaat_time");
            if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("MAGHRIB")) {

                // Both empty and "-1" mean no Maghrib jamaat, so neither one sets the next azan.
                if (!TextUtils.isEmpty(Common.getMinutesPreference("pref_maghrib_jamaat_time")) && !Common.getMinutesPreference("pref_maghrib_jamaat_time").equals("-1")) {
                    String csrvAzan = resolvePrayerTime(location, String.valueOf(Common.getMinutesPreference("pref_maghrib_jamaat_time")), "MAGHRIB");
                    Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_maghrib_azan_time"));
                    Common.markNextJamaat(csrvAzan, binding.content.maghribJamaatTime);
                }
            }

            showJamaatTime(location, binding.content.ishaJamaatTime, Common.getPreference("pref_isha_jamaat_time"), "ISHA", "pref_isha_jamaat_time");
            binding.content.ishaCard.setOnClickListener(v -> onIshaJamaatClick(location, v));
            calculatedTime = resolvePrayerTime(location, Common.getPreference("pref_isha_jamaat_time"), "ISHA");
            Common.setClockTime(binding.content.ishaClock, calculatedTime);

            if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("ISHA")) {

                if (!TextUtils.isEmpty(Common.getPreference("pref_isha_jamaat_time"))) {
                    String csrvAzan = resolvePrayerTime(location, Common.getPreference("pref_isha_jamaat_time"), "ISHA");
                    Common.setNextAzan(Common.getAzanTime(csrvAzan, "pref_isha_azan_time"));
                    Common.markNextJamaat(csrvAzan, binding.content.ishaJamaatTime);
                }
            }

            showJamaatTime(location, binding.content.jumaJamaatTime, Common.getPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
            // As in bindDisplayTimes, only the first Juma slot is editable from the card.
            binding.content.jumaCard.setOnClickListener(v -> onJumaJamaatClick(location, v));
            calculatedTime = resolvePrayerTime(location, Common.getPreference("pref_juma_jamaat_time_1"), "JUMA_1");
            Common.setClockTime(binding.content.jumaClock, calculatedTime);

            if (dayFormat.format(now).toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(currentPray.getPrayerName()) && currentPray.getPrayerName().equals("ZOHAR")) {
                    // Each slot adds one item, null when its resolved time is empty, so index i
                    // always matches pref_juma_jamaat_time_{i+1} in buildJumaBundle. If slot 1 is
                    // empty, slot 2 is "13:15", slot 3 is "13:45" and slot 4 is empty, the list is
                    // [null, "13:15", "13:45", null] and jumaShowIndex is 1.
                    List<String> jumas = new ArrayList<>();
                    boolean showJuma = false;
                    int jumaShowIndex = -1;
                    String csrvAzan = resolvePrayerTime(location, Common.getPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                    if (!TextUtils.isEmpty(csrvAzan)) {
                        jumas.add(csrvAzan);
                        showJuma = true;
                        jumaShowIndex = 0;
                    } else {
                        jumas.add(null);
                    }

                    csrvAzan = resolvePrayerTime(location, Common.getPreference("pref_juma_jamaat_time_2"), "JUMA_2");
                    if (!TextUtils.isEmpty(csrvAzan)) {
                        jumas.add(csrvAzan);
                        // jumaShowIndex keeps the first slot that has a time, because later slots
                        // set it only while it is still -1.
                        if (jumaShowIndex == -1) {
                            jumaShowIndex = 1;
                        }
                        showJuma = true;
                    } else {
                        jumas.add(null);
                    }

                    csrvAzan = resolvePrayerTime(location, Common.getPreference("pref_juma_jamaat_time_3"), "JUMA_3");
                    if (!TextUtils.isEmpty(csrvAzan)) {
                        jumas.add(csrvAzan);
                        if (jumaShowIndex == -1) {
                            jumaShowIndex = 2;
                        }
                        showJuma = true;
                    } else {
                        jumas.add(null);
                    }

                    csrvAzan = resolvePrayerTime(location, Common.getPreference("pref_juma_jamaat_time_4"), "JUMA_4");
                    if (!TextUtils.isEmpty(csrvAzan)) {
                        jumas.add(csrvAzan);
                        if (jumaShowIndex == -1) {
                            jumaShowIndex = 3;
                        }
                        showJuma = true;
                    } else {
                        jumas.add(null);
                    }


                    Calendar cal2 = Calendar.getInstance(Locale.US);
                    SimpleDateFormat timeParser = timeFormat;
                    String myDate = timeParser.format(cal2.getTime());

                    try {
                        Date currentTime1 = timeParser.parse(myDate);
                        if (showJuma) {

                            Bundle bundle = buildJumaBundle(jumas, jumaShowIndex);
                            // The chosen slot's preference is read again by the key in the bundle
                            // and resolved under that slot's own name, for example "JUMA_2".
                            String jumaTimeStr = resolvePrayerTime(location, Common.getPreference(bundle.getString("currentJamaatPreferencekey")), bundle.getString("namazName"));
                            // The same 14-minute window as in buildJumaBundle decides between the
                            // current slot and the start slot. showJamaatTime then writes the
                            // shown value back to that slot's own key.
                            if (currentTime1.before(addMinutes(timeParser.parse(jumaTimeStr), 14)) && jumaShowIndex != -1) {
                                showJamaatTime(location, binding.content.jumaJamaatTime, bundle.getString("currentJammatTime"), bundle.getString("namazName"), bundle.getString("currentJamaatPreferencekey"));
                            } else {
                                showJamaatTime(location, binding.content.jumaJamaatTime, bundle.getString("startCurrentJammatTime"), bundle.getString("startNamazName"), bundle.getString("startCurrentJamaatPreferencekey"));
                            }

                            Common.setNextAzan(Common.getAzanTime(jumaTimeStr, "pref_juma_azan_time"));
                            Common.markNextJamaat(jumaTimeStr, binding.content.jumaJamaatTime);
                        } else {
                            // Reached only when all four slots resolved empty; then Zohar's
                            // preference sets the next azan, if it has a value.
                            if (!TextUtils.isEmpty(Common.getPreference("pref_zohar_jamaat_time"))) {
                                String zoharAzanTime = resolvePrayerTime(location, Common.getPreference("pref_zohar_jamaat_time"), "ZOHAR");
                                Common.setNextAzan(Common.getAzanTime(zoharAzanTime, "pref_zohar_azan_time"));
                                Common.markNextJamaat(zoharAzanTime, binding.content.zoharJamaatTime);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }

        // Focus moves to the location name after each refresh. Its text comes from the stored sync
        // or saved city, matching the mode.
        binding.content.locationName.requestFocus();
        binding.content.locationName.setText(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? Common.getSyncCityName() : Common.getCityName());
    }

    /**
     * Called when the user picks a city. The new location is used right away, and the next tick
     * reads it again from Common.
     */
    @Override
    public void onLocationChanged(Location location, String cityName) {
        if (dialog != null && dialog.isShowing()) {
            // The dismiss listener is removed first, so that dismissing a cancelable dialog here
            // does not run onDialogDismiss and finish the activity.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        refreshTimes(location);
        // Runs after refreshTimes, so this city name replaces the name that refreshTimes has just
        // set.
        binding.content.locationName.setText(cityName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from settings, with any result code, recreates the activity, so onCreate reads
        // the display mode, location and names again.
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {
            recreate();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        // Removing what 0 drops the pending tick, so no refresh runs while the screen is paused.
        handler.removeMessages(0);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The immediate tick draws the screen, and refreshClock then aligns the following ticks to
        // each minute boundary.
        handler.sendEmptyMessage(0);
        super.onResume();
    }
}
