package prayer;

import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.util.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.mosque.PrayerTime;
import app.prayer.PrayerCalculator;

/**
 * The day's times as Prayer rows, for the screens and boards that show them (the code also calls it
 * prayertime./helpers./calculation./core.PrayerTimeCalculator and util.PrayerCalculator). The times
 * come from {@link PrayerCalculator}, in its 15-entry order (0 SEHRI_END, 1 FAJR, 2 SUNRISE,
 * 3 ISHRAAQ, 4 CHAASHT, 5 ZAWAAL, 6 ZOHAR, 7 ASR, 8 SUNSET, 9 IFTAAR, 10 MAGHRIB, 11 ISHA, 12-14 the
 * night's portions), moved by the minute offsets of setTimeOffsets. A time format of 0 gives "HH:mm",
 * any other "hh:mm a"; a time that cannot be computed is "-----".
 */
public class PrayerTimeCalculator {
    /** The list entries that setTimeOffsets moves: Fajr, sunrise, Zohar, Asr, sunset, Maghrib, Isha. */
    private static final int[] OFFSET_ENTRIES = {1, 2, 6, 7, 8, 10, 11};
    /** The five prayers' entries, for the current and next prayer. */
    private static final int[] PRAYER_ENTRIES = {1, 6, 7, 10, 11};
    private static int[] offsets = new int[OFFSET_ENTRIES.length];
    private static double latitude;
    private static double longitude;
    private static ArrayList<Prayer> jamaatPrayers;

    private int calculationMethod;
    private int asrJuristic;
    private int timeFormat;

    /** The settings a screen calculates with; the calculations read the saved ones, which callers pass here too. */
    public void setCalculationMethod(int calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /** A moment's time of day in this calculator's format. */
    public String formatTime(long millis) {
        return format(timeFormat).format(new Date(millis));
    }

    /** Minutes added to Fajr, sunrise, Zohar, Asr, sunset, Maghrib and Isha in every list after this. */
    public static void setTimeOffsets(int... minutes) {
        offsets = minutes.clone();
    }

    /** The place of the board; the calculations take theirs as arguments. */
    public static void setLocation(double latitude, double longitude) {
        PrayerTimeCalculator.latitude = latitude;
        PrayerTimeCalculator.longitude = longitude;
    }

    /**
     * The day's jamaat times (name, time of day); once set, the current and next prayer are those of
     * the jamaat.
     */
    public static void setJamaatPrayers(ArrayList<Prayer> prayers) {
        jamaatPrayers = prayers;
    }

    public static ArrayList<Prayer> getPrayerTimes(Calendar date, double latitude, double longitude, int timeFormat) {
        return toPrayers(PrayerCalculator.getPrayerTimesForDate(date, latitude, longitude, timeFormat), timeFormat);
    }

    public static ArrayList<Prayer> getTodayPrayerTimes(double latitude, double longitude, int timeFormat) {
        return getPrayerTimes(Calendar.getInstance(Locale.US), latitude, longitude, timeFormat);
    }

    /** Today's times in the saved time format. */
    public static ArrayList<Prayer> getTodayPrayerTimes(double latitude, double longitude) {
        return getTodayPrayerTimes(latitude, longitude, Common.getTimeFormat());
    }

    public static ArrayList<Prayer> getPrayerTimesWithFormat(Calendar date, double latitude, double longitude, int timeFormat, int asrJuristic) {
        return toPrayers(PrayerCalculator.getPrayerTimesForDateWithFormat(date, latitude, longitude, timeFormat, asrJuristic), timeFormat);
    }

    public static ArrayList<Prayer> getPrayerTimesForCountry(Calendar date, double latitude, double longitude, int timeFormat,
                                                             int asrJuristic, int calculationMethod) {
        return toPrayers(PrayerCalculator.calculate(date, latitude, longitude, timeFormat, calculationMethod, asrJuristic,
                Common.getHighLatitudeAdjustment()), timeFormat);
    }

    /** The times in the saved time format, for the given method, high latitude rule and Asr juristic method. */
    public static ArrayList<Prayer> calculatePrayerTimes(Calendar date, double latitude, double longitude, int calculationMethod,
                                                         int highLatitudeRule, int asrJuristic) {
        int timeFormat = Common.getTimeFormat();
        return toPrayers(PrayerCalculator.calculate(date, latitude, longitude, timeFormat, calculationMethod, asrJuristic,
                highLatitudeRule), timeFormat);
    }

    /** The prayer whose time comes next, today's or else tomorrow's first. */
    public static Prayer getNextPrayer(double latitude, double longitude) {
        Calendar now = Calendar.getInstance(Locale.US);
        List<Prayer> today = dayPrayers(now, latitude, longitude);
        for (Prayer prayer : today) {
            if (prayer.getDate().after(now)) return prayer;
        }
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        return dayPrayers(tomorrow, latitude, longitude).get(0);
    }

    /** The prayer whose time has come last, or else yesterday's last. */
    public static Prayer getCurrentPrayer(double latitude, double longitude) {
        Calendar now = Calendar.getInstance(Locale.US);
        List<Prayer> today = dayPrayers(now, latitude, longitude);
        Prayer current = null;
        for (Prayer prayer : today) {
            if (!prayer.getDate().after(now)) current = prayer;
        }
        if (current != null) return current;
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);
        List<Prayer> previous = dayPrayers(yesterday, latitude, longitude);
        return previous.get(previous.size() - 1);
    }

    /** The five prayers (or the jamaat list) of a day that have a time, in order, each with its moment. */
    private static List<Prayer> dayPrayers(Calendar day, double latitude, double longitude) {
        List<Prayer> prayers = new ArrayList<>();
        if (jamaatPrayers != null) {
            for (Prayer jamaat : jamaatPrayers) {
                Calendar moment = atTimeOf(day, jamaat.getPrayerTime());
                if (moment != null) prayers.add(prayer(jamaat.getPrayerName(), jamaat.getPrayerTime(), moment));
            }
            if (!prayers.isEmpty()) return prayers;
        }
        ArrayList<Prayer> times = getPrayerTimes(day, latitude, longitude, 0);
        for (int entry : PRAYER_ENTRIES) {
            if (times.get(entry).getDate() != null) prayers.add(times.get(entry));
        }
        return prayers;
    }

    private static Calendar atTimeOf(Calendar day, String time) {
        for (String pattern : new String[]{"hh:mm a", "HH:mm"}) {
            try {
                Calendar parsed = Calendar.getInstance(Locale.US);
                parsed.setTime(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time.trim()));
                Calendar moment = (Calendar) day.clone();
                moment.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                moment.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
                moment.set(Calendar.SECOND, 0);
                moment.set(Calendar.MILLISECOND, 0);
                return moment;
            } catch (ParseException | NullPointerException ignored) {
                // Not a time of this pattern.
            }
        }
        return null;
    }

    private static ArrayList<Prayer> toPrayers(ArrayList<PrayerTime> times, int timeFormat) {
        ArrayList<Prayer> prayers = new ArrayList<>();
        SimpleDateFormat format = format(timeFormat);
        for (int i = 0; i < times.size(); i++) {
            PrayerTime time = times.get(i);
            if (time.getCalendar() == null) {
                prayers.add(prayer(time.getName(), time.getDisplayTime(), null));
                continue;
            }
            Calendar moment = (Calendar) time.getCalendar().clone();
            for (int j = 0; j < OFFSET_ENTRIES.length && j < offsets.length; j++) {
                if (OFFSET_ENTRIES[j] == i) moment.add(Calendar.MINUTE, offsets[j]);
            }
            prayers.add(prayer(time.getName(), format.format(moment.getTime()), moment));
        }
        return prayers;
    }

    private static Prayer prayer(String name, String time, Calendar moment) {
        Prayer prayer = new Prayer(name, time);
        prayer.setDate(moment);
        return prayer;
    }

    private static SimpleDateFormat format(int timeFormat) {
        return new SimpleDateFormat(timeFormat == 0 ? "HH:mm" : "hh:mm a", Locale.ENGLISH);
    }
}
