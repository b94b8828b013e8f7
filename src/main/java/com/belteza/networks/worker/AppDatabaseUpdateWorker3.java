/*
 * Downloads encrypted data packages from a remote server and imports them into the local app
 * database as background work. Callers use scheduleDatabaseUpdate, which saves the work request id
 * in default shared preferences and enqueues this worker under one unique name; getDbUpdateStatus
 * reads that id back to report the work state. doWork fetches a manifest of publish dates, and
 * applyManifest compares those dates with the last imported date, kept per language and database
 * version, to choose which packages to download. Each package is fetched from the first host with
 * a fallback to the second, then written, decrypted, unzipped and imported by extractPublishData,
 * which stores its date only after the import returns.
 */
package com.belteza.networks.worker;

import androidx.core.app.NotificationCompat;

import database.AppDataHelper;

import org.apache.commons.io.FileUtils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import api.DownloadApi;

import utils.AppUtils;
import utils.RequestCodes;

import com.google.gson.Gson;
import com.belteza.networks.models.DSManifest;
import com.belteza.networks.models.PublishFile;

import helpers.CryptoUtils;

import app.net.ApiClientFactory;

import com.hl.deeniyat.prayertimes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Each run handles one language code, taken from the INIT_LANGUAGES input, and ends with success,
 * failure or retry; retries wait for the linear backoff set in enqueueUpdateWork.
 */
public class AppDatabaseUpdateWorker3 extends Worker {
    /**
     * Null until doWork assigns it, so every method that builds a URL or preference key from the
     * database version works only after doWork has reached that point.
     */
    private AppDataHelper versionProvider;

    public AppDatabaseUpdateWorker3(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Passes the code ALL_LANGUAGE through the normal scheduling path; the string reaches
     * hasLanguageUpdate and the preference keys unchanged.
     */
    public static void startAllLanguagesUpdate(Context context) {
        scheduleDatabaseUpdate(context, "ALL_LANGUAGE");
    }

    /**
     * Returns true when no download failed, and also when body is null, since nothing is attempted
     * then. Each key joins a prefix, the language code and the database version, so every database
     * version keeps its own dates. For the code NON_LANGUAGE, extractPublishData writes
     * "LAST_PUBLISH_TIME" + "NON_LANGUAGE" + version, which is the same key read here for
     * lastPublishNonLanguageTime.
     */
    private boolean applyManifest(String languageCode, ResponseBody body) throws Exception {
        boolean isLatestDatabaseDownloaded = true;
        if (body != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Both dates are read once, before any download. A package fetched by the initial
            // branches below is therefore not fetched again by the publish loop in the same run,
            // even though extractPublishData has already stored a newer date.
            Long lastPublishTime = prefs.getLong("LAST_PUBLISH_TIME" + languageCode + versionProvider.getDatabaseVersion(), 0L);
            Long lastPublishNonLanguageTime = prefs.getLong("LAST_PUBLISH_TIMENON_LANGUAGE" + versionProvider.getDatabaseVersion(), 0L);

            Gson gson = new Gson();
            // body.string() reads the whole response into memory. The publish files are used in
            // list order, and the initial branches take the last entry as the newest.
            DSManifest manifestFromServer = gson.fromJson(body.string(), DSManifest.class);

            // For NON-LANG update
            if (lastPublishNonLanguageTime.equals(0L) && !manifestFromServer.getPublishFiles().isEmpty() && manifestFromServer.getPublishFiles().get(manifestFromServer.getPublishFiles().size() - 1).isIncludeNonLanguage()) {
                // Null means the package was not found on either host (404 from the second). The
                // run is flagged as incomplete, but the remaining branches still go ahead.
                Response<ResponseBody> zipFileBody = fetchPublishFile(manifestFromServer.getPublishFiles().get(manifestFromServer.getPublishFiles().size() - 1).getPublishDate(), "NON_LANGUAGE");
                if (zipFileBody == null) {
                    isLatestDatabaseDownloaded = false;
                } else {
                    // The manifest lists the publishes oldest first, and each file holds every row
                    // published up to its date, so the first download fetches the newest file and
                    // records its date. With dates 100, 200 and 300 it fetches and stores 300, so
                    // a later manifest adding 400 downloads only 400.
                    extractPublishData(manifestFromServer.getPublishFiles().get(manifestFromServer.getPublishFiles().size() - 1).getPublishDate(), "NON_LANGUAGE", zipFileBody.body());
                }
            }

            // For First/Initial Language Update
            if (!languageCode.equals("NON_LANGUAGE") && lastPublishTime.equals(0L) && !manifestFromServer.getPublishFiles().isEmpty() && manifestFromServer.getPublishFiles().get(manifestFromServer.getPublishFiles().size() - 1).hasLanguageUpdate(languageCode)) {
                // Skipped for the code NON_LANGUAGE, because for that code lastPublishTime reads
                // the same stored date that the branch above already handled.
                Response<ResponseBody> zipFileBody = fetchPublishFile(manifestFromServer.getPublishFiles().get(manifestFromServer.getPublishFiles().size() - 1).getPublishDate(), languageCode);
                if (zipFileBody != null) {
                    extractPublishData(manifestFromServer.getPublishFiles().get(manifestFromServer.getPublishFiles().size() - 1).getPublishDate(), languageCode, zipFileBody.body());
                } else {
                    isLatestDatabaseDownloaded = false;
                }
            }

            // For Publish Update
            if (!(lastPublishNonLanguageTime.equals(0L) && lastPublishTime.equals(0L))) {
                // Runs only when at least one of the two dates was already stored. Entries newer
                // than the stored date are fetched in list order. With a stored date of 300 and
                // entries 100, 200, 400 and 500, only 400 and then 500 are imported, each one
                // advancing the stored date.
                for (PublishFile publishFile : manifestFromServer.getPublishFiles()) {
                    // When one package is missing, later entries are still imported and can
                    // advance the stored date beyond it; the method then returns false.
                    if (!lastPublishNonLanguageTime.equals(0L) && publishFile.getPublishDate() > lastPublishNonLanguageTime && publishFile.isIncludeNonLanguage()) {
                        Response<ResponseBody> zipFileBody = fetchPublishFile(publishFile.getPublishDate(), "NON_LANGUAGE");
                        if (zipFileBody != null) {
                            extractPublishData(publishFile.getPublishDate(), "NON_LANGUAGE", zipFileBody.body());
                        } else {
                            isLatestDatabaseDownloaded = false;
                        }
                    }
                    if (!languageCode.equals("NON_LANGUAGE") && !lastPublishTime.equals(0L) && publishFile.getPublishDate() > lastPublishTime && publishFile.hasLanguageUpdate(languageCode)) {
                        Response<ResponseBody> zipFileBody = fetchPublishFile(publishFile.getPublishDate(), languageCode);
                        if (zipFileBody != null) {
                            extractPublishData(publishFile.getPublishDate(), languageCode, zipFileBody.body());
                        } else {
                            isLatestDatabaseDownloaded = false;
                        }
                    }
                }
            }

            //for both
            prefs.edit().putBoolean("PREF_DB_INITIALIZED" + languageCode + versionProvider.getDatabaseVersion(), true).apply();
            prefs.edit().remove("PREF_DB_UPDATE_AVAILABLE" + versionProvider.getDatabaseVersion()).apply();
        }
        return isLatestDatabaseDownloaded;
    }

    /**
     * Does nothing when zipFileBody is null. TempDS is emptied first, so files left by an
     * interrupted run are never unzipped or read here, and it is emptied again at the end. The
     * date is stored only after importData returns, so an exception at any step keeps the old date
     * and the same package is requested again on retry.
     */
    private void extractPublishData(Long publishFileDate, String languageCode, ResponseBody zipFileBody) throws Exception {
        if (zipFileBody != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            File dbDir = new File(getApplicationContext().getFilesDir(), "TempDS");
            deleteRecursively(dbDir);
            dbDir.mkdirs();
            File downloadedFile = new File(dbDir, languageCode + ".zip");
            writeStreamToFile(zipFileBody.byteStream(), downloadedFile);
            File decryptedZip = new File(dbDir, "decrypted" + languageCode + ".zip");
            // The archive is decrypted to a separate file and then unzipped into the same
            // directory. The package must hold a text file named after the language code, such as
            // NON_LANGUAGE.txt, or readFileText throws.
            CryptoUtils.decryptFile(downloadedFile, decryptedZip, "secret_key");
            AppUtils.unzip(decryptedZip, dbDir);
            String dsJsonContent = readFileText(dbDir.getAbsolutePath(), languageCode + ".txt");
            versionProvider.importData(dsJsonContent, "#~#");
            prefs.edit().putLong("LAST_PUBLISH_TIME" + languageCode + versionProvider.getDatabaseVersion(), publishFileDate).apply();
            Log.d("AppDatabaseUpdateWorker3", "Database updated: Version=" + versionProvider.getDatabaseVersion() + ", PublishDate=" + publishFileDate + " (ms), Language=" + languageCode);
            deleteRecursively(dbDir);
        }
    }

    /**
     * Copies in 256 KB chunks (256 * 1024 = 262144 bytes). Both streams are in the
     * try-with-resources header, so the response stream is closed as well, even when a write
     * throws.
     */
    private void writeStreamToFile(InputStream source, File destination) throws IOException {
        final int BUFFER_SIZE = 256 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        try (InputStream in = source; OutputStream out = new FileOutputStream(destination)) {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
    }

    /**
     * Does nothing for a plain file or a missing path. Files are deleted directly and
     * subdirectories by recursion, and the directory itself last, because File.delete removes only
     * empty directories. Delete results are not checked.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists() && fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isFile()) {
                    child.delete();
                } else {
                    deleteRecursively(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * The CONNECTED constraint holds the run until a network is available. The backoff base is
     * drawn once per request: nextInt(1080) gives 0 to 1079, so the base is 600 to 1679 seconds,
     * and linear backoff multiplies it by the attempt count. The id is saved before enqueueing so
     * that scheduleDatabaseUpdate and getDbUpdateStatus track this request. REPLACE under the
     * unique name cancels any unfinished request with that name.
     */
    private static void enqueueUpdateWork(Context context, String languageCodeToInit) {
        Data dataSet = new Data.Builder()
                .putString("INIT_LANGUAGES", languageCodeToInit)
                .build();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(AppDatabaseUpdateWorker3.class)
                .addTag("UPDATE_DATABASE")
                .setInputData(dataSet)
                .setConstraints(constraints);
        requestBuilder.setBackoffCriteria(BackoffPolicy.LINEAR, (new Random().nextInt(1080) + 600), TimeUnit.SECONDS);
        OneTimeWorkRequest dbWork = requestBuilder.build();
        prefs.edit().putString("UPDATE_DATABASE", dbWork.getId().toString()).apply();
        WorkManager.getInstance(context).enqueueUniqueWork("HL_UPDATE_DATABASE", ExistingWorkPolicy.REPLACE, dbWork);
    }

    /**
     * Falls back to the second host only when the first one answers with a non-success status. An
     * IOException from the first request propagates without trying the second.
     */
    private Response<ResponseBody> fetchManifest() throws Exception {
        Response<ResponseBody> response = fetchCloudflareManifest();
        if (response == null) {
            response = fetchServerManifest();
        }
        return response;
    }

    /**
     * The URL joins the baseURLCloudFlare string, the key string, the database version and
     * manifest.pls with slashes. Any non-success status returns null.
     */
    private Response<ResponseBody> fetchCloudflareManifest() throws Exception {
        String publicSecretKey = AppUtils.getContext().getResources().getString(R.string.publicSecretKey);
        Response<ResponseBody> manifestFileResponse = ApiClientFactory.getRetrofit().create(DownloadApi.class)
                .downloadFile(getApplicationContext().getString(R.string.baseURLCloudFlare) + publicSecretKey + "/" + versionProvider.getDatabaseVersion() + "/manifest.pls")
                .execute();
        if (manifestFileResponse.isSuccessful()) {
            return manifestFileResponse;
        } else {
            Log.i("AppDatabaseUpdateWorker3", "Cloudflare Response not successful, Response Code: " + manifestFileResponse.code() + ", Response Message: " + manifestFileResponse.message());
            return null;
        }
    }

    /**
     * Same path under public/synchronizeData/ on the baseURL host. A 404 returns null, which
     * doWork counts as a failed download; any other error status throws, which doWork turns into a
     * retry.
     */
    private Response<ResponseBody> fetchServerManifest() throws Exception {
        String publicSecretKey = AppUtils.getContext().getResources().getString(R.string.publicSecretKey);
        Response<ResponseBody> manifestFileResponse = ApiClientFactory.getRetrofit().create(DownloadApi.class)
                .downloadFile(getApplicationContext().getString(R.string.baseURL) + "public/synchronizeData/" + publicSecretKey + "/" + versionProvider.getDatabaseVersion() + "/manifest.pls")
                .execute();
        if (manifestFileResponse.isSuccessful()) {
            return manifestFileResponse;
        } else if (manifestFileResponse.code() == 404) {
            Log.i("AppDatabaseUpdateWorker3", " Response Message: " + manifestFileResponse.message());
            return null;
        } else {
            throw new RuntimeException("Response not successful, Response Code: " + manifestFileResponse.code() + ", Response Message: " + manifestFileResponse.message());
        }
    }

    /**
     * Same fallback order as fetchManifest. For publish date 300 and code NON_LANGUAGE, the URL
     * ends in 300/NON_LANGUAGE.zip.
     */
    private Response<ResponseBody> fetchPublishFile(Long publishDate, String languageCode) throws Exception {
        Response<ResponseBody> response = fetchCloudflarePublishFile(publishDate, languageCode);
        if (response == null) {
            response = fetchServerPublishFile(publishDate, languageCode);
        }
        return response;
    }

    /**
     * A non-success status returns null so that fetchPublishFile tries the second host.
     */
    private Response<ResponseBody> fetchCloudflarePublishFile(Long publishDate, String languageCode) throws Exception {
        String publicSecretKey = AppUtils.getContext().getResources().getString(R.string.publicSecretKey);
        Response<ResponseBody> manifestFileResponse = ApiClientFactory.getRetrofit().create(DownloadApi.class)
                .downloadFile(getApplicationContext().getString(R.string.baseURLCloudFlare) + publicSecretKey + "/" + versionProvider.getDatabaseVersion() + "/" + publishDate + "/" + languageCode + ".zip")
                .execute();
        if (manifestFileResponse.isSuccessful()) {
            return manifestFileResponse;
        } else {
            Log.i("AppDatabaseUpdateWorker3", "Cloudflare Response not successful, Response Code: " + manifestFileResponse.code() + ", Response Message: " + manifestFileResponse.message());
            return null;
        }
    }

    /**
     * Only a 404 returns null, which applyManifest records as a missing package. Other error
     * statuses throw out of applyManifest and end the run with a retry.
     */
    private Response<ResponseBody> fetchServerPublishFile(Long publishDate, String languageCode) throws Exception {
        String publicSecretKey = AppUtils.getContext().getResources().getString(R.string.publicSecretKey);
        Response<ResponseBody> manifestFileResponse = ApiClientFactory.getRetrofit().create(DownloadApi.class)
                .downloadFile(getApplicationContext().getString(R.string.baseURL) + "public/synchronizeData/" + publicSecretKey + "/" + versionProvider.getDatabaseVersion() + "/" + publishDate + "/" + languageCode + ".zip")
                .execute();
        if (manifestFileResponse.isSuccessful()) {
            return manifestFileResponse;
        } else if (manifestFileResponse.code() == 404) {
            Log.i("AppDatabaseUpdateWorker3", " Response Message: " + manifestFileResponse.message());
            return null;
        } else {
            throw new RuntimeException("Response not successful, Response Code: " + manifestFileResponse.code() + ", Response Message: " + manifestFileResponse.message());
        }
    }

    /**
     * Returns an empty string when no id is stored or WorkManager has no record for it. Returns
     * DB_UPDATE_FAILED when the lookup throws, for example when UUID.fromString rejects the stored
     * string. get() blocks the calling thread until WorkManager answers.
     */
    public static String getDbUpdateStatus(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String workerId = prefs.getString("UPDATE_DATABASE", "");
        if (!TextUtils.isEmpty(workerId)) {
            try {
                WorkInfo workInfo = WorkManager.getInstance(context).getWorkInfoById(UUID.fromString(workerId)).get();
                if (workInfo != null) {
                    if (workInfo.getState() == WorkInfo.State.FAILED) {
                        Log.i("AppDatabaseUpdateWorker3", "Work failed permanently after reaching maximum retries");
                        return "DB_UPDATE_FAILED";
                    } else if (workInfo.getState() == WorkInfo.State.ENQUEUED) {
                        return "DB_UPDATE_ENQUEUED";
                    } else if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                        return "DB_UPDATE_SUCCEEDED";
                    } else if (workInfo.getState() == WorkInfo.State.CANCELLED) {
                        return "DB_UPDATE_CANCELLED";
                    } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                        return "DB_UPDATE_RUNNING";
                    } else if (workInfo.getState() == WorkInfo.State.BLOCKED) {
                        return "DB_UPDATE_BLOCKED";
                    }
                }
            } catch (Exception e) {
                Log.i("AppDatabaseUpdateWorker3", "Error while getDBUpdateStatus", e);
                return "DB_UPDATE_FAILED";
            }
        }
        return "";
    }

    /**
     * An empty or null code becomes NON_LANGUAGE. A new request is enqueued unless the stored work
     * is currently RUNNING. Enqueued or blocked work is replaced by a request that carries the new
     * code, and finished or unknown work is replaced too. While work is running the call is
     * dropped, so its code is not queued for later. Errors are only logged.
     */
    public static void scheduleDatabaseUpdate(Context context, String languageCodeToInit) {
        try {
            if (TextUtils.isEmpty(languageCodeToInit)) {
                languageCodeToInit = "NON_LANGUAGE";
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean isUpdating;
            String workerId = prefs.getString("UPDATE_DATABASE", "");
            if (TextUtils.isEmpty(workerId)) {
                enqueueUpdateWork(context, languageCodeToInit);
                return;
            } else {
                WorkInfo workInfo = WorkManager.getInstance(context).getWorkInfoById(UUID.fromString(workerId)).get();
                if (workInfo != null && !workInfo.getState().isFinished()) {
                    if (workInfo.getState() == WorkInfo.State.RUNNING) {
                        isUpdating = true;
                    } else {
                        isUpdating = false;
                    }
                } else {
                    isUpdating = false;
                }
            }
            if (!isUpdating) {
                enqueueUpdateWork(context, languageCodeToInit);
            }
        } catch (Exception e) {
            Log.i("AppDatabaseUpdateWorker3", "Error while starting database update", e);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Throwing sends control to the catch below, which returns retry while attempts
            // remain.
            if (!ApiClientFactory.isNetworkAvailable()) {
                throw new RuntimeException("doWork: Network not available");
            }
            Log.d("AppDatabaseUpdateWorker3", "doWork: runAttemptCount = " + getRunAttemptCount());
            // Run attempts count from 0, so attempts 0 through 9 proceed; at 10 the exception
            // reaches the catch, which returns failure.
            if (getRunAttemptCount() >= 10) {
                throw new RuntimeException("Worker failed after 10 retires");
            }
            String languageCodeToInit = getInputData().getString("INIT_LANGUAGES");
            // Created before any fetch, because every URL and preference key uses its database
            // version.
            versionProvider = new AppDataHelper();
            // The notification opens the app's launch activity and keeps the work in the
            // foreground during downloads. From API 33 (TIRAMISU) the data-sync foreground service
            // type is also passed.
            Intent notificationIntent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(getApplicationContext(), "NOTIFICATION_CHANNEL_DB_UPDATE")
                    .setContentTitle("Updating with latest database...")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pIntent)
                    .setOngoing(true)
                    .setSilent(true)
                    .build();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                setForegroundAsync(new ForegroundInfo(RequestCodes.get("DB_UPDATE_FOREGROUND_ASYNC_NOTIFICATION"), notification));
            } else {
                setForegroundAsync(new ForegroundInfo(RequestCodes.get("DB_UPDATE_FOREGROUND_ASYNC_NOTIFICATION"), notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
            }
            boolean isLatestDBDownload = false;
            Response<ResponseBody> manifestFileManifest = fetchManifest();

            // A missing manifest counts as a failed download
            if (manifestFileManifest != null) {
                isLatestDBDownload = applyManifest(languageCodeToInit, manifestFileManifest.body());
            }

            // A false result ends the request with failure instead of retry, so missing packages
            // get no backoff. DB_UPDATE_PROGRESS is not cleared on this path.
            if (isLatestDBDownload == false) {
                Log.d("AppDatabaseUpdateWorker3", "Worker failed because one or more files are missing");
                return Result.failure();
            }
        } catch (Exception e) {
            // Any exception, including server errors and the network and attempt checks above,
            // clears DB_UPDATE_PROGRESS and retries with the request's backoff until the attempt
            // count reaches 10.
            Log.i("AppDatabaseUpdateWorker3", e.getMessage(), e);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("DB_UPDATE_PROGRESS").apply();
            if (getRunAttemptCount() >= 10) {
                Log.d("AppDatabaseUpdateWorker3", "Work failed after 10 retires");
                return Result.failure();
            }
            Log.d("AppDatabaseUpdateWorker3", "Retry work at attempt " + getRunAttemptCount());
            return Result.retry();
        }
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("DB_UPDATE_PROGRESS").apply();
        return ListenableWorker.Result.success();
    }

    /**
     * Read the Full Content From the File
     *
     * @return content
     * @throws IOException
     */
    public String readFileText(String filePath, String filename) throws IOException {
        // The lines are joined with no separator, so line breaks are dropped: a file with "a" and
        // "b" on two lines gives "ab".
        filePath = filePath + "/" + filename;
        File file = new File(filePath);
        List<String> list = FileUtils.readLines(file, StandardCharsets.UTF_8);
        return String.join("", list);
    }
}
