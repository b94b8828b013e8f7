/*
 * Runs the preference migration after this app's own package has been replaced. Null inputs and
 * any other action are logged and ignored. A migration exception is caught and logged, so
 * onReceive returns normally.
 */
package com.hl.deeniyat.prayertimes.alarm;

import app.prayer.PreferenceMigrator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * BroadcastReceiver that listens for ACTION_MY_PACKAGE_REPLACED to ensure
 * preference migration is performed after app updates.
 */
public class PackageReplacedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            Log.w(this.getClass().getSimpleName(), "onReceive called with null context or intent, aborting");
            return;
        }

        final String action = intent.getAction();
        // A null action also fails this equals check and is logged as unexpected.
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            Log.w(this.getClass().getSimpleName(), "Unexpected action received: " + action);
            return;
        }

        Log.i(this.getClass().getSimpleName(), "MY_PACKAGE_REPLACED received – running preference migration");
        try {
            // The application context is passed here rather than the receiver's context.
            PreferenceMigrator.migrate(context.getApplicationContext());
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error during preference migration on package replaced", e);
        }
    }
}
