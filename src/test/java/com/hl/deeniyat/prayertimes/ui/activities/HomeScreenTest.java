/*
 * Tests for the home screen, MainActivity3, driven against the backend and settings set up by
 * FinderScreens. JUnit runs the superclass @Before first, so each test starts with the backend on
 * a free port, signed out, at the Mumbai point 19.055, 72.831; mapMode then switches the saved
 * mode to map mode. Expected values come from the same sources the screen uses:
 * PrayerTimeCalculator for times, Common for the saved place and mode, and rows inserted through
 * AppDataHelper. Each test builds the screen, waits on the main looper until it has drawn, and
 * checks either its views or the intents it starts.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.HomeScreen;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.dao.AppDatabase;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.settings.SettingsActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.AppContext;
import bindings.ContentHomeBinding;
import database.AppDataHelper;
import prayer.PrayerTimeCalculator;
import utils.RequestCodes;

/**
 * The home screen (MainActivity3): today's table with the current prayer marked and the dates, the
 * map location mode, the hadees of the day with its share, the juristic method dialog, and the
 * screens its drawer entries and buttons open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class HomeScreenTest extends FinderScreens {
    /**
     * The same point FinderScreens saves, so the calculator's expected times match what the screen
     * draws.
     */
    private static final double LAT = 19.055, LON = 72.831;

    /**
     * Runs after FinderScreens.startBackend and overwrites only the mode; the saved latitude and
     * longitude stay.
     */
    @Before
    public void mapMode() {
        // Each test's app has its own content.db.
        AppDatabase.instance = null;
        Common.getFlutterPrefs(app).edit().putString("PREFERRED_LOCATION_MODE", "LOCATION_MANUAL_MAP_MODE").commit();
    }

    /**
     * Setup runs create, start and resume; the wait ends once the Fajr start time has text, which
     * the test takes to mean today's table is drawn. await gives up after 10 s.
     */
    private MainActivity3 home() throws InterruptedException {
        MainActivity3 activity = Robolectric.buildActivity(MainActivity3.class).setup().get();
        await(() -> activity.binding.appBar.content.fajrStartTime.getText().length() > 0);
        return activity;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Throws ClassCastException if a row's background is not a plain colour.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The row the screen marks for a prayer (Zohar on a Friday is the Juma row). */
    private static View row(ContentHomeBinding content, String prayer) {
        // Any name other than the four listed, FAJR included, falls through to the Fajr row. On a
        // Friday the Zohar prayer is checked on the Juma row.
        switch (prayer) {
            case "ZOHAR":
                return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY ? content.jumaRow : content.zoharRow;
            case "ASR":
                return content.asrRow;
            case "MAGHRIB":
                return content.maghribRow;
            case "ISHA":
                return content.ishaRow;
            default:
                return content.fajrRow;
        }
    }

    @Test
    public void todaysTableMarksTheCurrentPrayerUnderTheDates() throws Exception {
        ContentHomeBinding content = home().binding.appBar.content;

        // The indices are the ones the table uses: 0 for the Sehri end, 1 Fajr, 6 Zohar, 8 Maghrib
        // and 11 Isha.
        List<Prayer> times = PrayerTimeCalculator.getTodayPrayerTimes(LAT, LON);
        assertEquals(times.get(0).getPrayerTimeNS(), text(content.sehriEndTime));
        assertEquals(times.get(1).getPrayerTimeNS(), text(content.fajrStartTime));
        assertEquals(times.get(6).getPrayerTimeNS(), text(content.zoharStartTime));
        assertEquals(times.get(8).getPrayerTimeNS(), text(content.maghribStartTime));
        assertEquals(times.get(11).getPrayerTimeNS(), text(content.ishaStartTime));
        String current = PrayerTimeCalculator.getCurrentPrayer(LAT, LON).getPrayerName();
        // Two colours read by resource id. Only the current prayer's row should carry the first;
        // if the current name is none of the five, every row should carry the second.
        int marked = app.getResources().getColor(2131100704), plain = app.getResources().getColor(2131100710);
        for (String prayer : new String[]{"FAJR", "ZOHAR", "ASR", "MAGHRIB", "ISHA"}) {
            assertEquals(prayer, prayer.equals(current) ? marked : plain, background(row(content, prayer)));
        }

        // The expected line is "dd MMM, <day name> <year>"; the day name comes from a string array
        // by DAY_OF_WEEK - 1, so Sunday (1) is index 0.
        Calendar now = Calendar.getInstance(Locale.US);
        String day = app.getResources().getStringArray(2130903049)[now.get(Calendar.DAY_OF_WEEK) - 1];
        assertEquals(new SimpleDateFormat("dd MMM", Locale.ENGLISH).format(now.getTime()) + ", " + day + " "
                + now.get(Calendar.YEAR), text(content.gregorianDate));
        // The Hijri line is only checked to contain one entry of a string array.
        String hijri = text(content.hijriDate);
        assertTrue(hijri, List.of(app.getResources().getStringArray(2130903063)).stream().anyMatch(hijri::contains));
    }

    @Test
    public void mapModeDrawsThePickedPlaceWithItsNearestMosque() throws Exception {
        // With no mode and no coordinates there is no place, so the mode dialog opens on start.
        // The jamaat preference is set before setup so the first draw reads it.
        Common.getFlutterPrefs(app).edit().remove("PREFERRED_LOCATION_MODE").remove("LATITUDE").remove("LONGITUDE").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_jamaat_display_mode", "2").commit();
        ActivityController<MainActivity3> controller = Robolectric.buildActivity(MainActivity3.class).setup();
        MainActivity3 activity = controller.get();

        // No place yet: the mode dialog asks, and its map card opens the point picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.map_card).performClick();
        // The map card starts the picker for a result with the MAP_POINT_PICKER request code.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(RequestCodes.get("MAP_POINT_PICKER"), picker.requestCode);
        // Khar Masjid's own coordinates, so the nearest mosque the backend returns for this point
        // is Khar Masjid.
        Location khar = new Location("");
        khar.setLatitude(19.07);
        khar.setLongitude(72.836);
        // Follows the order Android uses when a started screen returns: the caller is stopped
        // while it is away, receives the result, and is then restarted and resumed.
        controller.pause().stop();
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("LOCATION", khar));
        controller.restart().resume();

        ContentHomeBinding content = activity.binding.appBar.content;
        // The mosque name arrives from the backend on another thread; await runs the main looper
        // until it shows.
        await(() -> text(content.mosqueName).equals("Khar Masjid"));
        assertEquals("LOCATION_MANUAL_MAP_MODE", Common.getLocationMode());
        assertEquals(19.07, Common.getLastSavedLocation().getLatitude(), 1e-9);
        assertEquals(PrayerTimeCalculator.getTodayPrayerTimes(19.07, 72.836).get(1).getPrayerTimeNS(), text(content.fajrStartTime));
        // The start time is calculated for the picked point; the jamaat time is Khar Masjid's
        // "05:40" from the seed, shown in 12-hour form.
        assertEquals(Common.convertTo12Hour("05:40"), text(content.fajrJamaat));
        assertEquals("Map", text(activity.binding.drawerPanel.locationModeText));
        // The place's name, from the reverse geocoding, heads the screen.
        await(() -> text(content.locationText).contains("Bandra West"));
    }

    @Test
    public void automaticModeDrawsTheDevicesPlace_andAPickedCityReplacesIt() throws Exception {
        // Grants permission, turns location and GPS on, and simulates a Delhi fix stamped with the
        // current time before auto mode is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location delhi = new Location(LocationManager.GPS_PROVIDER);
        delhi.setLatitude(28.6139);
        delhi.setLongitude(77.209);
        delhi.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(delhi);
        Common.getFlutterPrefs(app).edit().putString("PREFERRED_LOCATION_MODE", "LOCATION_AUTO_MODE").commit();
        // The only city row, so the search "Kar" matches exactly one entry.
        new AppDataHelper().importData("INSERT INTO CITIES_COUNTRIES (_id, CITY, COUNTRY, LATITUDE, LONGITUDE, ISO2) "
                + "VALUES (7, 'Karachi', 'Pakistan', 24.8607, 67.0011, 'PK')#~#", "#~#");

        MainActivity3 activity = home();
        ContentHomeBinding content = activity.binding.appBar.content;
        // The times and the saved place come from the device fix, not from the Mumbai point
        // FinderScreens saved.
        assertEquals(PrayerTimeCalculator.getTodayPrayerTimes(28.6139, 77.209).get(1).getPrayerTimeNS(), text(content.fajrStartTime));
        assertEquals(28.6139, Common.getLastSavedLocation().getLatitude(), 1e-9);
        assertEquals("Auto(GPS)", text(activity.binding.drawerPanel.locationModeText));

        // The mode dialog's city card opens the search; the picked city draws its times.
        activity.binding.drawerPanel.locationModeButton.performClick();
        // Each dialog lookup takes the latest dialog, which is the one the city card opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.city_card).performClick();
        RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search_input)).setText("Kar");
        // The search results fill in as the main looper runs; the wait ends at exactly one match.
        await(() -> cities.getAdapter().getItemCount() == 1);
        // The dialog's list is never laid out in this test, so it is measured and laid out by hand
        // at 480 by 800; without a layout, no view holder exists to click.
        cities.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 480, 800);
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the work the click posted before the mode and times are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Picking a city replaces auto mode with city picker mode.
        assertEquals("LOCATION_MANUAL_CITY_PICKER_MODE", Common.getLocationMode());
        assertEquals(PrayerTimeCalculator.getTodayPrayerTimes(24.8607, 67.0011).get(1).getPrayerTimeNS(), text(content.fajrStartTime));
        assertEquals("Karachi, Pakistan", Common.getCurrentCityCountry());
    }

    @Test
    public void hadeesOfTheDayForTheCurrentPrayerWithItsShare() throws Exception {
        // Five rows for today's Hijri month and day, with ids 41 to 45, hadees numbers 1 to 5 and
        // source 'Q'.
        HijrahDate today = Common.getHijriDate(app, LocalDate.now(), false);
        StringBuilder rows = new StringBuilder();
        for (int number = 1; number <= 5; number++) {
            rows.append("INSERT INTO HADEES_EN (_id, MONTH, DAY_OF_MONTH, HADEES_NUMBER, HADEES, REFERENCE_FROM, REFERENCE) VALUES (")
                    .append(40 + number).append(", ").append(today.get(ChronoField.MONTH_OF_YEAR)).append(", ")
                    .append(today.get(ChronoField.DAY_OF_MONTH)).append(", ").append(number).append(", 'Hadees ").append(number)
                    .append("', 'Q', 'Surah ").append(number).append("')#~#");
        }
        new AppDataHelper().importData(rows.toString(), "#~#");
        // One hadees a prayer: the current one's number (Fajr 1 ... Isha 5).
        int number = List.of("FAJR", "ZOHAR", "ASR", "MAGHRIB", "ISHA").indexOf(PrayerTimeCalculator.getCurrentPrayer(LAT, LON).getPrayerName()) + 1;

        MainActivity3 activity = home();
        ContentHomeBinding content = activity.binding.appBar.content;
        // The hadees is loaded after the table, so the test waits for it separately.
        await(() -> content.hadeesText.getText().length() > 0);
        assertEquals("Hadees " + number, text(content.hadeesText));
        assertEquals("Surah " + number, text(content.hadeesReference));
        assertEquals(app.getString(2132018012), text(content.hadeesSourceLabel));

        // The share passes the row's id (40 + number, for example 42 when Zohar is current) and
        // the heading's string resource id.
        content.shareHadeesButton.performClick();
        Intent share = next(activity);
        assertEquals(ShareHadeesActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(40 + number, share.getIntExtra("hadeesId", 0));
        assertEquals(text(content.hadeesHeading), app.getString(share.getIntExtra("hadeesHeading", 0)));

        // The card opens the list with the hadees number, the same extra HadeesScreensTest feeds
        // to AllHadeesActivity.
        content.hadeesCard.performClick();
        Intent all = next(activity);
        assertEquals(AllHadeesActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(number, all.getIntExtra("HADEES_NO_OF_DAY", 0));
    }

    @Test
    public void juristicMethodDialogSavesTheChoiceForTheCalculations() throws Exception {
        MainActivity3 activity = home();
        activity.onNavigationItemSelected(activity.binding.navigationView.getMenu().findItem(R.id.nav_juristic));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Shafi'i is saved as the string "0" and read back as 0.
        dialog.findViewById(R.id.shafi_radio).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the saved choice and the restart can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("perf_asr_juristic_calc_methods", ""));
        assertEquals(0, Common.getAsrJuristicMethod());
        // The screen opens again to draw with the new method.
        assertEquals(MainActivity3.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerEntriesAndButtonsOpenTheirScreens() throws Exception {
        // Registers an activity with an https VIEW filter, so the rate and website entries' web
        // intents resolve to it.
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // City picker mode with a saved city, which the monthly timetable intent must carry.
        Common.getFlutterPrefs(app).edit().putString("PREFERRED_LOCATION_MODE", "LOCATION_MANUAL_CITY_PICKER_MODE")
                .putString("CURRENT_CITY_COUNTRY", "Mumbai, India").commit();
        MainActivity3 activity = home();

        // Maps each entry to its expected target: a class name when the intent has a component,
        // otherwise the URL it opens.
        Map<Integer, String> entries = Map.of(R.id.nav_help, ReportIssueActivity.class.getName(),
                R.id.nav_rate, "https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                R.id.nav_website, app.getString(2132017353));
        for (Map.Entry<Integer, String> entry : entries.entrySet()) {
            activity.onNavigationItemSelected(activity.binding.navigationView.getMenu().findItem(entry.getKey()));
            Intent opened = next(activity);
            assertEquals(entry.getValue(), opened.getComponent() != null ? opened.getComponent().getClassName() : opened.getDataString());
        }
        activity.onNavigationItemSelected(activity.binding.navigationView.getMenu().findItem(R.id.nav_settings));
        // The settings screen is started for a result with the RC_APP_SETTINGS code.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RequestCodes.get("RC_APP_SETTINGS"), settings.requestCode);
        // Robolectric also records this start in the plain started list; taking it off leaves the
        // share chooser as the next intent.
        next(activity);
        // The settings intent builds a screen that holds at least one fragment.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings.intent).setup().get();
        assertFalse(screen.getSupportFragmentManager().getFragments().isEmpty());
        activity.onNavigationItemSelected(activity.binding.navigationView.getMenu().findItem(R.id.nav_share));
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());

        ContentHomeBinding content = activity.binding.appBar.content;
        content.qiblahButton.performClick();
        assertEquals(QiblahActivity.class.getName(), next(activity).getComponent().getClassName());
        content.monthlyTimetableButton.performClick();
        Intent month = next(activity);
        assertEquals(RamzanTimeTableActivity.class.getName(), month.getComponent().getClassName());
        assertEquals("Mumbai, India", month.getStringExtra("CURRENT_CITY_COUNTRY"));
        content.ramzanButton.performClick();
        // Each press of the Ramzan button opens a new dialog, and getLatestDialog returns the new
        // one.
        Dialog ramzan = ShadowDialog.getLatestDialog();
        ramzan.findViewById(R.id.time_table_button).performClick();
        assertEquals(RamzanTimeTableActivity.class.getName(), next(activity).getComponent().getClassName());
        content.ramzanButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dua_button).performClick();
        assertEquals(RamzanDuainActivity.class.getName(), next(activity).getComponent().getClassName());
        content.ramzanButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_button).performClick();
        assertEquals(RamzanMessageActivity.class.getName(), next(activity).getComponent().getClassName());

        // Once the backend has answered for the place, the finder button lists the mosques (on a
        // validated internet connection), and the mosque forms offer the answer's sects and fiqhs
        // (its five fiqhs replace the two stored before).
        await(() -> activity.masjidFinderEnabled);
        // Sects keep the two FinderScreens stored; fiqhs come from the backend's answer.
        assertEquals(2, Common.getSects().size());
        assertEquals(5, Common.getFiqhs().size());
        HomeScreen.onWifi(app);
        content.masjidFinderButton.performClick();
        // Calls the local await(Activity) overload, which polls for the intent the finder starts
        // once the connectivity check answers.
        Intent finder = await(activity);
        assertEquals(MasjidFinderMapActivity.class.getName(), finder.getComponent().getClassName());
        // The extra defaults to true here, so the check passes only if the extra is present and
        // false.
        assertFalse(finder.getBooleanExtra("FROM_FAVORITE", true));
    }

    /** The next screen the activity starts, once the connectivity check has answered. */
    private static Intent await(android.app.Activity activity) throws InterruptedException {
        // An array holds the intent because the lambda cannot assign a local variable. Each poll
        // takes the next started intent, so polling stops at the first one.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = next(activity)) != null);
        return started[0];
    }
}
