package entities;

import lombok.Getter;
import lombok.Setter;

/**
 * One day's jamaat times: a row of JAMAAT_TIMES (imported by the mosque board), or the synced
 * mosque's times for the day from its TAQWEEM tables. Hour 0 with minute 0 is a slot without a
 * time. maghribJamaat is the synced mosque's Maghrib entry (minutes after sunset, or a time).
 */
@Getter
@Setter
public class JamaatTimes {
    private int fajrHour;
    private int fajrMinute;
    private int zoharHour;
    private int zoharMinute;
    private int asrHour;
    private int asrMinute;
    private int ishaHour;
    private int ishaMinute;
    private int juma1Hour;
    private int juma1Minute;
    private int juma2Hour;
    private int juma2Minute;
    private int juma3Hour;
    private int juma3Minute;
    private int juma4Hour;
    private int juma4Minute;
    private String maghribJamaat;
}
