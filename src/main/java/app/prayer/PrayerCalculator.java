/*
 * Computes a day's times with the adhan library from a place, a date and settings read from Common
 * or passed in. calculate builds the library's parameters, solves today and tomorrow, derives the
 * extra times from sunrise, sunset and the next Fajr, then formats each moment three ways. The
 * other entry points only fill in defaults. getCurrentPrayer works on their output.
 */
package app.prayer;

import app.mosque.PrayerTime;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;
import com.hl.deeniyat.prayertimes.util.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The day's times for a place. Every list has 15 entries in this order: 0 SEHRI_END, 1 FAJR,
 * 2 SUNRISE, 3 ISHRAAQ, 4 CHAASHT, 5 ZAWAAL, 6 ZOHAR, 7 ASR, 8 SUNSET, 9 IFTAAR, 10 MAGHRIB, 11 ISHA,
 * 12 MID_NIGHT, 13 TWO_THIRDS_NIGHT, 14 FIVE_SIXTHS_NIGHT. A time format of 0 gives 24-hour
 * formatted times, any other value 12-hour ones. The calculation method numbers are those of
 * {@link CalculationMethod}; the Asr juristic method is 1 for Hanafi and 0 for Shafi.
 */
public abstract class PrayerCalculator {
    /**
     * Position here fixes each entry's index in every returned list, which callers read by number
     * (for example 11 for ISHA).
     */
    private static final String[] KEYS = {"SEHRI_END", "FAJR", "SUNRISE", "ISHRAAQ", "CHAASHT", "ZAWAAL", "ZOHAR", "ASR",
            "SUNSET", "IFTAAR", "MAGHRIB", "ISHA", "MID_NIGHT", "TWO_THIRDS_NIGHT", "FIVE_SIXTHS_NIGHT"};
    /**
     * The five times getCurrentPrayer treats as prayers; the other keys are skipped when it looks
     * for the current one.
     */
    private static final String[] PRAYERS = {"FAJR", "ZOHAR", "ASR", "MAGHRIB", "ISHA"};
    private static final long MINUTE = 60_000L;

    /** Today's times with the method, Asr juristic method and time format of the settings. */
    public static ArrayList<PrayerTime> getPrayerTimes(double latitude, double longitude) {
        return getPrayerTimesForDate(Calendar.getInstance(Locale.US), latitude, longitude, Common.getTimeFormat());
    }

    public static ArrayList<PrayerTime> getPrayerTimesForDate(Calendar date, double latitude, double longitude, int timeFormat) {
        return calculate(date, latitude, longitude, timeFormat, Common.getCalculationMethod(), Common.getAsrJuristicMethod(), Common.getHighLatitudeAdjustment());
    }

    public static ArrayList<PrayerTime> getPrayerTimesForDateWithFormat(Calendar date, double latitude, double longitude, int timeFormat, int asrJuristicMethod) {
        return calculate(date, latitude, longitude, timeFormat, Common.getCalculationMethod(), asrJuristicMethod, Common.getHighLatitudeAdjustment());
    }

    public static ArrayList<PrayerTime> getPrayerTimesForCalendar(Calendar date, double latitude, double longitude, int timeFormat, int methodId) {
        return calculate(date, latitude, longitude, timeFormat, methodId, Common.getAsrJuristicMethod(), Common.getHighLatitudeAdjustment());
    }

    /**
     * The prayer whose time has come last (FAJR, ZOHAR, ASR, MAGHRIB or ISHA); before today's Fajr it
     * is the night's ISHA.
     */
    public static PrayerTime getCurrentPrayer(double latitude, double longitude) {
        ArrayList<PrayerTime> today = getPrayerTimes(latitude, longitude);
        Calendar now = Calendar.getInstance(Locale.US);
        PrayerTime current = null;
        for (PrayerTime prayerTime : today) {
            // Keeps the last prayer whose moment is not after now. Entries with a null calendar
            // are skipped.
            boolean isPrayer = java.util.Arrays.asList(PRAYERS).contains(prayerTime.getName());
            if (isPrayer && prayerTime.getCalendar() != null && !prayerTime.getCalendar().after(now)) {
                current = prayerTime;
            }
        }
        // Before today's Fajr nothing qualifies, so the result is yesterday's entry at index 11,
        // whatever it holds.
        if (current == null) {
            Calendar yesterday = Calendar.getInstance(Locale.US);
            yesterday.add(Calendar.DATE, -1);
            current = getPrayerTimesForDate(yesterday, latitude, longitude, Common.getTimeFormat()).get(11);
        }
        return current;
    }

    public static ArrayList<PrayerTime> calculate(Calendar date, double latitude, double longitude, int timeFormat, int methodId,
                                                  int asrJuristicMethod, int highLatitudeAdjustment) {
        // The method's numbers are read by index: 0 Fajr angle, 2 Maghrib minutes, 3 Isha value
        // type, 4 Isha value.
        double[] angles = CalculationMethod.fromNumber(methodId).getAngles();
        // Angles: fajr angle, maghrib value type and value, isha value type and value; type 1 is
        // minutes after sunset (maghrib) or after maghrib (isha), type 0 an angle.
        CalculationParameters parameters = angles[3] == 1
                ? new CalculationParameters(angles[0], (int) angles[4])
                : new CalculationParameters(angles[0], angles[4]);
        // Any value other than 1 falls back to Shafi.
        parameters.madhab = asrJuristicMethod == 1 ? Madhab.HANAFI : Madhab.SHAFI;
        parameters.highLatitudeRule = highLatitudeRule(highLatitudeAdjustment);
        Coordinates coordinates = new Coordinates(latitude, longitude);
        PrayerTimes times = new PrayerTimes(coordinates, components(date), parameters);
        // Cloned so that moving it forward a day leaves the caller's calendar unchanged.
        Calendar next = (Calendar) date.clone();
        next.add(Calendar.DATE, 1);
        // Tomorrow's Fajr closes the night used for the night fractions below.
        PrayerTimes tomorrow = new PrayerTimes(coordinates, components(next), parameters);

        Date[] moments = new Date[KEYS.length];
        // If either Fajr cannot be computed, every moment stays null and every entry becomes
        // "-----".
        if (times.fajr != null && tomorrow.fajr != null) {
            long sunset = times.maghrib.getTime();
            // Example: sunset 18:00 and next Fajr 05:00 give a night of 11 hours, so midnight is
            // 23:30, two thirds 01:20 and five sixths 03:10.
            long night = tomorrow.fajr.getTime() - sunset;
            // Example: sunrise 06:00 and sunset 18:00 give a 12-hour day, so Chaasht, a quarter of
            // it after sunrise, is 09:00.
            long day = sunset - times.sunrise.getTime();
            // Sehri ends at Fajr, and Iftar below equals sunset.
            moments[0] = times.fajr;
            moments[1] = times.fajr;
            moments[2] = times.sunrise;
            moments[3] = new Date(times.sunrise.getTime() + 15 * MINUTE);
            moments[4] = new Date(times.sunrise.getTime() + day / 4);
            moments[5] = times.dhuhr;
            moments[6] = times.dhuhr;
            moments[7] = times.asr;
            moments[8] = times.maghrib;
            moments[9] = times.maghrib;
            // Maghrib is always sunset plus the method's minutes, whatever the Maghrib value type
            // is.
            moments[10] = new Date(sunset + (long) angles[2] * MINUTE);
            // With interval-based Isha, it follows this Maghrib by the given minutes; otherwise
            // the library's angle-based Isha is used.
            moments[11] = angles[3] == 1 ? new Date(moments[10].getTime() + (long) angles[4] * MINUTE) : times.isha;
            moments[12] = new Date(sunset + night / 2);
            moments[13] = new Date(sunset + night * 2 / 3);
            moments[14] = new Date(sunset + night * 5 / 6);
        }

        ArrayList<PrayerTime> prayerTimes = new ArrayList<>();
        // Formatting uses the device's time zone. Example: 18:05 with a time format of 1 gives
        // "18:05", "06:05" and "06:05 PM".
        SimpleDateFormat format24 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat formatted = new SimpleDateFormat(timeFormat == 0 ? "HH:mm" : "hh:mm", Locale.ENGLISH);
        SimpleDateFormat display = new SimpleDateFormat(timeFormat == 0 ? "HH:mm" : "hh:mm a", Locale.ENGLISH);
        for (int i = 0; i < KEYS.length; i++) {
            if (moments[i] == null) {
                // A missing moment still gets its slot, so indexes never shift.
                prayerTimes.add(new PrayerTime(KEYS[i], "-----", "-----", "-----", null));
                continue;
            }
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTime(moments[i]);
            prayerTimes.add(new PrayerTime(KEYS[i], format24.format(moments[i]), formatted.format(moments[i]), display.format(moments[i]), calendar));
        }
        return prayerTimes;
    }

    private static DateComponents components(Calendar date) {
        // Calendar months count from 0 and the library's from 1, hence the added one.
        return new DateComponents(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    /** The settings' high latitude adjustment: 1 middle of the night, 2 one seventh, 3 angle based. */
    private static HighLatitudeRule highLatitudeRule(int adjustment) {
        // Any value other than 2 or 3, 1 included, gives the middle of the night.
        switch (adjustment) {
            case 2:
                return HighLatitudeRule.SEVENTH_OF_THE_NIGHT;
            case 3:
                return HighLatitudeRule.TWILIGHT_ANGLE;
            default:
                return HighLatitudeRule.MIDDLE_OF_THE_NIGHT;
        }
    }
}
