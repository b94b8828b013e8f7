/*
 * Tests for the hadees list and the hadees share card, run against the app's own database. Before
 * each test, rows are inserted through AppDataHelper.importData, which takes SQL statements joined
 * by the separator "#~#". The list test inserts sixty English rows, of which only one falls on
 * today's Hijri date, and checks that the list shows all of them scrolled to that one. The share
 * test inserts one row per language and follows the share screen from its chooser intent to the
 * PNG it writes into the cache folder.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.FileProvider;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Map;

import database.AppDataHelper;

/** The hadees screens: the paged list scrolled to today's hadees; the share card and its share sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HadeesScreensTest {

    // FileProvider keeps each authority's roots in a static map, and the database stays open from
    // test to test; each test has its own data folder and rows.
    @Before
    public void forgetFileProviderRootsAndRows() throws Exception {
        // The map is a private static field, so it is reached by reflection; clear() empties it
        // for the whole run, not just for one authority.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Empties all three language tables, so no rows from an earlier test change the list count
        // of 60 or clash with _id 7.
        new AppDataHelper().importData("DELETE FROM HADEES_AR#~#DELETE FROM HADEES_UR#~#DELETE FROM HADEES_EN", "#~#");
    }

    /**
     * Builds one row with _id 7, Hijri month 9, day 1 and hadees number 2; text goes between
     * single quotes as it stands, so it must not contain a quote.
     */
    private static String hadeesRow(String language, String text) {
        return "INSERT INTO HADEES_" + language + " (_id, MONTH, DAY_OF_MONTH, HADEES_NUMBER, HADEES, REFERENCE_FROM, REFERENCE) "
                + "VALUES (7, 9, 1, 2, '" + text + "', 'H', 'Bukhari 1')";
    }

    @Test
    public void listOfTheDatabaseScrolledToTodaysHadees() throws Exception {
        // Today's Hijri date as the app works it out; the test uses its month and day for the one
        // matching row.
        HijrahDate today = Common.getHijriDate(RuntimeEnvironment.getApplication(), LocalDate.now(), false);
        int month = today.get(ChronoField.MONTH_OF_YEAR);
        StringBuilder rows = new StringBuilder();
        // Sixty rows; only id 40 gets today's month and day and hadees number 2. The rest get the
        // next month (month % 12 + 1, so month 12 gives 1), days 1 to 28 and numbers 1 to 5.
        for (int id = 1; id <= 60; id++) {
            boolean todays = id == 40;
            rows.append(id > 1 ? "#~#" : "").append("INSERT INTO HADEES_EN (_id, MONTH, DAY_OF_MONTH, HADEES_NUMBER, HADEES, REFERENCE_FROM, REFERENCE) VALUES (")
                    .append(id).append(", ").append(todays ? month : month % 12 + 1).append(", ")
                    .append(todays ? today.get(ChronoField.DAY_OF_MONTH) : id % 28 + 1).append(", ").append(todays ? 2 : id % 5 + 1)
                    .append(", 'Hadees ").append(id).append("', '").append(id % 2 == 0 ? "Q" : "H").append("', 'Reference ").append(id).append("')");
        }
        new AppDataHelper().importData(rows.toString(), "#~#");
        // Committed before the activity is built, so the flag is already on disk when the screen
        // starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREF_DB_INITIALIZEDALL_LANGUAGE10", true).commit();

        // HADEES_NO_OF_DAY 2 is the hadees number given to row 40.
        AllHadeesActivity activity = Robolectric.buildActivity(AllHadeesActivity.class, new Intent().putExtra("HADEES_NO_OF_DAY", 2)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Runs the main looper in 10 ms steps, at most 400 times (about 4 s), until position 39
        // (id 40, counted from zero) is laid out.
        for (int i = 0; i < 400 && layout.findViewByPosition(39) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Every row is listed, not only today's.
        assertEquals(60, list.getAdapter().getItemCount());
        View todays = layout.findViewByPosition(39);
        assertEquals("Hadees 40", ((TextView) todays.findViewById(R.id.hadees_text)).getText().toString());
        // Row 40 has an even id, so its source is 'Q', which shows as the Quran string.
        assertEquals(activity.getString(R.string.string_quran), ((TextView) todays.findViewById(R.id.hadees_source)).getText().toString());
        assertEquals("Reference 40", ((TextView) todays.findViewById(R.id.hadees_reference)).getText().toString());
    }

    @Test
    public void shareCardImageGoesToTheShareSheet() throws Exception {
        new AppDataHelper().importData(hadeesRow("AR", "إنما الأعمال بالنيات") + "#~#" + hadeesRow("UR", "اعمال کا دارومدار نیتوں پر ہے")
                + "#~#" + hadeesRow("EN", "Actions are judged by intentions"), "#~#");
        // hadeesId 7 selects the three rows just inserted; the heading extra is a string resource
        // id.
        ShareHadeesActivity activity = Robolectric.buildActivity(ShareHadeesActivity.class, new Intent()
                .putExtra("hadeesId", 7).putExtra("hadeesHeading", R.string.hadees_header_text_zohar)).setup().get();

        // The chooser is already started once setup returns.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(activity.getString(R.string.hadees_share_message), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI's last path segment names the PNG file inside the activity's cache
        // folder.
        byte[] png = Files.readAllBytes(new File(activity.getCacheDir(), image.getLastPathSegment()).toPath());
        Bitmap card = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The card has a fixed width; its height follows the text.
        assertEquals(1400, card.getWidth());
        assertTrue(card.getHeight() > 0);

        // The activity finishes on its own only after two seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
