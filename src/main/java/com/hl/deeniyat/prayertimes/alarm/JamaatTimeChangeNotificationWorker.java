/*
 * Runs as a foreground WorkManager job that downloads the user's mosque list and compares each
 * mosque's Jamaat, Juma and Eid times with the copy cached under SELECTED_MOSQUES. It then posts a
 * custom notification for each matched mosque that has at least one changed time. doWork drives
 * the flow: fetchMosques feeds checkMosqueChanges, which pairs mosques by id, asks
 * getChangedPrayers for the changed ids and passes them to showChangeNotification. That method
 * builds an expanded table view and a one-line summary, both drawn as text bitmaps. The fetched
 * list then replaces the cache, and every exit of doWork's try/catch ends with markWorkDone.
 */
package com.hl.deeniyat.prayertimes.alarm;

import com.hl.deeniyat.prayertimes.R;

import app.mosque.Mosque;

import app.net.ApiClientFactory;

import app.prayer.BooleanConstants;
import app.prayer.IdGenerator;
import app.prayer.PrayerCalculator;
import app.prayer.PreferenceMigrator;

import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.MainActivity;
import com.hl.deeniyat.prayertimes.util.Common;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import text.arabic.ArabicFontManager;

import app.AppContext;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;

public class JamaatTimeChangeNotificationWorker extends Worker {


    public JamaatTimeChangeNotificationWorker(Context context,
                                              WorkerParameters params) {
        super(context, params);
    }

    /**
     * Maps the underscore keys JUMA_1 to JUMA_4 to the mosque's Juma fields; any other key,
     * including the JUMA1 form used in the changed-id list, yields null.
     */
    public final String getJumaTime(Mosque mosque, String id) {
        switch (id) {
            case "JUMA_1":
                return mosque.getJuma1();
            case "JUMA_2":
                return mosque.getJuma2();
            case "JUMA_3":
                return mosque.getJuma3();
            case "JUMA_4":
                return mosque.getJuma4();
            default:
                return null;
        }
    }

    /**
     * Creates a fresh context in the language from Common.getLanguage on every call;
     * startForegroundNotification calls it three times.
     */
    public Context getLocalizedContext() {
        return ArabicFontManager.createLanguageContext(
                getApplicationContext(),
                Common.getLanguage()
        );
    }

    /**
     * Only the four stored Jamaat prayers are covered; MAGHRIB and any other key return null.
     */
    public final String getPrayerTime(Mosque mosque, String id) {
        switch (id) {
            case "FAJR":
                return mosque.getFajr();
            case "ZOHAR":
                return mosque.getZohar();
            case "ASR":
                return mosque.getAsr();
            case "ISHA":
                return mosque.getIsha();
            default:
                return null;
        }
    }

    /**
     * Produces the "NAME : time" fragments for buildSummaryView. The mosque's stored time goes
     * through Common.getAdjustedPrayerTime with today's calculated prayers and then into 12-hour
     * form. Keys outside the four Jamaat prayers, such as JUMA1 or EID2, return null, and
     * buildSummaryView drops them.
     */
    public final String formatPrayerTime(String id, ArrayList prayers, Mosque mosque) {
        switch (id) {
            case "FAJR":
                return "FAJR : " + Common.convertTo12Hour(
                        Common.getAdjustedPrayerTime("FAJR", prayers, mosque.getFajr())
                );
            case "ZOHAR":
                return "ZOHAR : " + Common.convertTo12Hour(
                        Common.getAdjustedPrayerTime("ZOHAR", prayers, mosque.getZohar())
                );
            case "ASR":
                return "ASR : " + Common.convertTo12Hour(
                        Common.getAdjustedPrayerTime("ASR", prayers, mosque.getAsr())
                );
            case "ISHA":
                return "ISHA : " + Common.convertTo12Hour(
                        Common.getAdjustedPrayerTime("ISHA", prayers, mosque.getIsha())
                );
            default:
                return null;
        }
    }

    /**
     * Reads the shared preferences returned by Common.getFlutterPrefs; when the key has never been
     * written, the BooleanConstants default decides.
     */
    public final boolean isJamaatNotificationEnabled() {
        SharedPreferences prefs =
                Common.getFlutterPrefs(getApplicationContext());

        return prefs.getBoolean(
                "pref_jamaat_time_notifications",
                BooleanConstants.JAMAAT_TIME_NOTIFICATIONS_DEFAULT
        );
    }

    /**
     * Returns the ids of the prayers whose Jamaat time changed.
     */
    public final List<String> getChangedPrayers(Mosque currentData, Mosque cachedMosque) {
        // Today's prayer list is computed once at the fetched mosque's coordinates and shared by
        // every comparison. Whatever adjustment Common applies is therefore the same on both
        // sides, and only a difference in the stored times is reported.
        Log.d("JamaatTimeChangeWorker",
                "Preparing Jamaat time difference for mosque: " + currentData.getMosqueName());

        // Ids are appended in a fixed order: FAJR, ZOHAR, ASR, ISHA, then JUMA1 to JUMA4, then
        // EID1 to EID3. Juma and Eid entries use the form without an underscore.
        List<String> updatedChannels = new ArrayList<>();

        try {
            ArrayList prayers =
                    PrayerCalculator.getPrayerTimesForDate(
                            Calendar.getInstance(Locale.US),
                            currentData.getLatitude(),
                            currentData.getLongitude(),
                            0
                    );

            comparePrayerTimes(currentData, cachedMosque, prayers, "FAJR", updatedChannels);
            comparePrayerTimes(currentData, cachedMosque, prayers, "ZOHAR", updatedChannels);
            comparePrayerTimes(currentData, cachedMosque, prayers, "ASR", updatedChannels);
            comparePrayerTimes(currentData, cachedMosque, prayers, "ISHA", updatedChannels);

            compareJumaTimes(currentData, cachedMosque, prayers, "JUMA_1", "JUMA1", updatedChannels);
            compareJumaTimes(currentData, cachedMosque, prayers, "JUMA_2", "JUMA2", updatedChannels);
            compareJumaTimes(currentData, cachedMosque, prayers, "JUMA_3", "JUMA3", updatedChannels);
            compareJumaTimes(currentData, cachedMosque, prayers, "JUMA_4", "JUMA4", updatedChannels);

            compareEidTimes(currentData, cachedMosque, prayers, "EID_1", "EID1", updatedChannels);
            compareEidTimes(currentData, cachedMosque, prayers, "EID_2", "EID2", updatedChannels);
            compareEidTimes(currentData, cachedMosque, prayers, "EID_3", "EID3", updatedChannels);
        } catch (Exception e) {
            // A failure partway keeps the ids already added. For example, an exception while
            // checking JUMA_2 still returns FAJR if Fajr had changed, and the remaining Juma and
            // Eid checks are skipped.
            Log.e("JamaatTimeChangeWorker", "Error preparing Jamaat time difference", e);
        }

        return updatedChannels;
    }

    /**
     * Adds id when the adjusted times of the two mosques differ. The first argument's time (the
     * freshly fetched mosque, as checkMosqueChanges passes it) must be non-empty, so a time that
     * is now empty is never reported even if the cached copy had one. TextUtils.equals treats two
     * nulls as equal. Example: a fetched FAJR of 05:45 against a cached 05:30 yields different
     * adjusted strings, so FAJR is added.
     */
    public final void comparePrayerTimes(Mosque currentData,
                                    Mosque cachedMosque,
                                    ArrayList prayers,
                                    String id,
                                    List<String> updatedChannels) {
        String cachedPrayerTime = getPrayerTime(currentData, id);
        String currentPrayerTime = getPrayerTime(cachedMosque, id);

        if (!TextUtils.isEmpty(cachedPrayerTime)) {
            String cachedAdjustedTime =
                    Common.getAdjustedPrayerTime(id, prayers, cachedPrayerTime);

            if (!TextUtils.equals(
                    cachedAdjustedTime,
                    Common.getAdjustedPrayerTime(id, prayers, currentPrayerTime)
            )) {
                updatedChannels.add(id);
            }
        }
    }

    /**
     * Follows the same rule as comparePrayerTimes, but the lookup and adjustment use the JUMA_n
     * key while the list receives channelId, for example JUMA2.
     */
    public final void compareJumaTimes(Mosque currentData,
                                  Mosque cachedMosque,
                                  ArrayList prayers,
                                  String id,
                                  String channelId,
                                  List<String> updatedChannels) {
        String cachedJumaTime = getJumaTime(currentData, id);
        String currentJumaTime = getJumaTime(cachedMosque, id);

        if (!TextUtils.isEmpty(cachedJumaTime)) {
            String cachedAdjustedTime =
                    Common.getAdjustedPrayerTime(id, prayers, cachedJumaTime);

            if (!TextUtils.equals(
                    cachedAdjustedTime,
                    Common.getAdjustedPrayerTime(id, prayers, currentJumaTime)
            )) {
                updatedChannels.add(channelId);
            }
        }
    }

    /**
     * Compare Eid times between cached and current mosque data.
     */
    public final void compareEidTimes(Mosque currentData,
                                 Mosque cachedMosque,
                                 ArrayList prayers,
                                 String eidId,
                                 String channelId,
                                 List<String> updatedChannels) {
        // Follows the same rule for Eid: EID_n is used for the lookup and adjustment, and EIDn is
        // recorded.
        String cachedEidTime = getEidTime(currentData, eidId);
        String currentEidTime = getEidTime(cachedMosque, eidId);

        if (!TextUtils.isEmpty(cachedEidTime)) {
            String cachedAdjustedTime =
                    Common.getAdjustedPrayerTime(eidId, prayers, cachedEidTime);

            if (!TextUtils.equals(
                    cachedAdjustedTime,
                    Common.getAdjustedPrayerTime(eidId, prayers, currentEidTime)
            )) {
                updatedChannels.add(channelId);
            }
        }
    }

    /**
     * Returns the Eid time for the given Eid key (EID_1, EID_2, EID_3) from the mosque object.
     */
    public final String getEidTime(Mosque mosque, String eidId) {
        // Unknown keys return null, which the compare methods treat as an empty time.
        switch (eidId) {
            case "EID_1":
                return mosque.getEid1();
            case "EID_2":
                return mosque.getEid2();
            case "EID_3":
                return mosque.getEid3();
            default:
                return null;
        }
    }

    /**
     * Blocks the worker thread twice: Tasks.await waits for the Firebase ID token, then
     * executeForObject performs the GET synchronously. Both are possible only because doWork runs
     * off the main thread. Returns the parsed mosqueList on success and null on any failure;
     * doWork handles null the same way as an empty list.
     */
    public final List<Mosque> fetchMosques() {

        try {
            String token = Tasks.await(ApiClientFactory.getIdToken()).getToken();

            String url = getApplicationContext().getString(R.string.api_url)
                    + getApplicationContext().getString(R.string.end_point_api_get_mosque_list);

            // Sends three headers: the app name, the messaging token and the signed-in user's ID
            // token.
            ANResponse<Response> apiResponse =
                    AndroidNetworking.get(url)
                            .addHeaders("x-client-token", Common.getAppName())
                            .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                            .addHeaders("x-firebase-auth-token", token)
                            .build()
                            .executeForObject(Response.class);

            if (apiResponse != null &&
                    apiResponse.getResult() != null &&
                    apiResponse.getResult().isSuccessful()) {

                Response response =
                        apiResponse.getResult();

                // The parameterized TypeToken keeps the element type, so Gson builds Mosque
                // objects rather than generic maps.
                Type listType =
                        TypeToken.getParameterized(List.class, Mosque.class).getType();

                return AppContext.getGson().fromJson(
                        response.getResult().get("mosqueList"),
                        listType
                );

            } else {

                Log.e(
                        "JamaatTimeChangeWorker",
                        "Failed to fetch mosque data: " +
                                (apiResponse != null
                                        ? apiResponse.getError().getMessage()
                                        : "Unknown Error")
                );

                return null;
            }

        } catch (Exception e) {

            Log.e(
                    "JamaatTimeChangeWorker",
                    "Error fetching mosque data",
                    e
            );

            return null;
        }
    }

    /**
     * Compare cached mosque data with new data and identify changes in Jamaat times.
     */
    public final void checkMosqueChanges(List<Mosque> newMosques) {
        try {
            // Reads back the list that doWork saved after its previous successful fetch.
            Type listType =
                    TypeToken.getParameterized(List.class, Mosque.class).getType();

            List<Mosque> cachedMosques =
                    (List<Mosque>) Common.getObjectPref("SELECTED_MOSQUES", listType);

            // On the first run, or after the cache has been emptied, there is nothing to compare
            // and no notification is posted. doWork still saves the fetched list, which seeds the
            // cache for the next run.
            if (cachedMosques == null || cachedMosques.isEmpty()) {
                Log.d(
                        "JamaatTimeChangeWorker",
                        "No cached mosque data available for comparison"
                );
                return;
            }

            // Mosques are paired by id. A fetched mosque with no cached match is skipped, and the
            // break stops at the first match. A null id on a fetched mosque throws, and the catch
            // below then ends the whole pass.
            for (Mosque newMosque : newMosques) {

                for (Mosque cachedMosque : cachedMosques) {

                    if (newMosque.getMosqueId().equals(cachedMosque.getMosqueId())) {

                        List<String> updatedChannelNames =
                                getChangedPrayers(newMosque, cachedMosque);

                        if (!updatedChannelNames.isEmpty()) {

                            Log.d(
                                    "JamaatTimeChangeWorker",
                                    "Found changes for mosque: "
                                            + newMosque.getMosqueName()
                                            + ", Updated prayers: "
                                            + updatedChannelNames
                            );

                            // showChangeNotification catches its own errors, so one failed
                            // notification does not stop the remaining mosques.
                            showChangeNotification(newMosque, updatedChannelNames);

                        }

                        break;
                    }
                }
            }

        } catch (Exception e) {

            Log.e(
                    "JamaatTimeChangeWorker",
                    "Error processing mosque changes",
                    e
            );
        }
    }

    @Override
    public Result doWork() {
        // Preferences are migrated before anything reads them, as the receiver also does.
        PreferenceMigrator.migrate(getApplicationContext());

        Log.i("JamaatTimeChangeWorker", "JamaatTimeChange doWork started");

        try {
            // The job is promoted to a foreground service before any work starts; the future
            // returned by setForegroundAsync is not awaited.
            startForegroundNotification();

            if (!isJamaatNotificationEnabled()) {
                Log.d(
                        "JamaatTimeChangeWorker",
                        "Jamaat time notifications are disabled"
                );
                markWorkDone();
                return Result.success();
            }

            // fetchMosques returns null on any network or parse failure. That case lands in the
            // else branch and still reports success, so WorkManager does not retry it.
            List<Mosque> mosques = fetchMosques();

            if (mosques != null && !mosques.isEmpty()) {

                checkMosqueChanges(mosques);

                // The cache is replaced only after the comparison and only with a non-empty fetch;
                // a failed fetch keeps the old cache for the next run to compare against.
                Common.saveObjectPref("SELECTED_MOSQUES", mosques);

                markWorkDone();
                return Result.success();

            } else {

                Log.w(
                        "JamaatTimeChangeWorker",
                        "No mosque data received from server"
                );

                markWorkDone();
                return Result.success();
            }

        } catch (Exception e) {

            // Only exceptions escaping the steps above reach this point. markWorkDone still runs
            // before Result.retry(), so Common.scheduleJamaatAlarm is called on this path too.
            Log.e("JamaatTimeChangeWorker", "Error in doWork", e);

            markWorkDone();
            return Result.retry();
        }
    }

    public final void markWorkDone() {
        // Every exit of doWork's try/catch passes through here and calls
        // Common.scheduleJamaatAlarm with true.
        Common.scheduleJamaatAlarm(AppContext.getContext(), true);
    }

    public final void startForegroundNotification() {

        // Shows an ongoing, alert-once notification on the widget channel while the job runs;
        // tapping it opens MainActivity.
        Intent notificationIntent =
                new Intent(getLocalizedContext(), MainActivity.class);

        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        getLocalizedContext(),
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT |
                                PendingIntent.FLAG_IMMUTABLE
                );

        Notification notification =
                new NotificationCompat.Builder(
                        getLocalizedContext(),
                        "NOTIFICATION_CHANNEL_PRAYER_TIMES_WIDGET"
                )
                        .setContentTitle("Prayer Times")
                        .setContentText("Updating Jamaat times...")
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setOnlyAlertOnce(true)
                        .build();

        // From TIRAMISU upward, the ForegroundInfo also carries the data-sync service type; older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

            setForegroundAsync(
                    new ForegroundInfo(
                            IdGenerator.nextId("JAMAAT_FOREGROUND_ASYNC_NOTIFICATION"),
                            notification
                    )
            );

        } else {

            setForegroundAsync(
                    new ForegroundInfo(
                            IdGenerator.nextId("JAMAAT_FOREGROUND_ASYNC_NOTIFICATION"),
                            notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                    )
            );
        }
    }

    public final void showNotification(String channelId,
                                  RemoteViews bigView,
                                  RemoteViews smallView,
                                  PendingIntent pendingIntent,
                                  int notificationId) {

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(
                        AppContext.getContext(),
                        channelId
                );

        // From S upward, the custom notification gets separate collapsed (summary) and expanded
        // (table) layouts; on older releases the table view fills both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            builder.setCustomContentView(smallView);
            builder.setCustomBigContentView(bigView);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);

        } else {
            builder.setCustomContentView(bigView);
            builder.setCustomBigContentView(bigView);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
        }

        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setColor(0xFF98A632);

        // The LED blinks 3000 ms on and 3000 ms off. The vibrate array alternates wait and buzz:
        // wait 250 ms, buzz 1000, pause 400, buzz 1000. Where notification channels apply, the
        // channel's own settings decide sound and vibration instead.
        builder.setLights(0xFF00FF00, 3000, 3000);
        builder.setVibrate(new long[]{250, 1000, 400, 1000});
        builder.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        );

        Notification notification = builder.build();

        NotificationManager manager =
                (NotificationManager)
                        AppContext.getContext()
                                .getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(notificationId, notification);
    }

    public final void showChangeNotification(Mosque mosque, List<String> updatedPrayers) {
        // Builds both views, wraps MainActivity in its parent back stack and posts on the
        // prayer-times channel. The id comes from IdGenerator under the same key that the
        // foreground notification uses.
        try {

            RemoteViews widgetRemoteView =
                    buildWidgetView(mosque, updatedPrayers);

            RemoteViews summaryRemoteView =
                    buildSummaryView(mosque, updatedPrayers);

            Intent notificationIntent =
                    new Intent(getApplicationContext(), MainActivity.class);

            notificationIntent.putExtra("FROM_FAVORITE", true);
            notificationIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
            );

            TaskStackBuilder stackBuilder =
                    TaskStackBuilder.create(getApplicationContext());

            stackBuilder.addNextIntentWithParentStack(notificationIntent);

            notificationIntent = stackBuilder.getIntents()[
                    stackBuilder.getIntents().length - 1
                    ];

            notificationIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
            );

            // With request code 0 and FLAG_UPDATE_CURRENT, every change notification shares one
            // PendingIntent whose extras are replaced by the latest call. FLAG_IMMUTABLE stops
            // other apps from filling in that intent.
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT |
                                    PendingIntent.FLAG_IMMUTABLE
                    );

            showNotification(
                    "NOTIFICATION_CHANNEL_PRAYER_TIMES",
                    widgetRemoteView,
                    summaryRemoteView,
                    pendingIntent,
                    IdGenerator.nextId("JAMAAT_FOREGROUND_ASYNC_NOTIFICATION")
            );

        } catch (Exception e) {

            Log.e(
                    "JamaatTimeChangeWorker",
                    "Error showing Jamaat time change notification",
                    e
            );
        }
    }

    /**
     * Builds the collapsed one-line view: the mosque name, then each changed Jamaat prayer with
     * its time highlighted. Example: updatedPrayers [FAJR, JUMA1, ISHA] gives "Name FAJR : t1 |
     * ISHA : t2", because formatPrayerTime returns null for JUMA1 and that entry adds no
     * separator.
     */
    public final RemoteViews buildSummaryView(Mosque mosque,
                                         List<String> updatedPrayers) {

        // Today's calculated prayers at the mosque's coordinates, which formatPrayerTime needs for
        // the adjusted times; buildWidgetView computes its own copy separately.
        ArrayList prayers =
                PrayerCalculator.getPrayerTimesForDate(
                        Calendar.getInstance(Locale.US),
                        mosque.getLatitude(),
                        mosque.getLongitude(),
                        0
                );

        RemoteViews smallView =
                new RemoteViews(
                        getApplicationContext().getPackageName(),
                        R.layout.notification_jamaat_summary
                );

        SpannableStringBuilder ssb =
                new SpannableStringBuilder();

        ssb.append(mosque.getMosqueName()).append(" ");

        int highlightColor = 0xFF98A632;

        boolean hasText = false;

        for (int i = 0; i < updatedPrayers.size(); i++) {

            String prayerId = updatedPrayers.get(i);

            String formattedTime =
                    formatPrayerTime(prayerId, prayers, mosque);

            if (formattedTime != null) {

                // hasText places the separator only between entries, never before the first or
                // after the last.
                if (hasText) {
                    ssb.append(" | ");
                }
                hasText = true;

                ssb.append(formattedTime);

                // The span starts at the current length minus the fragment's length, so it colours
                // only the fragment just appended and not the separator or the mosque name.
                ssb.setSpan(
                        new ForegroundColorSpan(
                                highlightColor
                        ),
                        ssb.length() - formattedTime.length(),
                        ssb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        // The text is drawn into a bitmap as wide as the screen less 20 dp, so the
        // ArabicFontManager font can be used; a RemoteViews text view cannot take a custom
        // Typeface directly.
        smallView.setImageViewBitmap(
                R.id.img_jamaat_summary,
                AppContext.createTextBitmap(
                        ScreenUtils.getScreenWidth() - AppContext.dpToPx(20),
                        0,
                        2,
                        true,
                        true,
                        AppContext.getContext()
                                .getResources()
                                .getDimension(R.dimen.st_small_text_size),
                        AppContext.getContext()
                                .getResources()
                                .getColor(R.color.color_black_100),
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getFontF(),
                        ssb
                )
        );

        return smallView;
    }

    /**
     * Draws one prayer's name and time as bitmaps, both in the highlight colour when prayerId
     * appears in updatedPrayers. An empty time shows "--:--" without conversion; otherwise the
     * time is adjusted against today's prayers and shown in 12-hour form, as in formatPrayerTime.
     */
    public final void bindPrayerRow(
            RemoteViews views,
            Mosque mosque,
            ArrayList prayers,
            List<String> updatedPrayers,
            String prayerId,
            int nameViewId,
            int timeViewId,
            int nameResId,
            String prayerTime
    ) {

        int highlightColor = 0xFF98A632;

        int textColor =
                updatedPrayers.contains(prayerId)
                        ? highlightColor
                        : AppContext.getContext()
                        .getResources()
                        .getColor(R.color.color_black_100);

        views.setImageViewBitmap(
                nameViewId,
                AppContext.createTextBitmap(
                        AppContext.dpToPx(100),
                        0,
                        1,
                        true,
                        true,
                        AppContext.getContext()
                                .getResources()
                                .getDimension(R.dimen.md_text_size),
                        textColor,
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getFontF(),
                        AppContext.getContext()
                                .getResources()
                                .getString(nameResId)
                )
        );

        String prayerTimeText =
                TextUtils.isEmpty(prayerTime)
                        ? "--:--"
                        : Common.convertTo12Hour(
                        Common.getAdjustedPrayerTime(
                                prayerId,
                                prayers,
                                prayerTime
                        )
                );

        views.setImageViewBitmap(
                timeViewId,
                AppContext.createTextBitmap(
                        AppContext.dpToPx(100),
                        0,
                        1,
                        true,
                        true,
                        AppContext.getContext()
                                .getResources()
                                .getDimension(R.dimen.lg_text_size),
                        textColor,
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getFontF(),
                        prayerTimeText
                )
        );
    }

    /**
     * Maghrib has no stored Jamaat time. Its time is computed through
     * Common.getFormattedPrayerTime from the mosque's coordinates plus its Maghrib delay, and the
     * row is highlighted only if updatedPrayers holds MAGHRIB.
     */
    public final void bindMaghribRow(
            RemoteViews views,
            Mosque mosque,
            ArrayList prayers,
            List<String> updatedPrayers
    ) {

        String prayerId = "MAGHRIB";

        int highlightColor = 0xFF98A632;

        int textColor =
                updatedPrayers.contains(prayerId)
                        ? highlightColor
                        : AppContext.getContext()
                        .getResources()
                        .getColor(R.color.color_black_100);

        views.setImageViewBitmap(
                R.id.img_maghrib_name,
                AppContext.createTextBitmap(
                        AppContext.dpToPx(100),
                        0,
                        1,
                        true,
                        true,
                        AppContext.getContext()
                                .getResources()
                                .getDimension(R.dimen.md_text_size),
                        textColor,
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getFontF(),
                        AppContext.getContext()
                                .getResources()
                                .getString(
                                        R.string.maghrib
                                )
                )
        );

        // A blank result is replaced with "--:--" before convertTo12Hour, so unlike in
        // bindPrayerRow the placeholder also passes through the conversion.
        String prayerTime =
                Common.convertTo12Hour(
                        Common.defaultIfBlank(
                                Common.getFormattedPrayerTime(
                                        mosque.getLatitude(),
                                        mosque.getLongitude(),
                                        (int) mosque.getMaghribDelay()
                                ),
                                "--:--"
                        )
                );

        views.setImageViewBitmap(
                R.id.img_maghrib_time,
                AppContext.createTextBitmap(
                        AppContext.dpToPx(100),
                        0,
                        1,
                        true,
                        true,
                        AppContext.getContext()
                                .getResources()
                                .getDimension(R.dimen.lg_text_size),
                        textColor,
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getFontF(),
                        prayerTime
                )
        );
    }

    /**
     * Builds the expanded table view: the app icon on older releases, the mosque name, then Fajr,
     * Zohar, Asr, Isha and Maghrib rows, with changed rows highlighted by the bind helpers.
     */
    public final RemoteViews buildWidgetView(Mosque mosque,
                                        List<String> updatedPrayers) {

        Log.d("JamaatTimeChangeWorker",
                "Setting up remote view for mosque: "
                        + mosque.getMosqueName());

        ArrayList prayers =
                PrayerCalculator.getPrayerTimesForDate(
                        Calendar.getInstance(Locale.US),
                        mosque.getLatitude(),
                        mosque.getLongitude(),
                        0
                );

        RemoteViews remoteViews =
                new RemoteViews(
                        getApplicationContext().getPackageName(),
                        R.layout.notification_jamaat_times
                );

        // From S upward, the system template already frames custom content with the app icon, so
        // the layout's own icon is hidden; earlier releases get the launcher bitmap.
        if (android.os.Build.VERSION.SDK_INT >=
                android.os.Build.VERSION_CODES.S) {

            remoteViews.setViewVisibility(R.id.img_app_icon, View.GONE);

        } else {

            Bitmap largeIcon =
                    BitmapFactory.decodeResource(
                            AppContext.getContext().getResources(),
                            R.drawable.ic_launcher
                    );

            remoteViews.setImageViewBitmap(
                    R.id.img_app_icon,
                    largeIcon
            );
        }

        // The mosque name is shortened by Common.truncateWithEllipsis before it is drawn into a
        // 100 dp wide bitmap.
        remoteViews.setImageViewBitmap(
                R.id.img_mosque_name,
                AppContext.createTextBitmap(
                        AppContext.dpToPx(100),
                        0,
                        1,
                        true,
                        true,
                        AppContext.getContext()
                                .getResources()
                                .getDimension(R.dimen.lg_large_text_size),
                        AppContext.getContext()
                                .getResources()
                                .getColor(R.color.color_black_100),
                        Layout.Alignment.ALIGN_NORMAL,
                        ArabicFontManager.getFontF(),
                        Common.truncateWithEllipsis(
                                mosque.getMosqueName()
                        )
                )
        );

        bindPrayerRow(
                remoteViews,
                mosque,
                prayers,
                updatedPrayers,
                "FAJR",
                R.id.img_fajr_name,
                R.id.img_fajr_time,
                R.string.fajr,
                mosque.getFajr()
        );

        bindPrayerRow(
                remoteViews,
                mosque,
                prayers,
                updatedPrayers,
                "ZOHAR",
                R.id.img_zohar_name,
                R.id.img_zohar_time,
                R.string.zohar,
                mosque.getZohar()
        );

        bindPrayerRow(
                remoteViews,
                mosque,
                prayers,
                updatedPrayers,
                "ASR",
                R.id.img_asr_name,
                R.id.img_asr_time,
                R.string.asr,
                mosque.getAsr()
        );

        bindPrayerRow(
                remoteViews,
                mosque,
                prayers,
                updatedPrayers,
                "ISHA",
                R.id.img_isha_name,
                R.id.img_isha_time,
                R.string.isha,
                mosque.getIsha()
        );

        bindMaghribRow(
                remoteViews,
                mosque,
                prayers,
                updatedPrayers
        );

        return remoteViews;
    }

}
