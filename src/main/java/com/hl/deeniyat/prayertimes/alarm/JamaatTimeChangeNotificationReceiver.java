/*
 * Decides on each broadcast whether the Jamaat time-change worker should run. A signed-in Firebase
 * user gets a network-constrained one-time job unless the job recorded in the Flutter preferences
 * is still pending or running. A signed-out user has the recorded job cancelled. The work id that
 * enqueueWork stores is the only state carried from one broadcast to the next.
 */
package com.hl.deeniyat.prayertimes.alarm;

import app.prayer.PreferenceMigrator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.auth.FirebaseAuth;
import com.hl.deeniyat.prayertimes.util.Common;

import java.util.UUID;

import app.AppContext;

public class JamaatTimeChangeNotificationReceiver  extends BroadcastReceiver {

    public final void enqueueWork(Context context) {
        Log.i("JamaatTimeChange", "enqueueWork");

        // The job waits for any connected network because the worker downloads the mosque list;
        // battery level is explicitly not a constraint.
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(false)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(JamaatTimeChangeNotificationWorker.class)
                        .setConstraints(constraints)
                        .addTag("JAMAAT_TIME_CHANGE_NOTIFICATION_RECEIVER")
                        .build();

        // The id is written with commit(), which is synchronous, before the job is enqueued, so a
        // broadcast arriving right after already sees it. If the enqueue never takes effect,
        // onReceive later finds no WorkInfo and queues a fresh job.
        Common.getFlutterPrefs(AppContext.getContext())
                .edit()
                .putString(
                        "JAMAAT_TIME_CHANGE_NOTIFICATION_WORK_REQUEST_ID",
                        workRequest.getId().toString()
                )
                .commit();

        WorkManager.getInstance(context).enqueue(workRequest);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("JamaatTimeChange", "onReceive");
        PreferenceMigrator.migrate(context);

        try {
            String workRequestId = Common.getFlutterPrefs(AppContext.getContext())
                    .getString("JAMAAT_TIME_CHANGE_NOTIFICATION_WORK_REQUEST_ID", "");

            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                if (TextUtils.isEmpty(workRequestId)) {
                    enqueueWork(context);
                } else {
                    UUID workId = UUID.fromString(workRequestId);

                    // get() blocks the receiver's thread until WorkManager answers. A stored
                    // string that is not a valid UUID makes UUID.fromString throw; the catch only
                    // prints it, so nothing is enqueued on that broadcast.
                    WorkInfo workInfo = WorkManager.getInstance(context)
                            .getWorkInfoById(workId)
                            .get();

                    // A null WorkInfo is treated like a finished job. SUCCEEDED, FAILED or
                    // CANCELLED jobs are replaced, while ENQUEUED, RUNNING or BLOCKED jobs are
                    // left alone, so two jobs are not queued at once.
                    if (workInfo == null || workInfo.getState().isFinished()) {
                        enqueueWork(context);
                    }
                }
            } else if (!TextUtils.isEmpty(workRequestId)) {
                WorkManager.getInstance(context)
                        .cancelWorkById(UUID.fromString(workRequestId));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
