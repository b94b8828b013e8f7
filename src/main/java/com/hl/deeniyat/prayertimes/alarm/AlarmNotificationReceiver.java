/*
 * Whatever the broadcast, queues prayer-alarm work with the argument 1, then a widget update, then
 * a widget-update check.
 */
package com.hl.deeniyat.prayertimes.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

public class AlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so every broadcast reaching this receiver makes the same three
        // calls in this order.
        Common.enqueuePrayerAlarmWork(context, 1);
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(context);
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(context);
    }
}
