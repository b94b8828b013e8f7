/*
 * Runs the all-languages database update through WorkManager's test driver against a BackendServer
 * on port 8080, then reads the row counts and the publish-time preferences the update leaves
 * behind. The first test expects the served data set stored along with its versions. The second
 * serves files under a different secret_key and expects nothing stored and the work still only
 * enqueued. setUp gives each test a fresh WorkManager and database instance.
 */
package com.belteza.networks.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.preference.PreferenceManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.hl.deeniyat.prayertimes.dao.AppDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import server.BackendServer;
import viewmodels.ShareHadeesViewModel;

/** The database update as the splash screen starts it, against the backend stand-in's files. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseUpdateWorker3Test {
    /** The newest publish of the stand-in's data set. */
    private static final long NEWEST_PUBLISH = 1709251200000L;

    /**
     * Holds the resource folder that the failing-decryption test writes; JUnit deletes it after
     * each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // A test WorkManager runs work on a synchronous executor, so once the constraints are met
        // the work finishes within that same call.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        // Each test's app has its own content.db.
        AppDatabase.instance = null;
    }

    /** Starts the update for all languages and runs it once its network constraint is met. */
    private String runUpdate() throws Exception {
        // The server must be up before the constraints are met, since the work downloads from it
        // then; finally stops it even when the update throws.
        BackendServer server = BackendServer.start(8080);
        try {
            AppDatabaseUpdateWorker3.startAllLanguagesUpdate(app);
            // The start call stores the enqueued work's id under UPDATE_DATABASE, and the test
            // driver needs that id to release the work.
            UUID id = UUID.fromString(prefs.getString("UPDATE_DATABASE", ""));
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(id);
            // Read after the work has run, giving for example DB_UPDATE_SUCCEEDED or
            // DB_UPDATE_ENQUEUED in the tests below.
            return AppDatabaseUpdateWorker3.getDbUpdateStatus(app);
        } finally {
            server.stop();
        }
    }

    private static int rows(String table) {
        // Table names come only from the tests' own constants, and try-with-resources closes the
        // cursor.
        try (Cursor cursor = AppDatabase.getDatabase().query("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void updateStoresTheServedRowsAndVersions() throws Exception {
        assertEquals("DB_UPDATE_SUCCEEDED", runUpdate());
        // 5, 3 and 2 are the row counts of the data set the server publishes.
        assertEquals(5, rows("CITIES_COUNTRIES"));
        assertEquals(3, rows("HADEES_EN"));
        assertEquals(2, rows("HADEES_UR"));
        // A stored hadees is read back through the view model, which queries the same database.
        assertEquals("Cleanliness is half of faith.", new ShareHadeesViewModel().getDayTimes(2).getEnglishText());
        // Both publish-time keys record NEWEST_PUBLISH, and the all-languages set is marked
        // initialized.
        assertEquals(NEWEST_PUBLISH, prefs.getLong("LAST_PUBLISH_TIMENON_LANGUAGE10", 0));
        assertEquals(NEWEST_PUBLISH, prefs.getLong("LAST_PUBLISH_TIMEALL_LANGUAGE10", 0));
        assertTrue(prefs.getBoolean("PREF_DB_INITIALIZEDALL_LANGUAGE10", false));
    }

    @Test
    public void fileThatFailsToDecryptLeavesTheDatabaseAsItWas() throws Exception {
        File values = folder.newFolder("values");
        // This keys.xml keeps the app's publicSecretKey but replaces secret_key, so the app cannot
        // decrypt the files the server produces.
        Files.writeString(new File(values, "keys.xml").toPath(), "<resources><string name=\"publicSecretKey\">"
                + app.getString(com.hl.deeniyat.prayertimes.R.string.publicSecretKey)
                + "</string><string name=\"secret_key\">NotTheAppsKey123</string></resources>");
        // backend.res points BackendServer at the folder; it is cleared in finally so the property
        // does not reach other tests.
        System.setProperty("backend.res", folder.getRoot().getPath());
        try {
            // A failed decryption leaves the status at enqueued rather than succeeded.
            assertEquals("DB_UPDATE_ENQUEUED", runUpdate());
        } finally {
            System.clearProperty("backend.res");
        }
        // No rows and no publish time are written, the same state as before the update.
        assertEquals(0, rows("CITIES_COUNTRIES"));
        assertEquals(0, rows("HADEES_EN"));
        assertEquals(0, prefs.getLong("LAST_PUBLISH_TIMENON_LANGUAGE10", 0));
        assertEquals(0, prefs.getLong("LAST_PUBLISH_TIMEALL_LANGUAGE10", 0));
    }
}
