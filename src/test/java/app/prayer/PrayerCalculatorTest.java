/*
 * Checks the first fifteen entries of the day's prayer-time list for Karachi at the March equinox:
 * the name at each index, that no time is earlier than the one before, and how the method and Asr
 * arguments move single entries. Each test builds its day through day(), which also switches the
 * JVM default zone to Asia/Karachi. restoreZone puts back the zone captured when the test instance
 * was made. The jamaat helpers are checked too: rounding a time to a five-minute grid, adding
 * minutes to the rounded Isha, and reading a twelve-hour jamaat Isha as 20:xx.
 */
package app.prayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.mosque.PrayerTime;

import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import prayer.PrayerTimeCalculator;

/** The day's list the alarms, widgets and jamaat times read by index. */
@RunWith(RobolectricTestRunner.class)
public class PrayerCalculatorTest {
    /**
     * Degrees north and east; the sunrise and sunset prefixes asserted below hold only for these
     * coordinates in the Karachi zone.
     */
    private static final double KARACHI_LAT = 24.86, KARACHI_LON = 67.01;
    /**
     * Read when JUnit creates the test instance, before any test has changed the default zone.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    /**
     * Runs after every test, including the polar one that sets Europe/Oslo itself, so the changed
     * default zone does not leak into later tests.
     */
    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
    }

    /**
     * Month is 1-based here and shifted to Calendar's 0-based month; the zone is set before the
     * calendar is built, so the noon it holds is noon in Karachi.
     */
    private static Calendar day(int year, int month, int dayOfMonth) {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        return new GregorianCalendar(year, month - 1, dayOfMonth, 12, 0);
    }

    private static long millis(PrayerTime time) {
        return time.getCalendar().getTimeInMillis();
    }

    @Test
    public void timesComeInTheListOrder() {
        ArrayList<PrayerTime> times = PrayerCalculator.getPrayerTimesForCalendar(day(2024, 3, 21), KARACHI_LAT, KARACHI_LON, 0,
                CalculationMethod.KARACHI.getNumber());
        String[] keys = {"SEHRI_END", "FAJR", "SUNRISE", "ISHRAAQ", "CHAASHT", "ZAWAAL", "ZOHAR", "ASR", "SUNSET", "IFTAAR",
                "MAGHRIB", "ISHA", "MID_NIGHT", "TWO_THIRDS_NIGHT", "FIVE_SIXTHS_NIGHT"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], times.get(i).getName());
            // Equal neighbours pass: each entry only has to be no earlier than the one before it.
            if (i > 0) assertTrue(keys[i], millis(times.get(i)) >= millis(times.get(i - 1)));
        }
        // Karachi at the equinox: the sun rises near 06:30 and sets near 18:40.
        assertEquals("06:3", times.get(2).getTime().substring(0, 4));
        assertEquals("18:4", times.get(8).getTime().substring(0, 4));
        // Ishraaq (index 3) must lie exactly 15 minutes after sunrise (index 2).
        assertEquals(15 * 60_000L, millis(times.get(3)) - millis(times.get(2)));
    }

    @Test
    public void hanafiAsrIsLaterAndFixedIshaFollowsMaghrib() {
        ArrayList<PrayerTime> hanafi = PrayerCalculator.getPrayerTimesForDateWithFormat(day(2024, 3, 21), KARACHI_LAT, KARACHI_LON, 0, 1);
        ArrayList<PrayerTime> shafi = PrayerCalculator.getPrayerTimesForDateWithFormat(day(2024, 3, 21), KARACHI_LAT, KARACHI_LON, 0, 0);
        // Index 7 is ASR: the call whose last argument is 1 must put it more than 30 minutes after
        // the call with 0.
        assertTrue(millis(hanafi.get(7)) - millis(shafi.get(7)) > 30 * 60_000L);

        ArrayList<PrayerTime> fixedIsha = PrayerCalculator.getPrayerTimesForCalendar(day(2024, 3, 21), KARACHI_LAT, KARACHI_LON, 0,
                CalculationMethod.FIXED_ISHA.getNumber());
        // MAGHRIB is index 10 and ISHA index 11, so the fixed method puts Isha exactly 90 minutes
        // after Maghrib.
        assertEquals(90 * 60_000L, millis(fixedIsha.get(11)) - millis(fixedIsha.get(10)));
    }

    @Test
    public void formatFollowsTheSettingAndMissingTimesAreDashes() {
        ArrayList<PrayerTime> twelveHour = PrayerCalculator.getPrayerTimesForDate(day(2024, 3, 21), KARACHI_LAT, KARACHI_LON, 2);
        // A sunset near 18:4x shows as 06:4x under format 2, and its display form carries PM.
        assertEquals("06:4", twelveHour.get(8).getFormattedTime().substring(0, 4));
        assertTrue(twelveHour.get(8).getDisplayTime().endsWith("PM"));

        // Tromsø at midsummer: the sun does not set, so no time can be given.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        // Built without day(), at midnight in the Oslo zone set just above; index 8 is SUNSET.
        ArrayList<PrayerTime> polar = PrayerCalculator.getPrayerTimesForDate(new GregorianCalendar(2024, Calendar.JUNE, 21), 69.65, 18.96, 0);
        assertEquals("-----", polar.get(8).getTime());
    }

    @Test
    public void jamaatOffsetsRoundToTheConfiguredInterval() {
        ArrayList<PrayerTime> times = PrayerCalculator.getPrayerTimesForCalendar(day(2024, 3, 21), KARACHI_LAT, KARACHI_LON, 0,
                CalculationMethod.KARACHI.getNumber());
        // An absolute time is kept as given; digits are minutes after the rounded-up Isha.
        assertEquals("20:15", Common.getAdjustedPrayerTime("ISHA", times, "20:15"));
        String isha = Common.ceilTimeToInterval(times.get(11).getTime(), 5);
        // For example, an Isha of 19:52 rounds up to 19:55, and the digits "10" then give 20:05.
        assertEquals(Common.addMinutesToTime(isha, 10), Common.getAdjustedPrayerTime("ISHA", times, "10"));
        assertEquals("05:20", Common.floorTimeToInterval("05:23", 5));
        // Rounding up past the last interval of the day wraps to midnight rather than giving
        // 24:00.
        assertEquals("00:00", Common.ceilTimeToInterval("23:58", 5));
    }

    @Test
    public void twelveHourJamaatTimesKeepTheirAfternoon() {
        ArrayList<Prayer> jamaat = new ArrayList<>();
        jamaat.add(new Prayer("ISHA", "08:15 PM"));
        // The jamaat list is set through a static call, so the finally block clears it and later
        // tests do not see it.
        PrayerTimeCalculator.setJamaatPrayers(jamaat);
        try {
            // The PM suffix must carry through: an hour read as 08 would fail against 20.
            assertEquals(20, PrayerTimeCalculator.getNextPrayer(KARACHI_LAT, KARACHI_LON).getDate().get(Calendar.HOUR_OF_DAY));
        } finally {
            PrayerTimeCalculator.setJamaatPrayers(null);
        }
    }
}
