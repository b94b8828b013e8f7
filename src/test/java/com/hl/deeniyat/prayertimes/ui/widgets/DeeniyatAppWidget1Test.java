/*
 * Checks widget 1 the way the launcher places it. The HomeScreen shadows capture the update job,
 * and runQueuedWork runs it and returns the jobs it ran. The tests save a location and two days of
 * hadees rows first. They then compare the bitmaps the widget drew with bitmaps rendered by the
 * same AppContext text helper from times computed by PrayerTimeCalculator. Other tests cover the
 * transliteration month line and the cases where nothing is drawn: no saved location, or location
 * permission granted. The last test follows the widget's taps to their screens and the refresh
 * that queues the update for both widgets.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.view.View;
import android.widget.ImageView;

import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.hl.deeniyat.prayertimes.HomeScreen;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.dao.AppDatabase;
import com.hl.deeniyat.prayertimes.model.Prayer;
import com.hl.deeniyat.prayertimes.ui.activities.AllHadeesActivity;
import com.hl.deeniyat.prayertimes.ui.activities.RamzanTimeTableActivity;
import com.hl.deeniyat.prayertimes.ui.activities.ShareHadeesActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.AppContext;
import prayer.PrayerTimeCalculator;
import text.arabic.ArabicFontManager;

/** Widget 1 as the home screen places it: the update job draws today's times, dates and hadees. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {HomeScreen.OneWidgetService.class, HomeScreen.QueuedWork.class})
public class DeeniyatAppWidget1Test {
    // These coordinates serve as both the saved location and the input for the expected prayer
    // times.
    private static final double LAT = 19.055, LON = 72.831;
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Every test starts with English selected; the transliteration test switches it to TR.
        Common.getFlutterPrefs(app).edit().putString("PREF_LANGUAGE", "EN").commit();
    }

    /** The slot's hadees of yesterday and today (the current prayer may be last night's Isha). */
    private void saveTheDaysHadees() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        for (int days = 0; days < 2; days++, day.add(Calendar.DATE, 1)) {
            for (int slot = 1; slot <= 5; slot++) {
                // The row id is (day of year - 1) * 5 + slot, so the third slot on day 32 is 31 *
                // 5 + 3 = 158. INSERT OR REPLACE lets a second run overwrite the same ids instead
                // of failing. Only the id and the text "Hadees n" vary from row to row.
                AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                        "INSERT OR REPLACE INTO HADEES_EN (_id, MONTH, DAY_OF_MONTH, HADEES_NUMBER, HADEES, REFERENCE_FROM, REFERENCE) VALUES (?, 1, 1, ?, ?, 'H', 'Bukhari 1')",
                        new Object[]{(day.get(Calendar.DAY_OF_YEAR) - 1) * 5 + slot, slot, "Hadees " + slot});
            }
        }
    }

    // The widget draws its text as bitmaps. This renders the expected text with the same helper at
    // the same settings (100 dp wide, centred, white, current typeface, the given dimension) and
    // compares pixels with sameAs. The failure message names the view.
    private void assertShows(View root, int id, int size, String text) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable();
        assertTrue(app.getResources().getResourceEntryName(id) + " shows " + text, AppContext.createTextBitmap(AppContext.dpToPx(100), 0, 0, false, true,
                app.getResources().getDimension(size), Color.WHITE, Layout.Alignment.ALIGN_CENTER, ArabicFontManager.getCurrentTypeface(), text).sameAs(shown.getBitmap()));
    }

    @Test
    public void placedWidgetShowsTodaysTimesDatesAndTheCurrentPrayersHadees() throws Exception {
        Common.saveLocation(location());
        saveTheDaysHadees();

        int id = widgets.createWidget(DeeniyatAppWidget1Provider.class, R.layout.prayer_times_remote_view_root_ltr);
        // Placing the widget queues exactly one update job.
        assertEquals(1, HomeScreen.runQueuedWork().size());

        View root = widgets.getViewFor(id);
        // The drawn times come from fixed positions in today's list: 1 Fajr, 4 Chaasht, 6 Zohar, 7
        // Asr, 8 sunset, 10 Maghrib and 11 Isha. Chaasht and sunset use the smaller prayer-time
        // size, and the five prayers use the current-prayer size.
        List<Prayer> times = PrayerTimeCalculator.getTodayPrayerTimes(LAT, LON);
        assertShows(root, R.id.fajr_time, R.dimen.widget_current_prayertime, times.get(1).getPrayerTimeNS());
        assertShows(root, R.id.chaasht_time, R.dimen.widget_prayer_time_size, times.get(4).getPrayerTimeNS());
        assertShows(root, R.id.zohar_time, R.dimen.widget_current_prayertime, times.get(6).getPrayerTimeNS());
        assertShows(root, R.id.asr_time, R.dimen.widget_current_prayertime, times.get(7).getPrayerTimeNS());
        assertShows(root, R.id.sunset_time, R.dimen.widget_prayer_time_size, times.get(8).getPrayerTimeNS());
        assertShows(root, R.id.maghrib_time, R.dimen.widget_current_prayertime, times.get(10).getPrayerTimeNS());
        assertShows(root, R.id.isha_time, R.dimen.widget_current_prayertime, times.get(11).getPrayerTimeNS());
        // The dates and the hadees are only checked for having been drawn.
        for (int drawn : new int[]{R.id.english_date, R.id.english_year, R.id.islamic_date, R.id.islamic_day, R.id.hadees_text, R.id.hadees_reference}) {
            assertNotNull(((ImageView) root.findViewById(drawn)).getDrawable());
        }
        String current = PrayerTimeCalculator.getCurrentPrayer(LAT, LON).getPrayerName();
        // The test requires the current prayer to be one of these five names. The matching row
        // must then carry that prayer's background colour.
        int row = List.of("FAJR", "ZOHAR", "ASR", "MAGHRIB", "ISHA").indexOf(current);
        int[] rows = {R.id.fajr_layout, R.id.zohar_layout, R.id.asr_layout, R.id.magrib_layout, R.id.isha_layout};
        int[] colours = {R.color.fajrBackgroundColor, R.color.zoharBackgroundColor, R.color.asrBackgroundColor, R.color.magribBackgroundColor, R.color.ishaBackgroundColor};
        assertEquals(app.getColor(colours[row]), ((ColorDrawable) root.findViewById(rows[row]).getBackground()).getColor());
    }

    @Test
    public void transliterationShowsTheMonthInEnglish() throws Exception {
        Common.getFlutterPrefs(app).edit().putString("PREF_LANGUAGE", "TR").commit();
        Common.saveLocation(location());
        saveTheDaysHadees();
        int id = widgets.createWidget(DeeniyatAppWidget1Provider.class, R.layout.prayer_times_remote_view_root_ltr);
        HomeScreen.runQueuedWork();

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.english_year)).getDrawable();
        // The transliteration month line is 300 dp wide and aligned normally. Its text is the
        // current month and year formatted with "MMMM yyyy" in English, so it shows a full month
        // name and a four-digit year.
        assertTrue(AppContext.createTextBitmap(AppContext.dpToPx(300), 0, 0, false, true, app.getResources().getDimension(R.dimen.home_screen_islamic_month_text_size), Color.WHITE,
                Layout.Alignment.ALIGN_NORMAL, ArabicFontManager.getCurrentTypeface(), new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date())).sameAs(shown.getBitmap()));
    }

    @Test
    public void withoutALocationTheWidgetIsLeftAsItWas() throws Exception {
        saveTheDaysHadees();
        int id = widgets.createWidget(DeeniyatAppWidget1Provider.class, R.layout.prayer_times_remote_view_root_ltr);
        // The job still runs once, but without a saved location it draws nothing, so the date view
        // keeps no drawable.
        assertEquals(1, HomeScreen.runQueuedWork().size());

        assertNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.english_date)).getDrawable());
    }

    @Test
    public void withLocationAccessTheUpdateWaitsForAFreshFixInsteadOfTheSavedPlace() throws Exception {
        // With fine and background location granted, the update does not use the saved place and
        // draws nothing in this run.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Common.saveLocation(location());
        saveTheDaysHadees();
        int id = widgets.createWidget(DeeniyatAppWidget1Provider.class, R.layout.prayer_times_remote_view_root_ltr);
        assertEquals(1, HomeScreen.runQueuedWork().size());

        assertNull(((ImageView) widgets.getViewFor(id).findViewById(R.id.english_date)).getDrawable());
    }

    @Test
    public void tapsOpenTheHadeesScreensAndTheTimetableAndRefreshQueuesBothWidgets() throws Exception {
        Common.saveLocation(location());
        saveTheDaysHadees();
        int id = widgets.createWidget(DeeniyatAppWidget1Provider.class, R.layout.prayer_times_remote_view_root_ltr);
        // A widget 2 is also placed so that the refresh has a widget-2 job to add.
        widgets.createWidget(DeeniyatAppWidget2Provider.class, R.layout.deeniyat_app_widget_2);
        HomeScreen.runQueuedWork();
        View root = widgets.getViewFor(id);

        root.findViewById(R.id.share_hadees).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareHadeesActivity.class.getName(), share.getComponent().getClassName());
        // The share intent carries the text of one of the seeded rows.
        assertTrue(share.getStringExtra("hadeesText").startsWith("Hadees "));
        root.findViewById(R.id.all_hadees).performClick();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(AllHadeesActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getIntExtra("HADEES_NO_OF_DAY", 0) > 0);
        root.findViewById(R.id.taqweem).performClick();
        assertEquals(RamzanTimeTableActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Counted before the click so that the assertion below checks exactly one added widget-2
        // job.
        int widget2Runs = WorkManager.getInstance(app).getWorkInfosByTag("ACTION_WIDGET_UPDATE").get().size();
        root.findViewById(R.id.refresh).performClick();
        // Idling delivers the refresh click's broadcast. After that, one widget-1 job is queued
        // and one widget-2 job is added.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, HomeScreen.runQueuedWork().size());
        assertEquals(widget2Runs + 1, WorkManager.getInstance(app).getWorkInfosByTag("ACTION_WIDGET_UPDATE").get().size());
    }

    private static android.location.Location location() {
        android.location.Location location = new android.location.Location("test");
        location.setLatitude(LAT);
        location.setLongitude(LON);
        return location;
    }
}
