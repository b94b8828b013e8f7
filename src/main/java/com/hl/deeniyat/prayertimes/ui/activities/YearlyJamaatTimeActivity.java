/*
 * Walks every day of the current year and computes each day's sunset at the mosque's coordinates
 * to place Maghrib. It formats the mosque's jamaat times into one line per day and shows the lines
 * in a plain list.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.util.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.prayer.PrayerCalculator;
import base.BaseActivity;

/**
 * The jamaat times of the mosque in the MASJID_DETAILS extra for each day of this year: its fixed
 * times, Juma on Fridays, and Maghrib at its delay after that day's sunset at the mosque.
 */
public class YearlyJamaatTimeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearly_jamaat_time);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The extra must be present; the title reads from it at once.
        MasjidDetails mosque = getIntent().getParcelableExtra("MASJID_DETAILS");
        setTitle(mosque.getMosqueName());
        ListView days = findViewById(R.id.jamaat_days);
        days.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, jamaatDays(mosque, Calendar.getInstance(Locale.US).get(Calendar.YEAR))));
    }

    /** One line a day: the date, then each jamaat time ("--:--" where the mosque has none). */
    static List<String> jamaatDays(MasjidDetails mosque, int year) {
        List<String> days = new ArrayList<>();
        // English names keep the day and month text the same whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd MMM", Locale.ENGLISH);
        Calendar day = Calendar.getInstance(Locale.US);
        day.set(year, Calendar.JANUARY, 1);
        // Adding a day past the end of the year changes the year and ends the loop, so a leap year
        // yields 366 lines and other years 365.
        while (day.get(Calendar.YEAR) == year) {
            boolean friday = day.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
            String sunset = PrayerCalculator.getPrayerTimesForDate(day, mosque.getLatitude(), mosque.getLongitude(), 0).get(8).getTime();
            // A negative delay or the "-----" placeholder leaves Maghrib null. Otherwise the delay
            // in minutes is added to sunset, so a delay of 5 puts Maghrib 5 minutes after it.
            String maghrib = mosque.getMaghribDelay() < 0 || sunset.equals("-----") ? null : Common.addMinutesToTime(sunset, (int) mosque.getMaghribDelay());
            // On a Friday with a juma1 time, Juma takes Zohar's slot; a Friday without one still
            // shows Zohar.
            days.add(dateFormat.format(day.getTime()) + "\n"
                    + "Fajr " + time(mosque.getFajr())
                    + (friday && mosque.getJuma1() != null ? "  Juma " + time(mosque.getJuma1()) : "  Zohar " + time(mosque.getZohar()))
                    + "  Asr " + time(mosque.getAsr())
                    + "  Maghrib " + time(maghrib)
                    + "  Isha " + time(mosque.getIsha()));
            day.add(Calendar.DATE, 1);
        }
        return days;
    }

    private static String time(String jamaat) {
        // A null parse result prints "--:--"; any other time is shown in 12-hour form.
        String time = Common.parseTimeTag(jamaat);
        return time == null ? "--:--" : Common.convertTo12Hour(time);
    }
}
