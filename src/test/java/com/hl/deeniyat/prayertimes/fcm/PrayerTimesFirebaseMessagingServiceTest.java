/*
 * Tests hand remote messages straight to the messaging service under Robolectric and then check
 * what it left behind. The receive helper builds each message from alternating key/value strings.
 * The tests then read the posted notification from the shadow NotificationManager, values in the
 * Flutter shared preferences, or the token through Common. The admin test creates its channel
 * before receiving, and the update test initializes WorkManager before sending the eager trigger.
 */
package com.hl.deeniyat.prayertimes.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;

import com.google.firebase.messaging.RemoteMessage;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Messages the backend pushes (admin notices, database updates, jamaat changes) and new tokens. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesFirebaseMessagingServiceTest {

    /**
     * Arguments are read in pairs, key then value, so the count must be even or the last key
     * indexes past the array; each call sets up a fresh service instance.
     */
    private void receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app");
        // Stepping by two turns ("ACTION", "2", "MESSAGE", "…") into two data entries: ACTION=2
        // and MESSAGE=….
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        Robolectric.setupService(PrayerTimesFirebaseMessagingService.class).onMessageReceived(message.build());
    }

    @Test
    public void adminNoticeOpensTheDashboard() {
        Application app = RuntimeEnvironment.getApplication();
        // The admin channel exists before the message arrives, and the assertion below expects the
        // notice to be posted on it.
        Common.createAdminNotificationChannel();
        receive("ACTION", "2", "MESSAGE", "Two mosques wait for approval");
        // Index 0 is the first notification the shadow manager recorded, and no earlier notice is
        // posted in this test.
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("NOTIFICATION_CHANNEL_ADMIN", notice.getChannelId());
        // The pending intent's wrapped Intent must carry notification_route=admin_dashboard.
        assertEquals("admin_dashboard", shadowOf(notice.contentIntent).getSavedIntent().getStringExtra("notification_route"));
    }

    @Test
    public void eagerUpdateIsQueuedOtherwiseVersionsAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        // WorkManager is initialized by hand through App Startup, so the eager update has a
        // WorkManager to queue its work in.
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer.class);
        receive("ACTION", "DS_UPDATE_DATABASE", "DB_VERSIONS", "{\"hadees\":3}");
        // Without an UPDATE_TRIGGER, only the version map is stored and UPDATE_DATABASE stays
        // empty.
        assertEquals("{\"hadees\":3}", Common.getFlutterPrefs(app).getString("DB_VERSIONS", ""));
        assertEquals("", Common.getFlutterPrefs(app).getString("UPDATE_DATABASE", ""));
        receive("ACTION", "DS_UPDATE_DATABASE", "UPDATE_TRIGGER", "EAGER");
        // Once the EAGER trigger arrives, UPDATE_DATABASE holds a value; the file is read here by
        // its name rather than through Common.
        assertFalse(app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("UPDATE_DATABASE", "").isEmpty());
    }

    @Test
    public void jamaatChangeNoticeListsEachChangeWithTheNewTimeInBold() {
        // MESSAGE packs several changes into one string, separated by commas.
        receive("ACTION", "3", "MOSQUE_NAME", "Khar Masjid", "MESSAGE", "Fajr changed from 05:40 to 05:50,Isha changed from 20:30 to 20:45");
        Notification notice = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("NOTIFICATION_CHANNEL_JAMAAT_TIMES", notice.getChannelId());
        assertEquals("Khar Masjid", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Spanned text = (Spanned) notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        // Each change goes on its own line, and the last one is also followed by a newline.
        assertEquals("Fajr changed from 05:40 to 05:50\nIsha changed from 20:30 to 20:45\n", text.toString());
        StringBuilder bold = new StringBuilder();
        // Only bold spans are collected, with '|' after each, so the expected string shows every
        // bold run and where it starts and ends.
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class)) {
            if (span.getStyle() == Typeface.BOLD) bold.append(text, text.getSpanStart(span), text.getSpanEnd(span)).append('|');
        }
        // Each bold run covers the space before the new time through its last digit, for example "
        // 05:50", and never the old time.
        assertEquals(" 05:50| 20:45|", bold.toString());
    }

    @Test
    public void newTokenIsTheOneTheAppSends() {
        // The token goes straight to onNewToken and must come back unchanged from
        // Common.getGoogleToken.
        Robolectric.setupService(PrayerTimesFirebaseMessagingService.class).onNewToken("fcm-token-42");
        assertEquals("fcm-token-42", Common.getGoogleToken());
    }
}
