/*
 * Checks that the landscape and portrait display boards render dates, computed times, jamaat
 * times, seasonal rows and hadees. setUp moves the Hijri date to a chosen month and day through
 * the date adjustment, stores a location and jamaat times, and writes a hadees for every prayer
 * number of that day into the Arabic and English tables. assertBoard then idles the main looper
 * and reads the boards' text, mostly through texts(), which flattens visible view subtrees into
 * one string. The expected results depend on the Hijri month that setUp produced, which is kept in
 * the hijri field. A final test switches to the imported-table display mode and leaves the table
 * holding only today's row.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.dao.AppDatabase;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import prayer.PrayerTimeCalculator;

/**
 * The display boards, landscape and portrait: dates, the day's computed times, the jamaat times
 * of the settings with the next one counting down, the seasonal rows and the hadees of the coming
 * prayer.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayBoardsTest {
    private Application app;
    /**
     * This is the adjusted Hijri date as Common reports it. assertBoard uses it to decide whether
     * Ramadan-only rows should appear.
     */
    private HijrahDate hijri;

    /**
     * The settings of the boards; the Hijri date adjustment moves today to the given Hijri month
     * and day (9 Ramadan, 12 Dhul Hijjah), where the hadees rows are written.
     */
    private void setUp(int hijriMonth, int hijriDay) {
        app = RuntimeEnvironment.getApplication();
        HijrahDate today = HijrahDate.from(LocalDate.now());
        long days = ChronoUnit.DAYS.between(today, today.with(ChronoField.MONTH_OF_YEAR, hijriMonth).with(ChronoField.DAY_OF_MONTH, hijriDay));
        // The stored adjustment is the computed offset plus one. For example, from 10 Ramadan to
        // 15 Ramadan the offset is 5, so 6 is stored. The tests do not assume the exact day that
        // results; they read the resulting date back from Common.getHijriDate.
        Common.getFlutterPrefs(app).edit().putInt("pref_islamic_date_adjustment", (int) days + 1).commit();
        Location mumbai = new Location("test");
        mumbai.setLatitude(19.07);
        mumbai.setLongitude(72.88);
        Common.saveLocation(mumbai);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_fajr_jamaat_time", "05:30")
                .putString("pref_zohar_jamaat_time", "13:30")
                .putString("pref_asr_jamaat_time", "17:15")
                .putString("pref_maghrib_jamaat_time", "5")
                .putString("pref_isha_jamaat_time", "20:45")
                .putString("pref_juma_jamaat_time_1", "13:15")
                .putString("pref_taraweeh_jamaat_1", "21:40")
                .putString("pref_eid_jamaat_time_1", "07:20")
                .commit();
        // A hadees for each prayer of today's Hijri date, in Arabic and English.
        hijri = Common.getHijriDate(app, LocalDate.now(), true);
        // Writes hadees numbers 1 to 5 for each language, keyed by the adjusted Hijri month and
        // day. The fixed _id values together with INSERT OR REPLACE make repeated runs of setUp
        // overwrite the same rows.
        for (String language : new String[]{"AR", "EN"}) {
            for (int number = 1; number <= 5; number++) {
                AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL("INSERT OR REPLACE INTO HADEES_" + language
                                + " (_id, MONTH, DAY_OF_MONTH, HADEES_NUMBER, HADEES, REFERENCE_FROM, REFERENCE) VALUES (?, ?, ?, ?, ?, 'H', 'Bukhari')",
                        new Object[]{number, hijri.get(ChronoField.MONTH_OF_YEAR), hijri.get(ChronoField.DAY_OF_MONTH), number, "Hadees " + number + " " + language});
            }
        }
    }

    /**
     * Joins the texts of a subtree depth-first, each followed by "|". A ViewGroup that is not
     * VISIBLE adds nothing, which lets a hidden section produce an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static String text(Activity board, int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    private void assertBoard(Activity board, int fajrJamaat, int fajrStart, int hadees, int prayer) {
        ShadowLooper.idleMainLooper();
        // The Gregorian day is shown as two digits, such as "07".
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(new Date()), text(board, R.id.gregorian_day));
        assertEquals("05:30", text(board, fajrJamaat).split("\n")[0]);
        // The Fajr start view must show exactly the calculator's entry at index 1 for the same
        // coordinates and time format.
        assertEquals(PrayerTimeCalculator.getTodayPrayerTimes(19.07, 72.88, Common.getTimeFormat()).get(1).getPrayerTimeNS(), text(board, fajrStart));
        // (?s) lets .* cross newlines, so the "HH:mm" line with its "-HH:mm:ss" countdown may sit
        // anywhere on the board.
        assertTrue(texts(board.getWindow().getDecorView()).matches("(?s).*\\|\\d\\d:\\d\\d\n-\\d\\d:\\d\\d:\\d\\d\\|.*"));
        String panel = texts(board.findViewById(hadees));
        // The hadees panel shows the number matching the board's prayer index, in both languages.
        assertTrue(panel, panel.contains("Hadees " + prayer + " AR") && panel.contains("Hadees " + prayer + " EN"));
        boolean ramadan = hijri.get(ChronoField.MONTH_OF_YEAR) == 9;
        // A Taraweeh time of 21:40 appears as "09:40" only when the adjusted month is Ramadan.
        assertEquals(ramadan, texts(board.findViewById(R.id.taraweeh_section)).contains("09:40"));
        String eid = texts(board.findViewById(R.id.eid_section));
        // During Ramadan the Eid section yields no visible text; otherwise it shows the 07:20 Eid
        // jamaat.
        assertTrue(eid, ramadan ? eid.isEmpty() : eid.contains("07:20"));
    }

    @Test
    public void landscapeBoardInRamadan() {
        setUp(9, 15);
        SalaahMainActivityLandscapeNew board = Robolectric.buildActivity(SalaahMainActivityLandscapeNew.class).setup().get();
        // The landscape board's selected prayer index picks which seeded hadees must be shown.
        assertBoard(board, R.id.fajr_jamaat_time, R.id.start_time1_text, R.id.items_container, board.selectedPrayerIndex);
    }

    @Test
    public void portraitBoardBeforeEidUlAzha() {
        // 8 Dhul Hijjah falls outside Ramadan, so the Eid row must show and the Taraweeh row must
        // not.
        setUp(12, 8);
        SalaahMainActivityPortraitNew board = Robolectric.buildActivity(SalaahMainActivityPortraitNew.class).setup().get();
        assertBoard(board, R.id.fajr_jamaat, R.id.fajr_start, R.id.language_container, board.currentPrayerIndex);
    }

    @Test
    public void aTaraweehTimeSetAsAnOffsetStaysAnOffset() {
        // Only the two landscape and portrait display boards are built here, and each must leave
        // the stored offset as "15".
        setUp(9, 15);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_taraweeh_jamaat_1", "15").commit();
        for (Class<? extends Activity> board : List.of(SalaahMainActivityLandscapeNew.class, SalaahMainActivityPortraitNew.class)) {
            Robolectric.buildActivity(board).setup();
            ShadowLooper.idleMainLooper();
            assertEquals("15", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_taraweeh_jamaat_1", ""));
        }
    }

    @Test
    public void anImportedTableWithoutTomorrowsRowStillShowsToday() {
        setUp(12, 8);
        // This mode takes the jamaat times from the JAMAAT_TIMES table rather than from the
        // settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_jamaat_time_display_mode", "EXCEL_JAMAAT_TIME_DISPLAY_MODE").commit();
        // After this clear, only today's row exists, with no row for tomorrow.
        AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM JAMAAT_TIMES");
        // The date is today's day of the month, and the month is its English short name in
        // capitals. Only the Fajr hour and minutes are filled in, which gives 05:40.
        AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO JAMAAT_TIMES (SR_NO, DATE, MONTH, FAJR_HOUR, FAJR_MINUTES) VALUES (1, ?, ?, 5, 40)",
                new Object[]{LocalDate.now().getDayOfMonth(), new SimpleDateFormat("MMM", Locale.ENGLISH).format(new Date()).toUpperCase()});
        SalaahMainActivityLandscapeNew landscape = Robolectric.buildActivity(SalaahMainActivityLandscapeNew.class).setup().get();
        ShadowLooper.idleMainLooper();
        // startsWith is used because the row's text may carry more lines after the time.
        assertTrue(text(landscape, R.id.fajr_jamaat_time).startsWith("05:40"));
        SalaahMainActivityPortraitNew portrait = Robolectric.buildActivity(SalaahMainActivityPortraitNew.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(text(portrait, R.id.fajr_jamaat).startsWith("05:40"));
    }
}
