/*
 * Runs a portrait prayer-times board. onCreate reads the jamaat display mode once, starts the
 * clocks and queues a message whose handler, refreshLocation, calls refreshPrayerTimes and then
 * reschedules itself at each minute boundary. refreshPrayerTimes computes start times with
 * PrayerTimeCalculator and highlights the current prayer. It fills jamaat rows from preferences in
 * manual mode, or from view-model table rows through updatePrayerTimes in any other mode. Near set
 * Hijri dates it adds Taraweeh and Eid rows, and each pass also refreshes the notice board, both
 * dates and the hadith card chosen by currentPrayerIndex. With no stored location a city search
 * dialog opens, and onPause stops both handlers.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.CitySearchAdapter;

import databinding.CitySearchBinding;
import databinding.LanguageItemBinding;
import databinding.SalaahMainActivityBinding;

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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.EidTaqweem;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.model.TaraweehJamaatTime;
import com.hl.deeniyat.prayertimes.settings.LeanbackSettingActivity;
import com.hl.deeniyat.prayertimes.ui.views.DigitalClock;
import com.hl.deeniyat.prayertimes.util.Common;

import base.BaseActivity;

import text.arabic.ArabicTextSpans;
import app.prayer.CustomTypefaceSpan;
import text.arabic.ArabicFontManager;
import text.arabic.Language;

import entities.DayTimesRecord;
import entities.JamaatTimes;
import entities.LanguageItem;

import viewmodels.JamaatTimesViewModel;
import viewmodels.SearchViewModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SalaahMainActivityPortraitNew extends BaseActivity implements LocationCallback {
    /**
     * Assigned in onCreate before any handler message can run. Every view update in this class
     * goes through it, and refreshRunnable checks it for null before doing anything.
     */
    private SalaahMainActivityBinding binding;
    /**
     * Read once in onCreate and compared by string in most methods.
     * "SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE" selects the synced location, offsets and table.
     * "MANUAL_JAMAAT_TIME_DISPLAY_MODE" selects preference-driven jamaat times. Any other value
     * takes the table path in updatePrayerTimes. Returning from settings recreates the activity,
     * and that is how a changed mode is picked up.
     */
    private String jamaatTimeDisplayMode;
    /**
     * Created only inside showCityDialog, after the dialog is shown. The text watcher and the
     * result observers submit paging data to it, so it must be assigned before they deliver
     * anything.
     */
    private CitySearchAdapter searchAdapter;
    private JamaatTimesViewModel timesViewModel;
    private SearchViewModel searchViewModel;
    private TextView cityHintView;
    /**
     * Selects which hadith getHadees returns for the current prayer: 1 Fajr, 2 Zohar or Juma, 3
     * Asr, 4 Maghrib, 5 Isha. It is set just before each updateHadeesLanguageViews call in the
     * refresh paths. During the Ramadan window the manual path forces it to 5 whenever an Isha
     * jamaat preference exists.
     */
    int currentPrayerIndex = 1;
    /**
     * Id of the hadith record the card was last built for. The card is rebuilt only when getHadees
     * yields a different id. Starting at 0, the first call builds the card unless the looked-up id
     * is itself 0.
     */
    int lastLanguageId = 0;
    /**
     * Holds the city search dialog so onLocationChanged can close it without triggering its
     * dismiss listener.
     */
    public AlertDialog dialog;
    /**
     * This uses English day names, so the Friday checks that compare its output to "FRIDAY" match
     * whatever the default locale is.
     */
    SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    /**
     * Parsing text through this "HH:mm" pattern gives a Date on the epoch day, so before and after
     * checks against other values parsed this way compare only the time of day. For example,
     * "13:44" parsed here is before "14:00" parsed here, whatever the current date is.
     */
    private static final SimpleDateFormat timeFormat =
            new SimpleDateFormat("HH:mm");
    /**
     * Parses resolved jamaat strings before addMinutesToTime shifts them. It uses the same 24-hour
     * pattern as timeFormat, so both sides of the Juma cutoff comparison sit on the same epoch
     * day.
     */
    private SimpleDateFormat time24Format =
            new SimpleDateFormat("HH:mm");
    private SimpleDateFormat time12Format =
            new SimpleDateFormat("hh:mm");
    private int currentLanguageId;
    /**
     * The default shared preferences, assigned in onCreate. The runnable reads its display-time
     * intervals here, and setJamaatTime and setTomorrowJamaatTime write jamaat values back here
     * with commit.
     */
    SharedPreferences preferences;
    private float textScale = 100.0F;

    /* -------------------- DYNAMIC REFRESH -------------------- */

    Handler refreshHandler = new Handler();
    /**
     * Only reposts itself; it touches no views. The interval is read from preferences on every
     * run, so a changed setting applies from the next cycle. onPause removes the pending post.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (binding != null) {
                try {
                    Calendar calendar = Calendar.getInstance(Locale.US);
                    int seconds = calendar.get(Calendar.SECOND);
                    int millis = calendar.get(Calendar.MILLISECOND);

                    // Both values are seconds. The defaults of 60 and 15 apply when the keys were
                    // never stored.
                    int PREF_JAMAAT_DISPLAY_TIME = preferences.getInt("pref_jamaat_display_time", 60);
                    int PREF_HADEES_DISPLAY_TIME = preferences.getInt("pref_hadees_display_time", 15);
                    int totalDisplayTime = PREF_JAMAAT_DISPLAY_TIME + PREF_HADEES_DISPLAY_TIME;

                    // With the defaults, 60 + 15 = 75 seconds, giving a delay of 75000 ms. The
                    // first post from onCreate uses only the jamaat time, 60000 ms by default.
                    long delay = totalDisplayTime * 1000L;

                    refreshHandler.postDelayed(refreshRunnable, delay);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /* -------------------- LOCATION -------------------- */

    private Handler locationHandler =
            new Handler(msg -> refreshLocation(msg));

    /**
     * Target of every locationHandler message. It picks the synced location in sync mode and the
     * last saved location otherwise, redraws everything through refreshPrayerTimes, and then
     * queues the next message. Returning false lets the Handler also run its own handleMessage,
     * which does nothing extra here.
     */
    private boolean refreshLocation(Message message) {
        Location location;
        if (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            location = Common.getSyncLocation();
        } else {
            location = Common.getLastSavedLocation();
        }
        // A null location skips the redraw but still reaches the rescheduling below, so the board
        // retries every minute until a location exists.
        if (location != null) {
            refreshPrayerTimes(location);
        }
        try {
            // Schedule the next refresh at the start of the next minute
            Calendar c = Calendar.getInstance(Locale.US);
            int seconds = c.get(Calendar.SECOND);
            int millis = c.get(Calendar.MILLISECOND);
            // At 10:15:42.300 seconds is 42 and millis is 300, so the delay is 60000 - 42300 =
            // 17700 ms and the next redraw lands just after 10:16:00.
            long delay = 1000L * 60 - (seconds * 1000L + millis);

            // Every message uses what 0. onPause clears all of them with removeMessages(0), which
            // also catches the extra message queued by onResume.
            locationHandler.sendEmptyMessageDelayed(0, delay);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The request code used here is the one onActivityResult checks before recreating the
     * activity, so settings changes such as the display mode take effect on return.
     */
    private void openSettings(Intent i, View v) { AppUtils.launchForResult(this, i, RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")); }

    /**
     * The shared dialog edits the "pref_masjid_name" preference and shows the result in the header
     * text view passed in.
     */
    private void editMasjidName(TextView tv, View v) { Common.showTextEditDialog(this, tv, "pref_masjid_name"); }

    /**
     * Submits the page to the adapter under the activity lifecycle and resets the hint text. It
     * serves as the observer for the initial, empty-query search.
     */
    private void showCitySuggestions(CitySearchBinding cityBinding, PagingData searchData) {
        searchAdapter.submitData(getLifecycle(), searchData);
        cityBinding.hintText.setText("Enter your City");
    }

    /**
     * isCancel is true only when the dialog opened because no location was stored. In that case
     * backing out closes the whole board, since nothing could be shown without a location.
     */
    private void onBackClicked(boolean isCancel, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (isCancel) finish();
    }

    /**
     * Same rule on any dismissal. onLocationChanged detaches this listener before its own dismiss,
     * so picking a city does not finish the activity.
     */
    private void onCityDialogDismissed(boolean isCancel, DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        if (isCancel) finish();
    }

    /**
     * The maghrib jamaat is stored as a long preference read back as a string. Long.parseLong
     * needs that string to be numeric, so an empty value throws here. updatePrayerTimes wires this
     * editor outside sync mode.
     */
    private void editExcelMaghribJamaat(final Location location, View v) { Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), binding.content.maghribJamaat, Long.parseLong(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"))); }

    /**
     * Like the other Juma editors, it passes the slot name and preference key. The picker can then
     * store the time or offset for that slot and refresh the given view.
     */
    private void editJuma4Jamaat(final Location location, View v) { Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "JUMA_4", binding.content.juma4Jamaat, "pref_juma_jamaat_time_4"); }

    /* ===================== TARAWEEH CLICKS ===================== */
    private void editTaraweeh1Jamaat(final Location location, View v) {
        // Writes into the included row's timeText and the "pref_taraweeh_jamaat_1" preference. The
        // manual Ramadan branch of refreshPrayerTimes reads that preference back on the next
        // minute.
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "TARAWEEH_1", binding.content.taraweeh1.timeText, "pref_taraweeh_jamaat_1");
    }
    private void editTaraweeh2Jamaat(final Location location, View v) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "TARAWEEH_2", binding.content.taraweeh2.timeText, "pref_taraweeh_jamaat_2");
    }
    private void editTaraweeh3Jamaat(final Location location, View v) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "TARAWEEH_3", binding.content.taraweeh3.timeText, "pref_taraweeh_jamaat_3");
    }

    /* ======================== EID CLICKS ======================== */

    private void editEid1Jamaat(final Location location, View v) {
        // The Eid editors follow the same pattern as the Taraweeh ones. Each is attached only
        // outside sync mode, where the Eid times come from preferences rather than the view model.
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "EID_1", binding.content.eid1.timeText, "pref_eid_jamaat_time_1");
    }
    private void editEid2Jamaat(final Location location, View v) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "EID_2", binding.content.eid2.timeText, "pref_eid_jamaat_time_2");
    }
    private void editEid3Jamaat(final Location location, View v) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "EID_3", binding.content.eid3.timeText, "pref_eid_jamaat_time_3");
    }
    private void editEid4Jamaat(final Location location, View v) {
        Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "EID_4", binding.content.eid4.timeText, "pref_eid_jamaat_time_4");
    }

    /**
     * Each single-prayer editor hands the picker the coordinates, the prayer name and the key that
     * refreshPrayerTimes reads in manual mode. A value saved through it therefore shows on the
     * next per-minute pass.
     */
    private void editFajrJamaat(final Location location, View v) { Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "FAJR", binding.content.fajrJamaat, "pref_fajr_jamaat_time"); }
    private void editZoharJamaat(final Location location, View v) { Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "ZOHAR", binding.content.zoharJamaat, "pref_zohar_jamaat_time"); }
    private void editAsrJamaat(final Location location, View v) { Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "ASR", binding.content.asrJamaat, "pref_asr_jamaat_time"); }
    /**
     * Identical to editExcelMaghribJamaat. The manual branch of refreshPrayerTimes attaches this
     * one, and it has the same requirement that the stored maghrib value parse as a long.
     */
    private void editMaghribJamaat(final Location location, View v) { Common.showMaghribJamaatDialog(this, location.getLatitude(), location.getLongitude(), binding.content.maghribJamaat, Long.parseLong(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"))); }
    private void editIshaJamaat(final Location location, View v) { Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "ISHA", binding.content.ishaJamaat, "pref_isha_jamaat_time"); }
    private void editJuma1Jamaat(final Location location, View v) { Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "JUMA_1", binding.content.juma1Jamaat, "pref_juma_jamaat_time_1"); }
    private void editJuma2Jamaat(final Location location, View v) { Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "JUMA_2", binding.content.juma2Jamaat, "pref_juma_jamaat_time_2"); }
    private void editJuma3Jamaat(final Location location, View v) { Common.showJamaatTimePicker(this, location.getLatitude(), location.getLongitude(), "JUMA_3", binding.content.juma3Jamaat, "pref_juma_jamaat_time_3"); }

    /* -------------------- ACTIVITY -------------------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The view-binding setup below must come after the super call, because the layout is
        // inflated onto this activity.
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil
                .setContentView(this, R.layout.salaah_main_activity);

        // Adjusts the header for a TV-style layout before any text is placed in it.
        Common.setupTvLayout(binding.header);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The mode is fixed for the life of this instance. The manual default applies when the
        // preference was never set.
        jamaatTimeDisplayMode =
                preferences.getString(
                        "pref_jamaat_time_display_mode",
                        "MANUAL_JAMAAT_TIME_DISPLAY_MODE");

        initDigitalClocks();

        // Both view models must exist before the first queued message is handled. That holds
        // because sendEmptyMessage only enqueues, so refreshLocation runs after onCreate has
        // returned.
        timesViewModel =
                new ViewModelProvider(this)
                        .get(JamaatTimesViewModel.class);

        searchViewModel =
                new ViewModelProvider(this)
                        .get(SearchViewModel.class);

        // Queues the first redraw. onResume queues another one, so the board is drawn twice at
        // start-up, and each message schedules a follow-up.
        locationHandler.sendEmptyMessage(0);
        try {
            Calendar calendar = Calendar.getInstance(Locale.US);
            int seconds = calendar.get(Calendar.SECOND);
            int millis = calendar.get(Calendar.MILLISECOND);

            int PREF_JAMAAT_DISPLAY_TIME = preferences.getInt("pref_jamaat_display_time", 60);

            // With the default of 60 the first repost fires after 60000 ms. Later runs use jamaat
            // plus hadees time, as computed in the runnable.
            long delay = PREF_JAMAAT_DISPLAY_TIME * 1000L;

            refreshHandler.postDelayed(refreshRunnable, delay);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same location choice as refreshLocation. It is repeated here only to decide whether the
        // city dialog is needed.
        Location location;
        if (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            location = Common.getSyncLocation();
        } else {
            location = Common.getLastSavedLocation();
        }
        if (location == null) {
            // Passing true means backing out of or dismissing the dialog finishes the activity.
            // onLocationChanged is the path that closes it without finishing.
            showCityDialog(true);
        }
        // The first build of the hadith card uses the initial prayer index of 1.
        // refreshPrayerTimes rebuilds the card later if the current prayer gives a different
        // record id.
        updateHadeesLanguageViews();

        View backButton = (ImageView) findViewById(R.id.backButton);

        Intent intent = new Intent(this, LeanbackSettingActivity.class);
        // Passed to the settings screen, which is launched for a result so that returning
        // recreates this board.
        intent.putExtra("ORIENTATION", true);
        backButton.setOnClickListener(v -> openSettings(intent, v));

        TextView edit = (TextView) findViewById(R.id.edit);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String masjidName = prefs.getString("pref_masjid_name", "");
        // Reads the display mode again into a local with the same default. It decides whether the
        // header shows the synced mosque name or the manually entered masjid name.
        String jamaatTimeDisplayMode = prefs.getString(
                "pref_jamaat_time_display_mode",
                "MANUAL_JAMAAT_TIME_DISPLAY_MODE");

        edit.setText(jamaatTimeDisplayMode.equals(
                "SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")
                ? prefs.getString("PREF_SYNC_MOSQUE_NAME", "")
                : masjidName);
        // The edit dialog updates this view directly. In sync mode the shown name is the synced
        // one, yet the dialog still edits "pref_masjid_name".
        edit.setOnClickListener(v -> editMasjidName(edit, v));
        // Records the current screen name with the shared helper using an app string resource.
        Common.setCurrentScreen(getString(R.string.app_name_tablet_not_supported));
    }

    @Override
    protected void onPause() {
        // Removing both the minute message and the runnable stops all periodic work while the
        // board is hidden. Only the location message is restarted in onResume.
        locationHandler.removeMessages(0);
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Restarts the minute-aligned redraw chain that onPause stopped.
        locationHandler.sendEmptyMessage(0);
        super.onResume();
    }

    @Override
    public void onLocationChanged(Location location, String cityName) {

        // Callback for a newly chosen location. A city dialog that is still open is closed before
        // the redraw, so the board never finishes on a first run.
        if (dialog != null && dialog.isShowing()) {
            // Without its dismiss listener, which would close the board on a first run.
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }

        // refreshPrayerTimes ends by writing the stored city name into cityName. The next line
        // then overwrites it with the name passed to this callback.
        refreshPrayerTimes(location);
        binding.content.cityName.setText(cityName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returning from the settings screen rebuilds the activity, so the display mode, masjid
        // name and layout are read again from preferences. Other request codes go to the base
        // class.
        if (requestCode ==
                RequestCodes.get("RC_LOCATION_SETTINGS_SCREEN")) {

            recreate();
        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /* -------------------- MAIN REFRESH -------------------- */
    public void refreshPrayerTimes(Location location) {
        // The offsets are static on PrayerTimeCalculator. Sync mode sets the sixth of the seven
        // offsets to 3 and the other modes zero them all. Every later calculation in this pass,
        // including those in the helper methods, sees these values.
        if (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 3, 0);
        } else {
            PrayerTimeCalculator.setTimeOffsets(0, 0, 0, 0, 0, 0, 0);
        }
        // The positions in this list are fixed by the views filled near the end of the method.
        // Index 0 is Sehri and Isha end, 1 Fajr, 2 sunrise, 3 Ishraq, 4 Chasht, 5 Zawal, 6 Zohar,
        // 7 Asr, 8 sunset and Asr end, 9 and 10 the Isha and Maghrib slots, 11 Maghrib end and
        // Isha start, and 14 Tahajjud.
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getTodayPrayerTimes(location.getLatitude(), location.getLongitude());
        // The notice board and the Hijri date are redrawn every minute with the rest of the board,
        // so the restricted-time banner and the date roll over on the next minute boundary.
        updateNoticeBoard(location);
        updateIslamicDate(location);
        // This calculator is only a formatter configured with the user's method, Asr rule and time
        // format. updatePrayerTimes uses it to turn table hours and minutes into display text.
        PrayerTimeCalculator pt = new PrayerTimeCalculator();
        pt.setCalculationMethod(Common.getCalculationMethod());
        pt.setAsrJuristic(Common.getAsrJuristicMethod());
        pt.setTimeFormat(Common.getTimeFormat());

        HijrahDate currentIslamicDate;
        currentIslamicDate = Common.getHijriDate(this, LocalDate.now(), false);
        // Day and month drive both seasonal windows below. Months are Hijri month numbers, so 8,
        // 9, 10 and 12 are compared directly.
        int day = currentIslamicDate.get(ChronoField.DAY_OF_MONTH);
        int month = currentIslamicDate.get(ChronoField.MONTH_OF_YEAR);
        // && binds tighter than ||. The window runs from day 25 of month 8 to day 29 of month 9.
        // Month 8 day 26 is inside, month 9 day 29 is inside, and month 9 day 30 is outside.
        boolean isRamadanMonthValidDate = (month == 8 && day >= 25 || month == 9 && day <= 29);

        // Two windows: month 9 day 25 to month 10 day 1, and month 12 days 5 to 11. For example,
        // month 9 day 27 satisfies both this test and the Ramadan test, which triggers the
        // combined focus wiring later.
        boolean isEidMonthValidDate = (month == 9 && day >= 25 || month == 10 && day <= 1 || month == 12 && day >= 5 && day <= 11);

        // Exactly one card pair is given the highlight colours by the blocks below. Each block
        // resets its own card when its prayer is not current, so the highlight moves cleanly from
        // prayer to prayer.
        Prayer namazToHighlight = PrayerTimeCalculator.getCurrentPrayer(location.getLatitude(), location.getLongitude());
        if (namazToHighlight.getPrayerName().equals("FAJR")) {
            binding.content.fajrCard.setCardBackgroundColor(getResources().getColor(R.color.TabGreenBackgroundHighlight));
            setTextColorRecursive(binding.content.fajrCardContent, R.color.TextViewTimeHighlight);
        } else {
            binding.content.fajrCard.setCardBackgroundColor(getResources().getColor(R.color.TabBackground));
            setTextColorRecursive(binding.content.fajrCardContent, R.color.TextViewTime);
        }

        if (namazToHighlight.getPrayerName().equals("ZOHAR")) {
            // On Fridays the Zohar period highlights the Juma card instead, and the Zohar card
            // gets the plain background.
            if (LocalDate.now().getDayOfWeek().equals(DayOfWeek.FRIDAY)) {
                binding.content.zoharCard.setCardBackgroundColor(getResources().getColor(R.color.TabBackground));
                binding.content.jumaCard.setCardBackgroundColor(getResources().getColor(R.color.TabGreenBackgroundHighlight));
                setTextColorRecursive(binding.content.jumaCardContent, R.color.TextViewTimeHighlight);
            } else {
                binding.content.jumaCard.setCardBackgroundColor(getResources().getColor(R.color.TabBackground));
                binding.content.zoharCard.setCardBackgroundColor(getResources().getColor(R.color.TabGreenBackgroundHighlight));
                setTextColorRecursive(binding.content.zoharCardContent, R.color.TextViewTimeHighlight);
            }
        } else {
            binding.content.zoharCard.setCardBackgroundColor(getResources().getColor(R.color.TabBackground));
            setTextColorRecursive(binding.content.zoharCardContent, R.color.TextViewTime);
            binding.content.jumaCard.setCardBackgroundColor(getResources().getColor(R.color.TabBackground));
            setTextColorRecursive(binding.content.jumaCardContent, R.color.TextViewTime);
        }

        if (namazToHighlight.getPrayerName().equals("ASR")) {
            binding.content.asrCard.setCardBackgroundColor(getResources().getColor(R.color.TabGreenBackgroundHighlight));
            setTextColorRecursive(binding.content.asrCardContent, R.color.TextViewTimeHighlight);
        } else {
            binding.content.asrCard.setCardBackgroundColor(getResources().getColor(R.color.TabBackground));
            setTextColorRecursive(binding.content.asrCardContent, R.color.TextViewTime);
        }

        if (namazToHighlight.getPrayerName().equals("MAGHRIB")) {
            binding.content.maghribCard.setCardBackgroundColor(getResources().getColor(R.color.TabGreenBackgroundHighlight));
            setTextColorRecursive(binding.content.maghribCardContent, R.color.TextViewTimeHighlight);
        } else {
            binding.content.maghribCard.setCardBackgroundColor(getResources().getColor(R.color.TabBackground));
            setTextColorRecursive(binding.content.maghribCardContent, R.color.TextViewTime);
        }

        if (namazToHighlight.getPrayerName().equals("ISHA")) {
            binding.content.ishaCard.setCardBackgroundColor(getResources().getColor(R.color.TabGreenBackgroundHighlight));
            setTextColorRecursive(binding.content.ishaCardContent, R.color.TextViewTimeHighlight);
        } else {
            binding.content.ishaCard.setCardBackgroundColor(getResources().getColor(R.color.TabBackground));
            setTextColorRecursive(binding.content.ishaCardContent, R.color.TextViewTime);
        }
        // Every mode other than manual, sync included, builds jamaat rows from the view-model
        // table in updatePrayerTimes. Manual mode builds them from the per-prayer preferences
        // below.
        if (!jamaatTimeDisplayMode.equals("MANUAL_JAMAAT_TIME_DISPLAY_MODE")) {
            updatePrayerTimes(location, pt);
        } else {
            // Each prayer block follows the same pattern. setJamaatTime shows today's time and
            // stores it, setTomorrowJamaatTime fills the tomorrow column, and a click opens the
            // picker. highlightIfChanged then marks the tomorrow text yellow when it differs from
            // today's.
            setJamaatTime(location, binding.content.fajrJamaat, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR", "pref_fajr_jamaat_time");
            setTomorrowJamaatTime(location, "FAJR", binding.content.fajrJamaatTomorrow, Common.getStringPreference("pref_fajr_jamaat_time"), "pref_fajr_jamaat_time_tomorrow");
            binding.content.fajrJamaat.setOnClickListener(v -> editFajrJamaat(location, v));
            highlightIfChanged((String) binding.content.fajrJamaat.getText(), (String) binding.content.fajrJamaatTomorrow.getText(), binding.content.fajrJamaatTomorrow);
            // The azan label is derived from the resolved jamaat time and the prayer's azan
            // preference. When no jamaat is stored it shows a placeholder instead.
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_fajr_jamaat_time"))) {
                String prayerTime = resolvePrayerTime(location, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR");
                binding.content.fajrAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerTime, "pref_fajr_azan_time")));
            } else {
                binding.content.fajrAzan.setText("--:--");
            }
            // For the current prayer the hadith index changes, the card may rebuild, the next azan
            // time is published through Common, and a countdown starts on the jamaat view. The
            // countdown only starts when a jamaat time is set.
            if (!TextUtils.isEmpty(namazToHighlight.getPrayerName()) && namazToHighlight.getPrayerName().equals("FAJR")) {
                currentPrayerIndex = 1;
                updateHadeesLanguageViews();
                if (!TextUtils.isEmpty(Common.getStringPreference("pref_fajr_jamaat_time"))) {
                    String prayerTime0 = resolvePrayerTime(location, Common.getStringPreference("pref_fajr_jamaat_time"), "FAJR");
                    Common.setNextAzanTime(Common.getAzanTime(prayerTime0, "pref_fajr_azan_time"));
                    Common.startCountdown(prayerTime0, binding.content.fajrJamaat);
                }
            }
            setJamaatTime(location, binding.content.zoharJamaat, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR", "pref_zohar_jamaat_time");
            setTomorrowJamaatTime(location, "ZOHAR", binding.content.zoharJamaatTomorrow, Common.getStringPreference("pref_zohar_jamaat_time"), "pref_zohar_jamaat_time_tomorrow");
            binding.content.zoharJamaat.setOnClickListener(v -> editZoharJamaat(location, v));
            highlightIfChanged((String) binding.content.zoharJamaat.getText(), (String) binding.content.zoharJamaatTomorrow.getText(), binding.content.zoharJamaatTomorrow);
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                String prayerTime0 = resolvePrayerTime(location, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                binding.content.zoharAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerTime0, "pref_zohar_azan_time")));
            } else {
                binding.content.zoharAzan.setText("--:--");
            }
            // Both the Zohar check and the Friday Juma check further down format this same Date
            // with the English day-name formatter.
            Date date = new Date();
            // Zohar counts as current here only on non-Fridays. On Friday the Juma block further
            // down takes over the index, azan and countdown.
            if (!dayNameFormat.format(date).toUpperCase(Locale.ROOT).equals("FRIDAY") && !TextUtils.isEmpty(namazToHighlight.getPrayerName()) && namazToHighlight.getPrayerName().equals("ZOHAR")) {
                currentPrayerIndex = 2;
                updateHadeesLanguageViews();
                if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                    String prayerTime0 = resolvePrayerTime(location, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                    Common.setNextAzanTime(Common.getAzanTime(prayerTime0, "pref_zohar_azan_time"));
                    Common.startCountdown(prayerTime0, binding.content.zoharJamaat);
                }
            }
            setJamaatTime(location, binding.content.asrJamaat, Common.getStringPreference("pref_asr_jamaat_time"), "ASR", "pref_asr_jamaat_time");
            setTomorrowJamaatTime(location, "ASR", binding.content.asrJamaatTomorrow, Common.getStringPreference("pref_asr_jamaat_time"), "pref_asr_jamaat_time_tomorrow");
            binding.content.asrJamaat.setOnClickListener(v -> editAsrJamaat(location, v));
            highlightIfChanged((String) binding.content.asrJamaat.getText(), (String) binding.content.asrJamaatTomorrow.getText(), binding.content.asrJamaatTomorrow);
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_asr_jamaat_time"))) {
                String prayerTime0 = resolvePrayerTime(location, Common.getStringPreference("pref_asr_jamaat_time"), "ASR");
                binding.content.asrAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerTime0, "pref_asr_azan_time")));
            } else {
                binding.content.asrAzan.setText("--:--");
            }
            if (!TextUtils.isEmpty(namazToHighlight.getPrayerName()) && namazToHighlight.getPrayerName().equals("ASR")) {
                currentPrayerIndex = 3;
                updateHadeesLanguageViews();
                if (!TextUtils.isEmpty(Common.getStringPreference("pref_asr_jamaat_time"))) {
                    String prayerTime0 = resolvePrayerTime(location, Common.getStringPreference("pref_asr_jamaat_time"), "ASR");
                    Common.setNextAzanTime(Common.getAzanTime(prayerTime0, "pref_asr_azan_time"));
                    Common.startCountdown(prayerTime0, binding.content.asrJamaat);
                }
            }
            // Maghrib uses getLongPreferenceAsString, where "-1" is treated as unset alongside the
            // empty value.
            binding.content.maghribJamaat.setOnClickListener(v -> editMaghribJamaat(location, v));
            setJamaatTime(location, binding.content.maghribJamaat, Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"), "MAGHRIB", "pref_maghrib_jamaat_time");
            setTomorrowJamaatTime(location, "MAGHRIB", binding.content.maghribJamaatTomorrow, Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"), "pref_maghrib_jamaat_time_tomorrow");
            highlightIfChanged((String) binding.content.maghribJamaat.getText(), (String) binding.content.maghribJamaatTomorrow.getText(), binding.content.maghribJamaatTomorrow);
            // A maghrib value of "-1" is treated like an empty one, so the azan label falls back
            // to "--:--".
            if (!TextUtils.isEmpty(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")) && !Common.getLongPreferenceAsString("pref_maghrib_jamaat_time").equals("-1")) {
                String prayerTime0 = resolvePrayerTime(location, String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                binding.content.maghribAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerTime0, "pref_maghrib_azan_time")));
            } else {
                binding.content.maghribAzan.setText("--:--");
            }
            if (!TextUtils.isEmpty(namazToHighlight.getPrayerName()) && namazToHighlight.getPrayerName().equals("MAGHRIB")) {
                currentPrayerIndex = 4;
                updateHadeesLanguageViews();
                if (!TextUtils.isEmpty(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")) && !Common.getLongPreferenceAsString("pref_maghrib_jamaat_time").equals("-1")) {
                    String prayerTime0 = resolvePrayerTime(location, String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                    Common.setNextAzanTime(Common.getAzanTime(prayerTime0, "pref_maghrib_azan_time"));
                    Common.startCountdown(prayerTime0, binding.content.maghribJamaat);
                }
            }
            setJamaatTime(location, binding.content.ishaJamaat, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA", "pref_isha_jamaat_time");
            setTomorrowJamaatTime(location, "ISHA", binding.content.ishaJamaatTomorrow, Common.getStringPreference("pref_isha_jamaat_time"), "pref_isha_jamaat_time_tomorrow");
            binding.content.ishaJamaat.setOnClickListener(v -> editIshaJamaat(location, v));
            highlightIfChanged((String) binding.content.ishaJamaat.getText(), (String) binding.content.ishaJamaatTomorrow.getText(), binding.content.ishaJamaatTomorrow);
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_isha_jamaat_time"))) {
                String prayerTime0 = resolvePrayerTime(location, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA");
                binding.content.ishaAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerTime0, "pref_isha_azan_time")));
            } else {
                binding.content.ishaAzan.setText("--:--");
            }
            if (!TextUtils.isEmpty(namazToHighlight.getPrayerName()) && namazToHighlight.getPrayerName().equals("ISHA")) {
                currentPrayerIndex = 5;
                updateHadeesLanguageViews();
                if (!TextUtils.isEmpty(Common.getStringPreference("pref_isha_jamaat_time"))) {
                    String prayerTime0 = resolvePrayerTime(location, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA");
                    Common.setNextAzanTime(Common.getAzanTime(prayerTime0, "pref_isha_azan_time"));
                    Common.startCountdown(prayerTime0, binding.content.ishaJamaat);
                }
            }
            // During the Ramadan window this runs whenever an Isha jamaat exists, so the hadith
            // index becomes 5 even when another prayer is current. The Taraweeh countdowns below
            // start only during Isha and once today's Isha jamaat has passed.
            if (isRamadanMonthValidDate && !TextUtils.isEmpty(Common.getStringPreference("pref_isha_jamaat_time"))) {
                currentPrayerIndex = 5;
                updateHadeesLanguageViews();
                String ishaJamaat = resolvePrayerTime(location, Common.getStringPreference("pref_isha_jamaat_time"), "ISHA");
                // The resolved Isha jamaat is converted to 24-hour text and split on ':'. The hour
                // and minute are combined with today's date. trim() drops any trailing characters
                // after the minutes.
                String jamaatTime = Common.to24HourTime(ishaJamaat);
                String[] time = jamaatTime.split(":");
                LocalDateTime localDateTime = LocalDateTime.of(LocalDate.now().getYear(), LocalDate.now().getMonth(), LocalDate.now().getDayOfMonth(), Integer.parseInt(time[0]), Integer.parseInt(time[1].trim()));
                String t1 = Common.getStringPreference("pref_taraweeh_jamaat_1");
                String t2 = Common.getStringPreference("pref_taraweeh_jamaat_2");
                String t3 = Common.getStringPreference("pref_taraweeh_jamaat_3");
                String resolvedt1 = resolvePrayerTime(location, t1, "TARAWEEH_1");
                String resolvedt2 = resolvePrayerTime(location, t2, "TARAWEEH_2");
                String resolvedt3 = resolvePrayerTime(location, t3, "TARAWEEH_3");
                // For example, with Isha jamaat at 20:30 and Isha current, at 20:45 every Taraweeh
                // slot with a real time gets its countdown. "-----" counts as unset, like an empty
                // string.
                if (!TextUtils.isEmpty(namazToHighlight.getPrayerName()) && namazToHighlight.getPrayerName().equals("ISHA") && LocalDateTime.now().isAfter(localDateTime)) {
                    if (!TextUtils.isEmpty(resolvedt1) && !"-----".equals(resolvedt1)) {
                        Common.startCountdown(resolvedt1, binding.content.taraweeh1.timeText);
                    }
                    if (!TextUtils.isEmpty(resolvedt2) && !"-----".equals(resolvedt2)) {
                        Common.startCountdown(resolvedt2, binding.content.taraweeh2.timeText);
                    }
                    if (!TextUtils.isEmpty(resolvedt3) && !"-----".equals(resolvedt3)) {
                        Common.startCountdown(resolvedt3, binding.content.taraweeh3.timeText);
                    }
                }
            }
            // The main Juma view and the first Juma slot both start from slot 1. On Friday during
            // Zohar the main view may later switch to the next upcoming slot.
            setJamaatTime(location, binding.content.jumaJamaat, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
            setJamaatTime(location, binding.content.juma1Jamaat, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1", "pref_juma_jamaat_time_1");
            binding.content.juma1Layout.setOnClickListener(v -> editJuma1Jamaat(location, v));
            // A slot turned off is hidden and given an empty value. Because setJamaatTime saves
            // whatever it receives, this also clears that slot's stored preference, so turning the
            // switch back on starts it blank.
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_2", false)) {
                binding.content.juma2Layout.setVisibility(View.VISIBLE);
                setJamaatTime(location, binding.content.juma2Jamaat, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2", "pref_juma_jamaat_time_2");
                binding.content.juma2Layout.setOnClickListener(v -> editJuma2Jamaat(location, v));
            } else {
                binding.content.juma2Layout.setVisibility(View.INVISIBLE);
                setJamaatTime(location, binding.content.juma2Jamaat, "", "JUMA_2", "pref_juma_jamaat_time_2");
            }
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_3", false)) {
                binding.content.juma3Layout.setVisibility(View.VISIBLE);
                setJamaatTime(location, binding.content.juma3Jamaat, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3", "pref_juma_jamaat_time_3");
                binding.content.juma3Layout.setOnClickListener(v -> editJuma3Jamaat(location, v));
            } else {
                binding.content.juma3Layout.setVisibility(View.INVISIBLE);
                setJamaatTime(location, binding.content.juma3Jamaat, "", "JUMA_3", "pref_juma_jamaat_time_3");
            }
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_4", false)) {
                binding.content.juma4Layout.setVisibility(View.VISIBLE);
                setJamaatTime(location, binding.content.juma4Jamaat, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4", "pref_juma_jamaat_time_4");
                binding.content.juma4Layout.setOnClickListener(v -> editJuma4Jamaat(location, v));
            } else {
                binding.content.juma4Layout.setVisibility(View.INVISIBLE);
                setJamaatTime(location, binding.content.juma4Jamaat, "", "JUMA_4", "pref_juma_jamaat_time_4");
            }
            // The Juma azan is derived from slot 1 only. Without a slot 1 time the label keeps its
            // previous text.
            if (!TextUtils.isEmpty(Common.getStringPreference("pref_juma_jamaat_time_1"))) {
                String prayerT = resolvePrayerTime(location, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                binding.content.jumaAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerT, "pref_juma_azan_time")));
            }
            // Runs only on Friday during Zohar. It collects the four slot times into fixed
            // positions, with null for unset slots, and notes the first filled slot. getNextJuma
            // then picks the slot to show and count down to.
            if (dayNameFormat.format(date).toUpperCase(Locale.ROOT).equals("FRIDAY") && !TextUtils.isEmpty(namazToHighlight.getPrayerName()) && namazToHighlight.getPrayerName().equals("ZOHAR")) {
                currentPrayerIndex = 2;
                updateHadeesLanguageViews();
                List<String> jummaJamaatTimes = new ArrayList<String>();
                boolean isJummaJamaat = false;
                int activeJummaJamaatIndex = -1;
                // Positions 0 to 3 always match slots 1 to 4, because each slot adds exactly one
                // entry, real or null. getNextJuma relies on this order.
                String prayerTime0 = resolvePrayerTime(location, Common.getStringPreference("pref_juma_jamaat_time_1"), "JUMA_1");
                if (!TextUtils.isEmpty(prayerTime0)) {
                    jummaJamaatTimes.add(0, prayerTime0);
                    activeJummaJamaatIndex = 0;
                    isJummaJamaat = true;
                } else {
                    jummaJamaatTimes.add(0, null);
                }
                String prayerT1 = resolvePrayerTime(location, Common.getStringPreference("pref_juma_jamaat_time_2"), "JUMA_2");
                if (!TextUtils.isEmpty(prayerT1)) {
                    jummaJamaatTimes.add(1, prayerT1);
                    if (activeJummaJamaatIndex == -1) {
                        activeJummaJamaatIndex = 1;
                    }
                    isJummaJamaat = true;
                } else {
                    jummaJamaatTimes.add(1, null);
                }
                String prayerT2 = resolvePrayerTime(location, Common.getStringPreference("pref_juma_jamaat_time_3"), "JUMA_3");
                if (!TextUtils.isEmpty(prayerT2)) {
                    jummaJamaatTimes.add(2, prayerT2);
                    if (activeJummaJamaatIndex == -1) {
                        activeJummaJamaatIndex = 2;
                    }
                    isJummaJamaat = true;
                } else {
                    jummaJamaatTimes.add(2, null);
                }
                String prayerT3 = resolvePrayerTime(location, Common.getStringPreference("pref_juma_jamaat_time_4"), "JUMA_4");
                if (!TextUtils.isEmpty(prayerT3)) {
                    jummaJamaatTimes.add(3, prayerT3);
                    if (activeJummaJamaatIndex == -1) {
                        activeJummaJamaatIndex = 3;
                    }
                    isJummaJamaat = true;
                } else {
                    jummaJamaatTimes.add(3, null);
                }
                Calendar now = Calendar.getInstance(Locale.US);
                // Reducing now to HH:mm text and parsing it back puts it on the epoch day, so it
                // compares correctly with the cutoff built by addMinutesToTime.
                String date12Format = timeFormat.format(now.getTime());
                try {
                    Date now24Format = timeFormat.parse(date12Format);
                    if (isJummaJamaat) {
                        Bundle jummaJamaatInfo = getNextJuma(jummaJamaatTimes, activeJummaJamaatIndex);
                        // The bundle names the preference key and prayer name of the chosen slot.
                        // The stored value is then resolved again in case it is an offset.
                        String jummaJamaatTime = resolvePrayerTime(location, Common.getStringPreference(jummaJamaatInfo.getString("currentJamaatPreferencekey")), jummaJamaatInfo.getString("namazName"));
                        // A slot stays current until 14 minutes after it starts. For example, a
                        // 13:30 slot has a cutoff of 13:44: at 13:40 it is still shown, and at
                        // 13:45 the first active slot's values are shown instead.
                        Date jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                        if (now24Format.before(jummaJamaatPlus15Min) && activeJummaJamaatIndex != -1) {
                            setJamaatTime(location, binding.content.jumaJamaat, jummaJamaatInfo.getString("currentJammatTime"), jummaJamaatInfo.getString("namazName"), jummaJamaatInfo.getString("currentJamaatPreferencekey"));
                        } else {
                            setJamaatTime(location, binding.content.jumaJamaat, jummaJamaatInfo.getString("startCurrentJammatTime"), jummaJamaatInfo.getString("startNamazName"), jummaJamaatInfo.getString("startCurrentJamaatPreferencekey"));
                        }
                        // The azan time and countdown always follow the slot chosen by
                        // getNextJuma, whichever text was just placed in the view.
                        Common.setNextAzanTime(Common.getAzanTime(jummaJamaatTime, "pref_juma_azan_time"));
                        Common.startCountdown(jummaJamaatTime, binding.content.jumaJamaat);
                    } else if (!TextUtils.isEmpty(Common.getStringPreference("pref_zohar_jamaat_time"))) {
                        String prayerTime00 = resolvePrayerTime(location, Common.getStringPreference("pref_zohar_jamaat_time"), "ZOHAR");
                        Common.setNextAzanTime(Common.getAzanTime(prayerTime00, "pref_zohar_azan_time"));
                        Common.startCountdown(prayerTime00, binding.content.zoharJamaat);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The Taraweeh and Eid rows are included layouts that share one row binding, so their
        // labels are set from resources on every pass.
        binding.content.taraweeh1.nameText.setText(getResources().getString(R.string.taraweeh_1));
        binding.content.taraweeh2.nameText.setText(getResources().getString(R.string.taraweeh_2));
        binding.content.taraweeh3.nameText.setText(getResources().getString(R.string.taraweeh_3));
        binding.content.eid1.nameText.setText(getResources().getString(R.string.eid_1));
        binding.content.eid2.nameText.setText(getResources().getString(R.string.eid_2));
        binding.content.eid3.nameText.setText(getResources().getString(R.string.eid_3));
        binding.content.eid4.nameText.setText(getResources().getString(R.string.eid_4));
        // Start times are placed by list position. Index 6 feeds both the Zohar and Juma start
        // views, index 8 feeds both Asr end and sunset, and index 11 feeds both Maghrib end and
        // Isha start.
        binding.content.sehriTime.setText(prayers.get(0).getPrayerTimeNS());
        binding.content.fajrStart.setText(prayers.get(1).getPrayerTimeNS());
        binding.content.sunriseTime.setText(prayers.get(2).getPrayerTimeNS());
        binding.content.ishraqTime.setText(prayers.get(3).getPrayerTimeNS());
        binding.content.chashtTime.setText(prayers.get(4).getPrayerTimeNS());
        binding.content.zoharStart.setText(prayers.get(6).getPrayerTimeNS());
        binding.content.jumaStart.setText(prayers.get(6).getPrayerTimeNS());
        binding.content.zawalTime.setText(prayers.get(5).getPrayerTimeNS());
        // These two lists differ only in the final argument, 1 and 0. The first supplies the
        // Hanafi Asr views and the second the Shafi ones, both read at index 7.
        ArrayList<Prayer> tomorrowPrayers = PrayerTimeCalculator.getPrayerTimesWithFormat(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 1);
        ArrayList<Prayer> todayPrayers    = PrayerTimeCalculator.getPrayerTimesWithFormat(Calendar.getInstance(Locale.US), location.getLatitude(), location.getLongitude(), Common.getTimeFormat(), 0);
        binding.content.hanafiAsrTime.setText(tomorrowPrayers.get(7).getPrayerTimeNS());
        binding.content.shafiAsrTime.setText(todayPrayers.get(7).getPrayerTimeNS());
        binding.content.asrHanafiStart.setText(tomorrowPrayers.get(7).getPrayerTimeNS());
        binding.content.asrStart.setText(prayers.get(7).getPrayerTimeNS());
        binding.content.asrShafiStart.setText(todayPrayers.get(7).getPrayerTimeNS());
        binding.content.asrEnd.setText(prayers.get(8).getPrayerTimeNS());
        binding.content.sunsetTime.setText(prayers.get(8).getPrayerTimeNS());
        binding.content.maghribTime.setText(prayers.get(10).getPrayerTimeNS());
        binding.content.ishaTime.setText(prayers.get(9).getPrayerTimeNS());
        binding.content.maghribEnd.setText(prayers.get(11).getPrayerTimeNS());
        binding.content.ishaStart.setText(prayers.get(11).getPrayerTimeNS());
        // Isha's end is shown with the index 0 time, the same value used for Sehri.
        binding.content.ishaEnd.setText(prayers.get(0).getPrayerTimeNS());
        binding.content.tahajjudTime.setText(prayers.get(14).getPrayerTimeNS());
        // The Taraweeh rows show only inside the Ramadan window. Their times come from the synced
        // table in sync mode and from the three preferences otherwise.
        if (isRamadanMonthValidDate) {
            binding.content.taraweehSection.setVisibility(View.VISIBLE);
            String resolvedt1, resolvedt2, resolvedt3;
            if (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                // The table is keyed by Ramadan day. During the last days of month 8 it uses the
                // day 1 row: for example month 8 day 27 gives 1, and month 9 day 12 gives 12.
                int day1Or25 = month == 9 ? day : 1;
                TaraweehJamaatTime taraweehjamaat = timesViewModel.getTaraweehJamaatTime(day1Or25);
                if (taraweehjamaat != null) {
                    resolvedt1 = resolvePrayerTime(location, taraweehjamaat.getTaraweehJamaat1(), "TARAWEEH_1");
                    resolvedt2 = resolvePrayerTime(location, taraweehjamaat.getTaraweehJamaat2(), "TARAWEEH_2");
                    resolvedt3 = resolvePrayerTime(location, taraweehjamaat.getTaraweehJamaat3(), "TARAWEEH_3");
                } else {
                    // With no table row all three stay null, and setJamaatTime then shows "--:--".
                    resolvedt3 = null;
                    resolvedt2 = null;
                    resolvedt1 = null;
                }
            } else {
                String t1 = Common.getStringPreference("pref_taraweeh_jamaat_1");
                String t2 = Common.getStringPreference("pref_taraweeh_jamaat_2");
                String t3 = Common.getStringPreference("pref_taraweeh_jamaat_3");

                resolvedt1 = resolvePrayerTime(location, t1, "TARAWEEH_1");
                resolvedt2 = resolvePrayerTime(location, t2, "TARAWEEH_2");
                resolvedt3 = resolvePrayerTime(location, t3, "TARAWEEH_3");
            }
            // A null preference key makes setJamaatTime display the value without storing it, so
            // synced Taraweeh times never overwrite the manual preferences.
            setJamaatTime(location, binding.content.taraweeh1.timeText, resolvedt1, "TARAWEEH_1", null);
            // In sync mode the click listener is cleared, so the displayed synced times cannot be
            // edited from the board.
            binding.content.taraweeh1.timeLayout.setOnClickListener(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> editTaraweeh1Jamaat(location, v)));
            if (!TextUtils.isEmpty(resolvedt1) && !"-----".equals(resolvedt1)) {
                Common.startCountdown(resolvedt1, binding.content.taraweeh1.timeText);
            }

            // These pairs link D-pad focus between the first Taraweeh row and the Maghrib jamaat
            // so remote navigation can reach the new rows. The second and third rows get similar
            // links only when their switches are on.
            binding.content.taraweeh1.getRoot().setNextFocusUpId(binding.content.maghribJamaat.getId());
            binding.content.maghribJamaat.setNextFocusDownId(binding.content.taraweeh1.timeLayout.getId());
            if (AppUtils.getBoolean("pref_taraweeh_fixed_time_switch_2", false)) {
                binding.content.taraweeh2.getRoot().setVisibility(View.VISIBLE);
                setJamaatTime(location, binding.content.taraweeh2.timeText, resolvedt2, "TARAWEEH_2", null);
                binding.content.taraweeh2.timeLayout.setOnClickListener(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> editTaraweeh2Jamaat(location, v)));
                if (!TextUtils.isEmpty(resolvedt2) && !"-----".equals(resolvedt2)) {
                    Common.startCountdown(resolvedt2, binding.content.taraweeh2.timeText);
                }
                binding.content.taraweeh2.getRoot().setNextFocusUpId(binding.content.ishaJamaat.getId());
                binding.content.ishaJamaat.setNextFocusDownId(binding.content.taraweeh2.timeLayout.getId());
            } else {
                binding.content.taraweeh2.getRoot().setVisibility(View.GONE);
            }
            if (AppUtils.getBoolean("pref_taraweeh_fixed_time_switch_3", false)) {
                binding.content.taraweeh3.getRoot().setVisibility(View.VISIBLE);
                setJamaatTime(location, binding.content.taraweeh3.timeText, resolvedt3, "TARAWEEH_3", null);
                binding.content.taraweeh3.timeLayout.setOnClickListener(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> editTaraweeh3Jamaat(location, v)));
                if (!TextUtils.isEmpty(resolvedt3) && !"-----".equals(resolvedt3)) {
                    Common.startCountdown(resolvedt3, binding.content.taraweeh3.timeText);
                }
                binding.content.taraweeh3.getRoot().setNextFocusUpId(binding.content.juma1Layout.getId());
                binding.content.jumaSection.setNextFocusLeftId(binding.content.taraweeh1.getRoot().getId());
            } else {
                binding.content.taraweeh3.getRoot().setVisibility(View.GONE);
            }
        } else {
            // Outside Ramadan the Taraweeh section and divider are hidden. The Juma section's
            // start margin is reset to zero by replacing its layout params with wrap-content ones.
            binding.content.taraweehSection.setVisibility(View.GONE);
            binding.content.specialJamaatDivider.setVisibility(View.GONE);
            LinearLayout.LayoutParams juma = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            juma.setMarginStart(0);
            binding.content.jumaSection.setLayoutParams(juma);
        }

        if (isEidMonthValidDate) {
            // Eid ul-Fitr applies from month 9 day 25 to month 10 day 1. Any other date that
            // passed the Eid test, which means month 12 days 5 to 11, uses the Azha columns.
            boolean isEidUlFitr = month == 9 && day >= 25 || month == 10 && day <= 1;
            String resolvedt1, resolvedt2, resolvedt3, resolvedt4;
            if (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                // One row supplies both the Fitr and Azha columns. isEidUlFitr decides which
                // column each slot reads.
                EidTaqweem eidjamaat = timesViewModel.getEidTaqweem();
                if (eidjamaat != null) {
                    String t1 = isEidUlFitr ? eidjamaat.getEidUlFitr1() : eidjamaat.getEidUlAzha1();
                    resolvedt1 = resolvePrayerTime(location, t1, "EID_1");
                    String t2 = isEidUlFitr ? eidjamaat.getEidUlFitr2() : eidjamaat.getEidUlAzha2();
                    resolvedt2 = resolvePrayerTime(location, t2, "EID_2");
                    String t3 = isEidUlFitr ? eidjamaat.getEidUlFitr3() : eidjamaat.getEidUlAzha3();
                    resolvedt3 = resolvePrayerTime(location, t3, "EID_3");
                    String t4 = isEidUlFitr ? eidjamaat.getEidUlFitr4() : eidjamaat.getEidUlAzha4();
                    resolvedt4 = resolvePrayerTime(location, t4, "EID_4");
                } else {
                    resolvedt4 = null;
                    resolvedt2 = null;
                    resolvedt3 = null;
                    resolvedt1 = null;
                }
            } else {
                String t1 = Common.getStringPreference("pref_eid_jamaat_time_1");
                resolvedt1 = resolvePrayerTime(location, t1, "EID_1");
                String t2 = Common.getStringPreference("pref_eid_jamaat_time_2");
                resolvedt2 = resolvePrayerTime(location, t2, "EID_2");
                String t3 = Common.getStringPreference("pref_eid_jamaat_time_3");
                resolvedt3 = resolvePrayerTime(location, t3, "EID_3");
                String t4 = Common.getStringPreference("pref_eid_jamaat_time_4");
                resolvedt4 = resolvePrayerTime(location, t4, "EID_4");
            }
            // Rows 2 to 4 appear only when their switches are on, and each is wired the same way
            // as row 1. Focus links let D-pad users move from the daily jamaat column into the Eid
            // rows.
            binding.content.eidSection.setVisibility(View.VISIBLE);
            setJamaatTime(location, binding.content.eid1.timeText, resolvedt1, "EID_1", null);
            binding.content.eid1.timeLayout.setOnClickListener(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> editEid1Jamaat(location, v)));
            binding.content.eid1.getRoot().setNextFocusUpId(binding.content.maghribJamaat.getId());
            binding.content.maghribJamaat.setNextFocusDownId(binding.content.eid1.timeLayout.getId());
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_2", false)) {
                binding.content.eid2.getRoot().setVisibility(View.VISIBLE);
                setJamaatTime(location, binding.content.eid2.timeText, resolvedt2, "EID_2", null);
                binding.content.eid2.timeLayout.setOnClickListener(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> editEid2Jamaat(location, v)));
                binding.content.eid2.getRoot().setNextFocusUpId(binding.content.ishaJamaat.getId());
                binding.content.ishaJamaat.setNextFocusDownId(binding.content.eid2.timeLayout.getId());
            } else {
                binding.content.eid2.getRoot().setVisibility(View.GONE);
            }
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_3", false)) {
                binding.content.eid3.getRoot().setVisibility(View.VISIBLE);
                setJamaatTime(location, binding.content.eid3.timeText, resolvedt3, "EID_3", null);
                binding.content.eid3.timeLayout.setOnClickListener(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> editEid3Jamaat(location, v)));
                binding.content.eid3.getRoot().setNextFocusUpId(binding.content.ishaJamaat.getId());
            } else {
                binding.content.eid3.getRoot().setVisibility(View.GONE);
            }
            if (AppUtils.getBoolean("pref_eid_fixed_time_switch_4", false)) {
                binding.content.eid4.getRoot().setVisibility(View.VISIBLE);
                setJamaatTime(location, binding.content.eid4.timeText, resolvedt4, "EID_4", null);
                binding.content.eid4.timeLayout.setOnClickListener(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> editEid4Jamaat(location, v)));
                binding.content.eid4.getRoot().setNextFocusUpId(binding.content.juma1Layout.getId());
            } else {
                binding.content.eid4.getRoot().setVisibility(View.GONE);
            }
            binding.content.jumaSection.setNextFocusLeftId(binding.content.eid1.getRoot().getId());
        } else {
            // This hides the whole special section outside the Eid window. The visibility set at
            // the end of the method makes the final decision, so the Taraweeh rows still show
            // during Ramadan.
            binding.content.specialJamaatSection.setVisibility(View.GONE);
            binding.content.specialJamaatDivider.setVisibility(View.GONE);
        }
        // Only on dates inside both windows, month 9 days 25 to 29. Both row groups are visible
        // then, and the focus links are redone so up-navigation from every Taraweeh and Eid row
        // reaches a daily jamaat view.
        if (isRamadanMonthValidDate && isEidMonthValidDate) {
            binding.content.taraweeh1.getRoot().setNextFocusUpId(binding.content.maghribJamaat.getId());
            binding.content.maghribJamaat.setNextFocusDownId(binding.content.taraweeh1.timeLayout.getId());
            binding.content.taraweeh2.getRoot().setNextFocusUpId(binding.content.maghribJamaat.getId());
            binding.content.ishaJamaat.setNextFocusDownId(binding.content.taraweeh2.timeLayout.getId());
            binding.content.taraweeh3.getRoot().setNextFocusUpId(binding.content.ishaJamaat.getId());
            binding.content.eid1.getRoot().setNextFocusUpId(binding.content.ishaJamaat.getId());
            binding.content.eid2.getRoot().setNextFocusUpId(binding.content.juma1Layout.getId());
            binding.content.eid3.getRoot().setNextFocusUpId(binding.content.juma1Layout.getId());
            binding.content.eid4.getRoot().setNextFocusUpId(binding.content.juma1Layout.getId());
        }
        // Down-focus from the Juma section and notice board goes to the first Eid row when the Eid
        // window applies, and to the first Taraweeh row otherwise.
        if (isRamadanMonthValidDate || isEidMonthValidDate) {
            if (isEidMonthValidDate) {
                binding.content.jumaSection.setNextFocusDownId(binding.content.eid1.getRoot().getId());
                binding.content.noticeBoardSection.setNextFocusDownId(binding.content.eid1.getRoot().getId());
            } else if (isRamadanMonthValidDate) {
                binding.content.jumaSection.setNextFocusDownId(binding.content.taraweeh1.getRoot().getId());
                binding.content.noticeBoardSection.setNextFocusDownId(binding.content.taraweeh1.getRoot().getId());
            } else {
                binding.content.jumaSection.setNextFocusDownId(binding.content.fajrJamaat.getId());
                binding.content.noticeBoardSection.setNextFocusDownId(binding.content.zoharJamaat.getId());
            }
        }

        // The section is visible when either seasonal window applies, overriding the hide above
        // during Ramadan-only dates.
        binding.content.specialJamaatSection.setVisibility(isRamadanMonthValidDate || isEidMonthValidDate ? View.VISIBLE : View.GONE);

        // The city name takes focus on every pass, so the D-pad starting point resets each minute.
        binding.content.cityName.requestFocus();
        binding.content.cityName.setText(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? Common.getSyncLocationName() : Common.getCurrentCityCountry());

    }

    /* -------------------- UI INIT -------------------- */

    private void initDigitalClocks() {

        ((DigitalClock) findViewById(R.id.digitalClock_image))
                .start();

        ((DigitalClock) findViewById(R.id.digitalClock_list))
                .start();
    }

    /* -------------------- LANGUAGE UI -------------------- */

    public void updateHadeesLanguageViews() {
        // The true flag differs from the false passed in refreshPrayerTimes. The month and day
        // used for the hadith lookup can therefore differ from the ones that gate the seasonal
        // rows.
        HijrahDate currentIslamicDate = Common.getHijriDate(this, LocalDate.now(), true);
        // Looks up the hadith record for the Hijri month, day and current prayer index. Its id
        // then selects the day record in buildHadeesLanguages.
        LanguageItem dayTimes = timesViewModel
                .getHadees(currentIslamicDate.get(ChronoField.MONTH_OF_YEAR),
                        currentIslamicDate.get(ChronoField.DAY_OF_MONTH),
                        currentPrayerIndex);

        // With no record for this day and prayer, id 1 is used, so the card still shows some text.
        currentLanguageId = dayTimes != null ? dayTimes.getId() : 1;

        // Called on every minute redraw, but the views are rebuilt only when the record id
        // changes, so the same hadith is not reinflated each minute.
        if (lastLanguageId != currentLanguageId) {

            List<LanguageItem> languages =
                    buildHadeesLanguages(currentLanguageId);

            // Both containers are emptied before the new language views are added, so switching
            // record ids never stacks old and new text.
            binding.content.hadeesCard.languageContainer.removeAllViewsInLayout();
            binding.content.hadeesCard.extraContainer.removeAllViewsInLayout();

            // When no selection was ever saved, every language in the resource array counts as
            // selected.
            List<String> hadeesLanguages = (List<String>) Common.getObjectPref("pref_hadees_languages", ArrayList.class);
            if (hadeesLanguages == null) {
                hadeesLanguages = Arrays.asList(getResources().getStringArray(R.array.hadees_languages_array));
            }

            // buildHadeesLanguages already filters by the same selection, so these checks repeat
            // it. Arabic is never skipped. Languages with no font branch keep the default
            // typeface.
            for (LanguageItem language : languages) {

                Typeface typeface =
                        Typeface.DEFAULT;

                if (language.getLanguage()
                        .equals(Language.LANGUAGE_ARABIC.getValue())) {

                    typeface =
                            ArabicFontManager.getArabicTypeface();

                } else if (language.getLanguage()
                        .equals(Language.LANGUAGE_ENGLISH.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_english")) continue;
                    typeface =
                            ArabicFontManager.getFontF();

                } else if (language.getLanguage()
                        .equals(Language.LANGUAGE_URDU.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_urdu")) continue;
                    typeface =
                            ArabicFontManager.getUrduTypeface();

                } else if (language.getLanguage()
                        .equals(Language.LANGUAGE_ENGLISH_INDIA.getValue())) {

                    if (!hadeesLanguages.contains("pref_lang_transliteration")) continue;
                    typeface =
                            ArabicFontManager.getFontF();

                } else if (language.getLanguage().equals(Language.LANGUAGE_HINDI.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_hindi")) continue;

                } else if (language.getLanguage().equals(Language.LANGUAGE_MARATHI.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_marathi")) continue;

                } else if (language.getLanguage().equals(Language.LANGUAGE_GUJARATI.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_gujarati")) continue;

                } else if (language.getLanguage().equals(Language.LANGUAGE_TAMIL.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_tamil")) continue;

                } else if (language.getLanguage().equals(Language.LANGUAGE_BENGALI.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_bengali")) continue;

                } else if (language.getLanguage().equals(Language.LANGUAGE_MALAYALAM.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_malayalam")) continue;

                } else if (language.getLanguage().equals(Language.LANGUAGE_MANIPURI.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_manipuri")) continue;

                } else if (language.getLanguage().equals(Language.LANGUAGE_ASSAMESE.getValue())) {
                    if (!hadeesLanguages.contains("pref_lang_assamese")) continue;
                }
                // Inflated without attaching, so the parent's layout params apply only through the
                // addView call at the end of the loop.
                LanguageItemBinding m_di_binding = LanguageItemBinding.inflate(
                        LayoutInflater.from(this), binding.content.hadeesCard.languageContainer, false);
                m_di_binding.hadeesText.setTypeface(typeface);

                m_di_binding.headerView.setVisibility(View.GONE);
                m_di_binding.footerView.setVisibility(View.GONE);

                // The Arabic entry gets weight 0.8 of the container's height. It also fills the
                // card-level title, source and reference views.
                if (language.getLanguage()
                        .equals(Language.LANGUAGE_ARABIC.getValue())) {
                    m_di_binding.hadeesText.setTag(Language.LANGUAGE_ARABIC.getValue());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.8f);

                    m_di_binding.getRoot().setLayoutParams(params);
                    m_di_binding.hadeesText.setText(ArabicTextSpans.formatByLanguage(language.getText()));
                    m_di_binding.referenceText.setIncludeFontPadding(false);
                    m_di_binding.referenceText.setText(Html.fromHtml(language.getReference()));
                    // The second reference comes from the third entry in the list, whichever
                    // language that is. With Urdu and English selected it is the English
                    // reference, and with fewer than three entries it is blank.
                    m_di_binding.secondReferenceText.setText(Html.fromHtml(languages.size() > 2 ? languages.get(2).getReference() : ""));


                    // Builds the title as a label plus a space and a name. For type "Q" the bold,
                    // 1.3x span covers the whole appended part. Otherwise the span stops one
                    // character before the end, so the last character stays plain.
                    SpannableStringBuilder ssbKey = new SpannableStringBuilder();
                    ssbKey.append(language.getType().equals("Q") ? getString(R.string.surah_quraysh) : getString(R.string.hadees_arabic));
                    int start = ssbKey.length();
                    ssbKey.append(" " + Html.fromHtml(language.getType().equals("Q") ? getString(R.string.hadees_id_quraysh_arabic_name) : getString(R.string.hadees_id_arabic_name)));
                    int end = ssbKey.length();
                    if (language.getType().equals("Q")) {
                        ssbKey.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbKey.setSpan(new RelativeSizeSpan(1.3f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ssbKey.setSpan(new StyleSpan(Typeface.BOLD), start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbKey.setSpan(new RelativeSizeSpan(1.3f), start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    m_di_binding.titleText.setText(ssbKey);

                    // Same layout for the source line. For type other than "Q" the last character
                    // is not bold and gets the Urdu typeface through a custom span, while the 1.5x
                    // size covers it too.
                    SpannableStringBuilder ssbValue = new SpannableStringBuilder();
                    ssbValue.append(language.getType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));
                    start = ssbValue.length();
                    ssbValue.append(" " + Html.fromHtml(language.getType().equals("Q") ? getString(R.string.hadees_id_quraysh_arabic_no) : getString(R.string.hadees_id_arabic_no)));
                    end = ssbValue.length();
                    if (language.getType().equals("Q")) {
                        ssbValue.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbValue.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ssbValue.setSpan(new StyleSpan(Typeface.BOLD), start, end - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbValue.setSpan(new RelativeSizeSpan(1.5f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbValue.setSpan(new CustomTypefaceSpan(ArabicFontManager.getUrduTypeface()), end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    m_di_binding.sourceText.setText(ssbValue);

                    // The reference text uses a bundled Arabic font resource rather than the
                    // typeface chosen for the hadith text.
                    m_di_binding.referenceText.setTypeface(ArabicFontManager.loadFontResource(R.font.arabic_kfgfw_font01));

                    binding.content.hadeesCard.arabicReferenceText.setText(Html.fromHtml(language.getReference()));
                    binding.content.hadeesCard.secondReferenceText.setText(Html.fromHtml(languages.size() > 2 ? languages.get(2).getReference() : ""));
                    binding.content.hadeesCard.sourceText.setText(language.getType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));
                    binding.content.hadeesCard.titleText.setText(getString(language.getType().equals("Q") ? R.string.surah_quraysh : R.string.hadees_arabic));
                    // The spacers are invisible rather than gone for type "Q", so the card keeps
                    // its layout height.
                    binding.content.hadeesCard.sourceSpacer.setVisibility(language.getType().equals("Q") ? View.INVISIBLE : View.VISIBLE);
                    binding.content.hadeesCard.titleSpacer.setVisibility(language.getType().equals("Q") ? View.INVISIBLE : View.VISIBLE);
                    binding.content.hadeesCard.sourceNumberText.setText(Html.fromHtml(getString(language.getType().equals("Q") ? R.string.hadees_id_quraysh_arabic_no : 2132017390)));
                    binding.content.hadeesCard.titleNumberText.setText(getString(language.getType().equals("Q") ? R.string.hadees_id_quraysh_arabic_name : 2132018266));

                } else if (language.getLanguage()
                        .equals(Language.LANGUAGE_URDU.getValue())) {
                    // Urdu text drops the font padding and adds 5 px on top to realign the script.
                    // Arabic fragments inside it are rendered through a custom Arabic typeface
                    // span.
                    m_di_binding.hadeesText.setIncludeFontPadding(false);
                    m_di_binding.hadeesText.setPadding(0, 5, 0, 0);
                    m_di_binding.hadeesText.setText(ArabicFontManager.formatSpannedText(language.getText(), new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface())));
                    m_di_binding.referenceText.setVisibility(View.GONE);
                    m_di_binding.secondReferenceText.setVisibility(View.GONE);
                } else if (language.getLanguage().equals(Language.LANGUAGE_HINDI.getValue())) {
                    // Hindi text is set with the Arabic span first, and then the whole view's
                    // typeface becomes the Devanagari font, replacing the default one chosen in
                    // the loop.
                    m_di_binding.hadeesText.setIncludeFontPadding(false);
                    m_di_binding.hadeesText.setText(ArabicFontManager.formatSpannedText(language.getText(), new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface())));
                    m_di_binding.hadeesText.setTypeface(ArabicFontManager.loadFontResource(R.font.devanagari_font));
                    m_di_binding.referenceText.setVisibility(View.GONE);
                    m_di_binding.secondReferenceText.setVisibility(View.GONE);
                } else {
                    // Every other language keeps the typeface chosen above and hides both
                    // reference lines, which only the Arabic entry uses.
                    m_di_binding.hadeesText.setText(ArabicFontManager.formatSpannedText(language.getText(), new CustomTypefaceSpan(ArabicFontManager.getArabicTypeface())));
                    m_di_binding.referenceText.setVisibility(View.GONE);
                    m_di_binding.secondReferenceText.setVisibility(View.GONE);
                }
                binding.content.hadeesCard.languageContainer
                        .addView(m_di_binding.getRoot());
                // The Arabic entry is always added first, so after any rebuild the current id is
                // recorded and the next minute's call skips the rebuild.
                lastLanguageId = currentLanguageId;
            }
        }
    }


    /* -------------------- CITY DIALOG -------------------- */

    public void showCityDialog(final boolean isCancel) {

        // A fresh binding is inflated on each call, and the listeners capture it, so each dialog
        // shows its own list.
        CitySearchBinding cityBinding = CitySearchBinding.inflate(LayoutInflater.from(this));
        // Keeps the hint view reachable outside the dialog's lambdas.
        cityHintView = cityBinding.hintText;
        // The Done action only hides the soft keyboard and consumes the event. Selection happens
        // through the adapter.
        cityBinding.searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });
        cityBinding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke updates the adapter's query, drops all observers this activity
                // registered on the results, runs a new search and observes again. The first
                // keystroke therefore also removes the initial suggestion observer.
                String searchText = String.valueOf(s);
                searchAdapter.setQuery(searchText);
                Bundle params = new Bundle();
                params.putString("SearchQuery", searchText);
                // search replaces results, so the last search's observer is removed before it.
                searchViewModel.results.removeObservers(SalaahMainActivityPortraitNew.this);
                searchViewModel.search(searchText);
                searchViewModel.results.observe(SalaahMainActivityPortraitNew.this, searchData -> {
                    applySuggestions(searchData);});
            }

            // Pushes each new page of results into the adapter under the activity lifecycle.
            private void applySuggestions(PagingData toL) {
                searchAdapter.submitData(getLifecycle(), toL);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(this);
        // The list stacks from the end, so short result lists sit at the bottom of the dialog near
        // the input.
        llm.setStackFromEnd(true);
        cityBinding.cityList.setLayoutManager(llm);
        // The input takes focus and the keyboard is requested, so typing can start at once.
        cityBinding.searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(cityBinding.searchInput, InputMethodManager.SHOW_IMPLICIT);

        // A null query loads the initial suggestions. Its observer also resets the hint text.
        searchViewModel.search(null);
        searchViewModel.results.observe(SalaahMainActivityPortraitNew.this, searchData -> {
            showCitySuggestions(cityBinding, searchData);});
        // The dialog reference is kept in the field so onLocationChanged can dismiss it. Back and
        // dismiss both go through isCancel.
        dialog =
                new MaterialAlertDialogBuilder(this)
                        .setView(cityBinding.getRoot())
                        .setNegativeButton("Back", (dialogInterface, which) -> onBackClicked(isCancel, dialogInterface, which))
                        .setOnKeyListener((dialogInterface, keyCode, event) -> {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                                // Left and right on the D-pad clear the list's focus. Returning
                                // false lets the dialog still handle the key normally.
                                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

                                    if (cityBinding.cityList.hasFocus()) {

                                        cityBinding.cityList.clearFocus();
                                    }
                                }
                            }
                            return false;
                        })
                        .setOnDismissListener(dialogInterface -> onCityDialogDismissed(isCancel, dialogInterface))
                        .show();
        // The adapter is assigned only after the observers are registered and the dialog is shown.
        // Any suggestion delivery must happen after this line, because the observers call it
        // directly.
        searchAdapter = new CitySearchAdapter(this, true);
        cityBinding.cityList.setAdapter(searchAdapter);
        // Keeps up to 20 offscreen rows bound, so scrolling back with the D-pad does not rebind
        // them.
        cityBinding.cityList.setItemViewCacheSize(20);
    }

    /* ===================== TEXT COLOR HIGHLIGHT ===================== */
    public void setTextColorRecursive(ViewGroup viewGroup, int textColorId) {
        // Walks the tree depth-first and recolours every TextView, subclasses included. Nested
        // groups are handled by the recursive call, so any depth of nesting is covered.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(textColorId));
            }
            if (view instanceof ViewGroup) {
                setTextColorRecursive((ViewGroup) view, textColorId);
            }
        }
    }

    /**
     * Adds the minutes and then round-trips the result through HH:mm, placing it on the epoch day
     * for comparison. It wraps past midnight: 23:50 plus 14 gives 00:04, which compares earlier
     * than 23:50. Any failure, such as a null date, returns null.
     */
    public Date addMinutesToTime(Date date, int minutes) {
        try {
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(date);
            calendar.add(Calendar.MINUTE, minutes);
            return timeFormat.parse(timeFormat.format(calendar.getTime()));
        } catch (Exception e) {
            return null;
        }
    }

    /* ===================== JAMAAT TIME HELPER ===================== */
    public void setJamaatTime(Location location, TextView textView, String jamaatTime, String currentNamaz, String currentJammatPreferencekey) {
        // Today's prayer times are used for a digits-only value. Whatever value is passed is also
        // saved under the given key, including an empty one; a null key saves nothing.
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Today's prayer list with a final argument of 0 is the base for digit-only offsets.
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(calendar, location.getLatitude(), location.getLongitude(), 0);
        String prayerTime = "";
        // A digits-only value is an offset resolved by Common.resolveOffsetTime. Other non-empty
        // text except "-1" is shown as is.
        if (!TextUtils.isEmpty(jamaatTime) && TextUtils.isDigitsOnly(jamaatTime)) {
            // For example, "15" with ZOHAR takes this branch through resolveOffsetTime. "13:30"
            // contains ':' and is shown as given. "-1" is not digits-only, matches the "-1" test
            // and shows "--:--".
            prayerTime = Common.resolveOffsetTime(currentNamaz, prayers, jamaatTime);
        } else if (!TextUtils.isEmpty(jamaatTime) && !jamaatTime.equals("-1")) {
            prayerTime = jamaatTime;
        } else {
            prayerTime = "--:--";
        }
        textView.setText(Common.convertTo12Hour(Common.defaultIfBlank(prayerTime, "--:--")));
        // The tag keeps the raw stored value, offset or time text, rather than the 12-hour display
        // string.
        textView.setTag(jamaatTime);
        if (currentJammatPreferencekey != null)
            preferences.edit().putString(currentJammatPreferencekey, jamaatTime).commit();
    }

    // A jamaat stored as minutes is turned into a time; once today's time has passed, tomorrow's is used
    public String resolvePrayerTime(
            Location location,
            String jamaatTimeText,
            String namaz) {

        // A ParseException below leaves the today-based resolution in this variable, which is then
        // returned.
        String prayerTime = jamaatTimeText;
        try {
            ArrayList<Prayer> prayers =
                    PrayerTimeCalculator.getTodayPrayerTimes(location.getLatitude(), location.getLongitude(), 0);
            // Empty, null and clock-text values are returned untouched. Only digit-only offsets
            // are resolved, so the same method handles both stored forms.
            if (TextUtils.isEmpty(jamaatTimeText) || !TextUtils.isDigitsOnly(jamaatTimeText)) {
                return jamaatTimeText;
            }

            prayerTime =
                    Common.resolveOffsetTime(
                            namaz,
                            prayers,
                            jamaatTimeText);

            DateFormat sdf =
                    Common.get24HourFormat();

            Calendar calendarTomorrow =
                    Calendar.getInstance(Locale.US);

            // Moves "now" back by the jamaat delay, so a jamaat stays today's until the delay has
            // passed.
            calendarTomorrow.add(
                    Calendar.MINUTE,
                    -Common.getJamaatDelayMinutes());

            Date now = sdf.parse(
                    sdf.format(calendarTomorrow.getTime()));

            Date jamaatDateTime = sdf.parse(prayerTime);

            // With a delay of 10 minutes and a 13:30 jamaat: at 13:35 the shifted time 13:25 is
            // before 13:30, so today's time is returned. At 13:41 the shifted 13:31 is not before
            // it, so the offset is resolved against tomorrow's list.
            if (now.before(jamaatDateTime)) {
                return prayerTime;
            }

            Calendar tomorrow = Calendar.getInstance(Locale.US);
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);

            prayers =
                    PrayerTimeCalculator.getPrayerTimes(
                            tomorrow,
                            location.getLatitude(),
                            location.getLongitude(), 0);

            return Common.resolveOffsetTime(
                    namaz,
                    prayers,
                    jamaatTimeText);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return prayerTime;
    }

    /**
     * Produces the list handed to PrayerTimeCalculator.setJamaatPrayers: Fajr, then four Juma
     * entries on Friday or one Zohar otherwise, then Asr, Maghrib and Isha. That is 8 entries on
     * Friday and 5 on other days. Clock-text inputs pass through resolvePrayerTime unchanged.
     */
    public ArrayList<Prayer> buildJamaatPrayers(Location location, String fajrJamaat, String zoharJamaat, String asrJamaat,
            String maghribJamaatKey, String ishaJamaat, String juma1Jamaat, String juma2Jamaat, String juma3Jamaat,
            String juma4Jamaat) {
        ArrayList<Prayer> jamaatPrayers = new ArrayList<>();
        Date date = new Date();
        jamaatPrayers.add(new Prayer("FAJR", resolvePrayerTime(location, fajrJamaat, "FAJR")));
        if (dayNameFormat.format(date).toUpperCase(Locale.ROOT).equals("FRIDAY")) {
            jamaatPrayers.add(new Prayer("JUMA", resolvePrayerTime(location, juma1Jamaat, "JUMA_1")));
            jamaatPrayers.add(new Prayer("JUMA", resolvePrayerTime(location, juma2Jamaat, "JUMA_2")));
            jamaatPrayers.add(new Prayer("JUMA", resolvePrayerTime(location, juma3Jamaat, "JUMA_3")));
            jamaatPrayers.add(new Prayer("JUMA", resolvePrayerTime(location, juma4Jamaat, "JUMA_4")));
        } else {
            jamaatPrayers.add(new Prayer("ZOHAR", resolvePrayerTime(location, zoharJamaat, "ZOHAR")));
        }
        jamaatPrayers.add(new Prayer("ASR", resolvePrayerTime(location, asrJamaat, "ASR")));
        // Maghrib is read from the preference named by the key. A stored "-1" becomes an empty
        // string, which resolvePrayerTime returns as is.
        jamaatPrayers.add(new Prayer("MAGHRIB",
                resolvePrayerTime(location, Common.getLongPreferenceAsString(maghribJamaatKey).equals("-1") ? "" : String.valueOf(Common.getLongPreferenceAsString(maghribJamaatKey)), "MAGHRIB")));
        jamaatPrayers.add(new Prayer("ISHA", resolvePrayerTime(location, ishaJamaat, "ISHA")));
        return jamaatPrayers;
    }

    /**
     * Fills the tomorrow column. Digit-only offsets resolve against tomorrow's prayer times, "-1"
     * shows "--:--", and clock text shows unchanged. A fixed time therefore matches today's, and
     * highlightIfChanged leaves it uncoloured.
     */
    public void setTomorrowJamaatTime(Location location, String currentNamaz, TextView textView, String jamaatTime, String currentJammatPreferencekey) {
        String prayerTime = jamaatTime;
        Calendar calendarTomorrow = Calendar.getInstance(Locale.US);
        calendarTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ArrayList<Prayer> prayers = PrayerTimeCalculator.getPrayerTimes(calendarTomorrow, location.getLatitude(), location.getLongitude(), 0);
        try {
            if (!TextUtils.isEmpty(jamaatTime) && TextUtils.isDigitsOnly(jamaatTime)) {
                prayerTime = Common.resolveOffsetTime(currentNamaz, prayers, jamaatTime);
                DateFormat sdf = Common.get24HourFormat();
                calendarTomorrow = Calendar.getInstance(Locale.US);
                // The threshold here is the jamaat delay plus one extra minute before now, one
                // minute wider than in resolvePrayerTime.
                calendarTomorrow.add(Calendar.MINUTE, -Common.getJamaatDelayMinutes() - 1);
                Date now = sdf.parse(sdf.format(calendarTomorrow.getTime()));
                Date jamaatTime_DD = sdf.parse(prayerTime);
                if (!now.before(jamaatTime_DD)) {
                    calendarTomorrow = Calendar.getInstance(Locale.US);
                    calendarTomorrow.add(Calendar.DAY_OF_MONTH, 1);

                    prayers = PrayerTimeCalculator.getPrayerTimes(calendarTomorrow, location.getLatitude(), location.getLongitude(), 0);
                    prayerTime = Common.resolveOffsetTime(currentNamaz, prayers, jamaatTime);
                }
            } else if (jamaatTime.equals("-1")) {
                prayerTime = "--:--";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        textView.setText(Common.convertTo12Hour(Common.defaultIfBlank(prayerTime, "--:--")));
        textView.setTag(jamaatTime);
        // Unlike setJamaatTime, the key is always written, so callers must pass a non-null key.
        preferences.edit().putString(currentJammatPreferencekey, jamaatTime).commit();
    }

    /* ===================== ISLAMIC DATE ===================== */

    public void updateIslamicDate(Location location) {

        // Days are indexed by DAY_OF_WEEK - 1, so Sunday (1) maps to element 0. Months use the
        // calendar's zero-based MONTH.
        String[] days =
                getResources().getStringArray(R.array.islamic_days_array);

        String[] months =
                getResources().getStringArray(R.array.islamic_months_array);

        // The stored adjustment is applied as adjustment - 1 days. The default 0 shows one day
        // before the calendar's own date, and 1 leaves it unchanged.
        int currentIslamicDateAdjustment =
                preferences.getInt("pref_islamic_date_adjustment", 0);


        UmmalquraCalendar hijri = new UmmalquraCalendar();
        hijri.add(Calendar.DAY_OF_MONTH, currentIslamicDateAdjustment - 1);

        Calendar now = Calendar.getInstance(Locale.US);

        ArrayList<Prayer> prayers =
                PrayerTimeCalculator.getPrayerTimes(Calendar.getInstance(Locale.US),
                        location.getLatitude(), location.getLongitude(), 0);

        Calendar maghribTime = Calendar.getInstance(Locale.US);
        Calendar maxMaghribTime = Calendar.getInstance(Locale.US);
        maxMaghribTime.set(Calendar.HOUR_OF_DAY, 23);
        maxMaghribTime.set(Calendar.MINUTE, 59);

        // The index 8 time is used as the day's rollover point. It must be "H:mm" or "HH:mm" text,
        // since it is split on ':' and parsed as integers.
        String[] timeParts = prayers.get(8)
                .getPrayerTime().split(":");

        String hours = timeParts[0];
        String minutes = timeParts[1].trim();

        maghribTime.set(Calendar.HOUR_OF_DAY,
                Integer.parseInt(hours));

        maghribTime.set(Calendar.MINUTE,
                Integer.parseInt(minutes));

        // The Islamic day starts at maghrib
        if (now.getTime().after(maghribTime.getTime()) && now.getTime().before(maxMaghribTime.getTime())) {
            // For example, with the index 8 time at 18:40, the date advances by one from 18:41
            // until 23:59. After midnight now is before that time again, so no extra day is added.
            hijri.add(Calendar.DAY_OF_MONTH, 1);
        }

        String day =
                ArabicFontManager.localizedNumber(
                        this,
                        hijri.get(Calendar.DAY_OF_MONTH));

        // The weekday name comes from the Gregorian day, so it does not advance at maghrib with
        // the Hijri day.
        String dayName =
                days[now.get(Calendar.DAY_OF_WEEK) - 1];

        String month =
                ArabicFontManager.localizeDigits(
                        this,
                        months[hijri.get(Calendar.MONTH)]);

        String year =
                ArabicFontManager.localizedNumber(
                        this,
                        hijri.get(Calendar.YEAR));

        ((TextView) findViewById(R.id.islamicDateText))
                .setText(day);

        ((TextView) findViewById(R.id.islamicDateWeekday))
                .setText(dayName);

        ((TextView) findViewById(R.id.islamicDateMonth))
                .setText(month + "  " + year);

        // Uses English day and month names regardless of device locale. The second line follows
        // the "EEE , MMM  yyyy" shape.
        binding.content.gregorianDay.setText(new SimpleDateFormat("dd", new Locale("en"))
                .format(Calendar.getInstance(Locale.US).getTime()));

        binding.content.gregorianDate.setText(new SimpleDateFormat("EEE", new Locale("en"))
                .format(Calendar.getInstance(Locale.US).getTime()) +
                " , " +
                new SimpleDateFormat("MMM", new Locale("en"))
                        .format(Calendar.getInstance(Locale.US).getTime()) +
                "  " +
                new SimpleDateFormat("yyyy", new Locale("en"))
                        .format(Calendar.getInstance(Locale.US).getTime()));
    }

    /* ===================== PRAYER TIMES ===================== */

    public void updatePrayerTimes(Location location, PrayerTimeCalculator pt) {

        // The current prayer drives which jamaat gets the countdown and which hadith index is
        // used.
        Prayer prayerToHighlight =
                PrayerTimeCalculator.getCurrentPrayer(
                        location.getLatitude(),
                        location.getLongitude());

        Date todayDate = new Date();

        Calendar tomorrowCal =
                Calendar.getInstance(Locale.US);
        tomorrowCal.add(Calendar.DAY_OF_MONTH, 1);

        // Month is made 1-based for the synced lookup. monthName is the upper-case English short
        // name, such as "JAN", used by both table lookups.
        int day = Calendar.getInstance(Locale.US).get(Calendar.DAY_OF_MONTH);
        int mon = Calendar.getInstance(Locale.US).get(Calendar.MONTH) + 1;

        String monthName = new SimpleDateFormat("MMM", new Locale("en"))
                .format(Calendar.getInstance(Locale.US).getTime())
                .toUpperCase();

        // Sync mode reads the synced table by day, month name and month number. Other modes read
        // the imported yearly table by day and month name only.
        JamaatTimes todayJamaatTime =
                jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")
                        ? timesViewModel.getSyncedJamaatTimes(day, monthName, mon)
                        : timesViewModel.getJamaatTimes(day, monthName);

        int day1 = tomorrowCal.get(Calendar.DAY_OF_MONTH);
        int mon1 = tomorrowCal.get(Calendar.MONTH) + 1;

        String monthName1 = new SimpleDateFormat("MMM", new Locale("en"))
                .format(tomorrowCal.getTime())
                .toUpperCase();

        JamaatTimes tomorrowJamaatTime =
                jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")
                        ? timesViewModel.getSyncedJamaatTimes(day1, monthName1, mon1)
                        : timesViewModel.getJamaatTimes(day1, monthName1);
        // When tomorrow has no row, today's row fills the tomorrow column, so no tomorrow time is
        // highlighted as changed.
        if (tomorrowJamaatTime == null) {
            tomorrowJamaatTime = todayJamaatTime;
        }

        // With no row for today nothing is drawn, and a Snackbar says which import or sync is
        // missing.
        if (todayJamaatTime != null) {

            // Each calendar is today with the table's hour and minute, so formatting it yields
            // that time in the user's format.
            Calendar c1 =
                    Calendar.getInstance(Locale.US);
            c1.set(Calendar.HOUR_OF_DAY,
                    todayJamaatTime.getFajrHour());
            c1.set(Calendar.MINUTE,
                    todayJamaatTime.getFajrMinute());

            Calendar c2 =
                    Calendar.getInstance(Locale.US);
            c2.set(Calendar.HOUR_OF_DAY,
                    tomorrowJamaatTime.getFajrHour());
            c2.set(Calendar.MINUTE,
                    tomorrowJamaatTime.getFajrMinute());

            // An hour and minute of 0 and 0 is the unset marker, so a jamaat stored as midnight
            // shows "--:--".
            binding.content.fajrJamaat.setText(
                    (todayJamaatTime.getFajrHour() + ":" + todayJamaatTime.getFajrMinute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(c1.getTimeInMillis()));

            binding.content.fajrJamaatTomorrow.setText(
                    (tomorrowJamaatTime.getFajrHour() + ":" + tomorrowJamaatTime.getFajrMinute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(c2.getTimeInMillis()));

            Calendar z1 =
                    Calendar.getInstance(Locale.US);
            z1.set(Calendar.HOUR_OF_DAY,
                    todayJamaatTime.getZoharHour());
            z1.set(Calendar.MINUTE,
                    todayJamaatTime.getZoharMinute());

            Calendar z2 =
                    Calendar.getInstance(Locale.US);
            z2.set(Calendar.HOUR_OF_DAY,
                    tomorrowJamaatTime.getZoharHour());
            z2.set(Calendar.MINUTE,
                    tomorrowJamaatTime.getZoharMinute());

            binding.content.zoharJamaat.setText(
                    (todayJamaatTime.getZoharHour() + ":" + todayJamaatTime.getZoharMinute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(z1.getTimeInMillis()));

            binding.content.zoharJamaatTomorrow.setText(
                    (tomorrowJamaatTime.getZoharHour() + ":" + tomorrowJamaatTime.getZoharMinute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(z2.getTimeInMillis()));

            Calendar a1 =
                    Calendar.getInstance(Locale.US);
            a1.set(Calendar.HOUR_OF_DAY,
                    todayJamaatTime.getAsrHour());
            a1.set(Calendar.MINUTE,
                    todayJamaatTime.getAsrMinute());

            Calendar a2 =
                    Calendar.getInstance(Locale.US);
            a2.set(Calendar.HOUR_OF_DAY,
                    tomorrowJamaatTime.getAsrHour());
            a2.set(Calendar.MINUTE,
                    tomorrowJamaatTime.getAsrMinute());

            binding.content.asrJamaat.setText(
                    (todayJamaatTime.getAsrHour() + ":" + todayJamaatTime.getAsrMinute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(a1.getTimeInMillis()));

            binding.content.asrJamaatTomorrow.setText(
                    (tomorrowJamaatTime.getAsrHour() + ":" + tomorrowJamaatTime.getAsrMinute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(a2.getTimeInMillis()));

            Calendar i1 =
                    Calendar.getInstance(Locale.US);
            i1.set(Calendar.HOUR_OF_DAY,
                    todayJamaatTime.getIshaHour());
            i1.set(Calendar.MINUTE,
                    todayJamaatTime.getIshaMinute());

            Calendar i2 =
                    Calendar.getInstance(Locale.US);
            i2.set(Calendar.HOUR_OF_DAY,
                    tomorrowJamaatTime.getIshaHour());
            i2.set(Calendar.MINUTE,
                    tomorrowJamaatTime.getIshaMinute());

            binding.content.ishaJamaat.setText(
                    (todayJamaatTime.getIshaHour() + ":" + todayJamaatTime.getIshaMinute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(i1.getTimeInMillis()));

            binding.content.ishaJamaatTomorrow.setText(
                    (tomorrowJamaatTime.getIshaHour() + ":" + tomorrowJamaatTime.getIshaMinute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(i2.getTimeInMillis()));

            Calendar j1 =
                    Calendar.getInstance(Locale.US);
            j1.set(Calendar.HOUR_OF_DAY,
                    todayJamaatTime.getJuma1Hour());
            j1.set(Calendar.MINUTE,
                    todayJamaatTime.getJuma1Minute());

            binding.content.jumaJamaat.setText(
                    (todayJamaatTime.getJuma1Hour() + ":" + todayJamaatTime.getJuma1Minute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(j1.getTimeInMillis()));
            binding.content.juma1Jamaat.setText(
                    (todayJamaatTime.getJuma1Hour() + ":" + todayJamaatTime.getJuma1Minute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(j1.getTimeInMillis()));

            Calendar j2 =
                    Calendar.getInstance(Locale.US);
            j2.set(Calendar.HOUR_OF_DAY,
                    todayJamaatTime.getJuma2Hour());
            j2.set(Calendar.MINUTE,
                    todayJamaatTime.getJuma2Minute());

            // The switches hide slots 2 to 4 as invisible rather than gone, keeping the row's
            // spacing.
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_2", false)) {
                binding.content.juma2Layout.setVisibility(View.VISIBLE);
                binding.content.juma2Jamaat.setText((todayJamaatTime.getJuma2Hour() + ":" + todayJamaatTime.getJuma2Minute()).equals("0:0") ? "--:--" : pt.formatTime(j2.getTimeInMillis()));
            } else {
                binding.content.juma2Layout.setVisibility(View.INVISIBLE);
            }

            Calendar j3 =
                    Calendar.getInstance(Locale.US);
            j3.set(Calendar.HOUR_OF_DAY,
                    todayJamaatTime.getJuma3Hour());
            j3.set(Calendar.MINUTE,
                    todayJamaatTime.getJuma3Minute());

            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_3", false)) {
                binding.content.juma3Layout.setVisibility(View.VISIBLE);
                binding.content.juma3Jamaat.setText(
                    (todayJamaatTime.getJuma3Hour() + ":" + todayJamaatTime.getJuma3Minute()).equals("0:0")
                            ? "--:--"
                            : pt.formatTime(j3.getTimeInMillis()));
            } else {
                binding.content.juma3Layout.setVisibility(View.INVISIBLE);
            }

            final Calendar j4 =
                    Calendar.getInstance(Locale.US);
            j4.set(Calendar.HOUR_OF_DAY,
                    todayJamaatTime.getJuma4Hour());
            j4.set(Calendar.MINUTE,
                    todayJamaatTime.getJuma4Minute());
            if (AppUtils.getBoolean("pref_juma_fixed_time_switch_4", false)) {
                binding.content.juma4Layout.setVisibility(View.VISIBLE);
                binding.content.juma4Jamaat.setText((todayJamaatTime.getJuma4Hour() + ":" + todayJamaatTime.getJuma4Minute()).equals("0:0") ? "--:--" : pt.formatTime(j4.getTimeInMillis()));
            } else {
                binding.content.juma4Layout.setVisibility(View.INVISIBLE);
            }
            binding.content.juma4Jamaat.setText(
                    !(todayJamaatTime.getJuma4Hour() + ":" + todayJamaatTime.getJuma4Minute()).equals("0:0")
                            ? pt.formatTime(j4.getTimeInMillis())
                            : "--:--");

            // The same formatted times feed the calculator's stored jamaat list. The Maghrib key
            // makes buildJamaatPrayers read the Maghrib preference rather than the table.
            PrayerTimeCalculator jamaatFormatter = new PrayerTimeCalculator();
            jamaatFormatter.formatTime(0L);
            PrayerTimeCalculator.setJamaatPrayers(buildJamaatPrayers(location, jamaatFormatter.formatTime(c1.getTimeInMillis()),
                    jamaatFormatter.formatTime(z1.getTimeInMillis()), jamaatFormatter.formatTime(a1.getTimeInMillis()),
                    "pref_maghrib_jamaat_time", jamaatFormatter.formatTime(i1.getTimeInMillis()),
                    jamaatFormatter.formatTime(j1.getTimeInMillis()), jamaatFormatter.formatTime(j2.getTimeInMillis()),
                    jamaatFormatter.formatTime(j3.getTimeInMillis()), jamaatFormatter.formatTime(j4.getTimeInMillis())));

            highlightIfChanged(
                    (String) binding.content.fajrJamaat.getText(),
                    (String) binding.content.fajrJamaatTomorrow.getText(),
                    binding.content.fajrJamaatTomorrow);

            // -------------------- FAJR --------------------
            if (!(todayJamaatTime.getFajrHour() + ":" + todayJamaatTime.getFajrMinute()).equals("0:0")) {
                // The formatted time is clock text, so resolvePrayerTime returns it unchanged. The
                // azan label is derived from it with the Fajr azan offset.
                String prayerTime = resolvePrayerTime(location, jamaatFormatter.formatTime(c1.getTimeInMillis()), "FAJR");
                binding.content.fajrAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerTime, "pref_fajr_azan_time")));
            }
            // Same current-prayer handling as the manual branch: hadith index 1, next azan, and a
            // countdown on the Fajr jamaat view.
            if (!TextUtils.isEmpty(prayerToHighlight.getPrayerName()) && prayerToHighlight.getPrayerName().equals("FAJR")) {
                currentPrayerIndex = 1;
                updateHadeesLanguageViews();
                String prayerTime = resolvePrayerTime(location, jamaatFormatter.formatTime(c1.getTimeInMillis()), "FAJR");
                Common.setNextAzanTime(Common.getAzanTime(prayerTime, "pref_fajr_azan_time"));
                Common.startCountdown(prayerTime, binding.content.fajrJamaat);
            }

            highlightIfChanged(
                    (String) binding.content.zoharJamaat.getText(),
                    (String) binding.content.zoharJamaatTomorrow.getText(),
                    binding.content.zoharJamaatTomorrow);


            // -------------------- ZOHAR --------------------
            if (!(todayJamaatTime.getZoharHour() + ":" + todayJamaatTime.getZoharMinute()).equals("0:0")) {
                // Zohar's azan label is set only when the row holds a non-zero time.
                String prayerZohar =
                        resolvePrayerTime(location, jamaatFormatter.formatTime(z1.getTimeInMillis()), "ZOHAR");
                binding.content.zoharAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerZohar, "pref_zohar_azan_time")));
            }
            Date date = new Date();
            // Only on non-Friday Zohar. Friday Zohar is handled by the Juma block below.
            if (!dayNameFormat
                    .format(date)
                    .toUpperCase(Locale.ROOT)
                    .equals("FRIDAY") && !TextUtils.isEmpty(prayerToHighlight.getPrayerName()) && prayerToHighlight.getPrayerName().equals("ZOHAR")) {
                currentPrayerIndex = 2;
                updateHadeesLanguageViews();
                String prayerTime = resolvePrayerTime(location, jamaatFormatter.formatTime(z1.getTimeInMillis()), "ZOHAR");
                Common.setNextAzanTime(Common.getAzanTime(prayerTime, "pref_zohar_azan_time"));
                Common.startCountdown(prayerTime, binding.content.zoharJamaat);
            }

            highlightIfChanged(
                    (String) binding.content.asrJamaat.getText(),
                    (String) binding.content.asrJamaatTomorrow.getText(),
                    binding.content.asrJamaatTomorrow);


            // -------------------- ASR --------------------
            if (!(todayJamaatTime.getAsrHour() + ":" + todayJamaatTime.getAsrMinute()).equals("0:0")) {
                // Asr follows the same pattern as Fajr and Zohar.
                String prayerAsr =
                        resolvePrayerTime(location, jamaatFormatter.formatTime(a1.getTimeInMillis()), "ASR");
                binding.content.asrAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerAsr, "pref_asr_azan_time")));
            }
            if (!TextUtils.isEmpty(prayerToHighlight.getPrayerName()) && prayerToHighlight.getPrayerName().equals("ASR")) {
                currentPrayerIndex = 3;
                updateHadeesLanguageViews();
                String prayerTime = resolvePrayerTime(location, jamaatFormatter.formatTime(a1.getTimeInMillis()), "ASR");
                Common.setNextAzanTime(Common.getAzanTime(prayerTime, "pref_asr_azan_time"));
                Common.startCountdown(prayerTime, binding.content.asrJamaat);
            }

            // -------------------- MAGHRIB --------------------
            binding.content.maghribJamaat.setOnClickListener(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? null : (v -> editExcelMaghribJamaat(location, v)));
            // Maghrib in sync mode comes from the table row. Otherwise it comes from the maghrib
            // preference, and either way it goes through setJamaatTime, which only shows it, so
            // the synced value never replaces the stored one.
            setJamaatTime(location, binding.content.maghribJamaat,
                    String.valueOf(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? (Object) todayJamaatTime.getMaghribJamaat()
                            : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB", null);
            // Tomorrow's Maghrib comes from tomorrow's table row in sync mode and is written under
            // the tomorrow key. The main Maghrib preference is untouched.
            setTomorrowJamaatTime(location, "MAGHRIB", binding.content.maghribJamaatTomorrow,
                    String.valueOf(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? (Object) tomorrowJamaatTime.getMaghribJamaat()
                            : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "pref_maghrib_jamaat_time_tomorrow");
            highlightIfChanged((String) binding.content.maghribJamaat.getText(), (String) binding.content.maghribJamaatTomorrow.getText(), binding.content.maghribJamaatTomorrow);
            // The azan and countdown use the same sync-or-preference choice as the display, so all
            // three always refer to the same Maghrib value.
            if (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? !TextUtils.isEmpty(String.valueOf(todayJamaatTime.getMaghribJamaat()))
                    : !TextUtils.isEmpty(String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")))) {
                String prayerTime = resolvePrayerTime(location,
                        String.valueOf(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? (Object) todayJamaatTime.getMaghribJamaat()
                                : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                binding.content.maghribAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerTime, "pref_maghrib_azan_time")));
            }
            if (!TextUtils.isEmpty(prayerToHighlight.getPrayerName()) && prayerToHighlight.getPrayerName().equals("MAGHRIB")
                    && (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? !TextUtils.isEmpty(String.valueOf(todayJamaatTime.getMaghribJamaat()))
                    : !TextUtils.isEmpty(String.valueOf(Common.getLongPreferenceAsString("pref_maghrib_jamaat_time"))))) {
                currentPrayerIndex = 4;
                updateHadeesLanguageViews();
                String prayerTime = resolvePrayerTime(location,
                        String.valueOf(jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE") ? (Object) todayJamaatTime.getMaghribJamaat()
                                : (Object) Common.getLongPreferenceAsString("pref_maghrib_jamaat_time")), "MAGHRIB");
                Common.setNextAzanTime(Common.getAzanTime(prayerTime, "pref_maghrib_azan_time"));
                Common.startCountdown(prayerTime, binding.content.maghribJamaat);
            }

            highlightIfChanged(
                    (String) binding.content.ishaJamaat.getText(),
                    (String) binding.content.ishaJamaatTomorrow.getText(),
                    binding.content.ishaJamaatTomorrow);

            // -------------------- ISHA --------------------
            if (!(todayJamaatTime.getIshaHour() + ":" + todayJamaatTime.getIshaMinute()).equals("0:0")) {
                // Isha follows the same pattern, with hadith index 5.
                String prayerIsha =
                        resolvePrayerTime(location, jamaatFormatter.formatTime(i1.getTimeInMillis()), "ISHA");
                binding.content.ishaAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerIsha, "pref_isha_azan_time")));
            }
            if (!TextUtils.isEmpty(prayerToHighlight.getPrayerName()) && prayerToHighlight.getPrayerName().equals("ISHA")) {
                currentPrayerIndex = 5;
                updateHadeesLanguageViews();
                String prayerTime = resolvePrayerTime(location, jamaatFormatter.formatTime(i1.getTimeInMillis()), "ISHA");
                Common.setNextAzanTime(Common.getAzanTime(prayerTime, "pref_isha_azan_time"));
                Common.startCountdown(prayerTime, binding.content.ishaJamaat);
            }


            // -------------------- JUMA --------------------
            if (!(todayJamaatTime.getJuma1Hour() + ":" + todayJamaatTime.getJuma1Minute()).equals("0:0")) {
                // The Juma azan label follows the table's first Juma slot.
                String prayerJuma =
                        resolvePrayerTime(location, jamaatFormatter.formatTime(j1.getTimeInMillis()), "JUMA");
                binding.content.jumaAzan.setText(Common.convertTo12Hour(Common.getAzanTime(prayerJuma, "pref_juma_azan_time")));
            }

            // Friday Zohar on the table path collects the four table slots and asks
            // getNextJamaatBundle for the slot to show. The countdown follows the chosen slot's
            // time rebuilt from timeMillies.
            if (dayNameFormat
                    .format(todayDate)
                    .toUpperCase(Locale.ROOT)
                    .equals("FRIDAY") && !TextUtils.isEmpty(prayerToHighlight.getPrayerName()) && prayerToHighlight.getPrayerName().equals("ZOHAR")) {
                currentPrayerIndex = 2;
                updateHadeesLanguageViews();
                List<String> jummaJamaatTimes = new ArrayList<String>();
                boolean isJummaJamaat = false;
                int activeJummaJamaatIndex = -1;
                String prayerTime0 = resolvePrayerTime(location, jamaatFormatter.formatTime(j1.getTimeInMillis()), "ZOHAR");
                // Positions 0 to 3 always match slots 1 to 4, with null for an empty resolution,
                // matching the order getNextJamaatBundle walks.
                jummaJamaatTimes.add(0, !TextUtils.isEmpty(prayerTime0) ? prayerTime0 : null);
                if (!TextUtils.isEmpty(prayerTime0)) {
                    activeJummaJamaatIndex = 0;
                    isJummaJamaat = true;
                }
                String prayerT1 = resolvePrayerTime(location, jamaatFormatter.formatTime(j2.getTimeInMillis()), "ZOHAR");
                jummaJamaatTimes.add(1, !TextUtils.isEmpty(prayerT1) ? prayerT1 : null);
                if (!TextUtils.isEmpty(prayerT1)) {
                    if (activeJummaJamaatIndex == -1) {
                        activeJummaJamaatIndex = 1;
                    }
                    isJummaJamaat = true;
                }
                String prayerT2 = resolvePrayerTime(location, jamaatFormatter.formatTime(j3.getTimeInMillis()), "ZOHAR");
                jummaJamaatTimes.add(2, !TextUtils.isEmpty(prayerT2) ? prayerT2 : null);
                if (!TextUtils.isEmpty(prayerT2)) {
                    if (activeJummaJamaatIndex == -1) {
                        activeJummaJamaatIndex = 2;
                    }
                    isJummaJamaat = true;
                }
                String prayerT3 = resolvePrayerTime(location, jamaatFormatter.formatTime(j4.getTimeInMillis()), "ZOHAR");
                jummaJamaatTimes.add(3, !TextUtils.isEmpty(prayerT3) ? prayerT3 : null);
                if (!TextUtils.isEmpty(prayerT3)) {
                    if (activeJummaJamaatIndex == -1) {
                        activeJummaJamaatIndex = 3;
                    }
                    isJummaJamaat = true;
                }
                Calendar now1 = Calendar.getInstance(Locale.US);
                String date12Format = timeFormat.format(now1.getTime());
                try {
                    Date now24Format = timeFormat.parse(date12Format);
                    if (isJummaJamaat) {
                        Bundle jummaJamaatInfo = getNextJamaatBundle(jummaJamaatTimes, todayJamaatTime, activeJummaJamaatIndex);
                        // timeMillies holds the chosen slot's time today, and it is formatted back
                        // to text before resolving.
                        String jummaJamaatTime = resolvePrayerTime(location, jamaatFormatter.formatTime(jummaJamaatInfo.getLong("timeMillies")), "ZOHAR");
                        Date jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                        // Before the 14-minute cutoff the chosen slot's text is shown, otherwise
                        // the first active slot's. Here the text comes straight from the bundle
                        // and is not stored.
                        if (now24Format.before(jummaJamaatPlus15Min) && activeJummaJamaatIndex != -1) {
                            binding.content.jumaJamaat.setText(jummaJamaatInfo.getString("currentJammatTime"));
                        } else {
                            binding.content.jumaJamaat.setText(jummaJamaatInfo.getString("startCurrentJammatTime"));
                        }
                        Common.setNextAzanTime(Common.getAzanTime(jummaJamaatTime, "pref_juma_azan_time"));
                        Common.startCountdown(jummaJamaatTime, binding.content.jumaJamaat);
                    } else {
                        String prayerTime00 = resolvePrayerTime(location, jamaatFormatter.formatTime(z1.getTimeInMillis()), "ZOHAR");
                        Common.setNextAzanTime(Common.getAzanTime(prayerTime00, "pref_zohar_azan_time"));
                        Common.startCountdown(prayerTime00, binding.content.zoharJamaat);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // The message tells the user which source is missing: a mosque sync in sync mode, or
            // an imported yearly sheet in other modes.
            if (jamaatTimeDisplayMode.equals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) {
                Snackbar.make(binding.getRoot(),
                        "Jamaat time mode \"Sync with App\" is incomplete. Please synchronize the mosque from settings.",
                        Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(binding.getRoot(), "Jamat times are in \"Excel Mode\". Please import yearly jamaat times from filled excel sheet.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /* -------------------- NOTICE BOARD -------------------- */
    public void updateNoticeBoard(Location location) {

        // A result of 0, 1 or 2 means the current time is inside one of the restricted windows,
        // and the range text has already been written. Anything else, normally -1, means outside.
        int taraweeh =
                updateTaraweehWindow(
                        location.getLatitude(),
                        location.getLongitude());

        boolean booleanTaraweeh =
                taraweeh == 0 || taraweeh == 1 || taraweeh == 2;

        Animation blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        // With the switch on, the stored notice text is shown and the layout is marked selected.
        if (AppUtils.getBoolean("pref_notice_board_switch", false)) {
            binding.content.noticeBoardLayout.setVisibility(View.VISIBLE);
            String noticeBoardText = preferences.getString("pref_notice_board", "");
            binding.content.noticeBoardText.setText(noticeBoardText);
            binding.content.noticeBoardLayout.setSelected(true);
        } else {
            binding.content.noticeBoardLayout.setVisibility(View.GONE);
        }

        // The final visibility: visible when inside a window or when the notice switch is on. It
        // replaces the visibility set just above.
        binding.content.noticeBoardLayout.setVisibility(!booleanTaraweeh && !AppUtils.getBoolean("pref_notice_board_switch", false) ? View.GONE : View.VISIBLE);
        // Red marks a restricted window. Otherwise the standard tab background is used.
        binding.content.noticeBoardLayout.setBackgroundColor(getResources().getColor(booleanTaraweeh ? R.color.red_500 : R.color.TabBackground));

        binding.content.restrictedTimeRange.setVisibility(booleanTaraweeh ? View.VISIBLE : View.GONE);
        binding.content.restrictedTimeLabel.setVisibility(booleanTaraweeh ? View.VISIBLE : View.GONE);

        binding.content.noticeBoardLabel.setVisibility(booleanTaraweeh ? View.GONE : View.VISIBLE);
        binding.content.noticeBoardText.setVisibility(booleanTaraweeh ? View.GONE : View.VISIBLE);

        // Inside a window the static notice icon is swapped for an animated one. The drawable
        // resource must be an AnimationDrawable for the cast and start to work.
        if (booleanTaraweeh) {
            binding.content.noticeBoardIcon.setVisibility(View.GONE);
            binding.content.restrictedTimeIcon.setVisibility(View.VISIBLE);
            binding.content.restrictedTimeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_talam_anim));
            AnimationDrawable animation = (AnimationDrawable) binding.content.restrictedTimeIcon.getDrawable();
            animation.start();
        } else {
            binding.content.noticeBoardIcon.setVisibility(View.VISIBLE);
            binding.content.restrictedTimeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the day record by the id from getHadees. Arabic is always added first, followed by
     * each selected language in a fixed order: Urdu, English, transliteration, Hindi, Gujarati,
     * Marathi, Assamese, Bengali, Tamil, Malayalam and Manipuri. The Arabic view reads its second
     * reference from the third entry in this list.
     */
    public List<LanguageItem> buildHadeesLanguages(
            int dayId) {
        List<LanguageItem> languages =
                new ArrayList<>();

        DayTimesRecord dayTimes = timesViewModel.getDayTimes(dayId);
        List<String> hadeesLanguages = (List<String>) Common.getObjectPref("pref_hadees_languages", ArrayList.class);
        if (hadeesLanguages == null) {
            hadeesLanguages = Arrays.asList(getResources().getStringArray(R.array.hadees_languages_array));
        }

        LanguageItem arabicLanguageItem =
                new LanguageItem();

        arabicLanguageItem.setText(
                dayTimes.getArabicText());

        // Only the Arabic entry keeps the raw type. The view builder compares it with "Q" to
        // choose the title and source strings.
        arabicLanguageItem.setType(
                dayTimes.getArabicType());

        arabicLanguageItem.setReference(
                dayTimes.getArabicReference());
        arabicLanguageItem.setLanguage(Language.LANGUAGE_ARABIC.getValue());

        languages.add(arabicLanguageItem);

        if (hadeesLanguages.contains("pref_lang_urdu")) {
            LanguageItem urdu =
                    new LanguageItem();

            urdu.setText(
                    dayTimes.getUrduText());

            // For Urdu the type becomes a title string, and for the other languages a source-label
            // string. These converted types are never compared with "Q" later.
            urdu.setType(getString(dayTimes.getUrduType().equals("Q") ? R.string.surah_quraysh : R.string.hadees_arabic));

            urdu.setReference(
                    dayTimes.getUrduReference());

            urdu.setLanguage(Language.LANGUAGE_URDU.getValue());

            languages.add(urdu);
        }
        if (hadeesLanguages.contains("pref_lang_english")) {
            LanguageItem english =
                    new LanguageItem();
            english.setText(
                    dayTimes.getEnglishText());

            english.setType(dayTimes.getEnglishType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            english.setReference(
                    dayTimes.getEnglishReference());

            english.setLanguage(Language.LANGUAGE_ENGLISH.getValue());

            languages.add(english);
        }

        if (hadeesLanguages.contains("pref_lang_transliteration")) {
            LanguageItem transliteration =
                    new LanguageItem();
            transliteration.setText(
                    dayTimes.getTransliterationText());

            transliteration.setType(dayTimes.getTransliterationType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            transliteration.setReference(
                    dayTimes.getTransliterationReference());

            transliteration.setLanguage(Language.LANGUAGE_ENGLISH_INDIA.getValue());

            languages.add(transliteration);
        }

        if (hadeesLanguages.contains("pref_lang_hindi")) {
            LanguageItem hindi =
                    new LanguageItem();

            hindi.setText(
                    dayTimes.getHindiText());

            hindi.setType(dayTimes.getHindiType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            hindi.setReference(
                    dayTimes.getHindiReference());

            hindi.setLanguage(Language.LANGUAGE_HINDI.getValue());

            languages.add(hindi);
        }

        if (hadeesLanguages.contains("pref_lang_gujarati")) {
            LanguageItem gujarati =
                    new LanguageItem();

            gujarati.setText(
                    dayTimes.getGujaratiText());

            gujarati.setType(dayTimes.getGujaratiType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            gujarati.setReference(
                    dayTimes.getGujaratiReference());

            gujarati.setLanguage(Language.LANGUAGE_GUJARATI.getValue());

            languages.add(gujarati);
        }


        if (hadeesLanguages.contains("pref_lang_marathi")) {
            LanguageItem marathi =
                    new LanguageItem();

            marathi.setText(
                    dayTimes.getMarathiText());

            marathi.setType(dayTimes.getMarathiType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            marathi.setReference(
                    dayTimes.getMarathiReference());

            marathi.setLanguage(Language.LANGUAGE_MARATHI.getValue());

            languages.add(marathi);
        }

        if (hadeesLanguages.contains("pref_lang_assamese")) {
            LanguageItem assamese =
                    new LanguageItem();

            assamese.setText(
                    dayTimes.getAssameseText());

            assamese.setType(dayTimes.getAssameseType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            assamese.setReference(
                    dayTimes.getAssameseReference());

            assamese.setLanguage(Language.LANGUAGE_ASSAMESE.getValue());

            languages.add(assamese);
        }

        if (hadeesLanguages.contains("pref_lang_bengali")) {
            LanguageItem bengali =
                    new LanguageItem();

            bengali.setText(
                    dayTimes.getBengaliText());

            bengali.setType(dayTimes.getBengaliType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            bengali.setReference(
                    dayTimes.getBengaliReference());

            bengali.setLanguage(Language.LANGUAGE_BENGALI.getValue());

            languages.add(bengali);
        }

        if (hadeesLanguages.contains("pref_lang_tamil")) {
            LanguageItem tamil =
                    new LanguageItem();

            tamil.setText(
                    dayTimes.getTamilText());

            tamil.setType(dayTimes.getTamilType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            tamil.setReference(
                    dayTimes.getTamilReference());

            tamil.setLanguage(Language.LANGUAGE_TAMIL.getValue());

            languages.add(tamil);
        }

        if (hadeesLanguages.contains("pref_lang_malayalam")) {
            LanguageItem malayalam =
                    new LanguageItem();

            malayalam.setText(
                    dayTimes.getMalayalamText());

            malayalam.setType(dayTimes.getMalayalamType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            malayalam.setReference(
                    dayTimes.getMalayalamReference());

            malayalam.setLanguage(Language.LANGUAGE_MALAYALAM.getValue());
            languages.add(malayalam);
        }

        if (hadeesLanguages.contains("pref_lang_manipuri")) {
            LanguageItem manipuri =
                    new LanguageItem();

            manipuri.setText(
                    dayTimes.getManipuriText());

            manipuri.setType(dayTimes.getManipuriType().equals("Q") ? getString(R.string.hadees_id_quraysh_albanisrno) : getString(R.string.hadees_id_albanisrno));

            manipuri.setReference(
                    dayTimes.getManipuriReference());

            manipuri.setLanguage(Language.LANGUAGE_MANIPURI.getValue());

            languages.add(manipuri);

        }

        return languages;
    }

    /* ===================== JAMAAT TIME HIGHLIGHT ===================== */
    public void highlightIfChanged(String current, String next, TextView textView) {
        // It only ever sets the highlight colour. No branch restores the normal colour, so a
        // tomorrow value highlighted once stays yellow while the view lives.
        if (!current.equals(next)) {
            textView.setTextColor(getResources().getColor(R.color.yellow_200));
        }
    }


    // Returns 0, 1 or 2 when the current time is inside one of the three windows (also showing its range), else -1
    public int updateTaraweehWindow(
            double latitude,
            double longitude) {

        // Windows are built from three fixed list positions, 2, 6 and 8, and timeFormat must parse
        // each as HH:mm. A parse failure lands in the catch and returns -1.
        try {

            ArrayList<Prayer> prayerTimes =
                    PrayerTimeCalculator.getPrayerTimes(
                            Calendar.getInstance(Locale.US),
                            latitude,
                            longitude, 0);

            Date asrJamaatDate =
                    timeFormat.parse(
                            prayerTimes.get(2)
                                    .getPrayerTime());

            Calendar asrWindowStartCal =
                    Calendar.getInstance(Locale.US);

            asrWindowStartCal.setTime(asrJamaatDate);
            // Window 0 runs from one minute before the index 2 time to asr_display_time minutes
            // after it. Both ends are exclusive.
            asrWindowStartCal.add(Calendar.MINUTE, -1);

            Date asrWindowStart =
                    asrWindowStartCal.getTime();

            Calendar asrWindowEndCal =
                    Calendar.getInstance(Locale.US);

            asrWindowEndCal.setTime(asrJamaatDate);
            asrWindowEndCal.add(
                    Calendar.MINUTE,
                            getResources().getInteger(R.integer.asr_display_time)
            );

            Date asrWindowEnd =
                    asrWindowEndCal.getTime();

            Date zoharJamaatDate =
                    timeFormat.parse(
                            prayerTimes.get(6)
                                    .getPrayerTime());

            Calendar zoharWindowEndCal =
                    Calendar.getInstance(Locale.US);

            zoharWindowEndCal.setTime(zoharJamaatDate);
            // Window 1 runs from zohar_display_time minutes after the index 6 time up to that
            // time. It is non-empty only when the resource is negative: with -10 and 12:30, it
            // covers 12:20 to 12:30 and shows "12:21 TO 12:30".
            zoharWindowEndCal.add(
                    Calendar.MINUTE,
                            getResources().getInteger(R.integer.zohar_display_time)
            );

            Date zoharWindowEnd =
                    zoharWindowEndCal.getTime();

            Date maghribJamaatDate =
                    timeFormat.parse(
                            prayerTimes.get(8)
                                    .getPrayerTime());

            Calendar maghribWindowEndCal =
                    Calendar.getInstance(Locale.US);

            maghribWindowEndCal.setTime(maghribJamaatDate);
            // Window 2 is built the same way from the index 8 time and maghrib_display_time.
            maghribWindowEndCal.add(
                    Calendar.MINUTE,
                            getResources().getInteger(R.integer.maghrib_display_time)
            );

            Date maghribWindowEnd =
                    maghribWindowEndCal.getTime();

            // The current time is reduced to HH:mm on the epoch day so it compares with the parsed
            // prayer times.
            Date currentDate =
                    timeFormat.parse(
                            timeFormat.format(
                                    Calendar.getInstance(Locale.US)
                                            .getTime()));

            PrayerTimeCalculator pt =
                    new PrayerTimeCalculator();

            pt.setTimeFormat(Common.getTimeFormat());

            Calendar displayCal =
                    Calendar.getInstance(Locale.US);

            if (currentDate.after(asrWindowStart) && currentDate.before(asrWindowEnd)) {

                // Adding back the minute shows the unshifted start. For example, an index 2 time
                // of 06:10 gives a window starting 06:09 that is displayed as "06:10 TO …".
                asrWindowStartCal.add(Calendar.MINUTE, 1);
                displayCal.setTime(asrWindowEnd);

                binding.content.restrictedTimeRange.setText(pt.formatTime(asrWindowStartCal.getTimeInMillis()) + " TO " + pt.formatTime(displayCal.getTimeInMillis()));

                return 0;
            }

            if (currentDate.after(zoharWindowEnd) && currentDate.before(zoharJamaatDate)) {

                zoharWindowEndCal.add(Calendar.MINUTE, 1);
                displayCal.setTime(zoharJamaatDate);

                binding.content.restrictedTimeRange.setText(pt.formatTime(zoharWindowEndCal.getTimeInMillis()) + " TO " + pt.formatTime(displayCal.getTimeInMillis()));

                return 1;
            }

            if (currentDate.after(maghribWindowEnd) && currentDate.before(maghribJamaatDate)) {

                maghribWindowEndCal.add(Calendar.MINUTE, 1);
                displayCal.setTime(maghribJamaatDate);

                binding.content.restrictedTimeRange.setText(pt.formatTime(maghribWindowEndCal.getTimeInMillis()) + " TO " + pt.formatTime(displayCal.getTimeInMillis()));

                return 2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Table-path version of getNextJuma. Defaults point at slot 1, and slots are walked in order.
     * The first slot whose list entry is not null and whose start plus 14 minutes is still ahead
     * becomes current. Otherwise the first active slot's text becomes the start value. Display
     * texts use " " for a 0:0 slot.
     */
    public Bundle getNextJamaatBundle(List<String> jammahJamaatTimesList, JamaatTimes todayRamadanTimes, int firstActiveJummaJamaats) {
        Bundle nextJummaJamaat = new Bundle();
        String jummaJamaatTime = "";
        try {
            PrayerTimeCalculator prayerTimeCalculator = new PrayerTimeCalculator();
            prayerTimeCalculator.setTimeFormat(Common.getTimeFormat());
            Calendar now = Calendar.getInstance(Locale.US);
            String date12Format = timeFormat.format(now.getTime());
            Date now24Format = timeFormat.parse(date12Format);
            Calendar jummaCalendar = Calendar.getInstance(Locale.US);
            jummaCalendar.set(Calendar.HOUR_OF_DAY, todayRamadanTimes.getJuma1Hour());
            jummaCalendar.set(Calendar.MINUTE, todayRamadanTimes.getJuma1Minute());
            // Both display keys and the millis start as slot 1. A caller therefore always finds
            // values, even when no slot is upcoming or an exception cuts the walk short.
            nextJummaJamaat.putString("currentJammatTime", (todayRamadanTimes.getJuma1Hour() + ":" + todayRamadanTimes.getJuma1Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
            nextJummaJamaat.putString("startCurrentJammatTime", (todayRamadanTimes.getJuma1Hour() + ":" + todayRamadanTimes.getJuma1Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
            nextJummaJamaat.putLong("timeMillies", jummaCalendar.getTimeInMillis());
            jummaJamaatTime = jammahJamaatTimesList.get(0);
            if (jummaJamaatTime != null) {
                // The comparison uses the resolved list entry, while the text and millis come from
                // the table row. Both describe the same slot because the caller filled the list
                // from these rows.
                Date jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                if (now24Format.before(jummaJamaatPlus15Min)) {
                    nextJummaJamaat.putString("currentJammatTime", (todayRamadanTimes.getJuma1Hour() + ":" + todayRamadanTimes.getJuma1Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
                    nextJummaJamaat.putLong("timeMillies", jummaCalendar.getTimeInMillis());
                    return nextJummaJamaat;
                } else if (firstActiveJummaJamaats == 0) {
                    nextJummaJamaat.putString("startCurrentJammatTime", (todayRamadanTimes.getJuma1Hour() + ":" + todayRamadanTimes.getJuma1Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
                }
            }
            jummaJamaatTime = jammahJamaatTimesList.get(1);
            if (jummaJamaatTime != null) {
                Date jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                jummaCalendar = Calendar.getInstance(Locale.US);
                jummaCalendar.set(Calendar.HOUR_OF_DAY, todayRamadanTimes.getJuma2Hour());
                jummaCalendar.set(Calendar.MINUTE, todayRamadanTimes.getJuma2Minute());
                if (now24Format.before(jummaJamaatPlus15Min)) {
                    nextJummaJamaat.putString("currentJammatTime", (todayRamadanTimes.getJuma2Hour() + ":" + todayRamadanTimes.getJuma2Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
                    nextJummaJamaat.putLong("timeMillies", jummaCalendar.getTimeInMillis());
                    return nextJummaJamaat;
                } else if (firstActiveJummaJamaats == 1) {
                    nextJummaJamaat.putString("startCurrentJammatTime", (todayRamadanTimes.getJuma2Hour() + ":" + todayRamadanTimes.getJuma2Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
                }
            }
            jummaJamaatTime = jammahJamaatTimesList.get(2);
            if (jummaJamaatTime != null) {
                Date jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                jummaCalendar = Calendar.getInstance(Locale.US);
                jummaCalendar.set(Calendar.HOUR_OF_DAY, todayRamadanTimes.getJuma3Hour());
                jummaCalendar.set(Calendar.MINUTE, todayRamadanTimes.getJuma3Minute());
                if (now24Format.before(jummaJamaatPlus15Min)) {
                    nextJummaJamaat.putString("currentJammatTime", (todayRamadanTimes.getJuma3Hour() + ":" + todayRamadanTimes.getJuma3Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
                    nextJummaJamaat.putLong("timeMillies", jummaCalendar.getTimeInMillis());
                    return nextJummaJamaat;
                } else if (firstActiveJummaJamaats == 2) {
                    nextJummaJamaat.putString("startCurrentJammatTime", (todayRamadanTimes.getJuma3Hour() + ":" + todayRamadanTimes.getJuma3Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
                }
            }
            jummaJamaatTime = jammahJamaatTimesList.get(3);
            if (jummaJamaatTime != null) {
                Date jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                jummaCalendar = Calendar.getInstance(Locale.US);
                jummaCalendar.set(Calendar.HOUR_OF_DAY, todayRamadanTimes.getJuma4Hour());
                jummaCalendar.set(Calendar.MINUTE, todayRamadanTimes.getJuma4Minute());
                if (now24Format.before(jummaJamaatPlus15Min)) {
                    nextJummaJamaat.putString("currentJammatTime", (todayRamadanTimes.getJuma4Hour() + ":" + todayRamadanTimes.getJuma4Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
                    nextJummaJamaat.putLong("timeMillies", jummaCalendar.getTimeInMillis());
                    return nextJummaJamaat;
                } else if (firstActiveJummaJamaats == 3) {
                    nextJummaJamaat.putString("startCurrentJammatTime", (todayRamadanTimes.getJuma4Hour() + ":" + todayRamadanTimes.getJuma4Minute()).equals("0:0") ? " " : prayerTimeCalculator.formatTime(jummaCalendar.getTimeInMillis()));
                }
            }
        } catch (Exception e) {
        }
        // Exceptions are swallowed, so a failed parse returns whatever the bundle held at that
        // point, at least the slot 1 defaults.
        return nextJummaJamaat;
    }

    /**
     * Preference-path selector. It returns the display value, prayer name and preference key of
     * the slot that is current, plus the start slot's equivalents. For example, slots 13:15 and
     * 14:00 at 13:35: slot 1's cutoff of 13:29 has passed, so it becomes the start slot. Slot 2's
     * cutoff of 14:14 is ahead, so JUMA_2 is returned as current.
     */
    public Bundle getNextJuma(List<String> jammahJamaatTimesList, int firstActiveJummaJamaats) {
        Bundle nextJummaJamaat = new Bundle();
        String jummaJamaatTime = "";
        try {
            Calendar now = Calendar.getInstance(Locale.US);
            String date12Format = timeFormat.format(now.getTime());
            Date now24Format = timeFormat.parse(date12Format);
            Date jummaJamaatPlus15Min = null;
            // Slot 1 fills both the current and start keys up front. When every cutoff has passed,
            // current stays slot 1 and start becomes the first active slot.
            nextJummaJamaat.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
            nextJummaJamaat.putString("namazName", "JUMA_1");
            nextJummaJamaat.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");
            nextJummaJamaat.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
            nextJummaJamaat.putString("startNamazName", "JUMA_1");
            nextJummaJamaat.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");
            jummaJamaatTime = jammahJamaatTimesList.get(0);
            if (jummaJamaatTime != null) {
                jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                if (now24Format.before(jummaJamaatPlus15Min)) {
                    // Stores the cutoff as Date.toString text alongside the slot details. It is
                    // set only when a slot is returned as current.
                    nextJummaJamaat.putString("jumaJamaatPlus15", jummaJamaatPlus15Min.toString());
                    nextJummaJamaat.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
                    nextJummaJamaat.putString("namazName", "JUMA_1");
                    nextJummaJamaat.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                    return nextJummaJamaat;
                } else if (firstActiveJummaJamaats == 0) {
                    nextJummaJamaat.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_1"));
                    nextJummaJamaat.putString("startNamazName", "JUMA_1");
                    nextJummaJamaat.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_1");
                }
            }
            jummaJamaatTime = jammahJamaatTimesList.get(1);
            if (jummaJamaatTime != null) {
                jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                if (now24Format.before(jummaJamaatPlus15Min)) {
                    nextJummaJamaat.putString("jumaJamaatPlus15", jummaJamaatPlus15Min.toString());
                    nextJummaJamaat.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_2"));
                    nextJummaJamaat.putString("namazName", "JUMA_2");
                    nextJummaJamaat.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                    return nextJummaJamaat;
                } else if (firstActiveJummaJamaats == 1) {
                    nextJummaJamaat.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_2"));
                    nextJummaJamaat.putString("startNamazName", "JUMA_2");
                    nextJummaJamaat.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_2");
                }
            }
            jummaJamaatTime = jammahJamaatTimesList.get(2);
            if (jummaJamaatTime != null) {
                jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                if (now24Format.before(jummaJamaatPlus15Min)) {
                    nextJummaJamaat.putString("jumaJamaatPlus15", jummaJamaatPlus15Min.toString());
                    nextJummaJamaat.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_3"));
                    nextJummaJamaat.putString("namazName", "JUMA_3");
                    nextJummaJamaat.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                    return nextJummaJamaat;
                } else if (firstActiveJummaJamaats == 2) {
                    nextJummaJamaat.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_3"));
                    nextJummaJamaat.putString("startNamazName", "JUMA_3");
                    nextJummaJamaat.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_3");
                }
            }
            jummaJamaatTime = jammahJamaatTimesList.get(3);
            if (jummaJamaatTime != null) {
                jummaJamaatPlus15Min = addMinutesToTime(time24Format.parse(jummaJamaatTime), 14);
                if (now24Format.before(jummaJamaatPlus15Min)) {
                    nextJummaJamaat.putString("jumaJamaatPlus15", jummaJamaatPlus15Min.toString());
                    nextJummaJamaat.putString("currentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_4"));
                    nextJummaJamaat.putString("namazName", "JUMA_4");
                    nextJummaJamaat.putString("currentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                    return nextJummaJamaat;
                } else if (firstActiveJummaJamaats == 3) {
                    nextJummaJamaat.putString("startCurrentJammatTime", Common.getStringPreference("pref_juma_jamaat_time_4"));
                    nextJummaJamaat.putString("startNamazName", "JUMA_4");
                    nextJummaJamaat.putString("startCurrentJamaatPreferencekey", "pref_juma_jamaat_time_4");
                }
            }
        } catch (Exception e) {
        }
        // Any exception inside the walk is swallowed, and the bundle is returned with whatever
        // keys were set before it.
        return nextJummaJamaat;
    }

}
