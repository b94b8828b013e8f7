/*
 * Stand-in for Firebase Cloud Messaging's registration (FirebaseMessaging of the served
 * firebase-messaging AAR, whose class this one replaces; the AAR's messaging service stays): the
 * registration token comes from Google's servers through the Play services app, which this host
 * lacks. The token handed out is this installation's own, made once and kept in its preferences.
 * Only the members the app calls.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static synchronized FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences preferences = ActivityThread.currentApplication().getSharedPreferences("com.google.firebase.messaging", 0);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
