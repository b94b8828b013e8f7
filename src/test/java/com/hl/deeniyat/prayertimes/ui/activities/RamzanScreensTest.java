/*
 * Checks the Ramzan screens under Robolectric with native graphics, so the share images are drawn
 * for real. The duain test seeds one database row, reads the card text, then shares. The
 * time-table tests save a location and vicinity through Common before the activity starts. They
 * rebuild the expected first row with the same prayer calculator, and they also cover the case
 * where no location was saved. The FileProvider roots are cleared before each test so that each
 * share resolves against that test's own data folder.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Place;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.model.Vicinity;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import database.AppDataHelper;
import prayer.CountryCalculationMethods;
import prayer.PrayerTimeCalculator;

/** The Ramzan screens: the duain list and its screenshot share; the 30-day sehri and iftar table and its share image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RamzanScreensTest {

    // FileProvider keeps each authority's roots in a static map, and each test has its own data
    // folder: the second share of a run would find the first test's folder.
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The cache is a private static field, so it is reached by reflection and read with a null
        // receiver.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Takes the next activity started from the screen and requires it to be a chooser. It unwraps
     * the inner send intent and requires that intent to carry a stream Uri, then returns it so the
     * caller can check the MIME type. It throws if the screen started nothing.
     */
    private static Intent sharedIntent(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        return send;
    }

    @Test
    public void duainListAndScreenshotShare() {
        // Seeds exactly one DUAIN_EN row, which is why the adapter count below is 1.
        new AppDataHelper().importData("INSERT INTO DUAIN_EN (id, COLOR, DUA_TITLE_1, DUA_1, DUA_TRANSLATION_1) "
                + "VALUES (1, '#FFF3E0', 'At iftar', 'Allahumma laka sumtu', 'O Allah, for You I fasted')", "#~#");
        RamzanDuainActivity activity = Robolectric.buildActivity(RamzanDuainActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The card's children are read by position: the title is at index 0 and the translation at
        // index 2. Reordering the card layout breaks these lookups.
        ViewGroup card = (ViewGroup) list.getLayoutManager().findViewByPosition(0);
        assertEquals("At iftar", ((TextView) card.getChildAt(0)).getText().toString());
        assertEquals("O Allah, for You I fasted", ((TextView) card.getChildAt(2)).getText().toString());

        activity.findViewById(R.id.share_button).performClick();
        assertEquals("image/png", sharedIntent(activity).getType());
        // The share button must be visible after the screenshot is taken. Any step that changes
        // its visibility for the capture has to restore it.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.share_button).getVisibility());
    }

    @Test
    public void timeTableFromTheSavedPlace() {
        Location makkah = new Location("test");
        makkah.setLatitude(21.4225);
        makkah.setLongitude(39.8262);
        // The saved location and the VICINITY object are what the screen reads. Without them it
        // opens empty, as the last test shows.
        Common.saveLocation(makkah);
        Place place = new Place();
        place.setRoad("Ibrahim Al Khalil");
        place.setCity("Makkah");
        Vicinity vicinity = new Vicinity();
        vicinity.setPlace(place);
        Common.saveObjectPref("VICINITY", vicinity);
        RamzanTimeTableActivity activity = Robolectric.buildActivity(RamzanTimeTableActivity.class,
                new Intent().putExtra("CURRENT_CITY_COUNTRY", "Makkah, Saudi Arabia")).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The table always has thirty rows, one per day.
        assertEquals(30, list.getAdapter().getItemCount());
        // The expected first row is derived here. Take the first day of Hijri month 9 in the
        // current Hijri year, convert it to the ISO calendar, and add one day.
        LocalDate start = LocalDate.from(HijrahDate.of(HijrahDate.now().get(ChronoField.YEAR), 9, 1)).plusDays(1);
        Calendar day = Calendar.getInstance();
        day.setTime(Date.from(start.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        // The expected times use the same inputs as the screen: Common's calculation method and
        // high-latitude setting, plus the country method for "IN" even though the point is Makkah.
        // Index 0 of the result is shown as sehri and index 9 as iftar.
        List<Prayer> times = PrayerTimeCalculator.calculatePrayerTimes(day, 21.4225, 39.8262,
                Common.getCalculationMethod(), Common.getHighLatitudeAdjustment(), CountryCalculationMethods.getMethodForCountry("IN"));
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(times.get(0).getPrayerTimeNS(), ((TextView) row.findViewById(R.id.tv_sehri)).getText().toString());
        assertEquals(times.get(9).getPrayerTimeNS(), ((TextView) row.findViewById(R.id.tv_iftar)).getText().toString());
        // The location line joins the vicinity's road and city with ", ".
        assertEquals("Ibrahim Al Khalil, Makkah", ((TextView) activity.findViewById(R.id.tv_location)).getText().toString());

        activity.findViewById(R.id.btn_share).performClick();
        assertEquals("image/png", sharedIntent(activity).getType());
    }

    @Test
    public void timeTableBeforeAnyPlaceIsSavedOpensEmptyAndSharesNothing() {
        // With no saved location the adapter is empty, and the share click starts no activity at
        // all.
        RamzanTimeTableActivity activity = Robolectric.buildActivity(RamzanTimeTableActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        activity.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
