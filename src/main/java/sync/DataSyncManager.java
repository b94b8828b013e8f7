package sync;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.belteza.networks.worker.AppDatabaseUpdateWorker3;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.UUID;

import app.net.ApiClientFactory;
import database.AppDataHelper;

/**
 * Whether the content database holds the published data, and getting it there: prepare() runs the
 * database update (AppDatabaseUpdateWorker3) and its task completes once the update has run.
 */
public class DataSyncManager {
    private static DataSyncManager instance;
    private final Context context;

    private DataSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DataSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataSyncManager(context);
        }
        return instance;
    }

    /** The update has filled the database in every language (its stamp in the default preferences). */
    public boolean isReady() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("PREF_DB_INITIALIZEDALL_LANGUAGE" + new AppDataHelper().getDatabaseVersion(), false);
    }

    /**
     * Starts the update of every language; the task succeeds once it has filled the database and
     * fails without a network or when the update ends without it.
     */
    public Task<Boolean> prepare() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        if (!ApiClientFactory.isNetworkAvailable()) {
            source.setException(new IOException("No network"));
            return source.getTask();
        }
        AppDatabaseUpdateWorker3.startAllLanguagesUpdate(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        LiveData<WorkInfo> update = WorkManager.getInstance(context).getWorkInfoByIdLiveData(UUID.fromString(prefs.getString("UPDATE_DATABASE", "")));
        update.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo == null || !workInfo.getState().isFinished()) {
                    return;
                }
                update.removeObserver(this);
                if (isReady()) {
                    source.trySetResult(true);
                } else {
                    source.trySetException(new IllegalStateException("The database update ended " + workInfo.getState()));
                }
            }
        });
        return source.getTask();
    }
}
