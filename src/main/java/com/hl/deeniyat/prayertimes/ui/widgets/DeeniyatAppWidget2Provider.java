/*
 * Android app-widget receiver that answers widget lifecycle events by asking
 * PrayerTimesWidgetWorker to redraw. A system update first runs the preference migration, then
 * queues prayer alarm work with argument 1, and only then queues the widget refresh. Size changes,
 * restores and the custom "PRAYER_TIMES_THEME_UPDATED" broadcast only queue the refresh.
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

public class DeeniyatAppWidget2Provider extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        Log.d(TAG, "DeeniyatAppWidget2Provider.onAppWidgetOptionsChanged: call");
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes the standard widget actions to onUpdate, onRestored and the other
        // callbacks, so only the custom theme action needs checking here.
        super.onReceive(context, intent);
        if ("PRAYER_TIMES_THEME_UPDATED".equals(intent.getAction())) {
            Log.d(TAG, "Theme updated → refreshing widget 1");
            PrayerTimesWidgetWorker.enqueueWidgetUpdate(context);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        // The base class is called first, and the refresh is then queued for the whole widget set
        // rather than per id.
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        Log.d(TAG, "DeeniyatAppWidget2Provider.onRestored: call");
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "DeeniyatAppWidget2Provider.onUpdate: call");
        // Migration runs before either job is queued, so both jobs are enqueued after it has
        // returned.
        PreferenceMigrator.migrate(context);

        Common.enqueuePrayerAlarmWork(context, 1);
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(context);
    }
}
