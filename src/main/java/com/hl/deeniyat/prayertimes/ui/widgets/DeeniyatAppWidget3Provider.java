/*
 * Android app-widget receiver for the third widget layout, which routes every lifecycle event to
 * PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate. On a system update it first runs the
 * preference migration and queues prayer alarm work with argument 1 before scheduling the redraw.
 * Option changes, restores and the "PRAYER_TIMES_THEME_UPDATED" broadcast only schedule the
 * redraw.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import static android.content.ContentValues.TAG;

import app.prayer.PreferenceMigrator;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hl.deeniyat.prayertimes.util.Common;

public class DeeniyatAppWidget3Provider extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Log.d(TAG, "DeeniyatAppWidgetProvider3.onAppWidgetOptionsChanged: call");
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Standard widget actions are dispatched by the base class to the overrides in this class,
        // and only the custom theme action is handled inline.
        super.onReceive(context, intent);
        if ("PRAYER_TIMES_THEME_UPDATED".equals(intent.getAction())) {
            Log.d(TAG, "Theme updated → refreshing widget 3");
            PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(context);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        Log.d(TAG, "DeeniyatAppWidgetProvider3.onRestored: call");
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "DeeniyatAppWidgetProvider3.onUpdate: call");
        // The order is migration, then alarm work, then widget scheduling, the same as in the
        // second widget provider.
        PreferenceMigrator.migrate(context);

        Common.enqueuePrayerAlarmWork(context, 1);
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(context);
    }
}
