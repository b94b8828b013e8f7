/*
 * Runs a portrait prayer-clock board. For a synced or saved location it computes today's prayer
 * and jamaat times, colours the next prayer, runs a countdown to it, flags makruh windows, and
 * writes the Hijri and Gregorian dates. A Handler message repeats at each minute boundary and
 * calls refreshPrayerTimes and then updateJamaatLayout, so the row visibility set during a refresh
 * decides the grid's column width. The jamaat display mode is read once in onCreate and chooses
 * where times come from: stored preferences in manual mode, or rows from JamaatTimesViewModel
 * through bindSyncJamaatTimes in any other mode. With no location stored, a city search dialog
 * backed by SearchViewModel and CitySearchAdapter opens, and onLocationChanged closes it and
 * refreshes the board.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import base.BaseActivity;

import bindings.ActivityClockBinding2;
import databinding.CitySearchBinding;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.BaseBundle;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import entities.JamaatTimes;

import utils.AppUtils;
import utils.RequestCodes;

import prayer.LocationCallback;
import prayer.PrayerTimeCalculator;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.snackbar.Snackbar;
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

/**
 * Gets new locations through onLocationChanged from LocationCallback, and repeated refreshes from
 * its own minute Handler and onResume. Almost every method writes into binding, so none of them
 * may run before onCreate has set it. Times are compared as HH:mm values parsed onto one fixed
 * day, so each check reduces to minute of day and ignores the date.
 */
public class SalaahMainClockViewPortraitActivity2 extends BaseActivity implements LocationCallback {

    /**
     * Shared by addMinutes and updateMakruhTimeLabel. Formatting a time and parsing it back
     * through HH:mm drops the date, so every value parsed with it falls on the same fixed day and
     * before/after tests compare only hour and minute.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Assigned in onCreate. displayTimeRunnable checks it for null, but every other method assumes
     * it is already set.
     */
    ActivityClockBinding2 binding;
    /**
     * The city search dialog last built by showCitySearchDialog. onLocationChanged keeps it so it
     * can close the dialog after first removing the dismiss listener.
     */
    public androidx.appcompat.app.AlertDialog dialog;
    /**
     * Parses the Juma azan strings before the 14-minute cutoff is added. Like timeFormat, it
     * places every parsed time on one fixed day, so a string that is not in H:mm form throws
     * ParseException.
     */
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    /**
     * Read once in onCreate and then compared in almost every method against the sync and manual
     * mode strings. A mode changed in settings only takes effect through the recreate() in
     * onActivityResult, which runs onCreate again.
     */
    private String jamaatDisplayMode;
    /**
     * Default SharedPreferences, assigned in onCreate. The first queued sync message and the
     * display runnable both read it, and both run only after onCreate returns.
     */
    SharedPreferences prefs;
    /**
     * Fixed to English, so the Friday checks that compare its output with "FRIDAY" match whatever
     * the device language is.
     */
    SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    /**
     * Built with no Looper argument, so it posts to the thread that creates the activity. It runs
     * displayTimeRunnable, and onDestroy removes that runnable again.
     */
    Handler handler = new Handler();
    /**
     * Reposts itself every jamaat display seconds plus hadees display seconds, which is 60 + 15 =
     * 75 s with the defaults. onCreate schedules the first run after the jamaat display time
     * alone. When binding is null the body does nothing and posts no further run, which ends the
     * cycle.
     */
    Runnable displayTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding != null) {
                try {
                    Calendar gc = Calendar.getInstance(Locale.US);
                    int second = gc.get(Calendar.SECOND);
                    int ms = gc.get(Calendar.MILLISECOND);
                    // Both preferences are read on every run, so a changed value changes the next
                    // interval without a restart.
                    int jamaat_display_time = prefs.getInt("pref_jamaat_display_time", 60);
                    int hadees_display_time = prefs.getInt("pref_hadees_display_time", 15);
                    // The cast to long comes before the multiply, so the millisecond delay is
                    // computed in long arithmetic and large stored second counts do not overflow
                    // int.
                    handler.postDelayed(this, ((long) jamaat_display_time + hadees_display_time) * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Supplies the daily jamaat row for today, plus the Taraweeh and Eid records, for the sync and
     * imported modes. It is created in onCreate through ViewModelProvider, so it lives as long as
     * the activity's ViewModelStore.
     */
    private JamaatTimesViewModel jamaatViewModel;

    /**
     * Runs city searches. Its results LiveData is observed by the search dialog, once for the
     * initial query and again on each keystroke.
     */
    private SearchViewModel searchViewModel;

    /**
     * Created near the end of showCitySearchDialog, after the dialog is shown. The result
     * observers read this field when results arrive, not when they register, so they always use
     * the latest adapter.
     */
    private CitySearchAdapter searchAdapter;


    /**
     * Fajr click handler, bound in manual mode. It passes the coordinates, the prayer key, the
     * TextView to update and the preference key to Common.showJamaatTimePicker. The Zohar, Asr,
     * Isha, Juma, Taraweeh and Eid handlers below follow the same pattern with their own keys.
     */
    private void onFajrJamaatClick(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(),
                "FAJR", binding.content.fajrTime, "pref_fajr_jamaat_time");
    }

    private void onZoharJamaatClick(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(),
                "ZOHAR", binding.content.zoharTime, "pref_zohar_jamaat_time");
    }

    private void onAsrJamaatClick(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(),
                "ASR", binding.content.asrTime, "pref_asr_jamaat_time");
    }

    /**
     * Maghrib opens its own dialog and passes the stored value parsed as a long. Long.parseLong
     * throws NumberFormatException unless the preference string is a plain integer, so an empty
     * stored value fails here; -1 parses.
     */
    private void onMaghribJamaatClick(final Location location, View view) {
        Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(),
                binding.content.maghribTime, Long.parseLong(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")));
    }

    /**
     * Bound by refreshPrayerTimes in manual mode. onMaghribJamaatClick is bound by
     * bindSyncJamaatTimes outside sync mode. Both open the same dialog with the same arguments.
     */
    private void onMaghribJamaatEdit(final Location location, View view) {
        Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), binding.content.maghribTime, Long.parseLong(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")));
    }

    private void onIshaJamaatClick(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(),
                "ISHA", binding.content.ishaTime, "pref_isha_jamaat_time");
    }

    /**
     * The Juma handlers pass JUMA_1 to JUMA_4 with the matching pref_juma_jamaat_time_N key.
     * refreshPrayerTimes binds them only in manual mode, and binds slots 2 to 4 only while their
     * fixed-time switch is on.
     */
    private void onJuma1JamaatClick(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "JUMA_1", binding.content.juma1Time, "pref_juma_jamaat_time_1");
    }

    private void onJuma2JamaatClick(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(),
                "JUMA_2", binding.content.juma2Time, "pref_juma_jamaat_time_2");
    }

    private void onJuma3JamaatClick(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(),
                "JUMA_3", binding.content.juma3Time, "pref_juma_jamaat_time_3");
    }

    private void onJuma4JamaatClick(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(),
                "JUMA_4", binding.content.juma4Time, "pref_juma_jamaat_time_4");
    }

    /**
     * The Taraweeh and Eid handlers are bound only outside sync mode. In sync mode
     * refreshPrayerTimes sets these listeners to null, so tapping a synced time does nothing.
     */
    private void onTaraweeh1Click(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "TARAWEEH_1",
                binding.content.taraweeh1Time, "pref_taraweeh_jamaat_1");
    }

    private void onTaraweeh2Click(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "TARAWEEH_2",
                binding.content.taraweeh2Time, "pref_taraweeh_jamaat_2");
    }

    private void onTaraweeh3Click(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "TARAWEEH_3",
                binding.content.taraweeh3Time, "pref_taraweeh_jamaat_3");
    }

    private void onEid1Click(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "EID_1",
                binding.content.eid1Time, "pref_eid_jamaat_time_1");
    }

    private void onEid2Click(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "EID_2",
                binding.content.eid2Time, "pref_eid_jamaat_time_2");
    }

    private void onEid3Click(final Location location, View view) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(),
                "EID_3", binding.content.eid3Time, "pref_eid_jamaat_time_3");
    }

    /**
     * Launches the settings screen under the RC_LOCATION_SETTINGS_SCREEN request code.
     * onActivityResult answers that code with recreate(), so the mode, location and mosque name
     * are read again.
     */
    private void openSettings(Intent settingsIntent, View v) {
        AppUtils.launchForResult(SalaahMainClockViewPortraitActivity2.this, settingsIntent, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN"));
    }

    /**
     * Passes mosqueTv and the pref_masjid_name key to Common.showTextEditDialog. onCreate binds
     * this in every mode, including sync mode, where the label shows PREF_SYNC_MOSQUE_NAME instead
     * of the stored masjid name.
     */
    private void editMasjidName(TextView mosqueTv, View v) {
        Common.showTextEditDialog(SalaahMainClockViewPortraitActivity2.this, mosqueTv, "pref_masjid_name");
    }

    /**
     * Observer target for the search that showCitySearchDialog starts with no query. It pushes the
     * paged results into the current adapter under this activity's lifecycle and resets the hint
     * text.
     */
    private void submitCitySearch(CitySearchBinding dialogBinding, PagingData citySearchResults) {
        CitySearchAdapter searchAdapter = this.searchAdapter;
        searchAdapter.submitData(getLifecycle(), citySearchResults);
        String text = String.format("Enter your City");
        dialogBinding.hintText.setText(text);
    }

    /**
     * Handles each minute tick. It picks the location for the mode, refreshes every time when a
     * location exists, schedules the next tick, then resizes the grid. The layout step must come
     * after the refresh because countVisibleJamaatRows reads the row visibility that
     * refreshPrayerTimes has just set. With no location the refresh is skipped, but the tick is
     * still rescheduled and the layout still runs. Returning false lets the Handler's own
     * handleMessage run after this callback.
     */
    private boolean handleSyncMessage(Message msg) {
        Location location;
        // Sync mode uses Common.getSyncLocation and every other mode uses
        // Common.getLastSavedLocation, the same choice onCreate makes.
        if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            location = Common.getSyncLocation();
        } else {
            location = Common.getLastSavedLocation();
        }
        if (location != null) {
            refreshPrayerTimes(location);
        }
        try {
            // Example: at 10:15:42.300 the second is 42 and ms is 300, so the delay is 60000 -
            // 42300 = 17700 ms and the next tick lands at 10:16:00.000. A failure here is only
            // printed, so a throw would end the minute loop.
            Calendar gc = Calendar.getInstance(Locale.US);
            int second = gc.get(Calendar.SECOND);
            int ms = gc.get(Calendar.MILLISECOND);
            // Fire again at the start of the next minute.
            syncHandler.sendEmptyMessageDelayed(0, 60000L - ((long) (second * 1000) + ms));
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateJamaatLayout();
        return false;
    }


    /**
     * Its callback is handleSyncMessage, and each handled message posts one more, which keeps the
     * per-minute loop going. onDestroy clears every pending message with
     * removeCallbacksAndMessages(null).
     */
    private Handler syncHandler = new Handler(msg -> handleSyncMessage(msg));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout by a literal resource id. The header and content views used below
        // come from this binding.
        binding = DataBindingUtil.setContentView(this, 2131624004);
        Common.setupTvLayout(binding.header);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read before the first sync message is handled, because handleSyncMessage and
        // refreshPrayerTimes branch on this value.
        jamaatDisplayMode = this.prefs.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE");
        jamaatViewModel = new ViewModelProvider(this).get(JamaatTimesViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
        // The message is queued, not handled inline. The first refresh therefore runs after
        // onCreate returns, once the listeners and mosque name below are in place.
        syncHandler.sendEmptyMessage(0);

        try {
            Calendar gc = Calendar.getInstance(Locale.US);
            int second = gc.get(Calendar.SECOND);
            int ms = gc.get(Calendar.MILLISECOND);
            int jamaat_display_time = prefs.getInt("pref_jamaat_display_time", 60);
            // Only the first run waits for the jamaat display time alone. Each later run waits for
            // the jamaat and hadees times together.
            handler.postDelayed(displayTimeRunnable, ((long) jamaat_display_time * 1000));

        } catch (Exception e) {
            e.printStackTrace();
        }
        Location currentLocation;
        if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            currentLocation = Common.getSyncLocation();
        } else {
            currentLocation = Common.getLastSavedLocation();
        }
        // With no location for the current mode, the dialog opens with exitOnCancel true. Closing
        // it without a city, by Back or any other dismissal, then finishes the activity.
        if (currentLocation == null) {
            showCitySearchDialog(true);
        }

        // Finds the settings icon by literal view id. Its intent carries ORIENTATION true to
        // LeanbackSettingActivity.
        ImageView settingsIv = findViewById(2131429827);
        final Intent settingsIntent = new Intent(this, LeanbackSettingActivity.class);
        settingsIntent.putExtra("ORIENTATION", true);

        settingsIv.setOnClickListener(v -> openSettings(settingsIntent, v));
        final TextView mosqueTv = findViewById(2131429277);
        final String masjidName = this.prefs.getString("pref_masjid_name", "");
        // Reads the mode again rather than using jamaatDisplayMode. Both reads use the same key
        // and default, so they agree.
        String jamaatTimeDisplayMode = prefs.getString("pref_jamaat_time_display_mode", "MANUAL_JAMAAT_TIME_DISPLAY_MODE");
        if (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            String mosqueName = prefs.getString("PREF_SYNC_MOSQUE_NAME", "");
            mosqueTv.setText(mosqueName);
        } else {
            mosqueTv.setText(masjidName);
        }

        mosqueTv.setOnClickListener(v -> editMasjidName(mosqueTv, v));

        // Reports this screen to Common.setCurrentScreen using a literal string resource.
        Common.setCurrentScreen(getString(2132017479));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the settings request recreates the activity, whatever resultCode is, so
        // onCreate reads the mode, location and mosque name again. Other request codes go to the
        // base class.
        if (requestCode == RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {
            recreate();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onResume() {
        // Fire off a sync message again
        syncHandler.sendEmptyMessage(0);
        // Queues a fresh refresh each time the activity resumes, so the board is brought up to
        // date after a dialog or another screen without waiting for the minute boundary.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears every pending sync message and the display runnable, so neither of them writes to
        // the views after destruction.
        syncHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(displayTimeRunnable);
        super.onDestroy();
    }

    /**
     * Back button: dismisses the dialog and, when exitOnCancel is set, also finishes the activity.
     */
    private void onBackDialogClicked(final boolean exitOnCancel, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (exitOnCancel) {
            finish();
        }
    }

    /**
     * Dismiss listener. It fires for every dismissal, so with exitOnCancel the activity finishes
     * whenever the dialog closes, whatever the cause. onLocationChanged removes this listener
     * before it dismisses, so that a chosen city does not close the board.
     */
    private void onDialogDismissed(final boolean exitOnCancel, DialogInterface dialog) {
        dialog.dismiss();


        if (exitOnCancel) {
            finish();
        }
    }

    /**
     * Builds and shows the city search dialog. Each keystroke in the query field runs a new
     * SearchViewModel search whose paged results feed CitySearchAdapter, and D-pad left or right
     * moves focus out of the list. exitOnCancel decides whether closing the dialog also finishes
     * the activity. Each call creates a new adapter and replaces the dialog field.
     */
    public void showCitySearchDialog(final boolean exitOnCancel) {
        final CitySearchBinding dialogBinding = CitySearchBinding.inflate(LayoutInflater.from(this));

        // Make the keyboard done just dismiss the keyboard.
        dialogBinding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes Done, so only the keyboard hides and the dialog stays open.
            // Any other action returns false and goes on to the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        // Run the search on every text change.
        dialogBinding.searchInput.addTextChangedListener(new TextWatcher() {
            // Observer target used on each keystroke. Unlike submitCitySearch, it leaves the hint
            // text as it is.
            private void onSearchQueryChanged(PagingData citySearchResults) {
                CitySearchAdapter searchAdapter = SalaahMainClockViewPortraitActivity2.this.searchAdapter;
                searchAdapter.submitData(getLifecycle(), citySearchResults);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every text change observes the new search's results; the last search's observer is
            // removed first, as search replaces results.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = String.valueOf(s);
                CitySearchAdapter searchAdapter = SalaahMainClockViewPortraitActivity2.this.searchAdapter;
                // The adapter gets the raw text as typed, including an empty string once the field
                // is cleared.
                searchAdapter.setQuery(newText);

                // Update the search text.
                Bundle newState = new Bundle();
                newState.putString("SearchQuery", newText);
                SearchViewModel searchViewModel = SalaahMainClockViewPortraitActivity2.this.searchViewModel;
                // removeObservers drops every observer this activity holds on results, including
                // the one feeding submitCitySearch. After any keystroke, only the observer
                // registered next feeds the adapter.
                searchViewModel.results.removeObservers(SalaahMainClockViewPortraitActivity2.this);
                searchViewModel.search(newText);
                searchViewModel.results.observe(SalaahMainClockViewPortraitActivity2.this,
                        citySearchResults -> onSearchQueryChanged(citySearchResults));
            }
        });

        // Set up the recycler view.
        final LinearLayoutManager cityLayoutManager = new LinearLayoutManager(this);
        // Items stack from the bottom of the list rather than the top.
        cityLayoutManager.setStackFromEnd(true);
        {
            dialogBinding.cityList.setLayoutManager(cityLayoutManager);


            // Focus the search
            dialogBinding.searchInput.requestFocus();
            // The keyboard is requested before the dialog is shown. SHOW_IMPLICIT is only a
            // request, not a forced show.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(dialogBinding.searchInput, InputMethodManager.SHOW_IMPLICIT);
        }

        SearchViewModel searchViewModel = this.searchViewModel;
        // Starts a search with a null query. Its results reach submitCitySearch through the
        // observer registered next.
        searchViewModel.search(null);


        searchViewModel.results.observe(this, citySearchResults -> submitCitySearch(dialogBinding, citySearchResults));

        // The built dialog is kept in the field so onLocationChanged can close it. The key
        // listener only clears focus from the list on a D-pad left or right press and returns
        // false, so the key still goes on to normal focus handling.
        dialog = new MaterialAlertDialogBuilder(this).setView(dialogBinding.getRoot()).setNegativeButton("Back", (dialog, which) -> onBackDialogClicked(exitOnCancel, dialog, which)).setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                if (dialogBinding.cityList.hasFocus()) {
                    // Take focus off the city list on left/right keys.
                    dialogBinding.cityList.clearFocus();
                }
            }
            return false;
        }).setOnDismissListener((DialogInterface.OnDismissListener) dialog -> onDialogDismissed(exitOnCancel, dialog)).show();
        searchAdapter = new CitySearchAdapter(this, true);
        {
            // Set up the city search view
            dialogBinding.cityList.setAdapter(searchAdapter);
            // Keeps up to 20 off-screen rows before they are recycled.
            dialogBinding.cityList.setItemViewCacheSize(20);
        }

    }

    /**
     * Handles a newly chosen location. It closes an open search dialog quietly, recomputes the
     * board for the new location, then shows the message as the location label. The label must be
     * set after refreshPrayerTimes, because the refresh ends by writing the mode's stored city
     * name into the same view.
     */
    @Override
    public void onLocationChanged(Location newLocation, String message) {
        // Closed without its dismiss listener, which would close the board on a first run.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        refreshPrayerTimes(newLocation);
        String format = message;
        binding.content.locationName.setText(format);

    }

    /**
     * Shows the makruh time, label and icon when updateMakruhTimeLabel returns 0, 1 or 2, and
     * hides all three on -1. That call also writes the window text into makruhTime, so it has to
     * run even when nothing is shown.
     */
    public void updateMakruhIndicator(android.location.Location location) {
        int makruhTime = updateMakruhTimeLabel(location.getLatitude(), location.getLongitude());
        boolean isVisible = (makruhTime == 0 || makruhTime == 1 || makruhTime == 2);
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        binding.content.makruhTime.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        binding.content.makruhLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            binding.content.makruhIcon.setVisibility(View.VISIBLE);
            // While visible, a new drawable is set and started on every refresh. The drawable must
            // be an animation list, because the next line casts it to AnimationDrawable.
            binding.content.makruhIcon.setImageDrawable(ContextCompat.getDrawable(SalaahMainClockViewPortraitActivity2.this, 2131231517));
            AnimationDrawable rocketAnimation = (AnimationDrawable) binding.content.makruhIcon.getDrawable();
            rocketAnimation.start();
        } else {
            binding.content.makruhIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the whole board for one location. It sets the calculator offsets and location,
     * the makruh indicator and the dates, then the next-prayer colours. Daily and Juma times come
     * from preferences or through bindSyncJamaatTimes, followed by the Taraweeh and Eid rows and
     * finally the location label. It runs on each minute tick and on each new location. In manual
     * mode every bind writes its preference back, so each refresh rewrites the stored times.
     */
    public void refreshPrayerTimes(final Location currentLocation) {
        if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            // Sync mode passes 3 as the sixth offset and manual mode passes all zeros. The offsets
            // and the location are set on the calculator class before any calculation below.
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 3, 0);
        } else {
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 0, 0);
        }
        PrayerTimeCalculator.setLocation(currentLocation.getLatitude(), currentLocation.getLongitude());

        updateMakruhIndicator(currentLocation);
        updateIslamicDate(currentLocation);


        PrayerTimeCalculator cPrayerTimeCalculator = new PrayerTimeCalculator();
        cPrayerTimeCalculator.setCalculationMethod(Common.getCalculationMethod());
        cPrayerTimeCalculator.setAsrJuristic(Common.getAsrJuristicMethod());
        cPrayerTimeCalculator.setTimeFormat(Common.getTimeFormat());

        // The Ramadan and Eid flags come from Common.getHijriDate for today's date, not from the
        // UmmalquraCalendar date that updateIslamicDate writes on screen.
        HijrahDate hijrahDate = Common.getHijriDate(this, LocalDate.now(), false);
        int hijriDay = hijrahDate.get(ChronoField.DAY_OF_MONTH);
        int hijriMonth = hijrahDate.get(ChronoField.MONTH_OF_YEAR);
        // Taraweeh rows show from day 25 of month 8 through day 29 of month 9. For example, day 27
        // of month 8 gives true and day 30 of month 9 gives false.
        boolean isRamadan = (hijriMonth == 8 && hijriDay >= 25) || (hijriMonth == 9 && hijriDay <= 29);
        // Eid rows show from day 25 of month 9 to the month's end, on day 1 of month 10, and on
        // days 5 to 11 of month 12. Days 25 to 29 of month 9 set both flags, so the Taraweeh and
        // Eid rows show together on those days.
        boolean isEidDay = (hijriMonth == 9 && hijriDay >= 25) ||
                (hijriMonth == 10 && hijriDay <= 1) ||
                (hijriMonth == 12 && hijriDay >= 5 && hijriDay <= 11);

        // One next-prayer lookup drives both the colours here and the countdown choice below. Each
        // prayer's label and time take colour 2131099735 when that prayer is next and 2131099684
        // otherwise.
        final Prayer nextPrayer = PrayerTimeCalculator.getNextPrayer(currentLocation.getLatitude(), currentLocation.getLongitude());
        if (nextPrayer.getPrayerName().equals("FAJR")) {
            binding.content.fajrLabel.setTextColor(ContextCompat.getColor(this, 2131099735));
            binding.content.fajrTime.setTextColor(ContextCompat.getColor(this, 2131099735));
        } else {
            binding.content.fajrLabel.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.fajrTime.setTextColor(ContextCompat.getColor(this, 2131099684));
        }

        // On a Friday the Zohar row keeps the plain colour even when Zohar is next, and the Juma
        // rows are marked later in the Friday block instead. On other days Zohar is marked and
        // Juma 1 is set to the plain colour.
        if (nextPrayer.getPrayerName().equals("ZOHAR")) {
            LocalDate today = LocalDate.now();
            DayOfWeek dayOfWeek = today.getDayOfWeek();
            if (dayOfWeek.equals(DayOfWeek.FRIDAY)) {
                binding.content.zoharLabel.setTextColor(ContextCompat.getColor(this, 2131099684));
                binding.content.zoharTime.setTextColor(ContextCompat.getColor(this, 2131099684));
            } else {
                binding.content.zoharLabel.setTextColor(ContextCompat.getColor(this, 2131099735));
                binding.content.zoharTime.setTextColor(ContextCompat.getColor(this, 2131099735));
                binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                binding.content.juma1Time.setTextColor(ContextCompat.getColor(this, 2131099684));
            }
        } else {
            binding.content.zoharLabel.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.zoharTime.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.juma1Time.setTextColor(ContextCompat.getColor(this, 2131099684));
        }

        if (nextPrayer.getPrayerName().equals("ASR")) {
            binding.content.asrLabel.setTextColor(ContextCompat.getColor(this, 2131099735));
            binding.content.asrTime.setTextColor(ContextCompat.getColor(this, 2131099735));
        } else {
            binding.content.asrLabel.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.asrTime.setTextColor(ContextCompat.getColor(this, 2131099684));
        }

        if (nextPrayer.getPrayerName().equals("MAGHRIB")) {
            binding.content.maghribLabel.setTextColor(ContextCompat.getColor(this, 2131099735));
            binding.content.maghribTime.setTextColor(ContextCompat.getColor(this, 2131099735));
        } else {
            binding.content.maghribLabel.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.maghribTime.setTextColor(ContextCompat.getColor(this, 2131099684));
        }

        if (nextPrayer.getPrayerName().equals("ISHA")) {
            binding.content.ishaLabel.setTextColor(ContextCompat.getColor(this, 2131099735));
            binding.content.ishaTime.setTextColor(ContextCompat.getColor(this, 2131099735));
        } else {
            binding.content.ishaLabel.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.ishaTime.setTextColor(ContextCompat.getColor(this, 2131099684));
        }

        // Every mode other than manual goes to bindSyncJamaatTimes, which picks its row source by
        // mode a second time.
        if (!jamaatDisplayMode.equals("MANUAL_JAMAAT_TIME_DISPLAY_MODE")) {
            // time was imported in excel sheet. show that time.
            bindSyncJamaatTimes(currentLocation, cPrayerTimeCalculator);
        } else {
            // In manual mode each bind passes its preference key, so the stored value is written
            // back on every tick. A digits-only value is an offset resolved against today's prayer
            // times, and any other text is shown as it is.
            bindJamaatTime(currentLocation, binding.content.fajrTime, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR", "pref_fajr_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.fajrTime.setOnClickListener(v -> onFajrJamaatClick(currentLocation, v));
            if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                // Each prayer's countdown block runs only when that prayer is next and its stored
                // value is not empty. It sets the title, the 12-hour time, the azan time Common
                // keeps, and the countdown on nextJamaatTime.
                if (nextPrayer.getPrayerName().equals("FAJR") && !TextUtils.isEmpty(Common.getStringPreference("pref_fajr_jamaat_time"))) {
                    // resolveAzanTime may return tomorrow's time for an offset whose time has
                    // already passed, once the jamaat delay is allowed for.
                    String fajrAzanTime = resolveAzanTime(currentLocation, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR");
                    binding.content.nextJamaatTitle.setText(getResources().getString(2132018166) + " " + getString(2132017650));
                    binding.content.nextJamaatTime.setText(Common.convertTo12Hour(fajrAzanTime));
                    Common.setNextAzanTime(Common.getAzanTime(fajrAzanTime, "pref_fajr_azan_time"));
                    Common.startCountdown(fajrAzanTime, binding.content.nextJamaatTime);
                }
            }
            bindJamaatTime(currentLocation, binding.content.zoharTime, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR", "pref_zohar_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.zoharTime.setOnClickListener(v -> onZoharJamaatClick(currentLocation, v));


            Date zharDate = new Date();
            String dayName = dayNameFormat.format(zharDate);

            // On a Friday the Zohar countdown is skipped here, and the Friday block at the end of
            // manual mode sets the Juma countdown instead.
            if (!dayName.toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                    if (nextPrayer.getPrayerName().equals("ZOHAR") && !TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                        String zoharAzanTime = resolveAzanTime(currentLocation, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                        binding.content.nextJamaatTitle.setText(getResources().getString(2132018179) + " " + getString(2132017650));
                        binding.content.nextJamaatTime.setText(Common.convertTo12Hour(zoharAzanTime));
                        Common.setNextAzanTime(Common.getAzanTime(zoharAzanTime, "pref_zohar_azan_time"));
                        Common.startCountdown(zoharAzanTime, binding.content.nextJamaatTime);
                    }
                }
            }
            bindJamaatTime(currentLocation, binding.content.asrTime, Common.getStringPreference("pref_asr_jamaat_time"), "ASR", "pref_asr_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.asrTime.setOnClickListener(v -> onAsrJamaatClick(currentLocation, v));
            if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                if (nextPrayer.getPrayerName().equals("ASR") && !TextUtils.isEmpty(Common.getStringPreference("pref_asr_jamaat_time"))) {
                    String asarAzanTime = resolveAzanTime(currentLocation, Common.getStringPreference("pref_asr_jamaat_time"), "ASR");
                    binding.content.nextJamaatTitle.setText(getResources().getString(2132018162) + " " + getString(2132017650));
                    binding.content.nextJamaatTime.setText(Common.convertTo12Hour(asarAzanTime));
                    Common.setNextAzanTime(Common.getAzanTime(asarAzanTime, "pref_asr_azan_time"));
                    Common.startCountdown(asarAzanTime, binding.content.nextJamaatTime);
                }
            }

            // Maghrib is read with getLongPreferenceAsString and stored back as that string. The
            // value -1 marks it unset: bindJamaatTime shows it as --:-- and the countdown below
            // skips it.
            bindJamaatTime(currentLocation, binding.content.maghribTime, Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"), "MAGHRIB", "pref_maghrib_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.maghribTime.setOnClickListener(v -> onMaghribJamaatEdit(currentLocation, v));
            if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                if (nextPrayer.getPrayerName().equals("MAGHRIB")) {
                    if (!TextUtils.isEmpty(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"))) {
                        if (!Common.getLongPreferenceAsString("pref_maghrib_jamaat_time").equals("-1")) {
                            String maghribUpdatedAzanTime = resolveAzanTime(currentLocation,
                                    String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                            binding.content.nextJamaatTitle.setText(getResources().getString(2132018173) + " " + getString(2132017650));
                            binding.content.nextJamaatTime.setText(Common.convertTo12Hour(maghribUpdatedAzanTime));
                            Common.setNextAzanTime(Common.getAzanTime(maghribUpdatedAzanTime, "pref_maghrib_azan_time"));
                            Common.startCountdown(maghribUpdatedAzanTime, binding.content.nextJamaatTime);

                        }
                    }
                }
            }

            bindJamaatTime(currentLocation, binding.content.ishaTime, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA", "pref_isha_jamaat_time");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.ishaTime.setOnClickListener(v -> onIshaJamaatClick(currentLocation, v));
            if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                if (nextPrayer.getPrayerName().equals("ISHA") && !TextUtils.isEmpty(Common.getStringPreference("pref_isha_jamaat_time"))) {
                    String ishaAzanTime = resolveAzanTime(currentLocation, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA");
                    binding.content.nextJamaatTitle.setText(getString(2132018168) + " " + getString(2132017650));
                    binding.content.nextJamaatTime.setText(Common.convertTo12Hour(ishaAzanTime));
                    Common.setNextAzanTime(Common.getAzanTime(ishaAzanTime, "pref_isha_azan_time"));
                    Common.startCountdown(ishaAzanTime, binding.content.nextJamaatTime);
                }
            }

            // Juma 1 is always bound. Slots 2 to 4 are bound only when their fixed-time switch is
            // on.
            bindJamaatTime(currentLocation, binding.content.juma1Time, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
            binding.content.juma1Time.setOnClickListener(v -> onJuma1JamaatClick(currentLocation, v));

            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_2", false)) {
                binding.content.juma1Time.setVisibility(View.VISIBLE);
                bindJamaatTime(currentLocation, binding.content.juma2Time, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2", "pref_juma_jamaat_time_2");
                binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
                binding.content.juma2Time.setOnClickListener(v -> onJuma2JamaatClick(currentLocation, v));
            } else {
                // With the switch off, the row is hidden and an empty string is bound under the
                // slot's preference key. That bind replaces the stored Juma time for the slot with
                // an empty string on every refresh.
                binding.content.juma2Row.setVisibility(View.GONE);
                bindJamaatTime(currentLocation, binding.content.juma2Time, "", "JUMA_2", "pref_juma_jamaat_time_2");
            }
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_3", false)) {
                binding.content.juma3Time.setVisibility(View.VISIBLE);
                bindJamaatTime(currentLocation, binding.content.juma3Time, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3", "pref_juma_jamaat_time_3");
                binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
                binding.content.juma3Time.setOnClickListener(v -> onJuma3JamaatClick(currentLocation, v));
            } else {
                binding.content.juma3Row.setVisibility(View.GONE);
                bindJamaatTime(currentLocation, binding.content.juma3Time, "", "JUMA_3", "pref_juma_jamaat_time_3");
            }

            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_4", false)) {
                binding.content.juma4Time.setVisibility(View.VISIBLE);
                bindJamaatTime(currentLocation, binding.content.juma4Time, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4", "pref_juma_jamaat_time_4");
                binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));
                binding.content.juma4Time.setOnClickListener(v -> onJuma4JamaatClick(currentLocation, v));

            } else {
                binding.content.juma4Row.setVisibility(View.GONE);
                bindJamaatTime(currentLocation, binding.content.juma4Time, "", "JUMA_4", "pref_juma_jamaat_time_4");
            }

            // Formats the same instant as dayName, so the two Friday tests in this method always
            // agree.
            String dayName2 = dayNameFormat.format(zharDate);

            if (dayName2.toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                    if (nextPrayer.getPrayerName().equals("ZOHAR")) {
                        // Builds a four-entry list, index 0 to 3 for Juma 1 to 4, holding null for
                        // each slot that resolves to an empty time. currentJuma becomes the first
                        // filled index. Example: only Juma 2 and 3 set gives [null, t2, t3, null]
                        // with currentJuma 1.
                        final List<String> upcomingJammats = new ArrayList<>();
                        //jamaat_1 time is exists
                        boolean isAnyJammatTimeIsAvailable = false;
                        int currentJuma = -1;
                        String juma_azan_time_1 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                        if (!TextUtils.isEmpty(juma_azan_time_1)) {
                            isAnyJammatTimeIsAvailable = true;
                            currentJuma = 0;
                            upcomingJammats.add(juma_azan_time_1);
                        } else {
                            upcomingJammats.add(null);
                        }
                        // juma jamaah 2 time exists
                        String juma_azan_time_2 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2");
                        if (!TextUtils.isEmpty(juma_azan_time_2)) {
                            isAnyJammatTimeIsAvailable = true;
                            if (currentJuma == -1) {
                                currentJuma = 1;
                            }
                            upcomingJammats.add(juma_azan_time_2);
                        } else {
                            upcomingJammats.add(null);
                        }
                        // juma jamaah 3 time exists
                        String juma_azan_time_3 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3");
                        if (!TextUtils.isEmpty(juma_azan_time_3)) {
                            isAnyJammatTimeIsAvailable = true;
                            if (currentJuma == -1) {
                                currentJuma = 2;
                            }
                            upcomingJammats.add(juma_azan_time_3);
                        } else {
                            upcomingJammats.add(null);
                        }

                        // juma jamaah 4 time exists
                        String juma_azan_time_4 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4");
                        if (!TextUtils.isEmpty(juma_azan_time_4)) {
                            isAnyJammatTimeIsAvailable = true;
                            if (currentJuma == -1) {
                                currentJuma = 3;
                            }
                            upcomingJammats.add(juma_azan_time_4);
                        } else {
                            upcomingJammats.add(null);
                        }

                        // The current time goes through HH:mm and back, so the cutoff tests below
                        // compare minute of day with the seconds dropped.
                        Calendar nowCal = Calendar.getInstance(Locale.US);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                        String currentTimeString = dateFormat.format(nowCal.getTime());
                        try {
                            Date currentTime = dateFormat.parse(currentTimeString);
                            if (isAnyJammatTimeIsAvailable) {
                                // A filled slot always sets currentJuma, so inside this branch
                                // currentJuma is between 0 and 3.
                                BaseBundle bundle = findNextJumaJamaat(upcomingJammats, currentJuma);
                                String currentNamaz = bundle.getString("namazName");
                                // The azan time is resolved again from the chosen slot's
                                // preference key, so the countdown follows whichever Juma
                                // findNextJumaJamaat chose.
                                String azanTime = resolveAzanTime(currentLocation, Common.getStringPreference(bundle.getString("currentJamaatPreferencekey")), bundle.getString("namazName"));
                                // Example: Juma 1 at 13:15, Juma 2 at 14:00, now 13:40. Juma 1's
                                // cutoff of 13:29 has passed and Juma 2's of 14:14 has not, so
                                // Juma 2 is shown. After 14:14 no slot is ahead, the bundle keeps
                                // Juma 1, this test fails, and the start entry, which is also Juma
                                // 1, is shown.
                                if (currentTime.before(addMinutes(hourMinuteFormat.parse(azanTime), 14))) {
                                    if (currentJuma != -1) {
                                        bindJamaatTime(currentLocation, binding.content.nextJamaatTime, bundle.getString("currentJammatTime"),
                                                bundle.getString("namazName"), bundle.getString("currentJamaatPreferencekey"));
                                    } else {
                                        bindJamaatTime(currentLocation, binding.content.nextJamaatTime, bundle.getString("startCurrentJammatTime"),
                                                bundle.getString("startNamazName"), bundle.getString("startCurrentJamaatPreferencekey"));
                                    }
                                } else {
                                    bindJamaatTime(currentLocation, binding.content.nextJamaatTime, bundle.getString("startCurrentJammatTime"),
                                            bundle.getString("startNamazName"), bundle.getString("startCurrentJamaatPreferencekey"));
                                }
                                // pref_juma_azan_time is the azan key passed for every Juma slot.
                                Common.setNextAzanTime(Common.getAzanTime(azanTime, "pref_juma_azan_time"));
                                Common.startCountdown(azanTime, binding.content.nextJamaatTime);

                                // Marks only the chosen Juma row in the next colour. Any other
                                // namazName sets all four rows to the plain colour.
                                if ("JUMA_1".equals(currentNamaz)) {
                                    binding.content.nextJamaatTitle.setText(getString(2132017662) + " 1" + " " + getString(2132017670));
                                    binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, 2131099735));
                                    binding.content.juma1Time.setTextColor(ContextCompat.getColor(this, 2131099735));
                                } else if ("JUMA_2".equals(currentNamaz)) {
                                    binding.content.nextJamaatTitle.setText(getString(2132017662) + " 2" + " " + getString(2132017670));
                                    binding.content.juma2Label.setTextColor(ContextCompat.getColor(this, 2131099735));
                                    binding.content.juma2Time.setTextColor(ContextCompat.getColor(this, 2131099735));
                                } else if ("JUMA_3".equals(currentNamaz)) {
                                    binding.content.nextJamaatTitle.setText(getString(2132017662) + " 3" + " " + getString(2132017670));
                                    binding.content.juma3Label.setTextColor(ContextCompat.getColor(this, 2131099735));
                                    binding.content.juma3Time.setTextColor(ContextCompat.getColor(this, 2131099735));
                                } else if ("JUMA_4".equals(currentNamaz)) {
                                    binding.content.nextJamaatTitle.setText(getString(2132017662) + " 4" + " " + getString(2132017670));
                                    binding.content.juma4Label.setTextColor(ContextCompat.getColor(this, 2131099735));
                                    binding.content.juma4Time.setTextColor(ContextCompat.getColor(this, 2131099735));
                                } else {
                                    binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma1Time.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma2Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma2Time.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma3Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma3Time.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma4Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma4Time.setTextColor(ContextCompat.getColor(this, 2131099684));
                                }
                            } else {
                                // With no Juma time set, the countdown falls back to the stored
                                // Zohar time and the title is left as it was.
                                if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                                    String zoharAzanTime = resolveAzanTime(currentLocation, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                                    Common.setNextAzanTime(Common.getAzanTime(zoharAzanTime, "pref_zohar_azan_time"));
                                    Common.startCountdown(zoharAzanTime, binding.content.nextJamaatTime);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        }

        if (isRamadan) {
            binding.content.taraweeh1Row.setVisibility(View.VISIBLE);
            binding.content.taraweeh2Row.setVisibility(View.VISIBLE);
            binding.content.taraweeh3Row.setVisibility(View.VISIBLE);
            String tarawehJamaat1 = null;
            String tarawehJamaat2 = null;
            String tarawehJamaat3 = null;

            if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                // The synced Taraweeh row is looked up by Hijri day during month 9. On days 25 to
                // 30 of month 8 index 1, the first day's row, is used.
                int tarawehIndex = hijriMonth == 9 ? hijriDay : 1;
                TaraweehJamaatTime t = jamaatViewModel.getTaraweehJamaatTime(tarawehIndex);
                if (t != null) {
                    tarawehJamaat1 = resolveAzanTime(currentLocation, t.getTaraweehJamaat1(), "TARAWEEH_1");
                    tarawehJamaat2 = resolveAzanTime(currentLocation, t.getTaraweehJamaat2(), "TARAWEEH_2");
                    tarawehJamaat3 = resolveAzanTime(currentLocation, t.getTaraweehJamaat3(), "TARAWEEH_3");
                }
            } else {
                tarawehJamaat1 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_taraweeh_jamaat_1"), "TARAWEEH_1");
                tarawehJamaat2 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_taraweeh_jamaat_2"), "TARAWEEH_2");
                tarawehJamaat3 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_taraweeh_jamaat_3"), "TARAWEEH_3");
            }

            // Taraweeh and Eid binds pass a null key, so these shown times are never written to
            // preferences.
            bindJamaatTime(currentLocation, binding.content.taraweeh1Time, tarawehJamaat1, "TARAWEEH_1", null);
            binding.content.taraweeh1Time.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onTaraweeh1Click(currentLocation, v)));
            // A countdown starts for each shown Taraweeh time that is neither empty nor -----.
            // These calls come after the prayer countdowns, so with several rows the last call
            // made here is the last one Common receives.
            if (!TextUtils.isEmpty(tarawehJamaat1) && !"-----".equals(tarawehJamaat1)) {
                Common.startCountdown(tarawehJamaat1, binding.content.nextJamaatTime);
            }
            // The first Taraweeh row always shows in this period. Rows 2 and 3 depend on their
            // switches and are hidden again when a switch is off.
            if (AppUtils.getBoolean("pref_taraweeh_fixed_time_switch_2", false)) {
                binding.content.taraweeh2Row.setVisibility(View.VISIBLE);
                bindJamaatTime(currentLocation, binding.content.taraweeh2Time, tarawehJamaat2, "TARAWEEH_2", null);
                binding.content.taraweeh2Time.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onTaraweeh2Click(currentLocation, v)));
                if (!TextUtils.isEmpty(tarawehJamaat2) && !"-----".equals(tarawehJamaat2)) {
                    Common.startCountdown(tarawehJamaat2, binding.content.nextJamaatTime);
                }
            } else {
                binding.content.taraweeh2Row.setVisibility(View.GONE);
            }
            if (AppUtils.getBoolean("pref_taraweeh_fixed_time_switch_3", false)) {
                binding.content.taraweeh3Row.setVisibility(View.VISIBLE);
                bindJamaatTime(currentLocation, binding.content.taraweeh3Time, tarawehJamaat3, "TARAWEEH_3", null);
                binding.content.taraweeh3Time.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onTaraweeh3Click(currentLocation, v)));
                if (!TextUtils.isEmpty(tarawehJamaat3) && !"-----".equals(tarawehJamaat3)) {
                    Common.startCountdown(tarawehJamaat3, binding.content.nextJamaatTime);
                }
            } else {
                binding.content.taraweeh3Row.setVisibility(View.GONE);
            }

        } else {
            // Outside the taraweeh period, hide the taraweeh rows.
            binding.content.taraweeh1Row.setVisibility(View.GONE);
            binding.content.taraweeh2Row.setVisibility(View.GONE);
            binding.content.taraweeh3Row.setVisibility(View.GONE);
        }

        if (isEidDay) {
            // Inside the Eid window, dates in month 9 or 10 select the Eid ul Fitr times and dates
            // in month 12 select the Eid ul Azha times.
            boolean isEidUlFitr = false;

            if (hijriMonth == 9 && hijriDay >= 25) {
                isEidUlFitr = true;
            } else if (hijriMonth == 10 && hijriDay <= 1) {
                isEidUlFitr = true;
            }
            String eidJamaat1 = null;
            String eidJamaat2 = null;
            String eidJamaat3 = null;
            if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                // One EidTaqweem record holds the times for both Eids. A null record leaves all
                // three times null, which bindJamaatTime shows as --:--.
                EidTaqweem t = jamaatViewModel.getEidTaqweem();
                if (t != null) {
                    eidJamaat1 = resolveAzanTime(currentLocation, isEidUlFitr ? t.getEidUlFitr1() : t.getEidUlAzha1(), "EID_1");
                    eidJamaat2 = resolveAzanTime(currentLocation, isEidUlFitr ? t.getEidUlFitr2() : t.getEidUlAzha2(), "EID_2");
                    eidJamaat3 = resolveAzanTime(currentLocation, isEidUlFitr ? t.getEidUlFitr3() : t.getEidUlAzha3(), "EID_3");
                }
            } else {
                eidJamaat1 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_eid_jamaat_time_1"), "EID_1");
                eidJamaat2 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_eid_jamaat_time_2"), "EID_2");
                eidJamaat3 = resolveAzanTime(currentLocation, Common.getStringPreference("pref_eid_jamaat_time_3"), "EID_3");
            }
            // All three rows are made visible first, then rows 2 and 3 are hidden again when their
            // switches are off.
            binding.content.eid1Row.setVisibility(View.VISIBLE);
            binding.content.eid2Row.setVisibility(View.VISIBLE);
            binding.content.eid3Row.setVisibility(View.VISIBLE);
            bindJamaatTime(currentLocation, binding.content.eid1Time, eidJamaat1, "EID_1", null);
            binding.content.eid1Time.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onEid1Click(currentLocation, v)));
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_2", false)) {
                binding.content.eid2Row.setVisibility(View.VISIBLE);
                bindJamaatTime(currentLocation, binding.content.eid2Time, eidJamaat2, "EID_2", null);
                binding.content.eid2Time.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onEid2Click(currentLocation, v)));
            } else {
                binding.content.eid2Row.setVisibility(View.GONE);
            }
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_3", false)) {
                binding.content.eid3Row.setVisibility(View.VISIBLE);
                bindJamaatTime(currentLocation, binding.content.eid3Time, eidJamaat3, "EID_3", null);
                binding.content.eid3Time.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onEid3Click(currentLocation, v)));
            } else {
                binding.content.eid3Row.setVisibility(View.GONE);
            }
        } else {
            // Not an Eid day so make it invisible.
            binding.content.eid1Row.setVisibility(View.GONE);
            binding.content.eid2Row.setVisibility(View.GONE);
            binding.content.eid3Row.setVisibility(View.GONE);
        }

        // Ends with the mode's stored location name. onLocationChanged overwrites this label with
        // its own message after calling this method.
        String span = jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? Common.getSyncLocationName() : Common.getCurrentCityCountry();
        binding.content.locationName.setText(span);
    }

    /**
     * Gives every jamaat row and both filler rows the same flex basis: 0.5 of the line for up to
     * 10 visible rows, and 0.33 above that. Hidden rows get the basis too, so they already fit
     * when they show again. Every row view must sit in a FlexboxLayout, or the casts throw
     * ClassCastException.
     */
    public void updateJamaatLayout() {
        final List<View> textViews = Arrays.asList(binding.content.fajrRow, binding.content.zoharRow,
                binding.content.asrRow, binding.content.maghribRow, binding.content.ishaRow, binding.content.juma1Row, binding.content.juma2Row, binding.content.juma3Row,
                binding.content.juma4Row, binding.content.taraweeh1Row, binding.content.taraweeh2Row, binding.content.taraweeh3Row,
                binding.content.eid1Row, binding.content.eid2Row, binding.content.eid3Row);

        int visibleCount = countVisibleJamaatRows();
        float spanValue = 0.5f;
        // Example: Juma 2 to 4 on, on day 27 of month 9 with every Taraweeh and Eid switch on,
        // gives 9 + 3 + 3 = 15 rows, so 0.33 is used. A plain day with Juma 2 off gives 6, so 0.5
        // is used.
        if (visibleCount <= 10) {
            spanValue = 0.5f;
        } else {
            spanValue = 0.33f;
        }

        for (View tv : textViews) {
            FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) tv.getLayoutParams();
            params.setFlexBasisPercent(spanValue);
            tv.setLayoutParams(params);
        }


        // A count of exactly 6 is the case with only the fixed rows. There the guideline moves to
        // 0.6 of the parent, and every other count uses 0.5.
        if (visibleCount == 6) {
            binding.content.guideline.setGuidelinePercent(0.6f);
        } else
            binding.content.guideline.setGuidelinePercent(0.5f);

        // fillerRow1 always shows. fillerRow2 shows only when the count is above 10, the same case
        // that uses the 0.33 basis.
        binding.content.fillerRow1.setVisibility(View.VISIBLE);
        binding.content.fillerRow2.setVisibility(visibleCount <= 10 ? View.GONE : View.VISIBLE);

        FlexboxLayout.LayoutParams eidClock1Params = (FlexboxLayout.LayoutParams) binding.content.fillerRow1.getLayoutParams();
        eidClock1Params.setFlexBasisPercent(spanValue);
        binding.content.fillerRow1.setLayoutParams(eidClock1Params);

        FlexboxLayout.LayoutParams eidClock2Params = (FlexboxLayout.LayoutParams) binding.content.fillerRow2.getLayoutParams();
        eidClock2Params.setFlexBasisPercent(spanValue);
        binding.content.fillerRow2.setLayoutParams(eidClock2Params);


    }

    /**
     * Returns a count from 6 to 15. The five daily rows and Juma 1 are counted without checking
     * their visibility, a visible Juma 2 makes the base 7, and each other visible Juma, Taraweeh
     * or Eid row adds one. Example: Juma 2 visible, Juma 3 and 4 hidden, and three Taraweeh rows
     * shown gives 7 + 3 = 10, still the 0.5 case.
     */
    public int countVisibleJamaatRows() {
        int count = binding.content.juma2Row.getVisibility() == View.VISIBLE ? 7 : 6;

        count += (binding.content.juma3Row.getVisibility() == View.VISIBLE ? 1 : 0);
        count += (binding.content.juma4Row.getVisibility() == View.VISIBLE ? 1 : 0);
        count += (binding.content.taraweeh1Row.getVisibility() == View.VISIBLE ? 1 : 0);
        count += (binding.content.taraweeh2Row.getVisibility() == View.VISIBLE ? 1 : 0);
        count += (binding.content.taraweeh3Row.getVisibility() == View.VISIBLE ? 1 : 0);
        count += (binding.content.eid1Row.getVisibility() == View.VISIBLE ? 1 : 0);
        count += (binding.content.eid2Row.getVisibility() == View.VISIBLE ? 1 : 0);
        count += (binding.content.eid3Row.getVisibility() == View.VISIBLE ? 1 : 0);

        return count;
    }

    /**
     * Adds minutes, then passes the result through HH:mm, so the returned Date keeps only hour and
     * minute on the formatter's fixed day. A sum past midnight wraps: 23:50 plus 14 becomes 00:04,
     * which compares before 23:50. Returns null if any step throws, such as setTime on a null
     * input.
     */
    public Date addMinutes(Date dt, int minutes) {

        try {

            Calendar instance = Calendar.getInstance(Locale.US);
            instance.setTime(dt);
            instance.add(Calendar.MINUTE, minutes);
            String strDateTime = timeFormat.format(instance.getTime());
            dt = timeFormat.parse(strDateTime);
        } catch (Exception ignored) {
            return null;
        }
        return dt;
    }

    /**
     * Picks the Juma slot to show from the four-entry azan list built in refreshPrayerTimes. A
     * slot counts as current while now is before its azan time plus 14 minutes, and the first such
     * slot fills namazName, currentJammatTime and currentJamaatPreferencekey and returns at once.
     * The start keys name the slot at index currentJumaCount once it has passed, which is the
     * first filled slot, and otherwise stay at Juma 1. Null slots are skipped.
     */
    public android.os.Bundle findNextJumaJamaat(List<String> upcomingJammats, int currentJumaCount) {
        android.os.Bundle bundle = new android.os.Bundle();
        try {
            Calendar nowCal = Calendar.getInstance(Locale.US);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String currentTimeString = dateFormat.format(nowCal.getTime());
            Date currentTime = dateFormat.parse(currentTimeString);

            bundle.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
            bundle.putString("namazName", "JUMA_1");
            bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");

            bundle.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
            bundle.putString("startNamazName", "JUMA_1");
            bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");

            // The list needs four entries, because get(3) otherwise throws
            // IndexOutOfBoundsException. That exception, like a ParseException, is caught below
            // and ends the scan with whatever was filled so far.
            String juma1Jamaat = upcomingJammats.get(0);

            if (juma1Jamaat != null) {
                Date azanTime = hourMinuteFormat.parse(juma1Jamaat);
                Date jammatTime = addMinutes(azanTime, 14);
                if (currentTime.before(jammatTime)) {
                    bundle.putString("jumaJamaatPlus15", jammatTime.toString());
                    bundle.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
                    bundle.putString("namazName", "JUMA_1");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                    return bundle;
                } else if (currentJumaCount == 0) {
                    bundle.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
                    bundle.putString("startNamazName", "JUMA_1");
                    bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                }
            }
            String juma2Jamaat = upcomingJammats.get(1);
            if (juma2Jamaat != null) {
                Date azanTime = hourMinuteFormat.parse(juma2Jamaat);
                Date jammatTime = addMinutes(azanTime, 14);
                if (currentTime.before(jammatTime)) {
                    bundle.putString("jumaJamaatPlus15", jammatTime.toString());
                    bundle.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_2"));
                    bundle.putString("namazName", "JUMA_2");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                    return bundle;
                } else if (currentJumaCount == 1) {
                    bundle.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_2"));
                    bundle.putString("startNamazName", "JUMA_2");
                    bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                }

            }
            String juma3Jamaat = upcomingJammats.get(2);
            if (juma3Jamaat != null) {
                Date azanTime = hourMinuteFormat.parse(juma3Jamaat);
                Date jammatTime = addMinutes(azanTime, 14);
                if (currentTime.before(jammatTime)) {
                    bundle.putString("jumaJamaatPlus15", jammatTime.toString());
                    bundle.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_3"));
                    bundle.putString("namazName", "JUMA_3");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                    return bundle;
                } else if (currentJumaCount == 2) {
                    bundle.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_3"));
                    bundle.putString("startNamazName", "JUMA_3");
                    bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                }
            }
            String juma4Jamaat = upcomingJammats.get(3);
            if (juma4Jamaat != null) {
                Date azanTime = hourMinuteFormat.parse(juma4Jamaat);
                Date jammatTime = addMinutes(azanTime, 14);
                if (currentTime.before(jammatTime)) {
                    bundle.putString("jumaJamaatPlus15", jammatTime.toString());
                    bundle.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_4"));
                    bundle.putString("namazName", "JUMA_4");
                    bundle.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                    return bundle;
                } else if (currentJumaCount == 3) {
                    bundle.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_4"));
                    bundle.putString("startNamazName", "JUMA_4");
                    bundle.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                }
            }

        } catch (Exception e) {
        }
        return bundle;
    }

    /**
     * Sync-mode counterpart of findNextJumaJamaat. The cutoff test uses the azan strings in
     * upcomingJammats, but the times put in the bundle come from the JamaatTimes row, formatted
     * with the user's time format. A row time of 0:0 is stored as a single space. timeMillies
     * carries the chosen slot's time for the caller's countdown, and no preference keys or start
     * name are set.
     */
    public Bundle buildJumaBundle(List<String> upcomingJammats, JamaatTimes jamaatTimes, int currentJumaCount) {
        Bundle bundle = new Bundle();
        try {
            PrayerTimeCalculator cPrayerTimeCalculator = new PrayerTimeCalculator();
            cPrayerTimeCalculator.setTimeFormat(Common.getTimeFormat());
            Calendar nowCal = Calendar.getInstance(Locale.US);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String currentTimeString = dateFormat.format(nowCal.getTime());
            Date currentTime = dateFormat.parse(currentTimeString);
            // mCal takes today's date, with the current seconds kept, plus the Juma hour and
            // minute, so its millis are a time of day today.
            Calendar mCal = Calendar.getInstance(Locale.US);
            mCal.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma1Hour());
            mCal.set(Calendar.MINUTE, jamaatTimes.getJuma1Minute());
            // namazName stays JUMA_1 unless a later slot is chosen. When no slot is ahead,
            // timeMillies also keeps Juma 1's time.
            bundle.putString("namazName", "JUMA_1");
            bundle.putString("currentJammatTime", (jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
            bundle.putString("startCurrentJammatTime", (jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
            bundle.putLong("timeMillies", mCal.getTimeInMillis());
            // As in findNextJumaJamaat, each slot here updates the start field only when
            // currentJumaCount equals its own index. The start entry therefore stays at the first
            // Juma that has a time.
            String juma1Jamaat = upcomingJammats.get(0);
            if (juma1Jamaat != null) {
                Date azanTime = hourMinuteFormat.parse(juma1Jamaat);
                Date jammatTime = addMinutes(azanTime, 14);
                if (currentTime.before(jammatTime)) {
                    bundle.putString("currentJammatTime", (jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
                    bundle.putLong("timeMillies", mCal.getTimeInMillis());
                    return bundle;
                } else if (currentJumaCount == 0) {
                    bundle.putString("startCurrentJammatTime", (jamaatTimes.getJuma1Hour() + ":" + jamaatTimes.getJuma1Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
                }
            }
            String juma2Jamaat = upcomingJammats.get(1);
            if (juma2Jamaat != null) {
                Date azanTime = hourMinuteFormat.parse(juma2Jamaat);
                Date jammatTime = addMinutes(azanTime, 14);
                // mCal is rebuilt for each slot before the test, so a passed slot's start entry
                // formats that slot's own time.
                mCal = Calendar.getInstance(Locale.US);
                mCal.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma2Hour());
                mCal.set(Calendar.MINUTE, jamaatTimes.getJuma2Minute());
                if (currentTime.before(jammatTime)) {
                    bundle.putString("currentJammatTime", (jamaatTimes.getJuma2Hour() + ":" + jamaatTimes.getJuma2Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
                    bundle.putLong("timeMillies", mCal.getTimeInMillis());
                    bundle.putString("namazName", "JUMA_2");
                    return bundle;
                } else if (currentJumaCount == 1) {
                    bundle.putString("startCurrentJammatTime", (jamaatTimes.getJuma2Hour() + ":" + jamaatTimes.getJuma2Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
                }
            }
            String juma3Jamaat = upcomingJammats.get(2);
            if (juma3Jamaat != null) {
                Date azanTime = hourMinuteFormat.parse(juma3Jamaat);
                Date jammatTime = addMinutes(azanTime, 14);
                mCal = Calendar.getInstance(Locale.US);
                mCal.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma3Hour());
                mCal.set(Calendar.MINUTE, jamaatTimes.getJuma3Minute());
                if (currentTime.before(jammatTime)) {
                    bundle.putString("currentJammatTime", (jamaatTimes.getJuma3Hour() + ":" + jamaatTimes.getJuma3Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
                    bundle.putLong("timeMillies", mCal.getTimeInMillis());
                    bundle.putString("namazName", "JUMA_3");
                    return bundle;
                } else if (currentJumaCount == 2) {
                    bundle.putString("startCurrentJammatTime", (jamaatTimes.getJuma3Hour() + ":" + jamaatTimes.getJuma3Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
                }
            }
            String juma4Jamaat = upcomingJammats.get(3);
            if (juma4Jamaat != null) {
                Date azanTime = hourMinuteFormat.parse(juma4Jamaat);
                Date jammatTime = addMinutes(azanTime, 14);
                mCal = Calendar.getInstance(Locale.US);
                mCal.set(Calendar.HOUR_OF_DAY, jamaatTimes.getJuma4Hour());
                mCal.set(Calendar.MINUTE, jamaatTimes.getJuma4Minute());
                if (currentTime.before(jammatTime)) {
                    bundle.putString("currentJammatTime", (jamaatTimes.getJuma4Hour() + ":" + jamaatTimes.getJuma4Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
                    bundle.putLong("timeMillies", mCal.getTimeInMillis());
                    bundle.putString("namazName", "JUMA_4");
                    return bundle;
                } else if (currentJumaCount == 3) {
                    bundle.putString("startCurrentJammatTime", (jamaatTimes.getJuma4Hour() + ":" + jamaatTimes.getJuma4Minute()).equals("0:0") ? " " : cPrayerTimeCalculator.formatTime(mCal.getTimeInMillis()));
                }
            }

        } catch (Exception e) {

        }
        return bundle;
    }

    /**
     * Turns a stored jamaat value into a clock time. Empty and non-digit values come back
     * unchanged. A digits-only value is an offset that Common.resolveOffsetTime applies to today's
     * prayer time for nextNamazName. If that time is not later than now minus the jamaat delay,
     * the offset is applied to tomorrow's prayer times instead. A ParseException returns today's
     * resolved value.
     */
    public String resolveAzanTime(Location currentLocation, String jamaatTime, String nextNamazName) {
        String azanTime = jamaatTime;
        try {
            // Today's prayer times are computed before the empty check, so the location must be
            // non-null even for an empty value.
            ArrayList<Prayer> currentDayPrayersTimes = PrayerTimeCalculator.getTodayPrayerTimes(currentLocation.getLatitude(), currentLocation.getLongitude(), 0);

            if (TextUtils.isEmpty(jamaatTime)) {
                return jamaatTime;
            }
            // isDigitsOnly rejects the '-' sign, so the -1 Maghrib marker comes back unchanged,
            // just as formatted clock times do.
            if (TextUtils.isDigitsOnly(jamaatTime)) {
                azanTime = Common.resolveOffsetTime(nextNamazName, currentDayPrayersTimes, jamaatTime);
            } else {
                return jamaatTime;
            }

            String jammatTime = azanTime;
            String currentTime = "";
            // Both the adjusted current time and the resolved time are parsed with
            // Common.get24HourFormat. resolveOffsetTime's result must therefore be in that format,
            // or the ParseException path returns it without the rollover check.
            DateFormat timeFormat = Common.get24HourFormat();
            Calendar cNow = Calendar.getInstance(Locale.US);
            int azanDiffernece = Common.getJamaatDelayMinutes();
            // Example with a 10 minute delay and a resolved 13:00: at 13:05 the test time is
            // 12:55, still before, so 13:00 is kept. At 13:15 the test time is 13:05, so
            // tomorrow's time is returned.
            cNow.add(Calendar.MINUTE, (-1 * azanDiffernece));
            currentTime = timeFormat.format(cNow.getTime());
            Date currentTimeDate = timeFormat.parse(currentTime);
            Date jamaatTimeDate = timeFormat.parse(jammatTime);
            if (currentTimeDate.before(jamaatTimeDate)) {
                return azanTime;
            } else {
                // Already passed today: use tomorrow's prayer times.
                cNow = Calendar.getInstance(Locale.US);
                cNow.add(Calendar.DATE, 1);
                currentDayPrayersTimes = PrayerTimeCalculator.getPrayerTimes(cNow, currentLocation.getLatitude(), currentLocation.getLongitude(), 0);

                return (Common.resolveOffsetTime(nextNamazName, currentDayPrayersTimes, jamaatTime));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return azanTime;
    }

    /**
     * Finds which makruh window, if any, contains the current minute, writes its "start TO end"
     * text into makruhTime, and returns 0 for the Zohar window, 1 for Asr, 2 for Maghrib, and -1
     * for none or on any exception. Entries 2, 6 and 8 of today's prayer list are taken as Zohar,
     * Asr and Maghrib and must parse as HH:mm. The window lengths come from three integer
     * resources.
     */
    public int updateMakruhTimeLabel(double latitude, double longitude) {

        try {
            // get Prayer times for today
            ArrayList<Prayer> al = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US), latitude, longitude, 0);

            String time = al.get(2).getPrayerTime();
            Date zohar = timeFormat.parse(time);

            Calendar cMakruh = Calendar.getInstance(Locale.US);
            cMakruh.setTime(zohar);
            // The Zohar window starts one minute before Zohar and ends a resource-set number of
            // minutes after it.
            cMakruh.add(Calendar.MINUTE, -1);
            Date MakruhStart_Zohar = cMakruh.getTime();

            cMakruh = Calendar.getInstance(Locale.US);
            cMakruh.setTime(zohar);
            cMakruh.add(Calendar.MINUTE, getResources().getInteger(2131492886));
            Date MakruhEnd_Zohar = cMakruh.getTime();

            time = al.get(6).getPrayerTime();
            Date asr = timeFormat.parse(time);

            cMakruh = Calendar.getInstance(Locale.US);
            cMakruh.setTime(asr);
            // The Asr and Maghrib windows start at the prayer time plus a resource value and end
            // at the prayer time itself, so only a negative value gives them any length.
            cMakruh.add(Calendar.MINUTE, getResources().getInteger(2131492888));
            Date MakruhStart_Asr = cMakruh.getTime();

            time = al.get(8).getPrayerTime();
            Date maghrib = timeFormat.parse(time);

            cMakruh = Calendar.getInstance(Locale.US);
            cMakruh.setTime(maghrib);
            cMakruh.add(Calendar.MINUTE, getResources().getInteger(2131492887));
            Date MakruhStart_Maghrib = cMakruh.getTime();

            final Calendar cCurrentTime = Calendar.getInstance(Locale.US);
            // Now is reduced to HH:mm on the same fixed day as the parsed times, so each test
            // assumes its window lies within a single day.
            Date currentTime = timeFormat.parse(timeFormat.format(cCurrentTime.getTime()));
            PrayerTimeCalculator cPrayerTimeCalculator = new PrayerTimeCalculator();
            cPrayerTimeCalculator.setTimeFormat(Common.getTimeFormat());

            Calendar cNext = Calendar.getInstance(Locale.US);
            if (currentTime.after(MakruhStart_Zohar) && currentTime.before(MakruhEnd_Zohar)) {
                cMakruh.setTime(MakruhStart_Zohar);
                // Example: Zohar at 12:30 gives a start of 12:29. Because the test is strictly
                // after and now has minute precision, the window opens at 12:30, which is why a
                // minute is added back before the start is shown.
                cMakruh.add(Calendar.MINUTE, 1);
                cNext.setTime(MakruhEnd_Zohar);
                binding.content.makruhTime.setText(cPrayerTimeCalculator.formatTime(cMakruh.getTimeInMillis()) + " TO " + cPrayerTimeCalculator.formatTime(cNext.getTimeInMillis()));
                return 0;
            } else if (currentTime.after(MakruhStart_Asr) && currentTime.before(asr)) {
                cMakruh.setTime(MakruhStart_Asr);
                cMakruh.add(Calendar.MINUTE, 1);
                cNext.setTime(asr);
                binding.content.makruhTime.setText(cPrayerTimeCalculator.formatTime(cMakruh.getTimeInMillis()) + " TO " + cPrayerTimeCalculator.formatTime(cNext.getTimeInMillis()));
                return 1;
            } else if (currentTime.after(MakruhStart_Maghrib) && currentTime.before(maghrib)) {
                cMakruh.setTime(MakruhStart_Maghrib);
                cMakruh.add(Calendar.MINUTE, 1);
                cNext.setTime(maghrib);
                binding.content.makruhTime.setText(cPrayerTimeCalculator.formatTime(cMakruh.getTimeInMillis()) + " TO " + cPrayerTimeCalculator.formatTime(cNext.getTimeInMillis()));
                return 2;
            }
            return -1;
        } catch (Exception e) {
            Log.d("Makruh time", "Makruh time exception", e);
        }

        return -1;
    }

    /**
     * Shows a jamaat value in tvControl and, when prefKey is non-null, stores it. Empty, null and
     * -1 become --:--, other non-digit text is shown as it is, and a digits-only value is an
     * offset resolved against today's prayer times, without the next-day rollover that
     * resolveAzanTime applies. The raw value, not the resolved time, goes into the view's tag and
     * the preference. Example: 15 for ASR shows the 12-hour form of what resolveOffsetTime makes
     * of 15 and today's Asr, and stores 15.
     */
    public void bindJamaatTime(Location currentLocation,
                               TextView tvControl, String jamaatTime, String nextNamazName, String prefKey) {
        // Today's prayer times are computed on every call, even when the value is not an offset.
        ArrayList<Prayer> currentDayPrayersTimes = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US), currentLocation.getLatitude(), currentLocation.getLongitude(), 0);
        String azanTime = "";

        if (TextUtils.isEmpty(jamaatTime) || !TextUtils.isDigitsOnly(jamaatTime)) {
            if (TextUtils.isEmpty(jamaatTime) || TextUtils.isEmpty(jamaatTime) || jamaatTime.equals("-1")) {
                azanTime = "--:--";
            } else {
                azanTime = jamaatTime;
            }
        } else {
            azanTime = Common.resolveOffsetTime(nextNamazName, currentDayPrayersTimes, jamaatTime);
        }
        tvControl.setText(Common.convertTo12Hour(Common.defaultIfBlank(azanTime, "--:--")));
        tvControl.setTag(jamaatTime);
        // commit() writes synchronously on the main thread on every call with a prefKey; a null
        // prefKey, for a time that is only shown (resolved or synced), stores nothing. An empty
        // jamaatTime replaces the stored value with "".
        if (prefKey != null)
            this.prefs.edit().putString(prefKey, jamaatTime).commit();
    }

    /**
     * Fills the board from today's JamaatTimes row: the synced row in sync mode and the imported
     * row otherwise. Each time is an hour and minute pair, where 0:0 means unset and shows --:--.
     * It binds the five daily rows and the four Juma rows, then the next-prayer title, time and
     * countdown, with a Friday Juma block that mirrors refreshPrayerTimes but uses
     * buildJumaBundle. With no row for today it shows a Snackbar and leaves the rows as they were.
     */
    public void bindSyncJamaatTimes(Location location, PrayerTimeCalculator cPrayerTimeCalculator) {
        Prayer nextPrayer = PrayerTimeCalculator.getNextPrayer(location.getLatitude(), location.getLongitude());
        Date date = new Date();
        Calendar c = Calendar.getInstance(Locale.US);
        c.setTime(date);
        c.add(Calendar.DATE, 1);

        // The lookup key is the English short month name in upper case, such as MAR. currentMonth
        // runs 1 to 12 because Calendar.MONTH counts from 0.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdMonth = new SimpleDateFormat("MMM", new Locale("en"));

        int currentDay = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_MONTH);
        int currentMonth = Calendar.getInstance(Locale.US).get(Calendar.MONTH) + 1;
        String monthName = sdMonth.format(Calendar.getInstance(Locale.US).getTime()).toUpperCase();
        JamaatTimes currentTimeJamaats =
                jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? jamaatViewModel.getSyncedJamaatTimes(currentDay, monthName, currentMonth) :
                jamaatViewModel.getJamaatTimes(currentDay, monthName);

        currentDay = c.get(Calendar.DAY_OF_MONTH);
        currentMonth = c.get(Calendar.MONTH) + 1;
        monthName = sdMonth.format(c.getTime()).toUpperCase();
        JamaatTimes nextTimeJamaats =
                jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? jamaatViewModel.getSyncedJamaatTimes(currentDay, monthName, currentMonth) :
                        jamaatViewModel.getJamaatTimes(currentDay, monthName);

        if (currentTimeJamaats != null) {
            // bind fajr time
            Calendar cFajr = Calendar.getInstance(Locale.US);
            cFajr.set(Calendar.HOUR_OF_DAY, currentTimeJamaats.getFajrHour());
            cFajr.set(Calendar.MINUTE, currentTimeJamaats.getFajrMinute());
            // The hour:minute string test treats 0:0 as unset, including a stored midnight, while
            // values such as 13:5 or 0:30 pass.
            binding.content.fajrTime.setText((currentTimeJamaats.getFajrHour() + ":" + currentTimeJamaats.getFajrMinute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cFajr.getTimeInMillis()));
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));


            // bind zohar time
            Calendar cZohar = Calendar.getInstance(Locale.US);
            cZohar.set(Calendar.HOUR_OF_DAY, currentTimeJamaats.getZoharHour());
            cZohar.set(Calendar.MINUTE, currentTimeJamaats.getZoharMinute());
            binding.content.zoharTime.setText((currentTimeJamaats.getZoharHour() + ":" + currentTimeJamaats.getZoharMinute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cZohar.getTimeInMillis()));
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));

            // bind asr time
            Calendar cAsr = Calendar.getInstance(Locale.US);
            cAsr.set(Calendar.HOUR_OF_DAY, currentTimeJamaats.getAsrHour());
            cAsr.set(Calendar.MINUTE, currentTimeJamaats.getAsrMinute());
            binding.content.asrTime.setText((currentTimeJamaats.getAsrHour() + ":" + currentTimeJamaats.getAsrMinute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cAsr.getTimeInMillis()));
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));


            // bind isha time
            Calendar cIsha = Calendar.getInstance(Locale.US);
            cIsha.set(Calendar.HOUR_OF_DAY, currentTimeJamaats.getIshaHour());
            cIsha.set(Calendar.MINUTE, currentTimeJamaats.getIshaMinute());
            binding.content.ishaTime.setText((currentTimeJamaats.getIshaHour() + ":" + currentTimeJamaats.getIshaMinute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cIsha.getTimeInMillis()));
            binding.content.nextJamaatTime.setTextColor(ContextCompat.getColor(this, 2131099684));


            Calendar cJuma1;
            cJuma1 = Calendar.getInstance(Locale.US);

            cJuma1.set(Calendar.HOUR_OF_DAY, currentTimeJamaats.getJuma1Hour());
            cJuma1.set(Calendar.MINUTE, currentTimeJamaats.getJuma1Minute());
            binding.content.juma1Time.setText((currentTimeJamaats.getJuma1Hour() + ":" + currentTimeJamaats.getJuma1Minute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cJuma1.getTimeInMillis()));
            // Each enabled Juma bind also writes nextJamaatTime, so before the next-prayer blocks
            // below run it holds the last enabled Juma time.
            binding.content.nextJamaatTime.setText((currentTimeJamaats.getJuma1Hour() + ":" + currentTimeJamaats.getJuma1Minute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cJuma1.getTimeInMillis()));


            Calendar cJuma2;
            cJuma2 = Calendar.getInstance(Locale.US);
            cJuma2.set(Calendar.HOUR_OF_DAY, currentTimeJamaats.getJuma2Hour());
            cJuma2.set(Calendar.MINUTE, currentTimeJamaats.getJuma2Minute());

            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_2", false)) {
                binding.content.juma2Time.setText((currentTimeJamaats.getJuma2Hour() + ":" + currentTimeJamaats.getJuma2Minute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cJuma2.getTimeInMillis()));
                binding.content.nextJamaatTime.setText((currentTimeJamaats.getJuma2Hour() + ":" + currentTimeJamaats.getJuma2Minute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cJuma2.getTimeInMillis()));
            } else {
                binding.content.juma2Row.setVisibility(View.GONE);
            }

            Calendar cJuma3;

            cJuma3 = Calendar.getInstance(Locale.US);
            cJuma3.set(Calendar.HOUR_OF_DAY, currentTimeJamaats.getJuma3Hour());
            cJuma3.set(Calendar.MINUTE, currentTimeJamaats.getJuma3Minute());
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_3", false)) {
                binding.content.juma3Time.setText((currentTimeJamaats.getJuma3Hour() + ":" + currentTimeJamaats.getJuma3Minute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cJuma3.getTimeInMillis()));
                binding.content.nextJamaatTime.setText((currentTimeJamaats.getJuma3Hour() + ":" + currentTimeJamaats.getJuma3Minute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cJuma3.getTimeInMillis()));
            } else {
                binding.content.juma3Row.setVisibility(View.GONE);
            }


            Calendar cJuma4;

            cJuma4 = Calendar.getInstance(Locale.US);
            cJuma4.set(Calendar.HOUR_OF_DAY, currentTimeJamaats.getJuma4Hour());
            cJuma4.set(Calendar.MINUTE, currentTimeJamaats.getJuma4Minute());
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_4", false)) {
                binding.content.juma4Time.setText((currentTimeJamaats.getJuma4Hour() + ":" + currentTimeJamaats.getJuma4Minute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cJuma4.getTimeInMillis()));
                binding.content.nextJamaatTime.setText((currentTimeJamaats.getJuma4Hour() + ":" + currentTimeJamaats.getJuma4Minute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cJuma4.getTimeInMillis()));
            } else {
                binding.content.juma4Row.setVisibility(View.GONE);
            }

            // A calculator with no time format set. Its formatTime output is what resolveAzanTime
            // receives below, and resolveAzanTime converts only digits-only strings, passing any
            // other formatted time through unchanged.
            PrayerTimeCalculator cPrayerTimeCalculatorCNow = new PrayerTimeCalculator();
            cPrayerTimeCalculatorCNow.formatTime(0L);

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                if (nextPrayer.getPrayerName().equals("FAJR")) {
                    binding.content.nextJamaatTitle.setText(getString(2132018166) + " " + getString(2132017670));
                    binding.content.nextJamaatTime.setText((currentTimeJamaats.getFajrHour() + ":" + currentTimeJamaats.getFajrMinute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cFajr.getTimeInMillis()));
                    String azanTime = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cFajr.getTimeInMillis()), "FAJR");
                    Common.setNextAzanTime(Common.getAzanTime(azanTime, "pref_fajr_azan_time"));
                    Common.startCountdown(azanTime, binding.content.nextJamaatTime);
                }
            }
            Date zharDate = new Date();
            String dayName = dayNameFormat.format(zharDate);

            // On a Friday the Zohar countdown is skipped, and the Juma block below handles Zohar
            // time instead.
            if (!dayName.toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                    if (nextPrayer.getPrayerName().equals("ZOHAR")) {
                        binding.content.nextJamaatTitle.setText(getString(2132018179) + " " + getString(2132017670));
                        binding.content.nextJamaatTime.setText((currentTimeJamaats.getZoharHour() + ":" + currentTimeJamaats.getZoharMinute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cZohar.getTimeInMillis()));
                        String azanTime = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cZohar.getTimeInMillis()), "ZOHAR");
                        Common.setNextAzanTime(Common.getAzanTime(azanTime, "pref_zohar_azan_time"));
                        Common.startCountdown(azanTime, binding.content.nextJamaatTime);
                    }
                }
            }
            if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                if (nextPrayer.getPrayerName().equals("ASR")) {
                    binding.content.nextJamaatTitle.setText(getString(2132018162) + " " + getString(2132017670));
                    binding.content.nextJamaatTime.setText((currentTimeJamaats.getAsrHour() + ":" + currentTimeJamaats.getAsrMinute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cAsr.getTimeInMillis()));
                    String azanTime = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cAsr.getTimeInMillis()), "ASR");
                    Common.setNextAzanTime(Common.getAzanTime(azanTime, "pref_asr_azan_time"));
                    Common.startCountdown(azanTime, binding.content.nextJamaatTime);
                }
            }

            // MAGHRIB JAMAAT
            binding.content.maghribTime.setOnClickListener(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> onMaghribJamaatClick(location, v)));
            // In sync mode too, the value goes through bindJamaatTime; it is only shown, so the
            // synced value never replaces pref_maghrib_jamaat_time. Both branches are cast to
            // Object so that String.valueOf(Object) is chosen; a null value becomes the text "null".
            bindJamaatTime(location, binding.content.maghribTime, String.valueOf(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? (Object) currentTimeJamaats.getMaghribJamaat()
                    : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB", null);
            // String.valueOf turns null into the text null, which is not empty, so this check
            // fails only for a value that is really an empty string.
            if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                if (nextPrayer.getPrayerName().equals("MAGHRIB") && (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? !TextUtils.isEmpty(String.valueOf(currentTimeJamaats.getMaghribJamaat())) : !TextUtils.isEmpty(String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"))))) {
                    String maghribAzanTime = resolveAzanTime(location, String.valueOf(jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? (Object) currentTimeJamaats.getMaghribJamaat() : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"))
                            , "MAGHRIB");
                    binding.content.nextJamaatTitle.setText(getResources().getString(2132018173) + " " + getString(2132017650));
                    binding.content.nextJamaatTime.setText(Common.convertTo12Hour(maghribAzanTime));
                    Common.setNextAzanTime(Common.getAzanTime(maghribAzanTime, "pref_maghrib_azan_time"));
                    Common.startCountdown(maghribAzanTime, binding.content.nextJamaatTime);
                }
            }

            if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                if (nextPrayer.getPrayerName().equals("ISHA")) {
                    binding.content.nextJamaatTitle.setText(getString(2132018168) + " " + getString(2132017670));
                    binding.content.nextJamaatTime.setText((currentTimeJamaats.getIshaHour() + ":" + currentTimeJamaats.getIshaMinute()).equals("0:0") ? "--:--" : cPrayerTimeCalculator.formatTime(cIsha.getTimeInMillis()));
                    String azanTime = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cIsha.getTimeInMillis()), "ISHA");
                    Common.setNextAzanTime(Common.getAzanTime(azanTime, "pref_isha_azan_time"));
                    Common.startCountdown(azanTime, binding.content.nextJamaatTime);
                }
            }


            // date is the same instant as zharDate above, so this Friday test matches the earlier
            // one.
            String dayName2 = dayNameFormat.format(date);

            if (dayName2.toUpperCase(Locale.ROOT).equals("FRIDAY")) {
                if (!TextUtils.isEmpty(nextPrayer.getPrayerName())) {
                    if (nextPrayer.getPrayerName().equals("ZOHAR")) {
                        // Unlike manual mode, all four Juma slots come from the row through cJuma1
                        // to cJuma4 whatever the switches say, and each is resolved under the
                        // ZOHAR name.
                        final List<String> upcomingJammats = new ArrayList<>();
                        //jamaat_1 time is exists
                        boolean isAnyJammatTimeIsAvailable = false;
                        int currentJuma = -1;
                        String juma_azan_time_1 = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cJuma1.getTimeInMillis()), "ZOHAR");
                        if (!TextUtils.isEmpty(juma_azan_time_1)) {
                            isAnyJammatTimeIsAvailable = true;
                            currentJuma = 0;
                            upcomingJammats.add(juma_azan_time_1);
                        } else {
                            upcomingJammats.add(null);
                        }
                        // juma jamaah 2 time exists
                        String juma_azan_time_2 = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cJuma2.getTimeInMillis()), "ZOHAR");
                        if (!TextUtils.isEmpty(juma_azan_time_2)) {
                            isAnyJammatTimeIsAvailable = true;
                            if (currentJuma == -1) {
                                currentJuma = 1;
                            }
                            upcomingJammats.add(juma_azan_time_2);
                        } else {
                            upcomingJammats.add(null);
                        }
                        // juma jamaah 3 time exists
                        String juma_azan_time_3 = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cJuma3.getTimeInMillis()), "ZOHAR");
                        if (!TextUtils.isEmpty(juma_azan_time_3)) {
                            isAnyJammatTimeIsAvailable = true;
                            if (currentJuma == -1) {
                                currentJuma = 2;
                            }
                            upcomingJammats.add(juma_azan_time_3);
                        } else {
                            upcomingJammats.add(null);
                        }

                        // juma jamaah 4 time exists
                        String juma_azan_time_4 = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cJuma4.getTimeInMillis()), "ZOHAR");
                        if (!TextUtils.isEmpty(juma_azan_time_4)) {
                            isAnyJammatTimeIsAvailable = true;
                            if (currentJuma == -1) {
                                currentJuma = 3;
                            }
                            upcomingJammats.add(juma_azan_time_4);
                        } else {
                            upcomingJammats.add(null);
                        }

                        Calendar nowCal = Calendar.getInstance(Locale.US);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                        String currentTimeString = dateFormat.format(nowCal.getTime());
                        try {
                            Date currentTime = dateFormat.parse(currentTimeString);
                            if (isAnyJammatTimeIsAvailable) {
                                // buildJumaBundle chooses the slot, and its timeMillies drives the
                                // azan time and the countdown.
                                BaseBundle bundle = buildJumaBundle(upcomingJammats, currentTimeJamaats, currentJuma);
                                String currentNamaz = bundle.getString("namazName");
                                String azanTime = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(bundle.getLong("timeMillies")), "ZOHAR");
                                if (currentTime.before(addMinutes(hourMinuteFormat.parse(azanTime), 14))) {
                                    if (currentJuma != -1) {
                                        binding.content.nextJamaatTime.setText(bundle.getString("currentJammatTime"));
                                    } else {
                                        binding.content.nextJamaatTime.setText(bundle.getString("startCurrentJammatTime"));
                                    }

                                } else {
                                    binding.content.nextJamaatTime.setText(bundle.getString("startCurrentJammatTime"));
                                }

                                Common.setNextAzanTime(Common.getAzanTime(azanTime, "pref_juma_azan_time"));
                                Common.startCountdown(azanTime, binding.content.nextJamaatTime);

                                if ("JUMA_1".equals(currentNamaz)) {
                                    binding.content.nextJamaatTitle.setText(getString(2132017662) + " 1" + " " + getString(2132017670));
                                    binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, 2131099735));
                                    binding.content.juma1Time.setTextColor(ContextCompat.getColor(this, 2131099735));
                                } else if ("JUMA_2".equals(currentNamaz)) {
                                    binding.content.nextJamaatTitle.setText(getString(2132017662) + " 2" + " " + getString(2132017670));
                                    binding.content.juma2Label.setTextColor(ContextCompat.getColor(this, 2131099735));
                                    binding.content.juma2Time.setTextColor(ContextCompat.getColor(this, 2131099735));
                                } else if ("JUMA_3".equals(currentNamaz)) {
                                    binding.content.nextJamaatTitle.setText(getString(2132017662) + " 3" + " " + getString(2132017670));
                                    binding.content.juma3Label.setTextColor(ContextCompat.getColor(this, 2131099735));
                                    binding.content.juma3Time.setTextColor(ContextCompat.getColor(this, 2131099735));
                                } else if ("JUMA_4".equals(currentNamaz)) {
                                    binding.content.nextJamaatTitle.setText(getString(2132017662) + " 4" + " " + getString(2132017670));
                                    binding.content.juma4Label.setTextColor(ContextCompat.getColor(this, 2131099735));
                                    binding.content.juma4Time.setTextColor(ContextCompat.getColor(this, 2131099735));
                                } else {
                                    binding.content.juma1Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma1Time.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma2Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma2Time.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma3Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma3Time.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma4Label.setTextColor(ContextCompat.getColor(this, 2131099684));
                                    binding.content.juma4Time.setTextColor(ContextCompat.getColor(this, 2131099684));
                                }
                            } else {
                                String azanTime = resolveAzanTime(location, cPrayerTimeCalculatorCNow.formatTime(cZohar.getTimeInMillis()), "ZOHAR");
                                Common.setNextAzanTime(Common.getAzanTime(azanTime, "pref_zohar_azan_time"));
                                Common.startCountdown(azanTime, binding.content.nextJamaatTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            }
        } else {
            // The message names the mode that has no row for today, telling the user to sync a
            // mosque or import the yearly sheet.
            if (jamaatDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                Snackbar snackbar = Snackbar.make(
                        binding.getRoot(),
                        "Jamaat time mode \"Sync with App\" is incomplete. Please synchronize the mosque from settings.",
                        Snackbar.LENGTH_LONG
                );
                snackbar.show(); // show snackbar
            } else {
                Snackbar snackbar = Snackbar.make(
                        binding.getRoot(),
                        "Jamat times are in \"Excel Mode\". Please import yearly jamaat times from filled excel sheet.",
                        Snackbar.LENGTH_LONG
                );
                snackbar.show(); // show snackbar
            }
        }

    }

    /**
     * Writes the Hijri date from UmmalquraCalendar, shifted by pref_islamic_date_adjustment, and
     * the Gregorian date in English. The Hijri day moves forward after Maghrib until 23:59. Entry
     * 8 of today's prayer list is taken as Maghrib and must be text of the form H:mm. A
     * non-numeric part throws NumberFormatException out of this method to its caller.
     */
    public void updateIslamicDate(Location currentLocation) {
        // get Hijri month names
        String[] arMonthNames = getResources().getStringArray(2130903057);
        int islamicDateAdjustment = prefs.getInt("pref_islamic_date_adjustment", 0);
        // get current date
        UmmalquraCalendar hijriCal = new UmmalquraCalendar();

        // The stored adjustment minus one is applied. Example: with the default 0, at noon the
        // shown date is the Umm al-Qura date of the previous day, and after Maghrib the extra day
        // gives today's. With 1, today's date shows before Maghrib and tomorrow's after it.
        hijriCal.add(Calendar.DATE, islamicDateAdjustment - 1);

        final Calendar cToday = Calendar.getInstance(Locale.US);
        // get Prayer times for today
        ArrayList<Prayer> al = PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US), currentLocation.getLatitude(), currentLocation.getLongitude(), 0);

        Calendar cMaghrib = Calendar.getInstance(Locale.US);
        final Calendar when2changeIslamicDate = Calendar.getInstance(Locale.US);
        when2changeIslamicDate.set(Calendar.HOUR_OF_DAY, 23);
        when2changeIslamicDate.set(Calendar.MINUTE, 59);

        String t = al.get(8).getPrayerTime();
        String[] times = t.split(":");

        String h = times[0];
        String m = times[1].trim();

        cMaghrib.set(Calendar.HOUR_OF_DAY, Integer.parseInt(h));
        cMaghrib.set(Calendar.MINUTE, Integer.parseInt(m));
        // After maghrib the Hijri date moves to the next day.
        if (cToday.getTime().after(cMaghrib.getTime()) &&
                cToday.getTime().before(when2changeIslamicDate.getTime())) {
            hijriCal.add(Calendar.DATE, 1);
        }

        String day = ArabicFontManager.localizedNumber(this, hijriCal.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so it indexes the month-name array directly from its first
        // entry.
        String month = ArabicFontManager.localizeDigits(this, arMonthNames[hijriCal.get(Calendar.MONTH)]);
        String year = ArabicFontManager.localizedNumber(this, hijriCal.get(Calendar.YEAR));

        // Finds the Hijri date view by literal id rather than through binding.
        TextView tvIslamicDate = findViewById(2131427936);
        tvIslamicDate.setText(day + " " + month + " " + year);

        SimpleDateFormat dayformat = new SimpleDateFormat("dd", new Locale("en"));
        SimpleDateFormat dayofWeekFormat = new SimpleDateFormat("EEE", new Locale("en"));
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", new Locale("en"));
        SimpleDateFormat yearformat = new SimpleDateFormat("yyyy", new Locale("en"));

        // Uses the pattern dd EEE, MMM  yyyy in English, with two spaces before the year. A fresh
        // Calendar is taken for each part, so the parts can disagree only when a boundary passes
        // between the calls.
        binding.content.gregorianDate.setText(dayformat.format(Calendar.getInstance(Locale.US).getTime()) + " " + dayofWeekFormat.format(Calendar.getInstance(Locale.US).getTime()) + ", " + monthFormat.format(Calendar.getInstance(Locale.US).getTime()) + "  " + yearformat.format(Calendar.getInstance(Locale.US).getTime()));
    }

}
