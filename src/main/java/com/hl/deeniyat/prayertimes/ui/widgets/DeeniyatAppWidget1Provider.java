/*
 * Widget provider that handles periodic updates and option changes the same way, by calling
 * DeeniyatAppWidget1Service.enqueueUpdate with only the context and ignoring the manager, widget
 * IDs and options.
 */
package com.hl.deeniyat.prayertimes.ui.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Bundle;

/**
 * Implementation of App Widget functionality.
 */

public class DeeniyatAppWidget1Provider extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        // The single appWidgetId and newOptions are not passed on, so the service gets no size or
        // ID details from this call.
        DeeniyatAppWidget1Service.enqueueUpdate(context);

    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        DeeniyatAppWidget1Service.enqueueUpdate(context);

    }
}
