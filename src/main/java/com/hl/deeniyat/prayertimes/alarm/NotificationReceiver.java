package com.hl.deeniyat.prayertimes.alarm;

import com.hl.deeniyat.prayertimes.R;

import app.prayer.BooleanConstants;
import app.prayer.PreferenceMigrator;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.hl.deeniyat.prayertimes.MainActivity;
import com.hl.deeniyat.prayertimes.ui.activities.AlarmActivity;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

import androidx.core.app.NotificationCompat;

import text.arabic.ArabicFontManager;

/**
 * <p>
 * BroadcastReceiver that handles different scheduled actions:
 * - on a scheduling tick, enqueues AlarmNotificationWorker
 * - posts prayer notifications for the current prayer
 * - starts alarm activity when appropriate
 * - updates widgets and schedules the next tick
 */
public class NotificationReceiver extends BroadcastReceiver {

    /**
     * This is null until onReceive runs and is reassigned on every broadcast.
     */
    public NotificationManager notificationManager;

    /**
     * Entry point:
     * migrates prefs, skips TV devices, sets locale and initializes notificationManager,
     * then routes the incoming intent (scheduling tick vs prayer tick).
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("NotificationReceiver", "onReceive");

        if (context == null) {
            Log.w("NotificationReceiver", "context is null, aborting");
            return;
        }

        // Migration runs before any preference read below.
        PreferenceMigrator.migrate(context);

        // Early TV check and skip running the code at all
        if (context.getPackageManager().hasSystemFeature("android.software.leanback")) {
            Log.i("NotificationReceiver", "Device is TV \u2014 skipping alarm/notification handling");
            return;
        }

        try {
            // Later getString calls use this replaced context, so notification text follows the
            // chosen language. If this fails, the original context is kept.
            context = ArabicFontManager.createLanguageContext(context, Common.getLanguage());
        } catch (Exception e) {
            Log.w("NotificationReceiver", "Locale set failed, continuing with default", e);
        }

        // This must be set before handlePrayerIntent, because cancelPrayerNotifications and
        // postNotification silently do nothing while it is null.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Ticks from scheduleNextTick carry only this extra and no prayer name, so they must be
        // routed away before prayer validation.
        if (intent != null && intent.getBooleanExtra("IS_SCHEDULING_INTENT", false)) {
            Log.i("NotificationReceiver", "Scheduling tick received \u2014 delegating to AlarmNotificationWorker");
            enqueueAlarmWorker(context);
            return;
        }

        handlePrayerIntent(context, intent);
    }


    /**
     * Handles an incoming prayer intent:
     * - validates intent & extras
     * - skip check
     * - cancels previous notifications
     * - checks preferences
     * - posts notification and/or launches alarm activity as configured
     * - optionally enqueues HadeesNotificationWorker
     * - updates widgets and schedules next tick
     */
    public final void handlePrayerIntent(Context context, Intent intent) {
        // Validate intent & extras
        if (intent == null || intent.getExtras() == null) {
            Log.w("NotificationReceiver", "Empty intent/extras \u2014 scheduling next tick and returning");
            // Every early exit still reschedules, so the tick chain keeps running even when one
            // intent is unusable.
            updateWidgetsAndReschedule(context);
            return;
        }

        String prayerName = intent.getStringExtra("PRAYER_NAME");
        String prayerTime = intent.getStringExtra("PRAYER_TIME");

        if (TextUtils.isEmpty(prayerName)) {
            Log.w("NotificationReceiver", "Prayer name missing \u2014 scheduling next tick and returning");
            updateWidgetsAndReschedule(context);
            return;
        }

        // Skip Check: If prayerName is in skip list, avoid Adhan-related UI/sound
        if (Common.isPrayerSkipped(prayerName)) {
            Log.i("NotificationReceiver", "Prayer '" + prayerName + "' is in skip list \u2014 skipping notification/alarm");
            updateWidgetsAndReschedule(context);
            return;
        }

        // Clean up previous notifications
        cancelPrayerNotifications();

        // Preferences: check what to show
        SharedPreferences SP = Common.getFlutterPrefs(context);
        final boolean enableNotifications = SP.getBoolean("pref_notification", BooleanConstants.TRUE_ALIAS);
        final boolean enableAlarms = SP.getBoolean("pref_alarm", BooleanConstants.FALSE_ALIAS5);
        final boolean enableHadeesNotifications = SP.getBoolean("pref_hadees_notification", BooleanConstants.TRUE_CONST);

        // Both paths below return early unless the per-prayer pref_alarm_* key is true, so with
        // that key off nothing is shown even when pref_notification is on.
        if (enableNotifications && enableAlarms) {
            showPrayerNotification(context, prayerName, prayerTime);
            startAlarmActivity(context, prayerName, prayerTime);
        } else if (enableNotifications) {
            showPrayerNotification(context, prayerName, prayerTime);
        } else if (enableAlarms) {
            startAlarmActivity(context, prayerName, prayerTime);
        } // else do not start alarm

        // Hadees notification enqueued (if enabled in prefs)
        if (enableHadeesNotifications) {
            try {
                // An enqueue failure is only logged, so rescheduling below still happens.
                WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(HadeesNotificationWorker.class).build());
            } catch (Exception e) {
                Log.e("NotificationReceiver", "Failed to enqueue HadeesNotificationWorker", e);
            }
        }

        // updateWidgetsAndReschedule
        updateWidgetsAndReschedule(context);
    }


    /**
     * Enqueue AlarmNotificationWorker
     */
    public final void enqueueAlarmWorker(Context context) {
        // Enqueue a one-time AlarmNotificationWorker
        try {
            // Whether the enqueue succeeds or fails, the method reschedules afterwards.
            final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AlarmNotificationWorker.class).build();
            WorkManager.getInstance(context).enqueue(workRequest);
        } catch (Exception e) {
            Log.e("NotificationReceiver", "Failed to enqueue AlarmNotificationWorker", e);
        }
        updateWidgetsAndReschedule(context);
    }

    // This is the mapper for pref key for respective prayer
    public final boolean isAlarmEnabledForPrayer(Context context, String prayerName) {
        SharedPreferences SP = Common.getFlutterPrefs(context);
        // prayerName must be non-null, since a switch on a null String throws
        // NullPointerException. Only these five exact upper-case names map to a key; any other
        // value reads as disabled.
        switch (prayerName) {
            case "FAJR":
                return SP.getBoolean("pref_alarm_fajr", BooleanConstants.FALSE_CONST);
            case "ZOHAR":
                return SP.getBoolean("pref_alarm_zohar", BooleanConstants.FALSE_ALIAS);
            case "ASR":
                return SP.getBoolean("pref_alarm_asr", BooleanConstants.FALSE_ALIAS2);
            case "MAGHRIB":
                return SP.getBoolean("pref_alarm_maghrib", BooleanConstants.FALSE_ALIAS3);
            case "ISHA":
                return SP.getBoolean("pref_alarm_isha", BooleanConstants.FALSE_ALIAS4);
            default:
                return false;
        }
    }

    /**
     * Cancels previous notifications originating from this receiver (ids 57 and 59).
     * Safe to call repeatedly.
     */
    public final void cancelPrayerNotifications() {
        if (notificationManager != null) {
            try {
                // Only id 57 is posted by this class.
                notificationManager.cancel(57);
                notificationManager.cancel(59);
            } catch (Exception e) {
                Log.w("NotificationReceiver", "Failed to cancel notifications", e);
            }
        }
    }

    /**
     * Schedules the next tick in minutesUntilNext minutes, based on elapsedRealtime.
     */
    public final void scheduleNextTick(Context context, int minutesUntilNext) {
        final Intent scheduleIntent = new Intent(context, NotificationReceiver.class);
        scheduleIntent.putExtra("IS_SCHEDULING_INTENT", true);

        // Request code 0 and the same target class give the same PendingIntent on every call, so
        // FLAG_UPDATE_CURRENT updates it instead of adding a second one.
        final PendingIntent pendingSchedule = PendingIntent.getBroadcast(context, 0, scheduleIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Schedule approx next tick to re-enqueue worker
        long triggerAt = SystemClock.elapsedRealtime() + (minutesUntilNext * 60L * 1000L);
        Log.i("NotificationReceiver", "Scheduling next tick in " + minutesUntilNext + " minutes");
        // Type 2 matches the elapsedRealtime() base of triggerAt, so wall-clock changes do not
        // move the tick. The 60L factor keeps the math in long; 15 minutes adds 900000 ms.
        Common.scheduleExactAlarm(2, triggerAt, pendingSchedule); // ELAPSED_REALTIME_WAKEUP
    }

    /**
     * Launches the in-app alarm activity in a new, cleared task.
     * Only starts when the alarm is enabled for that prayer and the ringer mode is normal.
     */
    public final void startAlarmActivity(Context context, String prayerName, String prayerTime) {
        // caller check: only start when alarm enabled for that prayer
        if (!isAlarmEnabledForPrayer(context, prayerName)) {
            Log.d("NotificationReceiver", "Alarm disabled for prayer: " + prayerName);
            return;
        }

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Log.w("NotificationReceiver", "AudioManager unavailable \u2014 starting AlarmActivity as fallback");
        }
        // A missing AudioManager counts as normal ringer mode, so the activity still starts.
        final int ringerMode = audioManager != null ? audioManager.getRingerMode() : AudioManager.RINGER_MODE_NORMAL;
        // Silent or vibrate mode only suppresses the alarm activity. The notification path is
        // decided separately.
        if (ringerMode == AudioManager.RINGER_MODE_SILENT ||
                ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            Log.d("NotificationReceiver", "Device not in normal ringer mode \u2014 skipping launching alarm activity");
            return;
        }

        // NEW_TASK is required when starting an activity from a receiver context. CLEAR_TASK drops
        // any AlarmActivity task still open from an earlier prayer.
        Intent intent = new Intent(context, AlarmActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("PRAYER_NAME", prayerName);
        intent.putExtra("PRAYER_TIME", prayerTime);
        try {
            context.startActivity(intent);
            Log.d("NotificationReceiver", "Started AlarmActivity for " + prayerName);
        } catch (Exception e) {
            Log.e("NotificationReceiver", "Failed to start AlarmActivity", e);
        }
    }


    /**
     * Shows the prayer time notification with the default notification sound.
     */
    public final void showPrayerNotification(Context context, String prayerName, String prayerTime) {
        // An empty prayerTime suppresses only the notification. startAlarmActivity still runs with
        // it.
        if (TextUtils.isEmpty(prayerName) || TextUtils.isEmpty(prayerTime)) {
            Log.d("NotificationReceiver", "Missing prayerName/prayerTime for notification");
            return;
        }

        // prefer per-prayer pref
        if (!isAlarmEnabledForPrayer(context, prayerName)) {
            Log.d("NotificationReceiver", "Notification/alarm for prayer disabled by user: " + prayerName);
            return;
        }

        final SharedPreferences SP = Common.getFlutterPrefs(context);
        final boolean shouldVibrate = SP.getBoolean("pref_prayer_notifications_vibrate", BooleanConstants.FALSE_CONST);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Create channel (safe no-op on older APIs)
        NotificationCompat.Builder builder = buildPrayerNotification(context, prayerName, prayerTime, defaultUri, shouldVibrate);
        // Use a stable notification ID so system deduplicates and replaces prior notifications.
        postNotification(57, builder);
        Log.d("NotificationReceiver", "Notification posted for " + prayerName);
    }

    public final NotificationCompat.Builder buildPrayerNotification(Context context, String prayerName, String prayerTime, Uri defaultUri, boolean shouldVibrate) {
        // This channel id must match the one created below, or the notification is dropped on O
        // and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NOTIFICATION_CHANNEL_PRAYER_TIMES")
                .setContentTitle(prayerName + " prayer time at " + prayerTime)
                .setContentText(context.getString(R.string.notification_title))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setAutoCancel(true)
                .setColor(0xFF98A632) // notification accent color
                .setLights(0xFF00FF00, 3000, 3000);


        // Intent to open app main activity when notification tapped
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("notification_route", "home");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int pendingFlags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 57 matches the notification id. FLAG_UPDATE_CURRENT makes each post refresh
        // the extras of the same PendingIntent.
        final PendingIntent contentIntent = PendingIntent.getActivity(context, 57, notificationIntent, pendingFlags);
        builder.setContentIntent(contentIntent);
        // Apply vibration if requested
        if (shouldVibrate) {
            // The pattern alternates off and on: wait 250 ms, vibrate 1000 ms, pause 400 ms,
            // vibrate 1000 ms.
            builder.setVibrate(new long[]{250, 1000, 400, 1000});
        }

        // Apply sound if provided
        if (defaultUri != null) {
            builder.setSound(defaultUri);
        }
        // Ensure channel exists for Oreo+ and create channel with requested importance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Creating an existing channel does not change its importance, so
                // IMPORTANCE_DEFAULT applies only on first creation. On O and later, sound and
                // vibration come from the channel, not the builder.
                NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_PRAYER_TIMES", "Prayer Time Reminder", NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
                Log.w("NotificationReceiver", "Failed to create notification channel", e);
            }
        }
        return builder;
    }

    /**
     * Post builder
     */
    public final void postNotification(int notificationId, NotificationCompat.Builder builder) {
        if (notificationManager != null) {
            try {
                notificationManager.notify(notificationId, builder.build());
            } catch (Exception e) {
                Log.e("NotificationReceiver", "Failed to show notification id=" + notificationId, e);
            }
        } else {
            Log.w("NotificationReceiver", "NotificationManager is null, cannot show notification");
        }
    }

    // Updates the widgets, then schedules the next tick
    public final void updateWidgetsAndReschedule(Context context) {
        // scheduleNextTick sits outside this try, so a widget failure never stops the next tick.
        try {
            PrayerTimesWidgetWorker.enqueueWidgetUpdate(context);
            PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(context);
        } catch (Exception e) {
            Log.w("NotificationReceiver", "Widget update failed", e);
        }
        // fallback scheduling (15 minutes)
        scheduleNextTick(context, 15);
    }
}
