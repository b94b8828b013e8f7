/*
 * Schedules the next prayer-time alarm from the device's current location, and sets a retry alarm
 * when that cannot be done. doWork requests a location and blocks on a one-count latch for up to
 * ten seconds; each location callback schedules first and then releases the latch.
 * scheduleFromLocation finds the first upcoming non-special prayer today and sets an exact
 * elapsed-time alarm to NotificationReceiver one minute after it. When no prayer remains today, it
 * sets a wall-clock alarm for just after midnight. A null location, a location failure, a missing
 * exact-alarm permission and errors while computing times each end in scheduleFallbackCheck, which
 * asks NotificationReceiver to run scheduling again ten minutes later.
 */
package com.hl.deeniyat.prayertimes.alarm;

import app.mosque.PrayerTime;

import app.prayer.PrayerCalculator;
import app.prayer.PreferenceMigrator;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.hl.deeniyat.prayertimes.util.Common;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import text.arabic.ArabicFontManager;

public class AlarmNotificationWorker extends Worker {

    /**
     * Created on first use by getLocalizedContext and then reused by every scheduling method of
     * this worker instance.
     */
    public Context localizedContext;

    public AlarmNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        PreferenceMigrator.migrate(getApplicationContext());
        Log.i("AlarmNotificationWorker", "doWork started");

        // Released by whichever location callback runs, after that callback has done its
        // scheduling.
        CountDownLatch latch = new CountDownLatch(1);

        try {
            Common.requestCurrentLocation()
                    .addOnSuccessListener(location -> onLocationResult(latch, location))
                    .addOnFailureListener(e -> onLocationFailure(latch, e));

            // Wait up to 10 seconds max for location
            latch.await(10, TimeUnit.SECONDS);
            // The result of await is not checked, so success is reported even when no location
            // arrived within ten seconds; a callback that runs later can still schedule.
            return Result.success();
        } catch (Exception e) {
            Log.e("AlarmNotificationWorker", "doWork error", e);
            // Only exceptions thrown while registering listeners or while waiting reach this
            // point, and this path sets no fallback alarm.
            return Result.failure();
        }
    }

    /**
     * The finally releases doWork even if scheduling throws.
     */
    public final void onLocationResult(CountDownLatch latch, Location location) {
        try {
            if (location == null) {
                Log.w("AlarmNotificationWorker", "Location null — scheduling fallback check");
                scheduleFallbackCheck(getLocalizedContext(), 10 * 60 * 1000); // retry in 10 mins
            } else {
                Log.d("AlarmNotificationWorker", "Location obtained successfully");
                scheduleFromLocation(location);
            }
        } finally {
            latch.countDown();
        }
    }

    public final void onLocationFailure(CountDownLatch latch, Exception e) {
        Log.e("AlarmNotificationWorker", "Failed to get location", e);
        scheduleFallbackCheck(getLocalizedContext(), 10 * 60 * 1000);
        latch.countDown();
    }

    public final void scheduleFromLocation(Location location) {
        Context context = getLocalizedContext();
        if (location == null) {
            Log.w("AlarmNotificationWorker", "setAlarm: location is null");
            scheduleFallbackCheck(context, 10 * 60 * 1000); // retry in 10 min
            return;
        }
        try {
            // On Android 12 and later, exact alarms need a permission the user grants, so without
            // it scheduling is retried in ten minutes instead of failing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                    Log.w("AlarmNotificationWorker", "Exact alarm permission not granted");
                    scheduleFallbackCheck(context, 10 * 60 * 1000);
                    return;
                }
            }
            Calendar calendar = Calendar.getInstance(Locale.US);
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            // Use PrayerCalculator's static method
            ArrayList<PrayerTime> prayerTimes = PrayerCalculator.getPrayerTimesForDate(calendar, latitude, longitude,0);
            // Raw times are used for comparison and display times for the notification. Both lists
            // are read with the same index i, so they must list the prayers in the same order.
            ArrayList<PrayerTime> localizedPrayerTimes = PrayerCalculator.getPrayerTimes(latitude, longitude);

            // Use Common.get24HourFormat() for time formatting
            DateFormat dateFormat24 = Common.get24HourFormat();
            // Formatting now and parsing it back through the same 24-hour format drops the date,
            // so both sides of the comparison fall on the format's base day and only the time of
            // day counts.
            Date currentTime = dateFormat24.parse(dateFormat24.format(Calendar.getInstance(Locale.US).getTime()));

            String nextPrayerName = null;
            long millisUntilNext = 0;

            for (int i = 0; i < prayerTimes.size(); i++) {
                String name = prayerTimes.get(i).getName();
                // Special time keys are skipped, so they are never chosen as an alarm target.
                if (Common.isSpecialTimeKey(name)) {
                    continue;
                }
                Date prayerTime = dateFormat24.parse(prayerTimes.get(i).getTime());
                // Example, assuming the format holds hours and minutes: at 13:00 with a prayer at
                // 15:30, the gap is 9 000 000 ms; adding the 60 000 ms buffer gives 9 060 000 ms,
                // which is logged as 151 min.
                if (currentTime.before(prayerTime)) {
                    // Add 1 minute buffer
                    millisUntilNext = prayerTime.getTime() - currentTime.getTime() + 60_000;
                    if (millisUntilNext > 0) {
                        nextPrayerName = name;
                        Log.i("AlarmNotificationWorker", String.format(
                                "Scheduling %s in %d min", nextPrayerName, TimeUnit.MILLISECONDS.toMinutes(millisUntilNext)));
                        scheduleAlarm(millisUntilNext, nextPrayerName, localizedPrayerTimes.get(i).getDisplayTime());
                        return;
                    }
                }
            }
            // If no more prayers today, schedule at 12:02 AM next day
            Log.i("AlarmNotificationWorker", "No next prayer found — scheduling 12:02 AM reset");
            // Reached when every non-special time today is at or before now.
            scheduleDailyReset();
        } catch (ParseException e) {
            Log.e("AlarmNotificationWorker", "Parse error", e);
            scheduleFallbackCheck(context, 10 * 60 * 1000);
        } catch (Exception e) {
            Log.e("AlarmNotificationWorker", "Unexpected error", e);
            scheduleFallbackCheck(context, 10 * 60 * 1000);
        }
    }

    public Context getLocalizedContext() {
        if (localizedContext == null) {
            localizedContext = ArabicFontManager.createLanguageContext(getApplicationContext(), Common.getLanguage());
        }
        return localizedContext;
    }

    public final void scheduleAlarm(long millisUntilNext, String nextPrayerName, String nextPrayerTime) {
        Context context = getLocalizedContext();
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("PRAYER_NAME", nextPrayerName);
        intent.putExtra("PRAYER_TIME", nextPrayerTime);

        // The request code comes from the prayer name, so each prayer gets its own PendingIntent.
        // Rescheduling the same prayer reuses that PendingIntent, while different prayers do not
        // collide.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                Math.abs(nextPrayerName.hashCode()) + 2000,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // An elapsed-realtime base makes the delay independent of wall-clock and time-zone
        // changes.
        Common.scheduleExactAlarm(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + millisUntilNext,
                pendingIntent
        );
    }

    public final void scheduleDailyReset() {
        Context context = getLocalizedContext();
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.putExtra("IS_SCHEDULING_INTENT", true);

        // Request code 0 and the same receiver as scheduleFallbackCheck make both methods resolve
        // to one PendingIntent, whose extras FLAG_UPDATE_CURRENT rewrites.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Schedule for next day 12:02 AM
        Calendar calendar = Calendar.getInstance(Locale.US);
        // Seconds and milliseconds keep their current values: a run at 21:40:15 gives 00:02:15 the
        // next day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 2);

        Common.scheduleExactAlarm(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent
        );

        Log.i("AlarmNotificationWorker", "Next reset scheduled for " + calendar.getTime());
    }

    public final void scheduleFallbackCheck(Context context, int delayMs) {
        // The delay is cut to whole minutes by integer division and then converted back. 600 000
        // ms stays 600 000 ms, 90 000 ms becomes 60 000 ms, and anything under 60 000 ms becomes
        // an immediate retry.
        int delayMinutes = delayMs / 60000;
        Log.i("AlarmNotificationWorker", "Scheduling fallback check in " + delayMinutes + " min");
        // Broadcast that triggers scheduling again after the delay
        Intent intent = new Intent(context, NotificationReceiver.class);
        // This flag separates the broadcast from prayer alarms, which carry PRAYER_NAME and
        // PRAYER_TIME instead.
        intent.putExtra("IS_SCHEDULING_INTENT", true);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Wait specified duration before next attempt
        long delayMs1 = TimeUnit.MINUTES.toMillis(delayMinutes);

        Common.scheduleExactAlarm(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMs1,
                pendingIntent
        );
    }
}
