/*
 * Tests drive the TV settings activity under Robolectric. setUp clears the cached database and
 * builds a fresh activity for each test. screen() idles the main looper so pending fragment
 * transactions commit before it fetches the fragment shown in R.id.frag_settings, and open()
 * clicks an entry on the current screen and returns whatever screen replaces it. The tests move
 * through sub-screens, popping the back stack between them, and insert rows with raw SQL. They
 * drive dialogs, chooser callbacks and activity results directly, then check stored preferences,
 * started activities, database rows and toasts.
 */
package com.hl.deeniyat.prayertimes.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.folderselector.FileChooserDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.dao.AppDatabase;
import com.hl.deeniyat.prayertimes.ui.activities.SalaahMainClockViewLandscapeActivity2;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import entities.JamaatTimes;
import utils.RequestCodes;
import viewmodels.JamaatTimesViewModel;

/** The TV settings screen: its preference screens, the screen mode and the Excel workbook of the jamaat times. */
@RunWith(RobolectricTestRunner.class)
public class LeanbackSettingActivityTest {
    private Application app;
    private LeanbackSettingActivity settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test's app has its own content.db, without the rows that other test classes inserted.
        AppDatabase.instance = null;
        // setup() takes the activity through create, start and resume, so the main preference
        // screen has been added by the time a test runs.
        settings = Robolectric.buildActivity(LeanbackSettingActivity.class).setup().get();
    }

    private PreferenceFragmentCompat screen() {
        // Clicking an entry posts the fragment replacement to the main looper; without this idle,
        // findFragmentById could still return the previous screen.
        ShadowLooper.idleMainLooper();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.frag_settings);
    }

    /** Opens a screen of the main one, as its entry's click does. */
    private PreferenceFragmentCompat open(String key) {
        // The key must belong to the screen currently shown, otherwise findPreference returns null
        // and the click throws.
        screen().findPreference(key).performClick();
        return screen();
    }

    @Test
    public void eachScreenOpensFromItsXmlAndKeepsTheChoice() {
        assertTrue(screen() instanceof LeanbackSettingActivity.PreferenceMainPrayerTimeFragment);
        assertTrue(open("pref_azan_screen") instanceof LeanbackSettingActivity.AzanSettingsPreferenceFragment);
        // Popping returns to the main screen, so the next open() finds its key there.
        settings.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open("pref_general_screen").findPreference("pref_masjid_name") != null);
        settings.getSupportFragmentManager().popBackStackImmediate();
        assertFalse(open("pref_timings_screen").findPreference("pref_jamaat_display_mode").isVisible());
        settings.getSupportFragmentManager().popBackStackImmediate();

        PreferenceFragmentCompat jamaat = open("pref_jamaat_screen");
        ListPreference mode = jamaat.findPreference("pref_jamaat_time_display_mode");
        assertFalse(jamaat.findPreference("pref_yearly_jamaat_time_section").isVisible());
        // A user's choice in a ListPreference runs the listener first and stores the value only if
        // the listener accepts it; the test does the same, and the listener's side effect is to
        // show the yearly section.
        if (mode.callChangeListener("EXCEL_JAMAAT_TIME_DISPLAY_MODE")) mode.setValue("EXCEL_JAMAAT_TIME_DISPLAY_MODE");
        assertTrue(jamaat.findPreference("pref_yearly_jamaat_time_section").isVisible());
        assertEquals("EXCEL_JAMAAT_TIME_DISPLAY_MODE",
                PreferenceManager.getDefaultSharedPreferences(app).getString("pref_jamaat_time_display_mode", ""));
    }

    @Test
    public void locationFindsAPlaceAndSavesItsCoordinates() throws InterruptedException {
        // A fixed _id with INSERT OR REPLACE leaves exactly one matching city row, however the
        // database was left before.
        AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO CITIES_COUNTRIES (_id, CITY, COUNTRY, LATITUDE, LONGITUDE, ISO2) VALUES (1, 'Mumbai', 'India', 19.07, 72.88, 'IN')");
        Preference location = open("pref_general_screen").findPreference("pref_location");
        location.performClick();
        ShadowLooper.idleMainLooper();
        // Preference dialogs are added under this fixed tag, which is how the location dialog's
        // fragment is found.
        Dialog dialog = ((DialogFragment) settings.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG")).getDialog();
        ((EditText) dialog.findViewById(R.id.search_box)).setText("Mum");
        RecyclerView cities = dialog.findViewById(R.id.rv_search_results);
        // Results arrive asynchronously, so this polls every 20 ms and idles the main looper to
        // deliver them, failing once 10 seconds pass with the list still empty.
        for (long end = System.currentTimeMillis() + 10_000; cities.getAdapter().getItemCount() == 0; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 800×600 here; without this the holder at position 0 would be null.
        cities.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        cities.layout(0, 0, 800, 600);
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        // The longitude is a double, so it is compared within 1e-6 of the inserted 72.88.
        assertEquals(72.88, Common.getLastSavedLocation().getLongitude(), 1e-6);
        // The summary joins city and country with a comma and a space.
        assertEquals("Mumbai, India", location.getSummary().toString());
    }

    @Test
    public void screenModeOpensTheMatchingBoard() {
        // A single click on the horizontal clock entry both stores the display mode and starts the
        // board activity.
        open("pref_screen_mode_screen").findPreference("perfHorizontalClockScreen").performClick();

        // The shadow records started activities instead of launching them, and this returns the
        // next recorded Intent.
        Intent board = shadowOf(settings).getNextStartedActivity();
        assertEquals(SalaahMainClockViewLandscapeActivity2.class.getName(), board.getComponent().getClassName());
        assertEquals("DISPLAY_MODE_HORIZONTAL_CLOCK",
                PreferenceManager.getDefaultSharedPreferences(app).getString("pref_screen_display_mode", ""));
    }

    @Test
    public void jamaatTimesGoToAnXlsxWorkbookAndComeBack_otherFilesAreRefused() {
        // Granting write access lets the export go ahead without stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One row for 5 March, with Fajr at 5:40 and Zohar at 13:30, which the import later has to
        // restore.
        AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR REPLACE INTO JAMAAT_TIMES (SR_NO, DATE, MONTH, FAJR_HOUR, FAJR_MINUTES, ZOHAR_HOUR, ZOHAR_MINUTES) VALUES (1, 5, 'MAR', 5, 40, 13, 30)");
        PreferenceFragmentCompat jamaat = open("pref_jamaat_screen");
        File folder = app.getExternalFilesDir(null);

        jamaat.findPreference("pref_export_excel").performClick();
        ShadowLooper.idleMainLooper();
        // The folder chooser's callback is called directly with the app's external files folder,
        // as if the user had picked it in the dialog found under "export-tag".
        settings.onFolderSelection((FolderChooserDialog) settings.getSupportFragmentManager().findFragmentByTag("export-tag"), folder);
        File workbook = new File(folder, "jamaat_times.xlsx");
        // A non-empty file shows the export actually wrote the workbook.
        assertTrue(workbook.length() > 0);

        // Emptying the table means the March 5 row can only come back through the import.
        AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().execSQL("DELETE FROM JAMAAT_TIMES");
        jamaat.findPreference("pref_import_excel").performClick();
        ShadowLooper.idleMainLooper();
        settings.onFileSelection((FileChooserDialog) settings.getSupportFragmentManager().findFragmentByTag("import-tag"), workbook);
        JamaatTimes march5 = new JamaatTimesViewModel().getJamaatTimes(5, "MAR");
        assertEquals(13, march5.getZoharHour());
        assertEquals(30, march5.getZoharMinute());
        // A date missing from the workbook still yields an object, with Fajr hour 0.
        assertEquals(0, new JamaatTimesViewModel().getJamaatTimes(6, "MAR").getFajrHour());

        // The picker result takes a separate path from the chooser; a .xls URI here must be
        // refused with a toast.
        settings.onActivityResult(RequestCodes.get("EXCEL_FILE_PICKER"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(folder, "jamaat_times.xls"))));
        assertEquals("Please select a valid Excel file", ShadowToast.getTextOfLatestToast());
    }
}
