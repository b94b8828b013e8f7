/*
 * Drives the prayer alarm code from outside under Robolectric and checks the results in the shadow
 * AlarmManager, NotificationManager, started activities and WorkManager. Most tests set shared
 * preferences, a time zone and coordinates, a Dart channel reply or a backend sign-in. They then
 * call a broadcast receiver's onReceive or send a system broadcast. One test builds the alarm
 * activity, and two call a worker's rendering methods directly. Receivers hand jobs to
 * WorkManager, so runQueuedWork releases queued work and polls until it settles while the main
 * looper serves calls made from the workers. The Dart handler and the sign-in are reset after each
 * test.
 */
package com.hl.deeniyat.prayertimes.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.view.View;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;
import androidx.work.testing.TestDriver;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.mosque.Hadith;
import app.mosque.Mosque;
import app.mosque.PrayerTime;
import app.prayer.PrayerCalculator;

import com.androidnetworking.AndroidNetworking;
import com.belteza.networks.models.Response;
import com.blankj.utilcode.util.Utils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.reflect.TypeToken;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.ui.activities.AlarmActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import server.BackendServer;

/**
 * The prayer alarm and notification jobs: the prayer and scheduling ticks, the alarm screen, the daily
 * hadees, the jamaat-change check, the re-arm at boot and after an update.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotificationsTest {
    /**
     * Channel name under which tests register a handler that answers calls on this channel with a
     * set reply; tearDown clears it.
     */
    private static final String NATIVE = "com.hl.deeniyat.prayertimes/native";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // What androidx.startup and utilcodex's provider do when the app starts.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        Utils.init(app);
        // Reports that exact alarms may be scheduled, as canScheduleExactAlarms would with the
        // permission granted.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void tearDown() {
        // Clears the handler so a reply set in one test never answers a call in the next.
        DartExecutor.setDartHandler(NATIVE, null);
        // Starts every test signed out; the jamaat tests depend on the sign-in state.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Runs the queued work as WorkManager does once its delay and constraints are met, off the main
     * thread while the main looper serves the location, token and Dart calls; then what the work
     * left on the main thread.
     */
    private void runQueuedWork() throws Exception {
        // With PRESERVE_EXECUTORS chosen in setUp, released work runs on WorkManager's own
        // background threads, so this method polls instead of waiting on one call.
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        Set<UUID> released = new HashSet<>();
        // Each round gives the main looper 100 ms of simulated time, lists all unfinished work and
        // sleeps 10 ms of real time. It stops after a round that finds no unfinished work due
        // within a day.
        for (boolean busy = true; busy; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            busy = false;
            for (WorkInfo work : WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(
                    WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).get()) {
                // Work delayed by a day or more is left alone; it stays unfinished, so counting it
                // would never let the loop end.
                if (work.getInitialDelayMillis() >= AlarmManager.INTERVAL_DAY) continue;
                // Each id is released at most once: its delay is cut short only if it had one,
                // then its constraints are marked met so WorkManager starts it.
                if (work.getState() == WorkInfo.State.ENQUEUED && released.add(work.getId())) {
                    if (work.getInitialDelayMillis() > 0) driver.setInitialDelayMet(work.getId());
                    driver.setAllConstraintsMet(work.getId());
                }
                // Running and blocked work, and enqueued work already released, keep the loop
                // going until they settle.
                busy = true;
            }
        }
        // A last second of main-looper time runs whatever the finished work posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Saves a place whose local time is now the given hour, in its own time zone. */
    private void saveAPlaceWhereItIs(int hour) {
        // Offset in minutes from UTC, brought into -720..719 so that the local minute of the day
        // equals hour*60. For example, hour 10 with UTC at 07:30 (minute 450) gives floorMod(600 -
        // 450 + 720, 1440) - 720 = 150, which is UTC+02:30 and local time 10:00. Hour 23 at UTC
        // 02:00 gives -180, which is UTC-03:00 and 23:00 the day before. The seconds within the
        // current minute carry over, so local time is the hour plus those seconds.
        int offset = Math.floorMod(hour * 60 - (int) (System.currentTimeMillis() / 60_000 % 1440) + 720, 1440) - 720;
        // Sets the JVM-wide default zone, so Calendar.getInstance here and in the code under test
        // reads the place's local time.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset * 60)));
        // The longitude follows the offset at 4 minutes per degree (150 minutes gives 37.5), so
        // computed prayer times line up with the clock. Latitude is fixed at 10, both values are
        // stored as strings, and commit writes them before the code under test reads them.
        Common.getFlutterPrefs(app).edit().putString("LATITUDE", "10").putString("LONGITUDE", String.valueOf(offset / 4.0)).commit();
    }

    /** The alarm set to the receiver whose intent has the extra. */
    private ShadowAlarmManager.ScheduledAlarm alarmTo(Class<?> receiver, String extra) {
        // Returns the first match in the shadow's list, or null when nothing matches; a null extra
        // matches any alarm aimed at the receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName()) && (extra == null || intent.hasExtra(extra))) return alarm;
        }
        return null;
    }

    @Test
    public void schedulingTickArmsTheNextPrayer() throws Exception {
        saveAPlaceWhereItIs(10);
        // The scheduling tick queues work, and runQueuedWork lets it finish before the alarm is
        // looked up.
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class).putExtra("IS_SCHEDULING_INTENT", true));
        runQueuedWork();

        // At 10:00 the next prayer is Zohar, a minute after its time.
        PrayerTime zohar = PrayerCalculator.getPrayerTimes(10, Double.parseDouble(Common.getFlutterPrefs(app).getString("LONGITUDE", ""))).get(6);
        // The prayer alarm is picked by its PRAYER_NAME extra; the expected times above use the
        // same latitude 10 and saved longitude.
        ShadowAlarmManager.ScheduledAlarm alarm = alarmTo(NotificationReceiver.class, "PRAYER_NAME");
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        Intent prayer = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("ZOHAR", prayer.getStringExtra("PRAYER_NAME"));
        assertEquals(zohar.getDisplayTime(), prayer.getStringExtra("PRAYER_TIME"));
        // The delay is the elapsed-realtime trigger minus the current elapsed time.
        long due = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
        // The delay must equal Zohar plus one minute minus now, within 61 seconds; that covers the
        // seconds past the whole minute left by saveAPlaceWhereItIs and the time the work took.
        assertEquals(zohar.getCalendar().getTimeInMillis() + 60_000 - System.currentTimeMillis(), due, 61_000);
    }

    @Test
    public void withoutALocationTheCheckIsRetriedAndAfterIshaItWaitsForTheNextDay() throws Exception {
        // No LATITUDE or LONGITUDE has been saved yet, so no prayer times can be computed.
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class).putExtra("IS_SCHEDULING_INTENT", true));
        runQueuedWork();
        ShadowAlarmManager.ScheduledAlarm retry = alarmTo(NotificationReceiver.class, "IS_SCHEDULING_INTENT");
        // The retry is due about ten minutes out, give or take ten seconds.
        assertEquals(10 * 60_000, retry.getTriggerAtMs() - SystemClock.elapsedRealtime(), 10_000);

        // At 23:00 local time no prayer is left today.
        saveAPlaceWhereItIs(23);
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class).putExtra("IS_SCHEDULING_INTENT", true));
        runQueuedWork();
        ShadowAlarmManager.ScheduledAlarm nextDay = alarmTo(NotificationReceiver.class, "IS_SCHEDULING_INTENT");
        // Unlike the prayer alarm, the next-day check uses wall-clock time. Calendar reads it in
        // the zone set above, so it must fall on tomorrow's date at 00:02.
        assertEquals(AlarmManager.RTC_WAKEUP, nextDay.getType());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(nextDay.getTriggerAtMs());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DATE), at.get(Calendar.DATE));
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(2, at.get(Calendar.MINUTE));
    }

    /**
     * Builds the map the Dart handler returns for a hadees request; hadeesId 118 comes back later
     * as an extra on the notification's content intent.
     */
    private Map<String, Object> hadees(String text) {
        Map<String, Object> hadees = new HashMap<>();
        hadees.put("hadeesId", 118);
        hadees.put("month", 6);
        hadees.put("dayOfMonth", 25);
        hadees.put("hadeesNumber", 3);
        hadees.put("hadees", text);
        hadees.put("referenceFrom", "H");
        hadees.put("reference", "Bukhari 6114");
        hadees.put("language", "EN");
        return hadees;
    }

    /** The prayer tick with notifications and alarms off, the hadees notification on. */
    private void prayerTickForTheHadees() throws Exception {
        // Prayer notifications are off and the hadees notification is on, so the tick exercises
        // the hadees path.
        Common.getFlutterPrefs(app).edit().putBoolean("pref_notification", false).putBoolean("pref_hadees_notification", true).commit();
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class)
                .putExtra("PRAYER_NAME", "ASR").putExtra("PRAYER_TIME", "04:28 PM"));
        // Runs the work the tick queued before callers look at the notification.
        runQueuedWork();
    }

    @Test
    public void prayerTickPostsTheHadeesTheDartAppAnswers() throws Exception {
        // At 17:00 local time, with a place saved, a location is available for the hadees.
        saveAPlaceWhereItIs(17);
        Map<String, Object> asked = new HashMap<>();
        // Records each method name with its arguments and answers every call with the same hadees
        // map.
        DartExecutor.setDartHandler(NATIVE, (call, result) -> {
            asked.put(call.method, call.arguments);
            result.success(hadees("The strong man is the one who controls himself when angry."));
        });
        prayerTickForTheHadees();

        // The request names a Hijri month, day and prayer; only the prayer index and the language
        // are checked here.
        Map<String, Object> arguments = (Map<String, Object>) asked.get("getHadeesByHijriMonthDayAndPrayer");
        assertEquals(3, arguments.get("prayerOfTheDay")); // Asr
        assertEquals(Common.getLanguage(), arguments.get("language"));
        // The notification carries an expanded view, and its tap intent opens the hadees list at
        // the id taken from the reply.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(59);
        assertEquals("NOTIFICATION_CHANNEL_HADEES", posted.getChannelId());
        assertNotNull(posted.bigContentView);
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("hadeesList", open.getStringExtra("notification_route"));
        assertEquals(118, open.getIntExtra("hadeesId", 0));
    }

    @Test
    public void hadeesNeedsAReplyAndALocation() throws Exception {
        // The Dart side answers with null, and no place is saved yet.
        DartExecutor.setDartHandler(NATIVE, (call, result) -> result.success(null));
        prayerTickForTheHadees();
        Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(59);
        // Without a location, this id carries a notice asking for location access.
        assertEquals("Location access required for Daily hadees notification", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // With a location but still a null reply, nothing is posted at that id; cancelAll clears
        // the earlier notice first so it cannot be mistaken for a new one.
        saveAPlaceWhereItIs(16);
        app.getSystemService(NotificationManager.class).cancelAll();
        prayerTickForTheHadees();
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(59));
    }

    private static Mosque mosque(String json) {
        return new com.google.gson.Gson().fromJson(json, Mosque.class);
    }

    @Test
    public void jamaatAlarmNotifiesTheFavouritesWhoseTimesChanged() throws Exception {
        // Starts the backend server on port 8080; the finally block stops it so the port is free
        // again.
        BackendServer server = BackendServer.start(8080);
        try {
            // The signed-in identity is also sent as the auth-token header when the favourites are
            // added.
            FirebaseAuth.getInstance().signIn("user@example.org", "user@example.org", "Umar User");
            // Marks mosques 1 and 2 as favourites on the server, so the check fetches both.
            for (int id : new int[]{1, 2}) {
                AndroidNetworking.post(app.getString(R.string.api_url) + app.getString(R.string.add_favoirte_mosque, id))
                        .addHeaders("x-firebase-auth-token", "user@example.org").build().executeForObject(Response.class);
            }
            // The times seen last: the server has moved mosque 1's Fajr to 05:45.
            Common.saveObjectPref("SELECTED_MOSQUES", Arrays.asList(
                    mosque("{\"mosqueId\":1,\"mosqueName\":\"Jama Masjid Bandra\",\"latitude\":19.055,\"longitude\":72.831,"
                            + "\"fajr\":\"05:30\",\"zohar\":\"13:30\",\"asr\":\"17:15\",\"maghribDelay\":5,\"isha\":\"20:45\",\"juma1\":\"13:15\",\"juma2\":\"14:00\",\"eid1\":\"07:00\"}"),
                    mosque("{\"mosqueId\":2,\"mosqueName\":\"Khar Masjid\",\"latitude\":19.07,\"longitude\":72.836,"
                            + "\"fajr\":\"05:40\",\"zohar\":\"13:15\",\"asr\":\"17:30\",\"maghribDelay\":3,\"isha\":\"20:30\",\"juma1\":\"13:30\"}")));

            // The receiver queues the check, and runQueuedWork runs it against the server.
            new JamaatTimeChangeNotificationReceiver().onReceive(app, new Intent(app, JamaatTimeChangeNotificationReceiver.class));
            runQueuedWork();

            List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
            // Only mosque 1 changed, so exactly one notification is posted; its tap intent marks
            // it as opened from a favourite.
            assertEquals(1, posted.size());
            assertTrue(shadowOf(posted.get(0).contentIntent).getSavedIntent().getBooleanExtra("FROM_FAVORITE", false));
            // The stored times are replaced by the fetched ones, so the next check compares
            // against 05:45, and an alarm for the receiver is armed again.
            List<Mosque> seen = (List<Mosque>) Common.getObjectPref("SELECTED_MOSQUES", TypeToken.getParameterized(List.class, Mosque.class).getType());
            assertEquals("05:45", seen.get(0).getFajr());
            assertNotNull(alarmTo(JamaatTimeChangeNotificationReceiver.class, null));
        } finally {
            server.stop();
        }
    }

    @Test
    public void signedOutTheJamaatCheckIsNotQueuedAndAQueuedOneIsCancelled() throws Exception {
        // Signed in, the receiver queues the check and saves its work id in the Flutter
        // preferences.
        FirebaseAuth.getInstance().signIn("user@example.org", "user@example.org", "Umar User");
        new JamaatTimeChangeNotificationReceiver().onReceive(app, new Intent(app, JamaatTimeChangeNotificationReceiver.class));
        String queued = Common.getFlutterPrefs(app).getString("JAMAAT_TIME_CHANGE_NOTIFICATION_WORK_REQUEST_ID", "");

        FirebaseAuth.getInstance().signOut();
        // Signed out, the second call must not queue another check and must cancel the saved one.
        new JamaatTimeChangeNotificationReceiver().onReceive(app, new Intent(app, JamaatTimeChangeNotificationReceiver.class));

        // WorkManager tags each request with its worker's class name, so this lists every check
        // queued: exactly one, with the saved id, now cancelled.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(JamaatTimeChangeNotificationWorker.class.getName()).get();
        assertEquals(1, work.size());
        assertEquals(queued, work.get(0).getId().toString());
        assertEquals(WorkInfo.State.CANCELLED, work.get(0).getState());
    }

    @Test
    public void bootAndUpdateReArmThePrayerAlarmsAndAnUpdateMigratesTheSettings() throws Exception {
        // Clearing the flag lets the next broadcast run the settings migration.
        Common.getFlutterPrefs(app).edit().remove("migration_completed").commit();
        // A language stored in the preferences file that utilcodex's SPUtils uses by default.
        app.getSharedPreferences("spUtils", 0).edit().putString("PREF_LANGUAGE", "UR").commit();
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED}) {
            // Cancels and waits, so the enqueued state seen below comes from this broadcast alone.
            WorkManager.getInstance(app).cancelUniqueWork("PrayerAlarmScheduler").getResult().get();

            // The package restriction delivers the broadcast only to this app's receivers, and
            // idling the main looper runs them.
            app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();

            List<WorkInfo> scheduler = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PrayerAlarmScheduler").get();
            // The newest entry under the unique name must be enqueued; the action is the failure
            // message, naming the broadcast that failed.
            assertEquals(action, WorkInfo.State.ENQUEUED, scheduler.get(scheduler.size() - 1).getState());
        }
        // After both broadcasts, the language has been carried into the Flutter preferences.
        assertEquals("UR", Common.getFlutterPrefs(app).getString("PREF_LANGUAGE", ""));
    }

    @Test
    public void prayerTickPostsTheNotificationOpensTheAlarmAndReArms() {
        // Notifications and alarms are on, with Fajr's alarm on and the hadees off; idling the
        // main looper is enough here, with no queued work run.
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
        // The title joins the prayer name and time exactly as the intent gives them.
        assertEquals("FAJR prayer time at 05:30 AM", shadowOf(posted).getContentTitle().toString());

        // The alarm screen is started with the same prayer name and time.
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), alarm.getComponent().getClassName());
        assertEquals("FAJR", alarm.getStringExtra("PRAYER_NAME"));
        assertEquals("05:30 AM", alarm.getStringExtra("PRAYER_TIME"));

        // The next tick: an ELAPSED_REALTIME_WAKEUP alarm back to this receiver.
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // Any elapsed-realtime alarm passes here; its target and timing are checked in
        // schedulingTickArmsTheNextPrayer.
        assertTrue(shadowOf(alarms).getScheduledAlarms().stream()
                .anyMatch(a -> a.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP));
    }

    @Test
    public void prayerWithItsAlarmOffShowsNothing() {
        // Notifications are on, but Isha's own alarm is off.
        Common.getFlutterPrefs(app).edit()
                .putBoolean("pref_notification", true)
                .putBoolean("pref_alarm_isha", false)
                .putBoolean("pref_hadees_notification", false)
                .commit();
        new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class)
                .putExtra("PRAYER_NAME", "ISHA").putExtra("PRAYER_TIME", "20:10"));
        shadowOf(Looper.getMainLooper()).idle();

        // With that switch off, the tick posts nothing and starts no activity, even though the
        // general notification switch is on.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmScreenShowsThePrayerAndStopsOnTap() {
        // The alarm sound as a resource URI. ShadowMediaPlayer needs media info registered for a
        // data source before it can prepare it: here, a 1000 ms clip with no preparation delay.
        Uri sound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alarm_sound);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(app, AlarmActivity.class)
                .putExtra("PRAYER_NAME", "ASR")
                .putExtra("PRAYER_TIME", "03:45 PM");

        // setup drives the activity through create, start and resume; idling then runs anything it
        // posted.
        ActivityController<AlarmActivity> controller = Robolectric.buildActivity(AlarmActivity.class, intent).setup();
        AlarmActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // The time from the intent is split into the clock part and the AM/PM marker, and the
        // prayer name is shown as its localized string.
        assertEquals("03:45", ((TextView) activity.findViewById(R.id.prayerTimeText)).getText().toString());
        assertEquals("PM", ((TextView) activity.findViewById(R.id.amPmText)).getText().toString());
        assertEquals(app.getString(R.string.asr), ((TextView) activity.findViewById(R.id.prayerNameText)).getText().toString());
        // The sound is playing once the screen is up, and a tap on the layout finishes the
        // activity.
        assertTrue(activity.mediaPlayer.isPlaying());

        activity.findViewById(R.id.alarmLayout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hadeesCardRendersToAnImage() {
        // A worker built outside WorkManager, so that its rendering method can be called directly.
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

        // Draws the hadees card with the worker's localized context, passing the location along
        // with the hadith.
        Bitmap image = worker.renderHadeesImage(worker.getLocalizedContext(), location, hadith);

        assertNotNull(image);
        // Only the width is fixed; the height is just checked to be positive.
        assertEquals(1080, image.getWidth());
        assertTrue(image.getHeight() > 0);
    }

    @Test
    public void jamaatChangeViewsHoldTheMosqueAndItsTimes() {
        JamaatTimeChangeNotificationWorker worker = TestListenableWorkerBuilder.from(app, JamaatTimeChangeNotificationWorker.class).build();
        Mosque mosque = new com.google.gson.Gson().fromJson("{\"mosqueId\":1,\"mosqueName\":\"Masjid Test\","
                + "\"latitude\":21.4225,\"longitude\":39.8262,\"fajr\":\"05:10\",\"zohar\":\"13:15\","
                + "\"asr\":\"16:30\",\"maghribDelay\":5,\"isha\":\"20:30\"}", Mosque.class);

        // The table view is built with ASR as the changed prayer, and the summary with FAJR and
        // ASR.
        RemoteViews table = worker.buildWidgetView(mosque, Collections.singletonList("ASR"));
        RemoteViews summary = worker.buildSummaryView(mosque, Arrays.asList("FAJR", "ASR"));

        // Applying a RemoteViews inflates it into a parent, so its ImageViews can be inspected.
        View tableView = table.apply(app, new FrameLayout(app));
        for (int id : new int[]{R.id.img_mosque_name, R.id.img_fajr_name, R.id.img_fajr_time, R.id.img_zohar_time,
                R.id.img_asr_time, R.id.img_maghrib_name, R.id.img_maghrib_time, R.id.img_isha_time}) {
            // Names and times are set as images, so each listed view must hold a drawable.
            assertNotNull(((ImageView) tableView.findViewById(id)).getDrawable());
        }
        View summaryView = summary.apply(app, new FrameLayout(app));
        // The summary is a single image that must hold a drawable.
        assertNotNull(((ImageView) summaryView.findViewById(R.id.img_jamaat_summary)).getDrawable());
    }
}
