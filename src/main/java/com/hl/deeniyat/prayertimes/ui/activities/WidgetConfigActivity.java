/*
 * Handles the widget host's configuration launch and always ends by queuing a widget update and
 * returning RESULT_OK with appWidgetId. If the language flag is unset or the intent has no extras,
 * it finishes at once with the id still INVALID_APPWIDGET_ID. Otherwise it reads the id and either
 * finishes immediately when location is already available or waits on the last-location task,
 * whose success and failure listeners both finish the activity.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import base.BaseActivity;

import location.LocationHelper;

import app.prayer.PreferenceMigrator;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.util.Common;

/**
 * When the user adds a widget, the widget host shows this activity so the user can configure the widget.
 * Activity receives the appWidgetId as an intent extra.
 * <p>
 * To return operation result set the result of the activity
 */
public class WidgetConfigActivity extends BaseActivity {

    /**
     * Stays INVALID_APPWIDGET_ID unless the intent extras carry an id.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public Boolean languageSet;


    private void finishAfterRefresh() {
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    private void fetchLocationThenFinish() {
        if (LocationHelper.getInstance(this).isLocationAvailable()) {
            finishWithWidgetId();
            return;
        }

        // Asynchronous: the activity stays open until one of these listeners fires and finishes
        // it.
        LocationHelper.getInstance(this).getLastLocationTask()
                .addOnSuccessListener(location -> onLocationSuccess(location))
                .addOnFailureListener(e -> onLocationFailure(e));
    }

    private void onLocationSuccess(Boolean location) {
        finishWithWidgetId();
    }

    private void onLocationFailure(Exception e) {
        finishAfterRefresh();
    }

    private void finishWithWidgetId() {
        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_config);

        // Portrait is locked only below Android 8.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        PreferenceMigrator.migrate(this);

        // Only asks for location to be enabled; the outcome is not awaited before continuing.
        if (!LocationHelper.getInstance(this).isLocationAvailable())
            LocationHelper.getInstance(this).ensureLocationEnabled();
        // A missing key reads as false, so a fresh install takes the early-finish path.
        languageSet = Common.getFlutterPrefs(this).getBoolean("LANGUAGE_SET", false);

        if (!languageSet) {
            finishAfterRefresh();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras without the id key also leave appWidgetId invalid.
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            fetchLocationThenFinish();
        } else {
            finishAfterRefresh();
        }
    }
}
