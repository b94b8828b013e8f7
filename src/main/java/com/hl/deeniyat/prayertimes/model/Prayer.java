/*
 * Holds one prayer's name and its time as display text, plus an optional date-time, with Lombok
 * accessors.
 */
package com.hl.deeniyat.prayertimes.model;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Prayer {

    private String prayerName;
    private String prayerTime;
    private Calendar date;
    private LocalDateTime dateTime;

    public Prayer() {}

    /**
     * Removes am/pm markers in all-lower or all-upper case and trims spaces, so "5:30 pm" becomes
     * "5:30"; throws NullPointerException if prayerTime is unset.
     */
    public String getPrayerTimeNS() {
        return prayerTime.replace("am","").replace("pm","").replace("AM","").replace("PM","").trim();
    }

    public Prayer(String prayerName, String prayerTime) {
        setPrayerName(prayerName);
        setPrayerTime(prayerTime);
    }


    public Prayer(String prayerName, String prayerTime, LocalDate localDate, Duration duration) {
        this(prayerName,prayerTime);
        // Truncating now() to days gives midnight, so the result is localDate at midnight plus
        // duration; PT5H30M gives 05:30. LocalTime wraps, so durations past 24 hours roll over
        // without changing the date.
        LocalDateTime localDateTime = LocalDateTime.of(localDate, LocalTime.now()
                .truncatedTo(ChronoUnit.DAYS)
                .plus(duration));
        setDateTime(localDateTime);
    }
}
