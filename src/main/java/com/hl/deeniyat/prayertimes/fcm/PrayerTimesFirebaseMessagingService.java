/*
 * Reacts to Firebase data messages by their "ACTION" value, and stores refreshed messaging tokens.
 * A "DS_UPDATE_DATABASE" message either enqueues a database update worker or records the reported
 * database versions. A "2" message posts an admin notification that opens MainActivity on the
 * admin dashboard route. A "3" message turns a comma-separated MESSAGE into a multi-line
 * notification with part of each line in bold. Both callbacks call PreferenceMigrator.migrate
 * before touching the "FlutterSharedPreferences" file.
 */
package com.hl.deeniyat.prayertimes.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.hl.deeniyat.prayertimes.R;

import app.prayer.PreferenceMigrator;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.hl.deeniyat.prayertimes.MainActivity;
import com.hl.deeniyat.prayertimes.util.Common;
import com.hl.deeniyat.prayertimes.worker.AppDatabaseUpdateWorker3;

import java.util.Map;
import java.util.StringTokenizer;

import app.AppContext;

public class PrayerTimesFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PreferenceMigrator.migrate(getApplicationContext());
        Map<String, String> messageData = remoteMessage.getData();
        String action = messageData.get("ACTION");
        Log.d("PrayerTimesFCMService", "PrayerTimesFirebaseMessagingService - " + action);

        // A missing or empty ACTION skips the switch, and an unmatched value hits no case; both
        // reach only the final log.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "DS_UPDATE_DATABASE":
                    String trigger = messageData.get("UPDATE_TRIGGER");

                    // Comparing from the literal side keeps a missing UPDATE_TRIGGER safe; it
                    // takes the else branch.
                    if ("EAGER".equals(trigger)) {
                        // Eager trigger: enqueue the database update now
                        String locale = getFlutterPreferences().getString("PREF_LANGUAGE", "NON_LANGUAGE");
                        // The stored PREF_LANGUAGE (default "NON_LANGUAGE") is overridden by
                        // "ALL_LANGUAGE" whenever the all_language boolean resource is true.
                        if (AppContext.getContext().getResources().getBoolean(R.bool.all_language)) {
                            locale = "ALL_LANGUAGE";
                        }
                        AppDatabaseUpdateWorker3.enqueueUpdateIfIdle(getApplicationContext(), locale);
                    } else {
                        // Otherwise just store the reported database versions
                        String dbVersions = messageData.get("DB_VERSIONS");
                        // An absent or empty DB_VERSIONS leaves the stored value unchanged.
                        if (!TextUtils.isEmpty(dbVersions)) {
                            getFlutterPreferences().edit()
                                    .putString("DB_VERSIONS", dbVersions)
                                    .apply();
                        }
                    }
                    break;

                case "2":
                    String adminNotMessage = remoteMessage.getData().get("MESSAGE");
                    Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notificationIntent.putExtra("notification_route", "admin_dashboard");
                    // Extras are not part of PendingIntent matching, so with request code 0 and
                    // FLAG_UPDATE_CURRENT a later call for MainActivity, including the one in case
                    // "3", replaces these extras.
                    PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    Common.showDefaultNotification("NOTIFICATION_CHANNEL_ADMIN", "Prayer Time Notification For Admin", new SpannableStringBuilder(adminNotMessage), intent);
                    break;
                case "3":
                    String mosqueName = remoteMessage.getData().get("MOSQUE_NAME");
                    String message_ = remoteMessage.getData().get("MESSAGE");
                    // Each comma-separated token becomes one line of the notification body.
                    StringTokenizer tokenizer = new StringTokenizer(message_, ",");
                    SpannableStringBuilder spannableString = new SpannableStringBuilder();
                    while (tokenizer.hasMoreTokens()) {
                        String token = tokenizer.nextToken();
                        SpannableStringBuilder subString_ = new SpannableStringBuilder(token + "\n");
                        // Bold the part after "to"
                        subString_.setSpan(new StyleSpan(Typeface.BOLD), token.indexOf("to") + 2, token.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // TextUtils.concat keeps the spans of both parts, so earlier lines stay
                        // bold as the text grows.
                        spannableString = new SpannableStringBuilder(TextUtils.concat(spannableString, subString_));
                    }
                    Intent favIntent = new Intent(getApplicationContext(), MainActivity.class);
                    favIntent.putExtra("FROM_FAVORITE", true);
                    PendingIntent fintent = PendingIntent.getActivity(getApplicationContext(), 0, favIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    // The mosque name is the notification title and the built lines are its body.
                    Common.showDefaultNotification("NOTIFICATION_CHANNEL_JAMAAT_TIMES", mosqueName, spannableString, fintent);
                    break;
            }
        }
        Log.d("PrayerTimesFCMService", "This is new remoteMessage  - " + remoteMessage.getData() + "| action: " + action);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is stored under PREF_GOOGLE_TOKEN in the same file the message handler reads.
        PreferenceMigrator.migrate(getApplicationContext());
        Log.d("PrayerTimesFCMService", "Received a new messagingToken");
        SharedPreferences mSharedPreferences = getFlutterPreferences();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("PREF_GOOGLE_TOKEN", token);
        editor.apply();
    }

    /**
     * Every preference access in this service goes through this private "FlutterSharedPreferences"
     * file.
     */
    public final SharedPreferences getFlutterPreferences() {
        return getApplicationContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

}
