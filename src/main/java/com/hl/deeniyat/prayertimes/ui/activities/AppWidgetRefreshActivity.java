/*
 * Performs a one-shot refresh with no user input: migrates stored preferences, queues updates for
 * both widget workers, enqueues prayer alarm work, shows a toast and closes at once.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import databinding.RefreshLayoutBinding;

import app.prayer.PreferenceMigrator;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker;
import com.hl.deeniyat.prayertimes.ui.widgets.PrayerTimesWidgetWorker3;
import com.hl.deeniyat.prayertimes.util.Common;

public class AppWidgetRefreshActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(RefreshLayoutBinding.inflate(getLayoutInflater()).getRoot());

        // Runs before any work is queued, so the queued workers start after migration has
        // finished.
        PreferenceMigrator.migrate(this);

        PrayerTimesWidgetWorker.enqueueWidgetUpdate(this);
        PrayerTimesWidgetWorker3.checkAndScheduleWidgetUpdate(this);
        Common.enqueuePrayerAlarmWork(this, 1);

        Toast.makeText(this, "Prayer Times widgets Refreshed",Toast.LENGTH_SHORT).show();

        finish();
    }
}
