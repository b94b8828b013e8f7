/*
 * Checks that the landscape and portrait clock boards build themselves from stored settings.
 * Before each test, setUp saves a Mumbai location through Common.saveLocation and writes the
 * jamaat times and masjid name into the default SharedPreferences, where the boards read them when
 * created. assertBoard idles the main looper so posted work runs, then checks the view tree for an
 * AnalogClockView, the masjid name, the Fajr and Isha rows and the countdown format. Other tests
 * delete the saved place to reach the city search, or shift the Hijri date into Ramadan to reach
 * the Taraweeh rows.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.ui.views.AnalogClockView;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** The clock boards, landscape and portrait: the analog clock, the jamaat rows and the countdown to the next jamaat. */
@RunWith(RobolectricTestRunner.class)
public class ClockBoardsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Location mumbai = new Location("test");
        mumbai.setLatitude(19.07);
        mumbai.setLongitude(72.88);
        Common.saveLocation(mumbai);
        // commit() writes synchronously, so the values exist before any board is built. Maghrib is
        // stored as a bare number rather than an "HH:mm" time.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("pref_fajr_jamaat_time", "05:30")
                .putString("pref_zohar_jamaat_time", "13:30")
                .putString("pref_asr_jamaat_time", "17:15")
                .putString("pref_maghrib_jamaat_time", "5")
                .putString("pref_isha_jamaat_time", "20:45")
                .putString("pref_juma_jamaat_time_1", "13:15")
                .putString("pref_masjid_name", "Jama Masjid")
                .commit();
    }

    /**
     * Searches depth-first. For a view that is not a ViewGroup, the loop condition fails at once,
     * so leaf views simply return false.
     */
    private static boolean hasClock(View view) {
        if (view instanceof AnalogClockView) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasClock(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static void assertBoard(Activity board, TextView fajr, TextView isha, TextView next) {
        // Runs the tasks the board posted to the main thread, so the rows hold their final text
        // before they are read.
        ShadowLooper.idleMainLooper();
        assertTrue(hasClock(board.getWindow().getDecorView()));
        // The clock reads its colours by index: the hour hand's and whether to show the second hand.
        assertEquals(2, R.styleable.AnalogClockView_hourHandColor);
        assertEquals(26, R.styleable.AnalogClockView_showSecondHand);
        assertEquals("Jama Masjid", ((TextView) board.findViewById(R.id.masjid_name)).getText().toString());
        assertEquals("05:30", fajr.getText().toString().split("\n")[0]);
        // Isha is stored as 20:45 but shown on a 12-hour clock, hence "08:45". Only the first line
        // of the row's text is compared.
        assertEquals("08:45", isha.getText().toString().split("\n")[0]);
        // The next-jamaat row is a "HH:mm" line followed by a "-HH:mm:ss" countdown.
        assertTrue(next.getText().toString().matches("\\d\\d:\\d\\d\n-\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void landscapeClockBoard() {
        SalaahMainClockViewLandscapeActivity2 board = Robolectric.buildActivity(SalaahMainClockViewLandscapeActivity2.class).setup().get();
        assertBoard(board, board.binding.content.fajrJamaatTime, board.binding.content.ishaJamaatTime, board.binding.content.nextJamaatTime);
    }

    @Test
    public void withoutAPlaceTheCitySearchOpens_andAPickedCityKeepsTheBoard() {
        // With no stored latitude or longitude, the board opens its city search dialog instead of
        // showing times.
        Common.getFlutterPrefs(RuntimeEnvironment.getApplication()).edit().remove("LATITUDE").remove("LONGITUDE").commit();
        SalaahMainClockViewLandscapeActivity2 board = Robolectric.buildActivity(SalaahMainClockViewLandscapeActivity2.class).setup().get();
        assertTrue(board.dialog.isShowing());

        Location mumbai = new Location("city");
        mumbai.setLatitude(19.07);
        mumbai.setLongitude(72.88);
        // Calls the board's location callback directly, as a picked city would. The dialog must
        // close, and the board must stay open and show its rows.
        board.onLocationChanged(mumbai, "Mumbai, India");
        ShadowLooper.idleMainLooper();

        assertFalse(board.dialog.isShowing());
        assertFalse(board.isFinishing());
        assertEquals("05:30", board.binding.content.fajrJamaatTime.getText().toString().split("\n")[0]);
    }

    @Test
    public void portraitClockBoard() {
        SalaahMainClockViewPortraitActivity2 board = Robolectric.buildActivity(SalaahMainClockViewPortraitActivity2.class).setup().get();
        assertBoard(board, board.binding.content.fajrTime, board.binding.content.ishaTime, board.binding.content.nextJamaatTime);
    }

    @Test
    public void aTaraweehTimeSetAsAnOffsetStaysAnOffset() {
        Application app = RuntimeEnvironment.getApplication();
        // The Hijri date adjustment moves today into Ramadan, where the Taraweeh rows are drawn.
        HijrahDate today = HijrahDate.from(LocalDate.now());
        // Works out the day offset from today to 15 Ramadan of the current Hijri year. For
        // example, on 10 Ramadan the offset is 5; once that day has passed, the offset is
        // negative.
        long days = ChronoUnit.DAYS.between(today, today.with(ChronoField.MONTH_OF_YEAR, 9).with(ChronoField.DAY_OF_MONTH, 15));
        Common.getFlutterPrefs(app).edit().putInt("pref_islamic_date_adjustment", (int) days).commit();
        // "15" is stored as a bare offset, not a clock time.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_taraweeh_jamaat_1", "15").commit();
        for (Class<? extends Activity> board : List.of(SalaahMainClockViewLandscapeActivity2.class, SalaahMainClockViewPortraitActivity2.class)) {
            Robolectric.buildActivity(board).setup();
            ShadowLooper.idleMainLooper();
            // Each board is built in turn, and the stored value must still read "15", so neither
            // board rewrote it as a clock time.
            assertEquals("15", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_taraweeh_jamaat_1", ""));
        }
    }
}
