package com.hl.deeniyat.prayertimes.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.view.View;

import androidx.work.testing.TestListenableWorkerBuilder;

import app.mosque.Hadith;
import app.mosque.Mosque;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.ui.activities.AlarmActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.Collections;

/** The prayer alarm and notification jobs: the prayer tick, the alarm screen, the hadees and jamaat notifications. */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void prayerTickPostsTheNotificationOpensTheAlarmAndReArms() {
        Common.getFlutterPrefs(app).edit()
                .putBoolean("pref_notification", true)
                .putBoolean("pref_alarm", true)
                .putBoolean("pref_alarm_fajr", true)
                .putBoolean("pref_hadees_notification", false)
                .commit();
        Intent tick = new Intent(app, NotificationReceiver.class)
                .putExtra("PRAYER_NAME", "FAJR")
                .putExtra("PRAYER_TIME", "05:30 AM");

        new NotificationReceiver().onReceive(app, tick);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getNotification(57);
        assertNotNull(posted);
        assertEquals("NOTIFICATION_CHANNEL_PRAYER_TIMES", posted.getChannelId());
        assertEquals("FAJR prayer time at 05:30 AM", shadowOf(posted).getContentTitle().toString());

        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("FAJR", alarm.getStringExtra("PRAYER_NAME"));
        assertEquals("05:30 AM", alarm.getStringExtra("PRAYER_TIME"));

        // The next tick: an ELAPSED_REALTIME_WAKEUP alarm back to this receiver.
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(a -> a.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP));
    }

    @Test
    public void prayerWithItsAlarmOffShowsNothing() {
        Common.getFlutterPrefs(app).edit()
                .putBoolean("pref_notification", true)
                .putBoolean("pref_alarm_isha", false)
                .putBoolean("pref_hadees_notification", false)
                .commit();
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class)
                .putExtra("PRAYER_NAME", "ISHA").putExtra("PRAYER_TIME", "20:10"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmScreenShowsThePrayerAndStopsOnTap() {
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alarm_sound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(app, AlarmActivity.class)
                .putExtra("PRAYER_NAME", "ASR")
                .putExtra("PRAYER_TIME", "03:45 PM");

        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, intent).setup();
        AlarmActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("03:45", ((TextView) activity.findViewById(R.id.prayerTimeText)).getText().toString());
        assertEquals("PM", ((TextView) activity.findViewById(R.id.amPmText)).getText().toString());
        assertEquals(app.getString(R.string.asr), ((TextView) activity.findViewById(R.id.prayerNameText)).getText().toString());
        assertTrue(activity.mediaPlayer.isPlaying());

        activity.findViewById(R.id.alarmLayout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hadeesCardRendersToAnImage() {
        HadeesNotificationWorker worker = TestListenableWorkerBuilder.from(app, HadeesNotificationWorker.class).build();
        Hadith hadith = new Hadith();
        hadith.setHadithId(7);
        hadith.setHadithNumber(2);
        hadith.setText("Actions are judged by intentions.");
        hadith.setReferenceFrom("H");
        hadith.setReference("Bukhari 1");
        android.location.Location location = new android.location.Location("test");
        location.setLatitude(21.4225);
        location.setLongitude(39.8262);

        Bitmap image = worker.renderHadeesImage(worker.getLocalizedContext(), location, hadith);

        assertNotNull(image);
        assertEquals(1080, image.getWidth());
        assertTrue(image.getHeight() > 0);
    }

    @Test
    public void jamaatChangeViewsHoldTheMosqueAndItsTimes() {
        JamaatTimeChangeNotificationWorker worker = TestListenableWorkerBuilder.from(app, JamaatTimeChangeNotificationWorker.class).build();
        Mosque mosque = new com.google.gson.Gson().fromJson("{\"mosqueId\":1,\"mosqueName\":\"Masjid Test\","
                + "\"latitude\":21.4225,\"longitude\":39.8262,\"fajr\":\"05:10\",\"zohar\":\"13:15\","
                + "\"asr\":\"16:30\",\"maghribDelay\":5,\"isha\":\"20:30\"}", Mosque.class);

        RemoteViews table = worker.buildWidgetView(mosque, Collections.singletonList("ASR"));
        RemoteViews summary = worker.buildSummaryView(mosque, Arrays.asList("FAJR", "ASR"));

        View tableView = table.apply(app, new FrameLayout(app));
        for (int id : new int[]{R.id.img_mosque_name, R.id.img_fajr_name, R.id.img_fajr_time, R.id.img_zohar_time,
                R.id.img_asr_time, R.id.img_maghrib_name, R.id.img_maghrib_time, R.id.img_isha_time}) {
            assertNotNull(((ImageView) tableView.findViewById(id)).getDrawable());
        }
        View summaryView = summary.apply(app, new FrameLayout(app));
        assertNotNull(((ImageView) summaryView.findViewById(R.id.img_jamaat_summary)).getDrawable());
    }
}
