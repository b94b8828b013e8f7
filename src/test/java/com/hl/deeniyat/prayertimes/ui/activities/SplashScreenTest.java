/*
 * Drives SplashActivity through its three entry paths under a test WorkManager. On the first run
 * the test answers the settings dialog and the Asr-method dialog. It then lets the enqueued
 * database-update work run and advances the main looper until the splash starts the home screen.
 * After that it checks the saved preferences and database contents. The other two runs preset the
 * preference flags or the TV feature and check which screen opens next, with no dialog shown.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.gson.reflect.TypeToken;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.dao.AppDatabase;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import app.AppContext;

/**
 * The splash: the first run asks for the Asr juristic method, saves the defaults, runs the database
 * update from the backend and opens the home screen; a later run goes straight on; a TV goes to
 * its own start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class SplashScreenTest extends FinderScreens {
    /**
     * Holds the default shared preferences, where the splash stores its first-run choices.
     */
    private SharedPreferences settings;

    @Before
    public void testWorkManager() {
        // This must run before any activity starts, so that WorkManager.getInstance returns the
        // test instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Each test's app has its own content.db.
        AppDatabase.instance = null;
        settings = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Idles the main looper first so that a dialog posted by the previous step is shown before it
     * is read.
     */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so that work posted by the button's handler, such as opening the next
     * dialog, runs before the test continues.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper and the update's work (its constraints met) until the splash opens a screen. */
    private Intent opened(SplashActivity splash) throws Exception {
        // A one-element array lets the lambda hand back the intent, because a lambda cannot assign
        // a captured local.
        Intent[] started = new Intent[1];
        await(() -> {
            try {
                // The update work stays ENQUEUED until its constraints are met. Each await round
                // marks every enqueued item as met so the test driver runs it.
                for (WorkInfo work : WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()) {
                    WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
                }
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so failures from the future are
                // rethrown as AssertionError.
                throw new AssertionError(e);
            }
            // The splash looks at the update's progress every 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = next(splash)) != null;
        });
        return started[0];
    }

    @Test
    public void firstRunAsksTheMethodSavesTheDefaultsUpdatesTheDatabaseAndOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Nothing saved yet: Save opens the juristic choice, whose Save stores it.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog juristic = dialog();
        // Choosing Shafi stores "0" as the Asr juristic method, which is checked below.
        juristic.findViewById(R.id.shafi_radio).performClick();
        press(juristic, DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", settings.getString("perf_asr_juristic_calc_methods", ""));
        assertTrue(settings.getBoolean("LANGUAGE_SET", false));

        assertEquals(MainActivity3.class.getName(), opened(splash).getComponent().getClassName());
        // The flag is set only once the update has finished, and the hadees table must then hold
        // at least one row.
        assertTrue(settings.getBoolean("PREF_DB_INITIALIZEDALL_LANGUAGE10", false));
        try (Cursor hadees = AppDatabase.getDatabase().query("SELECT COUNT(*) FROM HADEES_EN", null)) {
            assertTrue(hadees.moveToFirst() && hadees.getInt(0) > 0);
        }
        // The sect filter defaults to ids 1, 2, 3 and 5, stored as a JSON list of longs.
        List<Long> sects = (List<Long>) Common.getObjectPref("FILTER_SECT", TypeToken.getParameterized(List.class, Long.class).getType());
        assertEquals(List.of(1L, 2L, 3L, 5L), sects);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunGoesStraightToHome() throws Exception {
        // Presetting both flags skips the dialogs and the database update.
        settings.edit().putBoolean("LANGUAGE_SET", true).putBoolean("PREF_DB_INITIALIZEDALL_LANGUAGE10", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity3.class.getName(), next(splash).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        // An empty UPDATE_DATABASE value shows that no update was requested on this run.
        assertEquals("", settings.getString("UPDATE_DATABASE", ""));
    }

    @Test
    public void tvGoesToItsOwnStart() {
        // Declaring the leanback feature makes the splash treat the device as a TV.
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.leanback", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(SplashLeanbackActivity.class.getName(), next(splash).getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
