/*
 * Saves a place, uses PrayerTimeCalculator to work out the expected times and the current prayer
 * for the same coordinates, and seeds one hadees row for the current slot, so the expectations
 * hold at whatever date and time the test runs. The screen is then polled until its hadees text
 * appears. Its table, hadees, reference label and two buttons are then checked against the
 * computed and seeded values.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import database.AppDataHelper;
import prayer.PrayerTimeCalculator;

/** The prayer timings screen: today's table for the saved place, the current prayer's hadees with share and "all". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrayerTimingsActivityTest {

    /**
     * Looks a prayer up by name; a name that is not found fails with that name as the message.
     */
    private static String time(ArrayList<Prayer> prayers, String name) {
        for (Prayer prayer : prayers) {
            if (prayer.getPrayerName().equals(name)) return prayer.getPrayerTimeNS();
        }
        throw new AssertionError(name);
    }

    private static String text(PrayerTimingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void todaysTableAndTheCurrentPrayersHadees() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location mumbai = new Location("test");
        mumbai.setLatitude(19.055);
        mumbai.setLongitude(72.831);
        Common.saveLocation(mumbai);
        Prayer current = PrayerTimeCalculator.getCurrentPrayer(19.055, 72.831);
        // Slots count 1 to 5 from FAJR; a current prayer outside these five gives indexOf -1 and
        // therefore slot 0.
        int slot = Arrays.asList("FAJR", "ZOHAR", "ASR", "MAGHRIB", "ISHA").indexOf(current.getPrayerName()) + 1;
        // Five rows per day: on day 32 of the year with ASR current, the id is 31 * 5 + 3 = 158.
        int hadeesId = (current.getDate().get(Calendar.DAY_OF_YEAR) - 1) * 5 + slot;
        // Only _id and HADEES_NUMBER follow the computed values; the month and day are fixed, and
        // REFERENCE_FROM 'Q' selects the Quran reference label checked below.
        new AppDataHelper().importData("INSERT INTO HADEES_EN (_id, MONTH, DAY_OF_MONTH, HADEES_NUMBER, HADEES, REFERENCE_FROM, REFERENCE) VALUES ("
                + hadeesId + ", 1, 1, " + slot + ", 'Actions are judged by intentions', 'Q', 'Al-Baqarah 2:255')", "#~#");

        PrayerTimingsActivity activity = Robolectric.buildActivity(PrayerTimingsActivity.class).setup().get();
        // Up to 300 rounds of idling plus a 10 ms sleep, about three seconds, because idling alone
        // does not wait for work off the main thread; the loop ends early once text shows.
        for (int i = 0; i < 300 && text(activity, R.id.hadees_text).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        ArrayList<Prayer> today = PrayerTimeCalculator.getTodayPrayerTimes(19.055, 72.831);
        // The Fajr cell shows the SEHRI_END time and the midday cell shows ZAWAAL, not prayers
        // with those names.
        assertEquals(time(today, "SEHRI_END"), text(activity, R.id.fajr_start_time));
        assertEquals(time(today, "SUNRISE"), text(activity, R.id.sunrise_time));
        assertEquals(time(today, "ZAWAAL"), text(activity, R.id.midday_time));
        assertEquals(time(today, "ZOHAR"), text(activity, R.id.zohar_start_time));
        assertEquals(time(today, "ASR"), text(activity, R.id.asr_start_time));
        assertEquals(time(today, "SUNSET"), text(activity, R.id.sunset_time));
        assertEquals(time(today, "MAGHRIB"), text(activity, R.id.maghrib_start_time));
        assertEquals(time(today, "ISHA"), text(activity, R.id.isha_start_time));
        assertEquals("Actions are judged by intentions", text(activity, R.id.hadees_text));
        assertEquals(activity.getString(R.string.reference_from_quran), text(activity, R.id.hadees_reference_label));

        activity.findViewById(R.id.share_hadees_button).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareHadeesActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the id of the seeded row.
        assertEquals(hadeesId, share.getIntExtra("hadeesId", 0));
        activity.findViewById(R.id.all_hadees_button).performClick();
        // The "all" screen opens with the current slot number.
        assertEquals(slot, shadowOf(activity).getNextStartedActivity().getIntExtra("HADEES_NO_OF_DAY", 0));
    }
}
