package com.hl.deeniyat.prayertimes.alarm;

import scheduling.AlarmScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;

/**
 * Reschedules the alarm and refreshes both widget workers on every broadcast; the intent's
 * contents are never read.
 */
public class AlarmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AlarmScheduler(context).schedule();
        PrayerTimesWidgetWorker.update(context);
        PrayerTimesWidgetWorker3.update(context);
    }
}
