package app.mosque;

import java.util.Calendar;

import lombok.Getter;

/**
 * One computed time of the day's list: its key (FAJR, ZOHAR, ... or one of the special keys such as
 * SUNRISE), the time as 24-hour "HH:mm" ("-----" when it cannot be computed), the time in the
 * list's format, the same with its AM/PM marker, and the moment itself.
 */
@Getter
public class PrayerTime {
    private final String name;
    private final String time;
    private final String formattedTime;
    private final String displayTime;
    private final Calendar calendar;

    public PrayerTime(String name, String time, String formattedTime, String displayTime, Calendar calendar) {
        this.name = name;
        this.time = time;
        this.formattedTime = formattedTime;
        this.displayTime = displayTime;
        this.calendar = calendar;
    }
}
