/*
 * Tests start a local BackendServer on a free port and point the app's shared OkHttp and Retrofit
 * clients at it. They then open the jamaat screen of the settings activity. An interceptor
 * captures the serial from each tv/barcode response, playing the part of a phone reading the QR
 * code. Each test either submits that serial through ApiService as the phone would, or lets the
 * code expire. await() then polls the main looper until the UI and preferences reflect the
 * backend's reply, and tearDown stops the server after every test.
 */
package com.hl.deeniyat.prayertimes.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.blankj.utilcode.util.Utils;
import com.hl.deeniyat.prayertimes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.ApiService;
import app.net.ApiClientFactory;
import entities.JamaatTimes;
import server.BackendServer;
import viewmodels.JamaatTimesViewModel;

/** Pairing the TV with a mosque through the backend stand-in: the QR code, its countdown, the polls and the synced times. */
@RunWith(RobolectricTestRunner.class)
public class TvPairingTest {
    private BackendServer server;
    private Application app;
    private final AtomicReference<String> serial = new AtomicReference<>();
    private ListPreference mode;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port, which is read back through port() when the
        // base URL is built.
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The utilcode library is given the application before any code that uses it runs.
        Utils.init(app);
        // The serial the TV shows in its QR code, as a phone's camera reads it.
        ApiClientFactory.okHttpClient = null;
        ApiClientFactory.okHttpClient = ApiClientFactory.createOkHttpClient().newBuilder().addInterceptor(chain -> {
            okhttp3.Response response = chain.proceed(chain.request());
            // Only responses whose path ends in tv/barcode are inspected; every other call passes
            // through untouched.
            if (chain.request().url().encodedPath().endsWith("tv/barcode")) {
                // peekBody copies up to 4096 bytes without consuming the body, so the app still
                // reads the full response; the serial sits at result.uniqueSerialId.
                serial.set(com.google.gson.JsonParser.parseString(response.peekBody(4096).string())
                        .getAsJsonObject().getAsJsonObject("result").get("uniqueSerialId").getAsString());
            }
            return response;
        }).build();
        // Retrofit answers on the main thread, as on a device (on this JVM it would use its own
        // threads); the server has a port of its own.
        Handler main = new Handler(Looper.getMainLooper());
        // Posting callbacks to a main-thread Handler means they run only when the test idles the
        // main looper, and the base URL carries the server's chosen port.
        ApiClientFactory.retrofit = ApiClientFactory.createRetrofit().newBuilder().callbackExecutor(main::post)
                .baseUrl("http://127.0.0.1:" + server.port() + "/").build();

        LeanbackSettingActivity settings = Robolectric.buildActivity(LeanbackSettingActivity.class).setup().get();
        // The idle lets the main screen commit before its jamaat entry is clicked; the second idle
        // does the same for the jamaat screen.
        ShadowLooper.idleMainLooper();
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.frag_settings))
                .findPreference("pref_jamaat_screen").performClick();
        ShadowLooper.idleMainLooper();
        mode = ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.frag_settings))
                .findPreference("pref_jamaat_time_display_mode");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 20 ms and idles the main looper each time, so posted Retrofit callbacks and UI
     * updates run; it fails with "timed out" after 20 seconds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The sync mode chosen in the list: with no mosque yet, pairing starts and shows the QR code. */
    private AlertDialog choosingSyncShowsTheCode() throws InterruptedException {
        // The listener runs first and the value is stored only on acceptance, as a user's pick
        // would be.
        if (mode.callChangeListener("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE")) mode.setValue("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE");
        // The wait ends only when an AlertDialog shows a barcode image with a drawable set,
        // meaning the QR code has been rendered.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.barcode_image) != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.barcode_image)).getDrawable() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.barcode_countdown)).getText().toString().startsWith("Remaining "));
        // The interceptor has seen the barcode response by now, so the serial shown in the code is
        // known.
        assertNotNull(serial.get());
        return dialog;
    }

    @Test
    public void aPhoneScanningTheCodePairsTheTvAndItsJamaatTimesAreStored() throws Exception {
        AlertDialog dialog = choosingSyncShowsTheCode();

        // The phone's submission runs synchronously on the test thread with mosque id 1; the TV
        // learns of it through its own polls, which await drives.
        assertTrue(ApiService.getInstance().submitBarcode(serial.get(), 1L, "Prayer Times", "fcm-1", "user@example.org").execute().isSuccessful());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Pairing is complete once the stored mosque number equals the id just submitted.
        await(() -> prefs.getLong("PREF_MASJID_UNIQUE_NO", -1) == 1);

        assertFalse(dialog.isShowing());
        assertEquals("Jama Masjid Bandra", prefs.getString("PREF_SYNC_MOSQUE_NAME", ""));
        assertEquals("SYNC_WITH_APP_JAMAAT_TIME_DISPLAY_MODE", prefs.getString("pref_jamaat_time_display_mode", ""));
        LocalDate today = LocalDate.now();
        // Synced times are looked up for today's day and month, with an empty string as the second
        // argument.
        JamaatTimes synced = new JamaatTimesViewModel().getSyncedJamaatTimes(today.getDayOfMonth(), "", today.getMonthValue());
        // Today's synced Fajr must be 5:45 as returned by the server.
        assertEquals(5, synced.getFajrHour());
        assertEquals(45, synced.getFajrMinute());
    }

    @Test
    public void anExpiredCodeClosesAndTheNextRequestGetsANewOne() throws Exception {
        AlertDialog dialog = choosingSyncShowsTheCode();
        String first = serial.get();

        // Advancing the main looper's clock by 10 minutes runs the countdown's posted steps until
        // the code expires, which closes the dialog and resets the mode to manual.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(dialog.isShowing());
        assertEquals("MANUAL_JAMAAT_TIME_DISPLAY_MODE", mode.getValue());

        choosingSyncShowsTheCode();
        // The second request must receive a different serial from the expired one.
        assertNotEquals(first, serial.get());
    }
}
