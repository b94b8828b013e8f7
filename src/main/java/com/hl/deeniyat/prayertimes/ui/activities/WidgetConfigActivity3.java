/*
 * Mirrors the other widget configuration flow but schedules updates through
 * PrayerTimesWidgetWorker3. It migrates preferences, requests location if unavailable, and returns
 * RESULT_OK with appWidgetId in every path. An unset language flag or absent extras finishes at
 * once with an invalid id; otherwise the id is read and the activity finishes directly when
 * location is available, or after the last-location task succeeds or fails.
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
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

public class WidgetConfigActivity3 extends BaseActivity {

    /**
     * Remains INVALID_APPWIDGET_ID unless extras supply one.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public Boolean languageSet;

    public final void finishAfterRefresh() {
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(this);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    public final void fetchLocationThenFinish() {
        if (LocationHelper.getInstance(this).isLocationAvailable()) {
            finishWithWidgetId();
            return;
        }

        // The activity stays open until either listener runs and finishes it.
        LocationHelper.getInstance(this).getLastLocationTask()
                .addOnSuccessListener(location -> onLocationSuccess(location))
                .addOnFailureListener(e -> onLocationFailure(e));
    }

    public final void onLocationSuccess(Boolean location) {
        finishWithWidgetId();
    }

    public final void onLocationFailure(Exception e) {
        finishAfterRefresh();
    }

    public final void finishWithWidgetId() {
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(this);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_config);

        // Portrait lock applies only before Android 8.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        PreferenceMigrator.migrate(this);

        // The enable request is fired without waiting for its result.
        if (!LocationHelper.getInstance(this).isLocationAvailable())
            LocationHelper.getInstance(this).ensureLocationEnabled();

        // Absent key reads as false, leading to the early finish.
        languageSet = Common.getFlutterPrefs(this).getBoolean("LANGUAGE_SET", false);

        if (!languageSet) {
            finishAfterRefresh();
            return;
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            fetchLocationThenFinish();
        } else {
            finishAfterRefresh();
        }
    }
}
