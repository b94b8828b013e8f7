/*
 * Drives a landscape prayer-clock board. It reads a jamaat display mode from the default shared
 * preferences once in onCreate. That mode decides whether jamaat times come from mosque data
 * synced through JamaatTimesViewModel, from imported yearly records, or from values typed into
 * preferences. A Handler message loop (locationHandler, then onRefreshMessage) reruns
 * refreshPrayerTimes once a minute, aligned to the minute boundary, and then calls
 * updateJamaatLayout so the grid is sized from the rows that refresh left visible.
 * refreshPrayerTimes sets PrayerTimeCalculator's static location, highlights the next prayer,
 * fills each row through setJamaatText or updateSyncedJamaatTimes, and shows Taraweeh and Eid rows
 * only inside fixed Hijri date ranges. When no location is stored, a city search dialog opens, and
 * onLocationChanged closes it and refreshes.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import databinding.ActivityClockBinding;
import databinding.CitySearchBinding;
import databinding.ClockViewsHolder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import base.BaseActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import entities.JamaatTimes;

import utils.AppUtils;
import utils.RequestCodes;

import prayer.LocationCallback;
import prayer.PrayerTimeCalculator;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.EidTaqweem;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.model.TaraweehJamaatTime;
import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import text.arabic.ArabicFontManager;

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

public class SalaahMainClockViewLandscapeActivity2 extends BaseActivity implements LocationCallback {

    /**
     * Shared "HH:mm" formatter used by updateMakruhTimes and addMinutes. Parsing a bare time gives
     * a Date on the epoch day in the default time zone, so every comparison built on it is by time
     * of day only, and the calendar date plays no part.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    ActivityClockBinding binding;
    SharedPreferences prefs;
    /**
     * Per-instance "HH:mm" formatter used by the Juma bundle methods and the Friday logic. It
     * truncates the current time to whole minutes so it can be compared with parsed jamaat times
     * on the same epoch day.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * English weekday formatter. The Friday checks compare its upper-cased output with "FRIDAY",
     * so they do not depend on the device locale.
     */
    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    /**
     * Holds the city search dialog built by showSearchDialog, so onLocationChanged can close it
     * once a location arrives.
     */
    public AlertDialog dialog;
    private JamaatTimesViewModel jamaatViewModel;
    private SearchViewModel searchViewModel;
    private CitySearchAdapter searchAdapter;
    /**
     * Read once in onCreate and never reassigned. It is compared against
     * "SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE" and "MANUAL_JAMAAT_TIME_DISPLAY_MODE", so a change
     * in settings only takes effect after the recreate() in onActivityResult.
     */
    private String displayMode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the first refresh message is handled, because every
        // refresh step writes into binding.content.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_clock);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to manual mode when the preference has never been written, so a fresh install
        // reads jamaat times from the per-prayer preferences.
        displayMode = prefs.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE");

        jamaatViewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // Posts rather than runs the refresh. The message is handled on the looper of the thread
        // that built locationHandler, after onCreate returns, so the layout and view models are
        // ready by then.
        locationHandler.sendEmptyMessage(0);

        Intent intent = new Intent(this, LeanbackSettingActivity.class);
        // The settings screen receives ORIENTATION false. The same intent is reused by the
        // settings button below.
        intent.putExtra("ORIENTATION", false);

        try {
            Calendar cal = Calendar.getInstance(Locale.US);
            int seconds = cal.get(Calendar.SECOND);
            int milis = cal.get(Calendar.MILLISECOND);
            // The first refreshTask run is delayed by pref_jamaat_display_time seconds. The
            // default of 60 gives 60 * 1000L = 60000 ms. The long literal keeps the product from
            // overflowing int for large preference values.
            int frequency = prefs.getInt("pref_jamaat_display_time", 60);
            handler.postDelayed(refreshTask, frequency * 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The check looks at the location source that matches the mode: the synced mosque location
        // in sync mode, or the last saved location otherwise. A null result means the board has
        // nothing to compute from yet.
        boolean isJamaatSet = displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? Common.getSyncLocation() != null : Common.getLastSavedLocation() != null;

        if (!isJamaatSet) {
            // Passing true makes any dismissal of the dialog finish the activity. The user either
            // picks a city or leaves the board.
            showSearchDialog(true);
        }

        binding.content.settingsButton.setOnClickListener(v -> {
            // The request code is matched in onActivityResult, which recreates the activity so the
            // new mode, location and masjid name are read again.
            AppUtils.launchForResult(this, intent, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
        });

        final TextView textView = (TextView) findViewById(R.id.masjid_name);
        String masjidNameFromPref = prefs.getString("pref_masjid_name", "");


        // Reads the mode from preferences again instead of using displayMode. Both come from the
        // same key and default, so they agree within this call.
        boolean isSyncMode = prefs.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE").equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE");
        if (isSyncMode){
            // In sync mode the synced mosque name replaces the locally typed masjid name. An empty
            // default leaves the label blank.
            masjidNameFromPref = prefs.getString("PREF_SYNC_MOSQUE_NAME", "");
        }
        textView.setText(masjidNameFromPref);

        // Tapping the name opens a text editor bound to pref_masjid_name. In sync mode the label
        // shows the synced name, but the editor still targets the local key.
        textView.setOnClickListener(v -> openMasjidNameEditor(textView, v));
        Common.setCurrentScreen(getString(R.string.no_update_info));
    }

    /**
     * Built while the activity is constructed, so it is bound to that thread's looper. Every
     * message, whatever its what value, runs onRefreshMessage.
     */
    private Handler locationHandler = new Handler(message -> onRefreshMessage(message));

    // Refreshes the prayer times and reschedules itself at the start of the next minute
    private boolean onRefreshMessage(Message message) {
        // The location source follows the same mode rule as onCreate. With no location, the
        // refresh is skipped but the loop still reschedules, so the board fills in on the first
        // tick after a location is stored.
        boolean isSyncMode = displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE");
        Location location = isSyncMode ? Common.getSyncLocation() : Common.getLastSavedLocation();
        if (location != null) {
            refreshPrayerTimes(location);
        }

        try {
            // The delay is the time left until the next whole minute. At 10:15:42.300, seconds is
            // 42 and milis is 300, so the delay is 60000 - 42300 = 17700 ms and the next run lands
            // at 10:16:00.
            Calendar cal = Calendar.getInstance(Locale.US);
            int seconds = cal.get(Calendar.SECOND);
            int milis = cal.get(Calendar.MILLISECOND);
            locationHandler.sendEmptyMessageDelayed(0, 60000L - (seconds * 1000 + milis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after refreshPrayerTimes so the column widths are computed from the row visibility
        // that this refresh just set.
        updateJamaatLayout();
        // Returning false lets the message fall through to Handler.handleMessage. This class does
        // not override that method, so nothing more happens.
        return false;
    }

    public void showSearchDialog(boolean finishOnCancel) {

        // The dialog body comes from CitySearchBinding: a text input, a city list and a hint
        // label.
        CitySearchBinding v = CitySearchBinding.inflate(LayoutInflater.from(this));

        v.searchInput.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            // On the Done key the soft keyboard is hidden and the action is consumed. Other
            // actions return false so the default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager in = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        v.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke becomes a new query. The adapter receives the raw text through
                // setQuery before the new results arrive.
                String location = String.valueOf(s);
                searchAdapter.setQuery(location);
                // A Bundle with the query under "SearchQuery" is built on every keystroke.
                Bundle params = new Bundle();
                params.putString("SearchQuery", location);


                // search replaces results, so the last search's observer is removed before it.
                searchViewModel.results.removeObservers(SalaahMainClockViewLandscapeActivity2.this);
                searchViewModel.search(location);
                // The new observer submits each PagingData page to the adapter, tied to the
                // activity's lifecycle so paging stops with the activity.
                searchViewModel.results.observe(SalaahMainClockViewLandscapeActivity2.this,
                        data -> searchAdapter.submitData(SalaahMainClockViewLandscapeActivity2.this.getLifecycle(), data));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, keeping the newest results next to
        // the input.
        linearLayoutManager.setStackFromEnd(true);
        v.cityList.setLayoutManager(linearLayoutManager);
        // Focus and an implicit keyboard request let the user type straight away. On devices
        // without a soft keyboard, SHOW_IMPLICIT may show nothing.
        v.searchInput.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(v.searchInput, InputMethodManager.SHOW_IMPLICIT);
        // A null query loads the initial result list. The observer below also updates the hint
        // label, and it stays registered until the first keystroke removes all observers on
        // results.
        searchViewModel.search(null);
        searchViewModel.results.observe(this, data -> onSearchResult(v, data));

        // The built dialog is kept in the dialog field. onLocationChanged uses it to close the
        // search without triggering finishOnCancel.
        dialog = new MaterialAlertDialogBuilder(this)
                .setView(v.getRoot())
                .setNegativeButton("Back", (dialogInterface, which) -> onSearchBackClick(finishOnCancel, dialogInterface, which))
                .setOnKeyListener((dialogInterface, keyCode, event) -> {
                    // Only key-down events are handled. On D-pad left or right the city list gives
                    // up focus so the remote can reach the input or the button. Returning false
                    // leaves the key for normal focus handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                if (v.cityList.hasFocus()) {
                                    v.cityList.clearFocus();
                                }
                                break;
                        }
                    }
                    return false;
                })
                .setOnDismissListener(dialogInterface -> onSearchDismiss(finishOnCancel, dialogInterface))
                .show();
        // The adapter is created once per dialog, and the lambdas above reach it through the
        // field. Each call to showSearchDialog replaces it.
        searchAdapter = new CitySearchAdapter(this, true);
        v.cityList.setAdapter(searchAdapter);
        // Keeps up to 20 off-screen item views ready, so D-pad scrolling does not have to rebind
        // rows.
        v.cityList.setItemViewCacheSize(20);
    }

    @Override
    protected void onResume() {
        // Each resume posts an immediate refresh, so the board catches up after being in the
        // background.
        locationHandler.sendEmptyMessage(0);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clearing with a null token removes every pending minute tick. Without this the loop
        // would keep firing into a destroyed activity's binding.
        locationHandler.removeCallbacksAndMessages(null);
        // Stops the refreshTask chain, which otherwise reposts itself indefinitely.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    /**
     * Plain Handler on the constructing thread's looper. It runs refreshTask only.
     */
    Handler handler = new Handler();
    /**
     * Reposts itself every pref_jamaat_display_time + pref_hadees_display_time seconds, as long as
     * binding is set. With the defaults 60 and 15 the period is 75 * 1000L = 75000 ms. Preferences
     * are read on each run, so changes apply from the next cycle.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (binding != null) {
                try {
                    Calendar cal = Calendar.getInstance(Locale.US);
                    int seconds = cal.get(Calendar.SECOND);
                    int milis = cal.get(Calendar.MILLISECOND);
                    int jamatFrequency = prefs.getInt("pref_jamaat_display_time", 60);
                    int hadeesFrequency = prefs.getInt("pref_hadees_display_time", 15);
                    handler.postDelayed(refreshTask, (jamatFrequency + hadeesFrequency) * 1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the location settings screen always recreates the activity, whatever
        // the result code. That rereads displayMode, the location and the masjid name from
        // scratch. Other request codes go to BaseActivity.
        if(requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"))
            recreate();
        else super.onActivityResult(requestCode, resultCode, data);
    }

    public void updateJamaatLayout() {
        ClockViewsHolder holder = binding.content;
        // Every one of the fifteen rows gets the same flex basis, whether visible or gone, so a
        // row shown later already has the right width.
        List<View> views = Arrays.asList(
                holder.fajrRow,
                holder.zoharRow,
                holder.asrRow,
                holder.maghribRow,
                holder.ishaRow,
                holder.juma1Row,
                holder.juma2Row,
                holder.juma3Row,
                holder.juma4Row,
                holder.taraweeh1Row,
                holder.taraweeh2Row,
                holder.taraweeh3Row,
                holder.eid1Row,
                holder.eid2Row,
                holder.eid3Row
        );

        // Count visible rows
        int visibleCount = countVisibleJamaatRows();

        // 1. Flexbox cell width logic
        float cellWidth = visibleCount > 10 ? 0.33f : 0.5f;
        // Example: six fixed rows, Juma 2 and three Taraweeh rows make 10 visible, so each cell is
        // half the width (two columns). Adding Eid 1 makes 11, so each cell takes a third (three
        // columns).
        for (View v : views) {
            FlexboxLayout.LayoutParams flexParams = (FlexboxLayout.LayoutParams) v.getLayoutParams();
            flexParams.setFlexBasisPercent(cellWidth);
            v.setLayoutParams(flexParams);
        }

        // 2. Vertical guideline position
        if (visibleCount== 6) {
            // Only the fixed rows are shown
            binding.content.columnGuideline.setGuidelinePercent(0.6f);
        } else {
            // More rows are shown
            binding.content.columnGuideline.setGuidelinePercent(0.55f);
        }

        // 3. First filler cell is always shown
        binding.content.fillerCell1.setVisibility(View.VISIBLE);

        // Second filler cell only when more than ten rows are shown
        if (visibleCount <=10) {
            // In the three-column layout, with more than ten rows, a second filler is shown so the
            // last line of cells is filled.
            binding.content.fillerCell2.setVisibility(View.GONE);
        } else {
            binding.content.fillerCell2.setVisibility(View.VISIBLE);
        }
        // The fillers get the same basis as the rows. Otherwise they would size differently and
        // break the column alignment.
        FlexboxLayout.LayoutParams flexParams = (FlexboxLayout.LayoutParams) binding.content.fillerCell1.getLayoutParams();
        flexParams.setFlexBasisPercent(cellWidth);
        binding.content.fillerCell1.setLayoutParams(flexParams);
        FlexboxLayout.LayoutParams flexParams2 = (FlexboxLayout.LayoutParams) binding.content.fillerCell2.getLayoutParams();
        flexParams2.setFlexBasisPercent(cellWidth);
        binding.content.fillerCell2.setLayoutParams(flexParams2);

    }

    /**
     * Counts visible rows from 6 upward, treating the five daily rows and Juma 1 as shown without
     * checking them. The nine optional rows add one each, so the result is between 6 and 15.
     */
    public int countVisibleJamaatRows() {
        int count = 6; // Always visible: fajr, zohar, asr, maghrib, isha and juma 1.
        if(binding.content.juma2Row.getVisibility() == View.VISIBLE)
            count++; // Juma 2
        if (binding.content.juma3Row.getVisibility() == View.VISIBLE)
            count++; // Juma 3
        if (binding.content.juma4Row.getVisibility() == View.VISIBLE)
            count++; // Juma 4
        if (binding.content.taraweeh1Row.getVisibility() == View.VISIBLE)
            count++;  // Taraweeh
        if (binding.content.taraweeh2Row.getVisibility() == View.VISIBLE)
            count++; // Taraweeh 2
        if (binding.content.taraweeh3Row.getVisibility() == View.VISIBLE)
            count++; // Taraweeh 3
        if (binding.content.eid1Row.getVisibility() == View.VISIBLE)
            count++;  // Eid
        if (binding.content.eid2Row.getVisibility() == View.VISIBLE)
            count++; // Eid 2
        if (binding.content.eid3Row.getVisibility() == View.VISIBLE)
            count++; // Eid 3
        return count;
    }

    /**
     * Picks the Juma slot to show on Friday from up to four resolved times. A slot counts as
     * current until 14 minutes after its time. jummaaTimes must have four entries, with null
     * marking an unset slot, and firstValidIndex is the first non-null index. The returned bundle
     * always holds "current…" keys for the chosen slot and "start…" keys for the fallback slot.
     */
    public Bundle getNextJumaBundle(List<String> jummaaTimes, int firstValidIndex) {
        Bundle bundle = new Bundle();
        try {
            String nextJummaTime = "";
            String namazName = "";
            String currentJamaatPreferencekey = "";
            Calendar cal = Calendar.getInstance(Locale.US);
            // The current time is cut down to whole minutes on the epoch day, so it compares with
            // times parsed by the same formatter.
            Date nowtime = timeFormat.parse(timeFormat.format(cal.getTime()));

            // The defaults point both the current and the start keys at Juma 1. When no slot is
            // still open, the caller reads these values.
            String startCurrentJammatTime = Common.getStringPreference("pref_juma_jamaat_time_1");
            String startNamazName = "JUMA_1";
            String startCurrentJamaatPreferencekey = "pref_juma_jamaat_time_1";
            bundle.putString("currentJammatTime", startCurrentJammatTime);
            bundle.putString("namazName",startNamazName);
            bundle.putString("currentJamaatPreferencekey",startCurrentJamaatPreferencekey);

            bundle.putString("startCurrentJammatTime", startCurrentJammatTime);
            bundle.putString("startNamazName",startNamazName);
            bundle.putString("startCurrentJamaatPreferencekey",startCurrentJamaatPreferencekey);

            // Example: slots "13:00", null, "14:00", null, with now 13:20. Slot 0 ends at 13:14,
            // which has passed, and since firstValidIndex is 0 the start keys stay on Juma 1. Slot
            // 1 is skipped. Slot 2 ends at 14:14, so JUMA_3 is returned as current.
            String azanTime1 = jummaaTimes.get(0);
            if (azanTime1 != null) {

                // 5+2+7 adds 14 minutes. The window for a 13:00 slot therefore ends at 13:14.
                Date juma15around1 = addMinutes(timeFormat.parse(azanTime1), 5+2+7);
                if (nowtime.before(juma15around1)) {
                    // The window end is stored as Date.toString text under "jumaJamaatPlus15". The
                    // caller reads only the name, key and time entries.
                    nextJummaTime = juma15around1.toString();
                    bundle.putString("jumaJamaatPlus15", nextJummaTime);
                    startCurrentJammatTime = Common.getStringPreference("pref_juma_jamaat_time_1");
                    namazName = "JUMA_1";
                    currentJamaatPreferencekey = "pref_juma_jamaat_time_1";
                    bundle.putString("currentJammatTime", startCurrentJammatTime);
                    bundle.putString("namazName",namazName);
                    bundle.putString("currentJamaatPreferencekey",currentJamaatPreferencekey);
                    // Returns at the first slot whose window is still open. Later slots are never
                    // examined, even if they are earlier in the day.
                    return bundle;
                }else if(firstValidIndex == 0){
                    // A passed slot that is the first valid one becomes the fallback. For index 0
                    // these are the same Juma 1 values written at the top.
                    bundle.putString("startCurrentJammatTime", startCurrentJammatTime);
                    bundle.putString("startNamazName",startNamazName);
                    bundle.putString("startCurrentJamaatPreferencekey",startCurrentJamaatPreferencekey);
                }
            }

            // The list must hold at least four entries. A shorter list throws on get, and the
            // catch below returns the bundle as filled so far.
            String azanTime2 = jummaaTimes.get(1);
            if (azanTime2 != null) {
                Date juma15around1 = addMinutes(timeFormat.parse(azanTime2), 5+2+7);
                if (nowtime.before(juma15around1)) {
                    nextJummaTime = juma15around1.toString();
                    bundle.putString("jumaJamaatPlus15", nextJummaTime);
                    startCurrentJammatTime = Common.getStringPreference("pref_juma_jamaat_time_2");
                    namazName = "JUMA_2";
                    currentJamaatPreferencekey = "pref_juma_jamaat_time_2";
                    bundle.putString("currentJammatTime", startCurrentJammatTime);
                    bundle.putString("namazName",namazName);
                    bundle.putString("currentJamaatPreferencekey",currentJamaatPreferencekey);
                    return bundle;
                }else if(firstValidIndex == 1){
                    bundle.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_2"));
                    bundle.putString("startNamazName","JUMA_2");
                    bundle.putString("startCurrentJamaatPreferencekey","pref_juma_jamaat_time_2");
                }
            }

            String azanTime3 = jummaaTimes.get(2);
            if (azanTime3 != null) {

                Date juma15around1 = addMinutes(timeFormat.parse(azanTime3), 5+2+7);
                if (nowtime.before(juma15around1)) {
                    nextJummaTime = juma15around1.toString();
                    bundle.putString("jumaJamaatPlus15", nextJummaTime);
                    startCurrentJammatTime = Common.getStringPreference("pref_juma_jamaat_time_3");
                    namazName = "JUMA_3";
                    currentJamaatPreferencekey = "pref_juma_jamaat_time_3";
                    bundle.putString("currentJammatTime", startCurrentJammatTime);
                    bundle.putString("namazName",namazName);
                    bundle.putString("currentJamaatPreferencekey",currentJamaatPreferencekey);
                    return bundle;
                }else if(firstValidIndex == 2){
                    bundle.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_3"));
                    bundle.putString("startNamazName","JUMA_3");
                    bundle.putString("startCurrentJamaatPreferencekey","pref_juma_jamaat_time_3");
                }
            }

            String azanTime4 = jummaaTimes.get(3);
            if (azanTime4 != null) {
                Date juma15around1 = addMinutes(timeFormat.parse(azanTime4), 5+2+7);
                if (nowtime.before(juma15around1)) {
                    nextJummaTime = juma15around1.toString();
                    bundle.putString("jumaJamaatPlus15", nextJummaTime);
                    startCurrentJammatTime = Common.getStringPreference("pref_juma_jamaat_time_4");
                    namazName = "JUMA_4";
                    currentJamaatPreferencekey = "pref_juma_jamaat_time_4";
                    bundle.putString("currentJammatTime", startCurrentJammatTime);
                    bundle.putString("namazName",namazName);
                    bundle.putString("currentJamaatPreferencekey",currentJamaatPreferencekey);
                    return bundle;
                }else if(firstValidIndex == 3){
                    bundle.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_4"));
                    bundle.putString("startNamazName","JUMA_4");
                    bundle.putString("startCurrentJamaatPreferencekey","pref_juma_jamaat_time_4");
                }
            }

        } catch (Exception e) {
        }

        return bundle;
    }

    /**
     * Synced-mode version of getNextJumaBundle. The slot to show is chosen from the resolved
     * strings in todaysDhuhrJamaatTime, but the displayed text and "timeMillies" come from the
     * hour and minute fields of jamaatTimes. A 0:0 slot shows a single space instead of a time.
     */
    public Bundle getNextJumaBundleFromTimes(List<String> todaysDhuhrJamaatTime,JamaatTimes jamaatTimes, int firstValidIndex){
        Bundle bundle = new Bundle();
        try{
            PrayerTimeCalculator prayerTimesCalculator = new PrayerTimeCalculator();
            prayerTimesCalculator.setTimeFormat(Common.getTimeFormat());


            Calendar todayCal = Calendar.getInstance(Locale.US);
            Date nowTime = timeFormat.parse(timeFormat.format(todayCal.getTime()));
            Calendar timeCal = Calendar.getInstance(Locale.US);
            // Only the hour and minute are replaced, so timeCal keeps today's date and the current
            // seconds. "timeMillies" is therefore today's instant for Juma 1.
            timeCal.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma1Hour());
            timeCal.set(Calendar.MINUTE, jamaatTimes.getJuma1Minute());

            bundle.putString("namazName","JUMA_1");
            // Hour and minute both zero count as "not set". The check is on the joined text, so
            // 0:0 matches, but 0:30 is formatted normally.
            bundle.putString("currentJammatTime",(jamaatTimes.getJuma1Hour() +":"+jamaatTimes.getJuma1Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal.getTimeInMillis()));
            bundle.putString("startCurrentJammatTime",(jamaatTimes.getJuma1Hour() +":"+jamaatTimes.getJuma1Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal.getTimeInMillis()));
            // This stays as the default, so the caller always finds a usable "timeMillies" even
            // when every window has passed.
            bundle.putLong("timeMillies",timeCal.getTimeInMillis());

            String azanTime1 = todaysDhuhrJamaatTime.get(0);
            if (azanTime1 != null) {
                Date juma15around1 = addMinutes(timeFormat.parse(azanTime1), 5+2+7);
                if (nowTime.before(juma15around1)) {
                    // Unlike the other slots, Juma 1 does not write namazName here, because the
                    // default at the top already says JUMA_1.
                    bundle.putString("currentJammatTime",(jamaatTimes.getJuma1Hour() +":"+jamaatTimes.getJuma1Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal.getTimeInMillis()));
                    bundle.putLong("timeMillies",timeCal.getTimeInMillis());
                    return bundle;
                }else if(firstValidIndex == 0){
                    bundle.putString("startCurrentJammatTime",(jamaatTimes.getJuma1Hour() +":"+jamaatTimes.getJuma1Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal.getTimeInMillis()));
                }
            }

            String azanTime2 = todaysDhuhrJamaatTime.get(1);
            if (azanTime2 != null) {
                Date juma15around1 = addMinutes(timeFormat.parse(azanTime2), 5+2+7);
                // Each slot builds its own calendar from the matching hour and minute getters.
                // Juma 2 to 4 follow the same shape as Juma 1.
                Calendar timeCal2 = Calendar.getInstance(Locale.US);
                timeCal2.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma2Hour());
                timeCal2.set(Calendar.MINUTE, jamaatTimes.getJuma2Minute());
                if (nowTime.before(juma15around1)) {
                    bundle.putString("currentJammatTime",(jamaatTimes.getJuma2Hour() +":"+jamaatTimes.getJuma2Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal2.getTimeInMillis()));
                    bundle.putLong("timeMillies",timeCal2.getTimeInMillis());
                    bundle.putString("namazName","JUMA_2");
                    // The first slot still inside its 14-minute window returns with its text,
                    // instant and name. The start text stays as set so far.
                    return bundle;
                }else if(firstValidIndex == 1){
                    bundle.putString("startCurrentJammatTime",(jamaatTimes.getJuma2Hour() +":"+jamaatTimes.getJuma2Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal2.getTimeInMillis()));
                }
            }

            String azanTime3 = todaysDhuhrJamaatTime.get(2);
            if (azanTime3 != null) {
                Date juma15around1 = addMinutes(timeFormat.parse(azanTime3), 5+2+7);
                Calendar timeCal3 = Calendar.getInstance(Locale.US);
                timeCal3.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma3Hour());
                timeCal3.set(Calendar.MINUTE, jamaatTimes.getJuma3Minute());
                if (nowTime.before(juma15around1)) {
                    bundle.putString("currentJammatTime",(jamaatTimes.getJuma3Hour() +":"+jamaatTimes.getJuma3Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal3.getTimeInMillis()));
                    bundle.putLong("timeMillies",timeCal3.getTimeInMillis());
                    bundle.putString("namazName","JUMA_3");
                    return bundle;
                }else if(firstValidIndex == 2){
                    bundle.putString("startCurrentJammatTime",(jamaatTimes.getJuma3Hour() +":"+jamaatTimes.getJuma3Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal3.getTimeInMillis()));
                }
            }

            String azanTime4 = todaysDhuhrJamaatTime.get(3);
            if (azanTime4 != null) {
                Date juma15around1 = addMinutes(timeFormat.parse(azanTime4), 5+2+7);
                Calendar timeCal4 = Calendar.getInstance(Locale.US);
                timeCal4.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma4Hour());
                timeCal4.set(Calendar.MINUTE, jamaatTimes.getJuma4Minute());
                if (nowTime.before(juma15around1)) {
                    bundle.putString("currentJammatTime",(jamaatTimes.getJuma4Hour() +":"+jamaatTimes.getJuma4Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal4.getTimeInMillis()));
                    bundle.putLong("timeMillies",timeCal4.getTimeInMillis());
                    bundle.putString("namazName","JUMA_4");
                    return bundle;
                }else if(firstValidIndex == 3){
                    bundle.putString("startCurrentJammatTime",(jamaatTimes.getJuma4Hour() +":"+jamaatTimes.getJuma4Minute()).equals("0:0")?" ":prayerTimesCalculator.formatTime(timeCal4.getTimeInMillis()));
                }
            }

        }catch (Exception e){
        }
        return bundle;
    }

    /**
     * Checks whether now falls in one of three windows built from the prayer list at indexes 2, 6
     * and 8. It shows that window's span in makruhTimeText and returns 0, 1 or 2. It returns -1
     * when now is outside all windows or any step throws. updateMakruhAnimation relies on exactly
     * these return values.
     */
    public int updateMakruhTimes(double latitude, double longitude) {
        try {
            // Get prayer times for today
            ArrayList<Prayer> prayerTimes = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US), latitude, longitude, 0);
            String sunriseTime = prayerTimes.get(2).getPrayerTime();

            // Parse the times into Date objects
            Date sunriseDate = TIME_FORMAT.parse(sunriseTime);
            Calendar makruhCal = Calendar.getInstance(Locale.US);
            makruhCal.setTime(sunriseDate);
            // The start bound moves one minute back because the check uses a strict after(). With
            // an entry of 06:30 the bound is 06:29, so 06:30 itself is inside the window.
            makruhCal.add(Calendar.MINUTE, -1);
            Date removeOneMinuteBeforeSuriseTime = makruhCal.getTime();
            Calendar sunriseEndCal = Calendar.getInstance(Locale.US);
            sunriseEndCal.setTime(sunriseDate);
            // The window end is the index-2 time plus the integer resource. If the resource held
            // 15, an entry of 06:30 would give a window from 06:30 up to but not including 06:45.
            sunriseEndCal.add(Calendar.MINUTE, getResources().getInteger(R.integer.bhooloa_time_diff_mins));
            Date sunnsetDate = sunriseEndCal.getTime();

            String zohar = prayerTimes.get(6).getPrayerTime();
            Date zoharDate = TIME_FORMAT.parse(zohar);
            Calendar zoharCal = Calendar.getInstance(Locale.US);
            zoharCal.setTime(zoharDate);
            // This window runs from zoharDate plus the resource minutes to zoharDate. It can only
            // match when the resource is negative, so the start comes before the end.
            zoharCal.add(Calendar.MINUTE, getResources().getInteger(R.integer.zohar_bhooloa_time_diff_mins));
            Date beforeZohartime = zoharCal.getTime();

            String asr = prayerTimes.get(8).getPrayerTime();
            Date asrDate = TIME_FORMAT.parse(asr);
            Calendar asrCal = Calendar.getInstance(Locale.US);
            asrCal.setTime(asrDate);
            // The same rule applies to the third window: the resource must be negative for the
            // start to come before the index-8 time.
            asrCal.add(Calendar.MINUTE, getResources().getInteger(R.integer.asr_bhooloa_time_diff_mins));
            Date beforeAsrtime = asrCal.getTime();

            // Now is reduced to whole minutes on the epoch day, matching the parsed prayer times.
            Date now = TIME_FORMAT.parse(TIME_FORMAT.format(Calendar.getInstance(Locale.US).getTime()));
            PrayerTimeCalculator prayerTimesCalculator = new PrayerTimeCalculator();
            prayerTimesCalculator.setTimeFormat(Common.getTimeFormat());
            Calendar c = Calendar.getInstance(Locale.US);
            if (now.after(removeOneMinuteBeforeSuriseTime) && now.before(sunnsetDate)) {
                // Adding the minute back makes the displayed start the index-2 time itself rather
                // than the shifted bound.
                makruhCal.add(Calendar.MINUTE, 1);
                c.setTime(sunnsetDate);
                binding.content.makruhTimeText.setText(prayerTimesCalculator.formatTime(makruhCal.getTimeInMillis()) + " TO " + prayerTimesCalculator.formatTime(c.getTimeInMillis()));
                return 0;
            } else if (now.after(beforeZohartime) && now.before(zoharDate)) {
                // The displayed start is one minute after the window's start bound, and the end
                // shown is the index-6 time.
                zoharCal.add(Calendar.MINUTE, 1);
                c.setTime(zoharDate);
                binding.content.makruhTimeText.setText(prayerTimesCalculator.formatTime(zoharCal.getTimeInMillis()) + " TO " + prayerTimesCalculator.formatTime(c.getTimeInMillis()));
                return 1;
            } else if (now.after(beforeAsrtime) && now.before(asrDate)) {
                asrCal.add(Calendar.MINUTE, 1);
                c.setTime(asrDate);
                binding.content.makruhTimeText.setText(prayerTimesCalculator.formatTime(asrCal.getTimeInMillis()) + " TO " + prayerTimesCalculator.formatTime(c.getTimeInMillis()));
                return 2;
            }
        } catch (Exception e) {
            // Parse or lookup failures are logged under the "Makruh time" tag and end in the -1
            // result, which hides the makruh views.
            Log.d("Makruh time", "Makruh time exception", e);
        }
        return -1;
    }

    /**
     * Turns a stored jamaat value into a clock-time string. A digits-only value is an offset that
     * Common.resolveOffsetTime resolves against today's prayers, or tomorrow's once today's time plus
     * the hold has passed. Any other value, including empty, "-1" and text with ':', comes back
     * unchanged. location must be non-null, because today's prayers are computed before the value
     * is checked.
     */
    public String resolveAzanTime(Location location, String jamaatTime, String namazName) {
        // resolvedTime keeps the input, so a ParseException after resolution still returns today's
        // resolved offset rather than the raw digits.
        String resolvedTime = jamaatTime;

        try {
            // Today's prayers are computed before the digits check. That is why a null location
            // fails even for plain clock-time input.
            ArrayList<Prayer> todaysrayerTimes = PrayerTimeCalculator.getTodayPrayerTimes(location.getLatitude(), location.getLongitude(), 0);

            if (!TextUtils.isEmpty(jamaatTime) && TextUtils.isDigitsOnly(jamaatTime)) {
                resolvedTime = Common.resolveOffsetTime(namazName, todaysrayerTimes, jamaatTime);

                // Both the shifted now and the resolved time go through Common.get24HourFormat.
                // resolvedTime must parse with that format, or the catch below returns today's
                // value.
                DateFormat timeFormat = Common.get24HourFormat();
                Calendar now = Calendar.getInstance(Locale.US);
                // Shifting now back by the delay keeps a jamaat on today's times until the delay
                // has passed. With a resolved 13:30 and a 10-minute delay, at 13:35 the shifted
                // 13:25 is before 13:30, so today's value is kept. At 13:41 the shifted 13:31 is
                // not, so tomorrow's value is used.
                now.add(Calendar.MINUTE, -Common.getJamaatDelayMinutes());
                String nowTimeFormatted = timeFormat.format(now.getTime());
                Date nowTime = timeFormat.parse(nowTimeFormatted);
                Date jamaatTimeDate = timeFormat.parse(resolvedTime);
                if (nowTime.before(jamaatTimeDate)) {
                    return resolvedTime;
                }else {
                    // Today's jamaat has passed, use tomorrow's prayer times
                    Calendar tomorrow = Calendar.getInstance(Locale.US);
                    tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                    // Tomorrow's list comes from the same location with the last argument 0, and
                    // the same offset digits are resolved against it.
                    todaysrayerTimes = PrayerTimeCalculator.getPrayerTimes(tomorrow,location.getLatitude(), location.getLongitude(), 0);
                    return Common.resolveOffsetTime(namazName, todaysrayerTimes, jamaatTime);
                }


            }
            // Reached only for values that are not digits-only or are empty. They come back
            // untouched, e.g. "13:15" or "-1".
            return jamaatTime;

        } catch (ParseException ignore) {
            ignore.printStackTrace();
        }
        return resolvedTime;

    }


    /**
     * Full board refresh. It depends on binding, displayMode and the view models set in onCreate.
     * It is called from the minute tick and from onLocationChanged.
     */
    public void refreshPrayerTimes(Location location) {
        boolean isSyncMode = displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE");
        // The static offsets are set before any calculation in this pass. Sync mode passes 3 in
        // the sixth position and manual mode passes all zeros, so every later PrayerTimeCalculator
        // call in this refresh sees the same offsets.
        if(isSyncMode){
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 3, 0);
        }else{
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 0, 0);
        }
        // The static location must be set before getNextPrayer and the other calls below, which
        // read it.
        PrayerTimeCalculator.setLocation(location.getLatitude(), location.getLongitude());
        // Makruh and Islamic date updates run first, before the jamaat rows. Each computes its own
        // prayer list from the location.
        updateMakruhAnimation(location);
        updateIslamicDate(location);
        PrayerTimeCalculator prayerTimesCalculator = new PrayerTimeCalculator();
        // Method, Asr rule and time format come from Common. This instance formats the synced
        // times in updateSyncedJamaatTimes.
        prayerTimesCalculator.setCalculationMethod(Common.getCalculationMethod());
        prayerTimesCalculator.setAsrJuristic(Common.getAsrJuristicMethod());
        prayerTimesCalculator.setTimeFormat(Common.getTimeFormat());

        // Today's Hijri date decides whether the Taraweeh and Eid rows appear further down.
        HijrahDate islamFullDate = Common.getHijriDate(this, LocalDate.now(), false);

        int islamDay = islamFullDate.get(ChronoField.DAY_OF_MONTH);
        int islamMonth = islamFullDate.get(ChronoField.MONTH_OF_YEAR);

        // True from month 8 day 25 to month 9 day 29. Example: 8/27 gives true, 9/30 gives false,
        // and 10/1 gives false.
        boolean coolDown = (islamMonth == 8 && islamDay >= 25) || (islamMonth == 9 && islamDay <= 29);
        // True for month 9 days 25 to 30, month 10 day 1, and month 12 days 5 to 11. Month 9 days
        // 25 to 29 fall in both ranges, so Taraweeh and Eid rows can show together then.
        boolean eidKalCoolDown = (islamMonth == 9 && islamDay >= 25) || (islamMonth == 10 && islamDay <= 1) ||
                (islamMonth == 12 && islamDay >= 5 && islamDay <= 11);


        // The next prayer's name drives which label turns yellow and which branch fills the
        // next-jamaat panel. Names compared are FAJR, ZOHAR, ASR, MAGHRIB and ISHA.
        Prayer nextIqamaPrayerTime = PrayerTimeCalculator.getNextPrayer(location.getLatitude(), location.getLongitude());
        if (nextIqamaPrayerTime.getPrayerName().equals("FAJR")) {
            binding.content.fajrLabel.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
            binding.content.fajrJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
        } else {
            binding.content.fajrLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.fajrJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        if (nextIqamaPrayerTime.getPrayerName().equals("ZOHAR")) {
            // On Friday the Zohar row stays white, because the Juma block later highlights the
            // chosen Juma row instead. On other days Juma 1 is forced white.
            if (LocalDate.now().getDayOfWeek().equals(DayOfWeek.FRIDAY)) {
                binding.content.zoharLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                binding.content.zoharJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            } else {
                binding.content.zoharLabel.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                binding.content.zoharJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                binding.content.juma1JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            }
        } else {
            binding.content.zoharLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.zoharJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.juma1JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        if (nextIqamaPrayerTime.getPrayerName().equals("ASR")) {
            binding.content.asrLabel.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
            binding.content.asrJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
        } else {
            binding.content.asrLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.asrJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        if (nextIqamaPrayerTime.getPrayerName().equals("MAGHRIB")) {
            binding.content.maghribLabel.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
            binding.content.maghribJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
        } else {
            binding.content.maghribLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.maghribJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        if (nextIqamaPrayerTime.getPrayerName().equals("ISHA")) {
            binding.content.ishaLabel.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
            binding.content.ishaJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
        } else {
            binding.content.ishaLabel.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.ishaJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
        // Any mode other than manual goes to updateSyncedJamaatTimes. That method tells sync mode
        // apart from imported yearly records itself.
        if (!displayMode.equals("MANUAL_JAMAAT_TIME_DISPLAY_MODE")) {
            updateSyncedJamaatTimes(location, prayerTimesCalculator);
        }
        else {
            // setJamaatText writes the raw value back to the same key, so an offset stays an
            // offset across refreshes.
            setJamaatText(location, binding.content.fajrJamaatTime, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR", "pref_fajr_jamaat_time");
            // The next-jamaat text is reset to white after each row. It is repeated so the panel
            // ends white whichever branch set it.
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            // The listener captures this refresh's location. A tap opens the time picker for this
            // row's key.
            binding.content.fajrJamaatTime.setOnClickListener(v -> onFajrClick(location, v));
            // The panel is filled for Fajr only when Fajr is next and a value is stored. An empty
            // preference leaves whatever the panel showed before.
            if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("FAJR") && !TextUtils.isEmpty(Common.getStringPreference("pref_fajr_jamaat_time"))) {
                // The stored value can be an offset, so it is resolved, rolling over to tomorrow
                // once today's time plus the delay has passed, before it is shown and counted
                // down.
                String fajrAzan = resolveAzanTime(location, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR");
                binding.content.nextJamaatTitle.setText(getResources().getString(R.string.fajr_namaz_jammat) + " " + getString(R.string.imaan));
                binding.content.nextJamaatTime.setText(Common.convertTo12Hour(fajrAzan));
                // The azan time for the countdown is derived from the resolved jamaat time and
                // pref_fajr_azan_time through Common.getAzanTime.
                Common.setNextAzanTime(Common.getAzanTime(fajrAzan, "pref_fajr_azan_time"));
                Common.startCountdown(fajrAzan, binding.content.nextJamaatTime);
            }

            setJamaatText(location, binding.content.zoharJamaatTime, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR", "pref_zohar_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.zoharJamaatTime.setOnClickListener(v -> onZoharClick(location, v));
            Date now = new Date();
            // dayFormat formats weekday names in English, so this matches "FRIDAY" in any default
            // locale.
            if (!dayFormat.format(now).toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                // On Friday this branch is skipped, and the Juma block further down fills the
                // panel when Zohar is next.
                if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("ZOHAR") && !TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                    String zoharAzan = resolveAzanTime(location, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                    binding.content.nextJamaatTitle.setText(getResources().getString(R.string.zohar_namaz_jammat) + " " + getString(R.string.imaan));
                    binding.content.nextJamaatTime.setText(Common.convertTo12Hour(zoharAzan));
                    Common.setNextAzanTime(Common.getAzanTime(zoharAzan, "pref_zohar_azan_time"));
                    Common.startCountdown(zoharAzan, binding.content.nextJamaatTime);
                }
            }

            setJamaatText(location, binding.content.asrJamaatTime, Common.getStringPreference("pref_asr_jamaat_time"), "ASR", "pref_asr_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.asrJamaatTime.setOnClickListener(v -> onAsrJamaatClick(location, v));

            if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("ASR") && !TextUtils.isEmpty(Common.getStringPreference("pref_asr_jamaat_time"))) {
                String asrAzan = resolveAzanTime(location, Common.getStringPreference("pref_asr_jamaat_time"), "ASR");
                binding.content.nextJamaatTitle.setText(getResources().getString(R.string.asr_namaz_jammat) + " " + getString(R.string.imaan));
                binding.content.nextJamaatTime.setText(Common.convertTo12Hour(asrAzan));
                Common.setNextAzanTime(Common.getAzanTime(asrAzan, "pref_asr_azan_time"));
                Common.startCountdown(asrAzan, binding.content.nextJamaatTime);
            }

            // Maghrib is read with getLongPreferenceAsString instead of getStringPreference. "-1" is skipped below
            // and shown as "--:--".
            setJamaatText(location, binding.content.maghribJamaatTime, Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"), "MAGHRIB", "pref_maghrib_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            binding.content.maghribJamaatTime.setOnClickListener(v -> onMaghribTimeClick(location, v));


            // The raw value is checked three ways: non-empty, not "-1", and then resolved. "-1"
            // never reaches the countdown.
            if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("MAGHRIB") && !TextUtils.isEmpty(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"))
                    && !Common.getLongPreferenceAsString("pref_maghrib_jamaat_time").equals("-1")) {
                // String.valueOf is used on a value that is already a String, so a null would
                // become "null" here.
                String maghribAzan = resolveAzanTime(location, String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                binding.content.nextJamaatTitle.setText(getResources().getString(R.string.maghrib_namaz_jammat) + " " + getString(R.string.imaan));
                binding.content.nextJamaatTime.setText(Common.convertTo12Hour(maghribAzan));
                Common.setNextAzanTime(Common.getAzanTime(maghribAzan, "pref_maghrib_azan_time"));
                Common.startCountdown(maghribAzan, binding.content.nextJamaatTime);
            }

            setJamaatText(location, binding.content.ishaJamaatTime, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA", "pref_isha_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.ishaJamaatTime.setOnClickListener(v -> onIshaJamaatClick(location, v));
            if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("ISHA") && !TextUtils.isEmpty(Common.getStringPreference("pref_isha_jamaat_time"))) {
                String ishaAzan = resolveAzanTime(location, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA");
                binding.content.nextJamaatTitle.setText(getString(R.string.isha_namaz_jammat) + " " + getString(R.string.imaan));
                binding.content.nextJamaatTime.setText(Common.convertTo12Hour(ishaAzan));
                Common.setNextAzanTime(Common.getAzanTime(ishaAzan, "pref_isha_azan_time"));
                Common.startCountdown(ishaAzan, binding.content.nextJamaatTime);
            }

            // Juma 1 is always written, with no switch, and its row is never hidden in this
            // method.
            setJamaatText(location, binding.content.juma1JamaatTime, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            binding.content.juma1JamaatTime.setOnClickListener(v -> onJuma1JamaatClick(location, v));

            // When the switch is off, the row is hidden and setJamaatText is called with "", which
            // also writes "" into pref_juma_jamaat_time_2. The stored Juma 2 time is therefore
            // cleared on the next refresh after the switch goes off.
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_2", false)) {
                binding.content.juma2Row.setVisibility(View.VISIBLE);
                setJamaatText(location, binding.content.juma2JamaatTime, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2", "pref_juma_jamaat_time_2");
                binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                binding.content.juma2JamaatTime.setOnClickListener(v -> onJuma2JamaatClick(location, v));
            } else {
                binding.content.juma2Row.setVisibility(View.GONE);
                setJamaatText(location, binding.content.juma2JamaatTime, "", "JUMA_2", "pref_juma_jamaat_time_2");
            }

            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_3", false)) {
                binding.content.juma3JamaatTime.setVisibility(View.VISIBLE);
                setJamaatText(location, binding.content.juma3JamaatTime, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3", "pref_juma_jamaat_time_3");
                binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                binding.content.juma3JamaatTime.setOnClickListener(v -> onJuma3JamaatClick(location, v));
            } else {
                // Turning the switch off hides the row and, through setJamaatText with "", clears
                // pref_juma_jamaat_time_3.
                binding.content.juma3Row.setVisibility(View.GONE);
                setJamaatText(location, binding.content.juma3JamaatTime, "", "JUMA_3", "pref_juma_jamaat_time_3");
            }

            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_4", false)) {
                binding.content.juma4JamaatTime.setVisibility(View.VISIBLE);
                setJamaatText(location, binding.content.juma4JamaatTime, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4", "pref_juma_jamaat_time_4");
                binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                binding.content.juma4JamaatTime.setOnClickListener(v -> onJuma4JamaatClick(location, v));
            } else {
                // The same clearing applies to Juma 4: an off switch writes "" into
                // pref_juma_jamaat_time_4.
                binding.content.juma4Row.setVisibility(View.GONE);
                setJamaatText(location, binding.content.juma4JamaatTime, "", "JUMA_4", "pref_juma_jamaat_time_4");
            }

            // Friday with Zohar next selects among up to four Juma times instead of the daily
            // Zohar.
            if (dayFormat.format(now).toUpperCase(Locale.ROOT).equals("FRIDAY") && !TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("ZOHAR")) {
                int firstValidIndex = -1;
                String namazName = "";
                boolean atLeastOneValid = false;
                // The list always gets four entries, with null for an empty slot, because
                // getNextJumaBundle reads indexes 0 to 3. Example: stored "13:00", "", "14:00", ""
                // give [13:00, null, 14:00, null] with firstValidIndex 0.
                List<String> todaysDhuhrJamaatTime = new ArrayList<String>();
                // An empty preference comes back unchanged from resolveAzanTime, so the emptiness
                // check sees it and adds null.
                String azanTime = resolveAzanTime(location, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                if (!TextUtils.isEmpty(azanTime)) {
                    todaysDhuhrJamaatTime.add(azanTime);
                    firstValidIndex = 0; // First valid found at index 0
                    atLeastOneValid = true;
                } else {
                    todaysDhuhrJamaatTime.add(null); // Add null if azanTime is empty
                }

                azanTime = resolveAzanTime(location, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2");
                if (!TextUtils.isEmpty(azanTime)) {
                    todaysDhuhrJamaatTime.add(azanTime);
                    if (firstValidIndex == -1) {
                        firstValidIndex = 1; // First valid found at index 1
                    }
                    atLeastOneValid = true;
                } else {
                    todaysDhuhrJamaatTime.add(null); // Add null if azanTime is empty
                }

                azanTime = resolveAzanTime(location, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3");
                if (!TextUtils.isEmpty(azanTime)) {
                    todaysDhuhrJamaatTime.add(azanTime);
                    if (firstValidIndex == -1) {
                        firstValidIndex = 2; // First valid found at index 2
                    }
                    atLeastOneValid = true;
                } else {
                    todaysDhuhrJamaatTime.add(null); // Add null if azanTime is empty
                }

                azanTime = resolveAzanTime(location, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4");
                if (!TextUtils.isEmpty(azanTime)) {
                    todaysDhuhrJamaatTime.add(azanTime);
                    if (firstValidIndex == -1) {
                        firstValidIndex = 3; // First valid found at index 3
                    }
                    atLeastOneValid = true;
                } else {
                    todaysDhuhrJamaatTime.add(null); // Add null if azanTime is empty
                }

                Calendar now15 = Calendar.getInstance(Locale.US);
                String currentTime = timeFormat.format(now15.getTime());

                try {
                    // nowTime is whole minutes on the epoch day, the same scale as the times
                    // parsed below.
                    Date nowTime = timeFormat.parse(currentTime);
                    if (atLeastOneValid) {
                        // Use the bundle to check if there's an upcoming Jamaat
                        Bundle jumaBundle = getNextJumaBundle(todaysDhuhrJamaatTime, firstValidIndex);
                        namazName = jumaBundle.getString("namazName");
                        // The chosen slot's preference is read again and resolved, so an offset
                        // value rolls to tomorrow the same way as the daily prayers.
                        String selectedJuma = Common.getStringPreference(jumaBundle.getString("currentJamaatPreferencekey"));
                        String finalAzanTime = resolveAzanTime(location, selectedJuma, jumaBundle.getString("namazName"));

                        // The resolved time must parse as "HH:mm". Otherwise the catch below skips
                        // the panel update for this refresh.
                        Date nextJumaTime = timeFormat.parse(finalAzanTime);
                        Date juma15around = addMinutes(nextJumaTime, 5 + 2 + 7); // 14 mins window

                        // Inside the window the upcoming slot is shown. Otherwise the fallback
                        // from the bundle is shown, which is Juma 1 or the first valid slot when
                        // every window has passed.
                        if (nowTime.before(juma15around) && firstValidIndex != -1) {
                            // Show upcoming Jamaat
                            setJamaatText(location, binding.content.nextJamaatTime, jumaBundle.getString("currentJammatTime"),
                                    jumaBundle.getString("namazName"), jumaBundle.getString("currentJamaatPreferencekey"));
                        } else {
                            // Show the start Jamaat as fallback
                            setJamaatText(location, binding.content.nextJamaatTime, jumaBundle.getString("startCurrentJammatTime"),
                                    jumaBundle.getString("startNamazName"), jumaBundle.getString("startCurrentJamaatPreferencekey"));
                        }

                        // Update UI
                        Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_juma_azan_time"));
                        Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);

                        // Set text labels and colors
                        if ("JUMA_1".equals(namazName)) {
                            binding.content.nextJamaatTitle.setText(getString(R.string.jummu_namaz_jammat) + " 1 " + getString(R.string.last));
                            binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                            binding.content.juma1JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                        } else if ("JUMA_2".equals(namazName)) {
                            binding.content.nextJamaatTitle.setText(getString(R.string.jummu_namaz_jammat) + " 2 " + getString(R.string.last));
                            binding.content.juma2Label.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                            binding.content.juma2JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                        } else if ("JUMA_3".equals(namazName)) {
                            binding.content.nextJamaatTitle.setText(getString(R.string.jummu_namaz_jammat) + " 3 " + getString(R.string.last));
                            binding.content.juma3Label.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                            binding.content.juma3JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                        } else if ("JUMA_4".equals(namazName)) {
                            binding.content.nextJamaatTitle.setText(getString(R.string.jummu_namaz_jammat) + " 4 " + getString(R.string.last));
                            binding.content.juma4Label.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                            binding.content.juma4JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                        } else {
                            binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma1JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma2Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma2JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma3Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma3JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma4Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma4JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                        }
                    } else if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                        // No valid Jamaat times
                        String finalAzanTime = resolveAzanTime(location, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                        Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_zohar_azan_time"));
                        Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        }

        // During the Taraweeh range all three rows are shown first. The switches below then hide
        // rows 2 and 3 when they are off.
        if (coolDown) {
            binding.content.taraweeh1Row.setVisibility(View.VISIBLE);
            binding.content.taraweeh2Row.setVisibility(View.VISIBLE);
            binding.content.taraweeh3Row.setVisibility(View.VISIBLE);
            String jamatTime = null;
            String jamatTime2 = null;
            String jamatTime3 = null;
            if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {

                // In sync mode the record is looked up by Hijri day in month 9. In the month 8
                // days of the range, day 1's record is used.
                TaraweehJamaatTime taraweehTime = jamaatViewModel.getTaraweehJamaatTime((islamMonth == 9 ? islamDay : 1));
                // With no synced record the three times stay null, and setJamaatText shows
                // "--:--".
                if (taraweehTime != null) {
                    jamatTime = resolveAzanTime(location, taraweehTime.getTaraweehJamaat1(), "TARAWEEH_1");
                    jamatTime2 = resolveAzanTime(location, taraweehTime.getTaraweehJamaat2(), "TARAWEEH_2");
                    jamatTime3 = resolveAzanTime(location, taraweehTime.getTaraweehJamaat3(), "TARAWEEH_3");
                }
            } else {
                jamatTime = resolveAzanTime(location, Common.getStringPreference("pref_taraweeh_jamaat_1"), "TARAWEEH_1");
                jamatTime2 = resolveAzanTime(location, Common.getStringPreference("pref_taraweeh_jamaat_2"), "TARAWEEH_2");
                jamatTime3 = resolveAzanTime(location, Common.getStringPreference("pref_taraweeh_jamaat_3"), "TARAWEEH_3");
            }

            // A null pref means the resolved or synced value is shown but never written back.
            setJamaatText(location, binding.content.taraweeh1JamaatTime, jamatTime, "TARAWEEH_1", null);
            // In sync mode the listener is removed, so the synced times cannot be edited from the
            // board.
            binding.content.taraweeh1JamaatTime.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onTaraweeh1Click(location, v)));
            // Empty values and the "-----" text skip the countdown. Each later Taraweeh call below
            // also targets nextJamaatTime.
            if (!TextUtils.isEmpty(jamatTime) && !("-----").equals(jamatTime)) {
                Common.startCountdown(jamatTime, binding.content.nextJamaatTime);
            }

            if (AppUtils.getBoolean("pref_taraweeh_fixed_time_switch_2", false)) {
                binding.content.taraweeh2Row.setVisibility(View.VISIBLE);
                setJamaatText(location, binding.content.taraweeh2JamaatTime, jamatTime2, "TARAWEEH_2", null);
                binding.content.taraweeh2JamaatTime.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onTaraweeh2Click(location, v)));
                if (!TextUtils.isEmpty(jamatTime2) && !("-----").equals(jamatTime2)) {
                    Common.startCountdown(jamatTime2, binding.content.nextJamaatTime);
                }
            } else {
                binding.content.taraweeh2Row.setVisibility(View.GONE);
            }
            if (AppUtils.getBoolean("pref_taraweeh_fixed_time_switch_3", false)) {
                binding.content.taraweeh3Row.setVisibility(View.VISIBLE);
                setJamaatText(location, binding.content.taraweeh3JamaatTime, jamatTime3, "TARAWEEH_3", null);
                binding.content.taraweeh3JamaatTime.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onTaraweeh3Click(location, v)));
                if (!TextUtils.isEmpty(jamatTime3) && !("-----").equals(jamatTime3)) {
                    Common.startCountdown(jamatTime3, binding.content.nextJamaatTime);
                }
            } else {
                binding.content.taraweeh3Row.setVisibility(View.GONE);
            }

        } else {
            binding.content.taraweeh1Row.setVisibility(View.GONE);
            binding.content.taraweeh2Row.setVisibility(View.GONE);
            binding.content.taraweeh3Row.setVisibility(View.GONE);
        }

        if (eidKalCoolDown) {
            binding.content.eid1Row.setVisibility(View.VISIBLE);
            binding.content.eid2Row.setVisibility(View.VISIBLE);
            binding.content.eid3Row.setVisibility(View.VISIBLE);
            // Month 12 days fall outside this test, so they use the Eid ul Azha getters, while the
            // month 9 and 10 days use Eid ul Fitr.
            boolean isEidulFitr = (islamMonth == 9 && islamDay >= 25) || (islamMonth == 10 && islamDay <= 1);
            String jamatTime = null;
            String jamatTime2 = null;
            String jamatTime3 = null;
            if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {

                // A null record leaves all three Eid times null, shown as "--:--".
                EidTaqweem eidTime = jamaatViewModel.getEidTaqweem();
                if (eidTime != null) {
                    jamatTime = resolveAzanTime(location, isEidulFitr ? eidTime.getEidUlFitr1() : eidTime.getEidUlAzha1(), "EID_1");
                    jamatTime2 = resolveAzanTime(location, isEidulFitr ? eidTime.getEidUlFitr2() : eidTime.getEidUlAzha2(), "EID_2");
                    jamatTime3 = resolveAzanTime(location, isEidulFitr ? eidTime.getEidUlFitr3() : eidTime.getEidUlAzha3(), "EID_3");
                }
            } else {
                jamatTime = resolveAzanTime(location, Common.getStringPreference("pref_eid_jamaat_time_1"), "EID_1");
                jamatTime2 = resolveAzanTime(location, Common.getStringPreference("pref_eid_jamaat_time_2"), "EID_2");
                jamatTime3 = resolveAzanTime(location, Common.getStringPreference("pref_eid_jamaat_time_3"), "EID_3");
            }

            // Eid 1 is written whenever the range applies. Eid 2 and 3 also depend on their
            // switches.
            setJamaatText(location, binding.content.eid1JamaatTime, jamatTime, "EID_1", null);
            binding.content.eid1JamaatTime.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onEid1Click(location, v)));

            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_2", false)) {
                binding.content.eid2Row.setVisibility(View.VISIBLE);
                setJamaatText(location, binding.content.eid2JamaatTime, jamatTime2, "EID_2", null);
                binding.content.eid2JamaatTime.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onEid2Click(location, v)));
            } else {
                binding.content.eid2Row.setVisibility(View.GONE);
            }
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_3", false)) {
                binding.content.eid3Row.setVisibility(View.VISIBLE);
                setJamaatText(location, binding.content.eid3JamaatTime, jamatTime3, "EID_3", null);
                binding.content.eid3JamaatTime.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onEid3Click(location, v)));
            } else {
                binding.content.eid3Row.setVisibility(View.GONE);
            }

        } else {
            binding.content.eid1Row.setVisibility(View.GONE);
            binding.content.eid2Row.setVisibility(View.GONE);
            binding.content.eid3Row.setVisibility(View.GONE);
        }
        // Runs last, so the location label matches the mode. onLocationChanged overwrites it with
        // the address right after.
        binding.content.locationName.setText(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? Common.getSyncLocationName() : Common.getCurrentCityCountry());

    }

    /**
     * Maps updateMakruhTimes' result to visibility: 0, 1 or 2 show the makruh text, label and
     * image, and -1 hides them.
     */
    public void updateMakruhAnimation(Location location) {
        int animDrawableResId = updateMakruhTimes(location.getLatitude(), location.getLongitude());
        boolean withAnimation = animDrawableResId == 0 || animDrawableResId == 1 || animDrawableResId == 2;
        // An alpha animation, 1000 ms per cycle, reversing and repeating without end, is built on
        // each call.
        Animation makruhAnimation = new AlphaAnimation(0.0f, 1.0f);
        makruhAnimation.setDuration(1000);
        makruhAnimation.setRepeatMode(Animation.REVERSE);
        makruhAnimation.setRepeatCount(Animation.INFINITE);
        binding.content.makruhTimeText.setVisibility(withAnimation ? View.VISIBLE : View.GONE);
        binding.content.makruhLabel.setVisibility(withAnimation ? View.VISIBLE : View.GONE);
        if (withAnimation) {
            binding.content.makruhImage.setVisibility(View.VISIBLE);
            binding.content.makruhImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.no_makruh));
            ((AnimationDrawable) binding.content.makruhImage.getDrawable()).start();
        } else {
            binding.content.makruhImage.setVisibility(View.GONE);
        }
    }

    public void updateIslamicDate(Location location) {
        String[] islamicMonths = getResources().getStringArray(R.array.islamic_months_array);
        // The Islamic date is shifted by the stored adjustment minus one day. With an adjustment
        // of 0, the Umm al-Qura date shown is the previous day's until the evening switch below.
        int adjust = prefs.getInt("pref_islamic_date_adjustment", 0);
        UmmalquraCalendar islamicCalendar = new UmmalquraCalendar();
        islamicCalendar.add(UmmalquraCalendar.DATE, adjust - 1);
        Calendar gregorian = Calendar.getInstance(Locale.US);
        Calendar nowCal = Calendar.getInstance(Locale.US);
        Calendar todayMaNis1HourCal = Calendar.getInstance(Locale.US);

        // The end bound is 23:59 today, with the current seconds kept.
        todayMaNis1HourCal.set(Calendar.HOUR_OF_DAY, 23);
        todayMaNis1HourCal.set(Calendar.MINUTE, 59);
        ArrayList<Prayer> todaysrayerTimes = PrayerTimeCalculator.getPrayerTimes(nowCal, location.getLatitude(), location.getLongitude(), 0);
        // The entry at index 8 of today's list sets the evening switch point for the Islamic date.
        Prayer ishaPrayer = todaysrayerTimes.get(8);
        Calendar ishatodayCal = Calendar.getInstance(Locale.US);
        // The time is split on ':', so it must have exactly an hour part and a minute part. The
        // minute part is trimmed before parsing.
        String[] ishaArr = ishaPrayer.getPrayerTime().split(":");
        String ishaHour = ishaArr[0];
        String ishaMinute = ishaArr[1].trim();
        ishatodayCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ishaHour));
        ishatodayCal.set(Calendar.MINUTE, Integer.parseInt(ishaMinute));
        // Between the index-8 time and 23:59 the Islamic date moves forward one day. With an
        // adjustment of 0 this brings it back to today's Umm al-Qura date for the evening.
        if (gregorian.getTime().after(ishatodayCal.getTime()) && gregorian.getTime().before(todayMaNis1HourCal.getTime())) {
            islamicCalendar.add(UmmalquraCalendar.DATE, 1);
        }
        String day = ArabicFontManager.localizedNumber(this, islamicCalendar.get(UmmalquraCalendar.DATE));
        // Calendar months count from zero, so index 0 of islamic_months_array is the first month.
        String month = ArabicFontManager.localizeDigits(this, islamicMonths[islamicCalendar.get(UmmalquraCalendar.MONTH)]);
        String year = ArabicFontManager.localizedNumber(this, islamicCalendar.get(UmmalquraCalendar.YEAR));
        ((TextView) findViewById(R.id.islamic_date)).setText(day + " " + month + " " + year);

        // English patterns give the Gregorian line as "dd EEE, MMM  yyyy", with two spaces before
        // the year, whatever the device locale.
        String date = new SimpleDateFormat("dd", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime());
        String dayText = new SimpleDateFormat("EEE", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime());
        String monthText = new SimpleDateFormat("MMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime());
        String yearText = new SimpleDateFormat("yyyy", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime());
        binding.content.gregorianDate.setText(date + " " + dayText + ", " + monthText + "  " + yearText);
    }

    @Override
    public void onLocationChanged(Location location, String address) {
        // The dismiss listener set in showSearchDialog goes first: opened with finishOnCancel
        // true, as onCreate does when no location is stored, it would close the board.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }

        // The refresh runs first, and the address then replaces the label that refreshPrayerTimes
        // set from stored data.
        refreshPrayerTimes(location);
        binding.content.locationName.setText(address);
    }

    /* time click actions */
    private void onFajrClick(Location location, View v) {
        // The picker gets this row's time view and its preference key, together with the
        // coordinates captured when the listener was set.
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "FAJR", binding.content.fajrJamaatTime, "pref_fajr_jamaat_time");
    }

    private void onZoharClick(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "ZOHAR", binding.content.zoharJamaatTime, "pref_zohar_jamaat_time");
    }

    private void onAsrJamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "ASR", binding.content.asrJamaatTime, "pref_asr_jamaat_time");
    }

    private void onMaghribTimeClick(Location location, View v) {
        // The stored Maghrib value must parse as a long. Long.parseLong throws
        // NumberFormatException on anything else.
        Common.showMaghribJamaatDialog(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), binding.content.maghribJamaatTime, Long.parseLong(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")));

    }

    private void onMaghribJamaatClick(Location location, View v) {
        // Same dialog as onMaghribTimeClick. This one is wired in updateSyncedJamaatTimes and only
        // outside sync mode.
        Common.showMaghribJamaatDialog(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), binding.content.maghribJamaatTime, Long.parseLong(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")));
    }

    private void onIshaJamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "ISHA", binding.content.ishaJamaatTime, "pref_isha_jamaat_time");
    }

    private void onJuma1JamaatClick(Location location, View v) {
        // Juma 1 to 4 handlers differ only in slot name, view and preference key.
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "JUMA_1", binding.content.juma1JamaatTime, "pref_juma_jamaat_time_1");
    }

    private void onJuma2JamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "JUMA_2", binding.content.juma2JamaatTime, "pref_juma_jamaat_time_2");
    }

    private void onJuma3JamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "JUMA_3", binding.content.juma3JamaatTime, "pref_juma_jamaat_time_3");
    }

    private void onJuma4JamaatClick(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "JUMA_4", binding.content.juma4JamaatTime, "pref_juma_jamaat_time_4");
    }

    private void onTaraweeh1Click(Location location, View v) {
        // Taraweeh handlers are only wired outside sync mode, and they target the
        // pref_taraweeh_jamaat keys.
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "TARAWEEH_1", binding.content.taraweeh1JamaatTime, "pref_taraweeh_jamaat_1");
    }

    private void onTaraweeh2Click(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "TARAWEEH_2", binding.content.taraweeh2JamaatTime, "pref_taraweeh_jamaat_2");
    }

    private void onTaraweeh3Click(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "TARAWEEH_3", binding.content.taraweeh3JamaatTime, "pref_taraweeh_jamaat_3");
    }

    private void onEid1Click(Location location, View v) {
        // Eid handlers are only wired outside sync mode. Their keys match the ones read for manual
        // Eid times.
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "EID_1", binding.content.eid1JamaatTime, "pref_eid_jamaat_time_1");

    }

    private void onEid2Click(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "EID_2", binding.content.eid2JamaatTime, "pref_eid_jamaat_time_2");

    }

    private void onEid3Click(Location location, View v) {
        Common.showJamaatTimePicker(SalaahMainClockViewLandscapeActivity2.this, location.getLatitude(), location.getLongitude(), "EID_3", binding.content.eid3JamaatTime, "pref_eid_jamaat_time_3");

    }

    /* handle search action */
    private void onSearchDismiss(boolean finishOnCancel, DialogInterface dialog) {
        // Runs as the dialog's dismiss listener. finishOnCancel true closes the board, as when
        // onCreate finds no stored location.
        dialog.dismiss();
        if (finishOnCancel) finish();
    }

    private void onSearchBackClick(boolean finishOnCancel, DialogInterface dialog, int which) {
        // Dismissing here also fires the dismiss listener, so onSearchDismiss runs after this
        // method too.
        dialog.dismiss();
        if (finishOnCancel) finish();
    }

    private void onSearchResult(CitySearchBinding v, PagingData string) {
        // Submits the results of the initial null query and sets the hint label. It stops running
        // once typing removes the observers on results.
        searchAdapter.submitData(getLifecycle(), string);
        v.hintText.setText("Enter your City");
    }

    public void setJamaatText(Location location, TextView textViewTime, String azanTime, String namazName, String pref) {
        // Today's prayers are computed on every call with the last argument 0, because a
        // digits-only value is resolved against them.
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), 0);
        // Digits-only values are offsets that Common.resolveOffsetTime turns into a clock time from
        // today's prayers. Unlike resolveAzanTime, this never rolls over to tomorrow. Any other
        // value except "-1" is shown as it is, e.g. "13:15". Empty input and "-1" show "--:--".
        String text = !TextUtils.isEmpty(azanTime) && TextUtils.isDigitsOnly(azanTime) ? Common.resolveOffsetTime(namazName, prayers, azanTime) : !TextUtils.isEmpty(azanTime) && !azanTime.equals("-1") ? azanTime : "--:--";
        // A blank result from resolveOffsetTime also becomes "--:--", so the label is never left
        // empty.
        text = Common.defaultIfBlank(text, "--:--");

        // The label shows the 12-hour form of the resolved text. "--:--" goes through
        // convertTo12Hour as well.
        textViewTime.setText(Common.convertTo12Hour(text));
        // The tag keeps the raw input, offset or clock time, attached to the view.
        textViewTime.setTag(azanTime);
        // The raw value is stored, not the displayed text, so an offset stays an offset on the
        // next refresh. commit() writes synchronously on the calling thread. A null pref, for a
        // time that is only shown (resolved or synced), stores nothing.
        if (pref != null)
            prefs.edit().putString(pref, azanTime).commit();
    }

    private void openMasjidNameEditor(final TextView textView, View v) {
        Common.showTextEditDialog(this, textView, "pref_masjid_name");
    }

    /**
     * Returns date plus the given minutes, reduced to whole "HH:mm" on the epoch day, or null if
     * formatting or parsing fails. The result wraps at midnight: 23:50 plus 14 gives 00:04, which
     * compares as earlier than 23:55.
     */
    public Date addMinutes(Date date, int minutes) {
        try {
            Calendar instance = Calendar.getInstance(Locale.US);
            instance.setTime(date);
            instance.add(Calendar.MINUTE, minutes);
            return TIME_FORMAT.parse(TIME_FORMAT.format(instance.getTime()));
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Fills the rows from a day record: the synced mosque record in sync mode, or the imported
     * yearly record otherwise. It also picks the next-jamaat panel content from the next prayer,
     * and shows a Snackbar when no record exists for today.
     */
    public void updateSyncedJamaatTimes(Location location, PrayerTimeCalculator prayerTimesCalculator) {
        Date nowTime = new Date();
        Calendar tomorrow = Calendar.getInstance(Locale.US);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        // Calendar.MONTH counts from zero, so one is added for the numeric month. The month text
        // is the upper-case English short name, so a lookup uses both forms.
        int day = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_MONTH);
        int month = Calendar.getInstance(Locale.US).get(Calendar.MONTH) + 1;
        String monthtext = new SimpleDateFormat("MMM", new Locale("en")).format(Calendar.getInstance(Locale.US).getTime()).toUpperCase();
        JamaatTimes todayJamaatTime = displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? jamaatViewModel.getSyncedJamaatTimes(day, monthtext, month) : jamaatViewModel.getJamaatTimes(day, monthtext);

        day = tomorrow.get(Calendar.DAY_OF_MONTH);
        month = tomorrow.get(Calendar.MONTH) + 1;
        monthtext = new SimpleDateFormat("MMM", new Locale("en")).format(tomorrow.getTime()).toUpperCase();

        // Tomorrow's record is looked up with the same rules, using tomorrow's day and month.
        JamaatTimes tomorrowJamaatTime = displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? jamaatViewModel.getSyncedJamaatTimes(day, monthtext, month) : jamaatViewModel.getJamaatTimes(day, monthtext);
        if (todayJamaatTime != null) {
            final Calendar jamatCal = Calendar.getInstance(Locale.US);
            jamatCal.set(Calendar.HOUR_OF_DAY, todayJamaatTime.getFajrHour());
            jamatCal.set(Calendar.MINUTE, todayJamaatTime.getFajrMinute());
            // Each row's hour and minute are placed on today's calendar and formatted in the
            // user's time format. A record holding 0:0 shows "--:--".
            binding.content.fajrJamaatTime.setText((todayJamaatTime.getFajrHour() + ":" + todayJamaatTime.getFajrMinute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCal.getTimeInMillis())));
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            final Calendar jamatCalZohar = Calendar.getInstance(Locale.US);
            jamatCalZohar.set(Calendar.HOUR_OF_DAY, todayJamaatTime.getZoharHour());
            jamatCalZohar.set(Calendar.MINUTE, todayJamaatTime.getZoharMinute());
            binding.content.zoharJamaatTime.setText((todayJamaatTime.getZoharHour() + ":" + todayJamaatTime.getZoharMinute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalZohar.getTimeInMillis())));
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            final Calendar jamatCalAsr = Calendar.getInstance(Locale.US);
            jamatCalAsr.set(Calendar.HOUR_OF_DAY, todayJamaatTime.getAsrHour());
            jamatCalAsr.set(Calendar.MINUTE, todayJamaatTime.getAsrMinute());
            binding.content.asrJamaatTime.setText((todayJamaatTime.getAsrHour() + ":" + todayJamaatTime.getAsrMinute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalAsr.getTimeInMillis())));
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            final Calendar jamatCalIsha = Calendar.getInstance(Locale.US);
            jamatCalIsha.set(Calendar.HOUR_OF_DAY, todayJamaatTime.getIshaHour());
            jamatCalIsha.set(Calendar.MINUTE, todayJamaatTime.getIshaMinute());
            binding.content.ishaJamaatTime.setText((todayJamaatTime.getIshaHour() + ":" + todayJamaatTime.getIshaMinute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalIsha.getTimeInMillis())));
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));

            //jumma jamat 1
            final Calendar jamatCalJummah1 = Calendar.getInstance(Locale.US);
            jamatCalJummah1.set(Calendar.HOUR_OF_DAY, todayJamaatTime.getJuma1Hour());
            jamatCalJummah1.set(Calendar.MINUTE, todayJamaatTime.getJuma1Minute());
            binding.content.juma1JamaatTime.setText((todayJamaatTime.getJuma1Hour() + ":" + todayJamaatTime.getJuma1Minute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalJummah1.getTimeInMillis())));
            // The panel first shows Juma 1. Juma 2 to 4 overwrite it when their switches are on,
            // and the next-prayer branches below overwrite it again.
            binding.content.nextJamaatTime.setText((todayJamaatTime.getJuma1Hour() + ":" + todayJamaatTime.getJuma1Minute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalJummah1.getTimeInMillis())));

            //jumma jamat 2
            final Calendar jamatCalJummah2 = Calendar.getInstance(Locale.US);
            jamatCalJummah2.set(Calendar.HOUR_OF_DAY, todayJamaatTime.getJuma2Hour());
            jamatCalJummah2.set(Calendar.MINUTE, todayJamaatTime.getJuma2Minute());
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_2", false)) {
                binding.content.juma2JamaatTime.setText((todayJamaatTime.getJuma2Hour() + ":" + todayJamaatTime.getJuma2Minute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalJummah2.getTimeInMillis())));
                binding.content.nextJamaatTime.setText((todayJamaatTime.getJuma2Hour() + ":" + todayJamaatTime.getJuma2Minute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalJummah2.getTimeInMillis())));
            } else {
                // An off switch hides the row but leaves its stored preference as it is, unlike
                // the manual branch.
                binding.content.juma2Row.setVisibility(View.GONE);
            }


            //jumma jamat 3
            final Calendar jamatCalJummah3 = Calendar.getInstance(Locale.US);
            jamatCalJummah3.set(Calendar.HOUR_OF_DAY, todayJamaatTime.getJuma3Hour());
            jamatCalJummah3.set(Calendar.MINUTE, todayJamaatTime.getJuma3Minute());
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_3", false)) {
                binding.content.juma3JamaatTime.setText((todayJamaatTime.getJuma3Hour() + ":" + todayJamaatTime.getJuma3Minute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalJummah3.getTimeInMillis())));
                binding.content.nextJamaatTime.setText((todayJamaatTime.getJuma3Hour() + ":" + todayJamaatTime.getJuma3Minute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalJummah3.getTimeInMillis())));
            } else {
                binding.content.juma3Row.setVisibility(View.GONE);
            }


            //jumma jamat 4
            final Calendar jamatCalJummah4 = Calendar.getInstance(Locale.US);
            jamatCalJummah4.set(Calendar.HOUR_OF_DAY, todayJamaatTime.getJuma4Hour());
            jamatCalJummah4.set(Calendar.MINUTE, todayJamaatTime.getJuma4Minute());
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_4", false)) {
                binding.content.juma4JamaatTime.setText((todayJamaatTime.getJuma4Hour() + ":" + todayJamaatTime.getJuma4Minute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalJummah4.getTimeInMillis())));
                binding.content.nextJamaatTime.setText((todayJamaatTime.getJuma4Hour() + ":" + todayJamaatTime.getJuma4Minute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalJummah4.getTimeInMillis())));
            } else {
                binding.content.juma4Row.setVisibility(View.GONE);
            }

            // Calculator with default settings, used for the times passed to resolveAzanTime
            PrayerTimeCalculator todaysPrayerCalculator = new PrayerTimeCalculator();
            todaysPrayerCalculator.formatTime(0L);
            // The next prayer comes from the static location set in refreshPrayerTimes, so that
            // call must come first.
            Prayer nextIqamaPrayerTime = PrayerTimeCalculator.getNextPrayer(location.getLatitude(), location.getLongitude());

            // If the next prayer is Fajr
            if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("FAJR")) {
                binding.content.nextJamaatTitle.setText(getString(R.string.fajr_namaz_jammat) + " " + getString(R.string.last));
                binding.content.nextJamaatTime.setText((todayJamaatTime.getFajrHour() + ":" + todayJamaatTime.getFajrMinute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCal.getTimeInMillis())));
                // The countdown time is formatted by the default-settings calculator and passed
                // through resolveAzanTime before driving the azan time and countdown.
                String finalAzanTime = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCal.getTimeInMillis()), "FAJR");
                Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_fajr_azan_time"));
                Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);
            }
            Date now = new Date();
            // On Friday the daily Zohar branch is skipped, and the Juma block at the end handles
            // Zohar as next.
            if (!dayFormat.format(now).toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("ZOHAR")) {
                    binding.content.nextJamaatTitle.setText(getString(R.string.zohar_namaz_jammat) + " " + getString(R.string.last));
                    binding.content.nextJamaatTime.setText((todayJamaatTime.getZoharHour() + ":" + todayJamaatTime.getZoharMinute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalZohar.getTimeInMillis())));
                    String finalAzanTime = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCalZohar.getTimeInMillis()), "ZOHAR");
                    Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_zohar_azan_time"));
                    Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);
                }
            }
            if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("ASR")) {
                binding.content.nextJamaatTitle.setText(getString(R.string.asr_namaz_jammat) + " " + getString(R.string.last));
                binding.content.nextJamaatTime.setText((todayJamaatTime.getAsrHour() + ":" + todayJamaatTime.getAsrMinute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalAsr.getTimeInMillis())));
                String finalAzanTime = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCalAsr.getTimeInMillis()), "ASR");
                Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_asr_azan_time"));
                Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);
            }


            // In sync mode tapping Maghrib does nothing, and outside it the Maghrib dialog opens.
            binding.content.maghribJamaatTime.setOnClickListener(displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onMaghribJamaatClick(location, v)));
            // Sync mode takes Maghrib from the record, other modes take it from the stored
            // preference. A null pref keeps setJamaatText from writing either value back.
            setJamaatText(location, binding.content.maghribJamaatTime, displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? String.valueOf(todayJamaatTime.getMaghribJamaat()) : String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB", null);
            if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("MAGHRIB") &&
                    (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? !TextUtils.isEmpty(String.valueOf(todayJamaatTime.getMaghribJamaat())) : !TextUtils.isEmpty(String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"))))) {
                String finalAzanTime = resolveAzanTime(location, displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? String.valueOf(todayJamaatTime.getMaghribJamaat()) : String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                binding.content.nextJamaatTitle.setText(getResources().getString(R.string.maghrib_namaz_jammat) + " " + getString(R.string.imaan));
                binding.content.nextJamaatTime.setText(Common.convertTo12Hour(finalAzanTime));
                Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_maghrib_azan_time"));
                Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);
            }

            if (!TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("ISHA")) {
                binding.content.nextJamaatTitle.setText(getString(R.string.isha_namaz_jammat) + " " + getString(R.string.last));
                binding.content.nextJamaatTime.setText((todayJamaatTime.getIshaHour() + ":" + todayJamaatTime.getIshaMinute()).equals("0:0") ? "--:--" : (prayerTimesCalculator.formatTime(jamatCalIsha.getTimeInMillis())));
                String finalAzanTime = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCalIsha.getTimeInMillis()), "ISHA");
                Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_isha_azan_time"));
                Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);
            }

            // If it is Friday and the next prayer is 'ZOHAR'
            if (dayFormat.format(nowTime).toUpperCase(Locale.ROOT).equals("FRIDAY") && !TextUtils.isEmpty(nextIqamaPrayerTime.getPrayerName()) && nextIqamaPrayerTime.getPrayerName().equals("ZOHAR")) {
                boolean atLeastOneValid = false;
                int firstValidIndex = -1;
                String namazName = "";
                List<String> todaysDhuhrJamaatTime = new ArrayList<String>();
                // All four slots are resolved under the name "ZOHAR", and their formatted times
                // feed the same four-entry, null-for-empty list that getNextJumaBundleFromTimes
                // expects.
                String jamatTime1 = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCalJummah1.getTimeInMillis()), "ZOHAR");
                if (!TextUtils.isEmpty(jamatTime1)) {
                    todaysDhuhrJamaatTime.add(jamatTime1);
                    firstValidIndex = 0; // First valid found at index 0
                    atLeastOneValid = true;
                } else {
                    todaysDhuhrJamaatTime.add(null); // Add null if azanTime is empty
                }

                String jamatTime2 = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCalJummah2.getTimeInMillis()), "ZOHAR");
                if (!TextUtils.isEmpty(jamatTime2)) {
                    todaysDhuhrJamaatTime.add(jamatTime2);
                    if (firstValidIndex == -1) {
                        firstValidIndex = 1; // First valid found at index 1
                    }
                    atLeastOneValid = true;
                } else {
                    todaysDhuhrJamaatTime.add(null); // Add null if azanTime is empty
                }

                String jamatTime3 = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCalJummah3.getTimeInMillis()), "ZOHAR");
                if (!TextUtils.isEmpty(jamatTime3)) {
                    todaysDhuhrJamaatTime.add(jamatTime3);
                    if (firstValidIndex == -1) {
                        firstValidIndex = 2; // First valid found at index 2
                    }
                    atLeastOneValid = true;
                } else {
                    todaysDhuhrJamaatTime.add(null); // Add null if azanTime is empty
                }

                String jamatTime4 = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCalJummah4.getTimeInMillis()), "ZOHAR");
                if (!TextUtils.isEmpty(jamatTime4)) {
                    todaysDhuhrJamaatTime.add(jamatTime4);
                    if (firstValidIndex == -1) {
                        firstValidIndex = 3; // First valid found at index 3
                    }
                    atLeastOneValid = true;
                } else {
                    todaysDhuhrJamaatTime.add(null); // Add null if azanTime is empty
                }

                // The current time is truncated to whole minutes for the window comparison below.
                Calendar now15 = Calendar.getInstance(Locale.US);
                String currentTime = timeFormat.format(now15.getTime());

                try {
                    Date currentDate = timeFormat.parse(currentTime);
                    // Use the bundle to check if there's an upcoming Jamaat
                    if (atLeastOneValid) {
                        // The bundle's text comes from the record's hour and minute fields, and
                        // its "timeMillies" is the chosen slot's instant today.
                        Bundle jumaBundle = getNextJumaBundleFromTimes(todaysDhuhrJamaatTime, todayJamaatTime, firstValidIndex);
                        namazName = jumaBundle.getString("namazName");
                        // The chosen slot's instant is formatted and resolved, then used for both
                        // the window test and the countdown.
                        String finalAzanTime = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jumaBundle.getLong("timeMillies")), "ZOHAR");

                        Date nextJumaTime = timeFormat.parse(finalAzanTime);
                        // The window ends 14 minutes after the chosen slot. Past that, the panel
                        // falls back to the bundle's start text.
                        Date juma15around = addMinutes(nextJumaTime, 5 + 2 + 7);//14 minutes window

                        // The panel shows the bundle's ready-formatted text directly, so a 0:0
                        // slot appears as a single space.
                        if (currentDate.before(juma15around) && firstValidIndex != -1) {
                            // Show upcoming Jamaat
                            binding.content.nextJamaatTime.setText(jumaBundle.getString("currentJammatTime"));
                        } else {
                            // Show the start Jamaat as fallback
                            binding.content.nextJamaatTime.setText(jumaBundle.getString("startCurrentJammatTime"));
                        }

                        // Update UI
                        Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_juma_azan_time"));
                        Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);

                        // Set text labels and colors
                        if ("JUMA_1".equals(namazName)) {
                            binding.content.nextJamaatTitle.setText(getString(R.string.jummu_namaz_jammat) + " 1 " + getString(R.string.last));
                            binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                            binding.content.juma1JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                        } else if ("JUMA_2".equals(namazName)) {
                            binding.content.nextJamaatTitle.setText(getString(R.string.jummu_namaz_jammat) + " 2 " + getString(R.string.last));
                            binding.content.juma2Label.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                            binding.content.juma2JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                        } else if ("JUMA_3".equals(namazName)) {
                            binding.content.nextJamaatTitle.setText(getString(R.string.jummu_namaz_jammat) + " 3 " + getString(R.string.last));
                            binding.content.juma3Label.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                            binding.content.juma3JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                        } else if ("JUMA_4".equals(namazName)) {
                            binding.content.nextJamaatTitle.setText(getString(R.string.jummu_namaz_jammat) + " 4 " + getString(R.string.last));
                            binding.content.juma4Label.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                            binding.content.juma4JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.BlastYellow));
                        } else {
                            // Reset all juma text colors to white
                            binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma1JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma2Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma2JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma3Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma3JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma4Label.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                            binding.content.juma4JamaatTime.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
                        }
                    } else {
                        // With no valid Juma slot, the countdown uses the record's Zohar time and
                        // the panel text stays as set above.
                        String finalAzanTime = resolveAzanTime(location, todaysPrayerCalculator.formatTime(jamatCalZohar.getTimeInMillis()), "ZOHAR");
                        Common.setNextAzanTime(Common.getAzanTime(finalAzanTime, "pref_zohar_azan_time"));
                        Common.startCountdown(finalAzanTime, binding.content.nextJamaatTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {

            // With no record for today, nothing in the rows is changed. The message tells the user
            // which data source is missing for the current mode.
            if (displayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE"))
                Snackbar.make(binding.getRoot(), "Jamaat time mode \"Sync with App\" is incomplete. Please synchronize the mosque from settings.", Snackbar.LENGTH_LONG).show();
            else
                Snackbar.make(binding.getRoot(),
                        "Jamat times are in \"Excel Mode\". Please import yearly " +
                                "jamaat times from filled excel sheet.", Snackbar.LENGTH_LONG).show();
        }
    }
}
