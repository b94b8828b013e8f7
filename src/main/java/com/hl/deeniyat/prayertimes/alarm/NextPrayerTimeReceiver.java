/*
 * Makes the same three calls, in the same order, as AlarmNotificationReceiver: prayer-alarm work
 * with argument 1, a widget update, and a widget-update check.
 */
package com.hl.deeniyat.prayertimes.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

public class NextPrayerTimeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is passed on unchanged and the intent is ignored, so the receiver behaves
        // alike for any action it is registered for.
        Common.enqueuePrayerAlarmWork(context, 1);
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(context);
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(context);
    }
}
