/*
 * Responds to a widget refresh broadcast by asking both DeeniyatAppWidget1Service and
 * PrayerTimesWidgetWorker to update their widgets, then shows a short toast confirming the
 * refresh.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AppWidgetRefreshReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        //runs everytime a widget refresh occurs
        DeeniyatAppWidget1Service.enqueueUpdate(context);
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(context);
        Toast.makeText(context, "Prayer Times widgets Refreshed", Toast.LENGTH_SHORT).show();

    }

}
