/*
 * Refreshes the local database from a zip of CSV files downloaded by a WorkManager job.
 * startDatabaseUpdate decides whether to enqueue, enqueueWork picks the retry backoff, and doWork
 * runs as a foreground worker that calls downloadTables and then runDatabaseUpdate. Mapping
 * classes listed in a raw resource are split into an eager group (matching the requested
 * languages) and a lazy group. Each group is loaded in the same order: empty its temp tables,
 * import the CSVs into them in parallel, merge them into the main tables, then empty them again.
 * Progress is published as text in the DB_UPDATE_PROGRESS preference: downloading 0–70%, preparing
 * 70–90%, finalizing 90–100%.
 */
package com.belteza.networks.worker;

import appdata.AppDataHelper;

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
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import common.AppUtils;
import common.Language;
import common.RequestCodes;
import common.TableMapping;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.opencsv.exceptions.CsvException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import csv.CsvColumn;
import csv.CsvToBean;
import csv.CsvToBeanBuilder;

import retrofit2.Response;

import api.DownloadApi;

import config.UrlConstants;
import config.ResourceFlags;

import network.CryptoUtils;
import network.DownloadDialogs;

import resources.NotificationIcons;

import notifications.NotificationHelper;

public class AppDatabaseUpdateWorker extends Worker {
    /**
     * One pool shared by every worker instance, created on first use by getExecutor and never shut
     * down here.
     */
    private static ExecutorService executorService;
    /**
     * Set in doWork before downloadTables and runDatabaseUpdate run; both read it, directly or
     * through helpers.
     */
    private AppDataHelper database;
    /**
     * Comma-joined language codes taken from the work input; runDatabaseUpdate uses them to sort
     * mapping classes into the eager and lazy groups.
     */
    private String languages;
    public AppDatabaseUpdateWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    private static void enqueueWork(Context context, boolean isForeground, String... languages) {
        // The languages travel as one comma-joined string because runDatabaseUpdate later matches
        // each code as a substring of it.
        Data inputData = new Data.Builder()
                .putString("INIT_LANGUAGES", String.join(",", languages))
                .putBoolean("IS_FOREGROUND", isForeground)
                .build();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(AppDatabaseUpdateWorker.class)
                .addTag("UPDATE_DATABASE")
                .setInputData(inputData).setConstraints(constraints);
        // Foreground requests retry every 10 s. Background requests get a random backoff, and
        // since doWork returns retry on a background job's first attempt, that backoff also serves
        // as a random start delay.
        if(isForeground){
            builder.setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    10000,
                    TimeUnit.MILLISECONDS
            );
        }else{
            Random r = new Random();
            // baseSeconds falls in 0–7185, so backOffInSeconds falls in 15–7200.
            int baseSeconds = r.nextInt(7186);
            int backOffInSeconds = baseSeconds + 15;
            // Example: baseSeconds 40 gives 55 s, which is at most 85, so exponential backoff
            // starting at 55 s is used.
            if(backOffInSeconds <= 85){
                Log.d("AppDatabaseUpdateWorker", "enqueueWork: Exponential with " + backOffInSeconds + " seconds backoff");
                builder.setBackoffCriteria(
                        BackoffPolicy.EXPONENTIAL,
                        backOffInSeconds,
                        TimeUnit.SECONDS
                );
            }else{
                // Example: baseSeconds 300 gives 315, which is at most 514, so it becomes 829.
                // Values from 86 to 514 are therefore moved to 600–1028, while values above 514
                // are kept. All of these use linear backoff.
                if(backOffInSeconds <= 514)
                    backOffInSeconds = baseSeconds + 529;
                Log.d("AppDatabaseUpdateWorker", "enqueueWork: Linear with " + backOffInSeconds + " seconds backoff");
                builder.setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        backOffInSeconds,
                        TimeUnit.SECONDS
                );
            }
        }
        OneTimeWorkRequest updateWork = builder.build();
        // Stores the work id so startDatabaseUpdate can later look up this request's state.
        preferences.edit().putString("UPDATE_DATABASE", updateWork.getId().toString()).apply();
        // REPLACE cancels any queued or running request under the same unique name, so at most one
        // update job exists at a time.
        WorkManager.getInstance(context).enqueueUniqueWork("HL_UPDATE_DATABASE", ExistingWorkPolicy.REPLACE,
                updateWork);
    }

    public static ExecutorService getExecutor(){
        if(executorService == null) {
            // Example: 8 cores give 6 threads, and 2 or 4 cores give 2 threads.
            executorService = Executors.newFixedThreadPool(Math.max(2,Runtime.getRuntime().availableProcessors() - 2));
        }
        return executorService;
    }

    private void truncateTempTable(Class mappingClass){
        // The class must carry a TableMapping annotation; otherwise getAnnotation returns null and
        // the next line throws.
        TableMapping tableMapping = (TableMapping) mappingClass.getAnnotation(TableMapping.class);
        database.truncateTable(tableMapping.tempTableName());
    }

    private void truncateTempTables(
            @NonNull List<Class<?>> eagerMappings,
            @NonNull TaskCompletionSource<Void> taskCompletionSource){
        // Runs on a pool thread. The tables are emptied one after another, and the task is
        // completed only after all of them are done.
        eagerMappings.forEach(this::truncateTempTable);
        Log.d("AppDatabaseUpdateWorker", "Temp tables truncated");
        taskCompletionSource.setResult(null);
    }

    private void prepareTempTable(
            String fileName,
            Class mappingClass,
            TableMapping tableMapping,
            AtomicInteger counter,
            List<Class<?>> eagerMappings,
            TaskCompletionSource<Void> taskCompletionSource){
        // read the csv into temp table
        List items = readCsv(fileName, mappingClass);
        // The item list is imported into the temp table named by the annotation, using columns
        // derived from the class's CsvColumn fields.
        database.importCsv(items, tableMapping.tempTableName(),getCsvColumns(mappingClass));

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int progressStart = 70;
        int progressSpread = 20;

        // Integer division happens before Math.round, so the result is truncated. Example: the 3rd
        // of 4 mappings gives 3*20/4 = 15, showing 85%; with 3 mappings the first gives 20/3 = 6,
        // showing 76%. The divisor is the number of mapping classes, not the number of files
        // found.
        sharedPreferences.edit().putString("DB_UPDATE_PROGRESS", "Preparing " + (Math.round((counter.incrementAndGet() * progressSpread)/eagerMappings.size()) + progressStart) + "%").apply();
        // Completed only after the import, so a thrown exception instead reaches the catch in
        // importCsvToTempTables, which fails the task.
        taskCompletionSource.setResult(null);
    }

    private void updateMainTable(
            AtomicInteger counter,
            List<Class<?>> eagerMappings,
            Class mappingClass){
        int progressStart = 90;
        int progressSpread = 10;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The counter is incremented before the merge, so with 5 mappings the first table already
        // shows 92%.
        sharedPreferences.edit().putString("DB_UPDATE_PROGRESS", "Finalizing " + (Math.round((counter.incrementAndGet() * progressSpread)/eagerMappings.size()) + progressStart) + "%").apply();
        TableMapping tableMapping = (TableMapping) mappingClass.getAnnotation(TableMapping.class);
        // Three steps, in this order, all keyed by the primary-key column and the temp table:
        // deleteFromMain, upsertMain, then clearTempTable.
        database.deleteFromMain(tableMapping.mainTableName(), tableMapping.primaryKeyDBColumn(), tableMapping.tempTableName());
        database.upsertMain(tableMapping.mainTableName(), tableMapping.primaryKeyDBColumn(), tableMapping.tempTableName(), getCsvColumns(mappingClass));
        database.clearTempTable(tableMapping.mainTableName(), tableMapping.primaryKeyDBColumn(), tableMapping.tempTableName());
    }

    private void loadEagerMappings(
            final List<Class<?>> eagerList,
            TaskCompletionSource<Void> taskCompletionSource
    ){
        // Blocks until the temp tables are empty before importing. The second call, after the
        // merge, passes true and returns without waiting.
        truncateAndAwait(eagerList, false);
        importCsvToTempTables(eagerList);
        updateMainTables(eagerList);
        truncateAndAwait(eagerList, true);
        // Completed only after every step has returned; any exception from a step propagates to
        // the catch in runDatabaseUpdate's lambda instead.
        taskCompletionSource.setResult(null);
    }

    private void loadLazyMappings(
            List<Class<?>> lazyList,
            TaskCompletionSource<Void> taskCompletionSource
    ){
        // Same sequence as loadEagerMappings, applied to the lazy group.
        truncateAndAwait(lazyList, false);
        importCsvToTempTables(lazyList);
        updateMainTables(lazyList);
        truncateAndAwait(lazyList, true);
        taskCompletionSource.setResult(null);
    }

    private void importCsvToTempTables(List<Class<?>> mappingClasses){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int progressStart = 70;
        sharedPreferences.edit().putString("DB_UPDATE_PROGRESS", "Preparing " + progressStart + "%").apply();
        FileFilter csvFileFilter = file -> file.getName().endsWith(".csv");
        // Each .csv in TempCsv is matched by exact name against the CSVFileName of each mapping.
        // Files that match no mapping are skipped, and only the first matching mapping is used.
        File[] allCsvFile = new File(getApplicationContext().getFilesDir(),"TempCsv").listFiles(csvFileFilter);
        List<Task<Void>> tturParts = new ArrayList<>();
        AtomicInteger counter = new AtomicInteger();
        for(File csvFile:allCsvFile) {
            final String tableName = csvFile.getName();
            for (Class<?> mappingClass : mappingClasses) {
                TableMapping tableMapping = (TableMapping) mappingClass.getAnnotation(TableMapping.class);
                if (tableMapping.CSVFileName().equals(tableName)) {
                    // Read the csv into its temp table
                    TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
                    Task<Void> task = taskCompletionSource.getTask();
                    // Each matched file is parsed and imported on the shared pool. The
                    // TaskCompletionSource is failed if anything throws, so the wait below never
                    // hangs on a lost task.
                    getExecutor().execute(() -> {
                        try {
                            this.prepareTempTable(tableName, mappingClass, tableMapping, counter, mappingClasses, taskCompletionSource);
                        } catch (Exception e) {
                            taskCompletionSource.setException(e);
                        }
                    });
                    tturParts.add(task);
                    break;
                }
            }
        }

        // whenAllComplete waits for every part whether it succeeded or failed. The loop after the
        // await then rethrows the first failed part, so one bad CSV fails the whole group.
        Task<List<Task<?>>> tasks = Tasks.whenAllComplete(tturParts);
        tasks.addOnCompleteListener(task -> {
            if(task.isSuccessful())
                Log.d("AppDatabaseUpdateWorker","Temp tables updated from CSV");
            else {
                Log.e("AppDatabaseUpdateWorker", "Temp tables update failed", task.getException());
                throw new RuntimeException(task.getException());
            }
        });
        try {
            Tasks.await(tasks);
            for (Task<Void> part : tturParts) {
                if (!part.isSuccessful())
                    throw new RuntimeException(part.getException());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void startDatabaseUpdate(Context context, boolean isForeground, String... languages) {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // The id saved by enqueueWork; an empty value means no update was ever enqueued.
            String uuid = preferences.getString("UPDATE_DATABASE", "");
            if(TextUtils.isEmpty(uuid)) {
                enqueueWork(context, isForeground, languages);
                return;
            }
            // get() blocks until WorkManager returns the state, so this call waits on the caller's
            // thread.
            WorkInfo workInfo = WorkManager.getInstance(context).getWorkInfoById(UUID.fromString(uuid)).get();
            // Skips enqueueing while the previous job is unfinished, unless this is a foreground
            // request and the old job is not yet running. Example: a background job still waiting
            // on its random backoff is replaced by a foreground request, which starts sooner.
            if(workInfo != null &&
                    (!workInfo.getState().isFinished() && (!isForeground || workInfo.getState() == WorkInfo.State.RUNNING))){
                return;
            }
            enqueueWork(context, isForeground, languages);
        }catch (Exception e){
            // Any error, such as a stored id that is not a valid UUID, is logged and swallowed, so
            // callers never see an exception.
            Log.e("AppDatabaseUpdateWorker", "Error while starting database update", e);
        }
    }

    @Override
    public Result doWork() {
        try {
            if(!DownloadDialogs.isNetworkAvailable()){
                throw new RuntimeException("doWork: Network not available");
            }
            int runAttemptCount = getRunAttemptCount();
            Log.d("AppDatabaseUpdateWorker", "doWork: runAttemptCount = " + runAttemptCount);
            // On attempt 10 or later the exception below is caught, and the catch block returns
            // failure instead of retry, which ends the retries.
            if(getRunAttemptCount() >= 10){
                throw new RuntimeException("Worker failed after 10 retires");
            }
            languages = getInputData().getString("INIT_LANGUAGES");
            boolean isForeground = getInputData().getBoolean("IS_FOREGROUND", true);
            // The first run of a background job does no work: it returns retry so that the real
            // run happens after the random backoff chosen in enqueueWork.
            if(!isForeground && runAttemptCount == 0) {
                return Result.retry();
            }
            this.database = new AppDataHelper();
            // Tapping the ongoing notification opens the app's launch activity; FLAG_IMMUTABLE is
            // required on recent Android versions.
            Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            PendingIntent notificationIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationHelper.Builder(
                    getApplicationContext(),
                    "NOTIFICATION_CHANNEL_DB_UPDATE")
                    .setContentTitle("Updating with latest database...")
                    .setSmallIcon(NotificationIcons.smallIcon)
                    .setContentIntent(notificationIntent)
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .build();

            int requestCode = RequestCodes.getRequestCode("DB_UPDATE_FOREGROUND_ASYNC_NOTIFICATION");
            // From Android 13 onward the worker declares its foreground service type as data sync;
            // earlier versions use the constructor without a type.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU) {
                setForegroundAsync(new ForegroundInfo(requestCode, notification));
            }else{
                setForegroundAsync(new ForegroundInfo(requestCode, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC));
            }

            // Order matters: runDatabaseUpdate reads the CSVs that downloadTables unpacks into
            // TempCsv.
            downloadTables();
            runDatabaseUpdate();
        } catch (Exception e) {
            Log.e("AppDatabaseUpdateWorker", e.getMessage(), e);
            // The progress text is removed on every outcome, here on failure and below on success.
            // commit writes it synchronously before the result is returned.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("DB_UPDATE_PROGRESS").commit();
            if(getRunAttemptCount() >= 10) {
                Log.d("AppDatabaseUpdateWorker", "Work failed after 10 retires");
                return Result.failure();
            }
            Log.d("AppDatabaseUpdateWorker", "Retry work at attempt " + getRunAttemptCount());
            return Result.retry();
        }
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove("DB_UPDATE_PROGRESS").commit();
        return Result.success();
    }

    public void downloadTables(){
        File tempDir = new File(getApplicationContext().getFilesDir(),"TempCsv");
        // The directory is wiped and recreated, so no file from a previous run can be imported.
        deleteRecursively(tempDir);
        tempDir.mkdirs();
        // The database version is used as a format argument of the URL string resource, so each
        // version downloads its own file.
        String downloadURL = getApplicationContext().getString(UrlConstants.BASE_URL_KEY, database.getDbVersion());
        // Encode the URL
        try {
            // The multi-argument URI constructor percent-encodes illegal characters in the path,
            // and toASCIIString also encodes non-ASCII ones. If parsing fails, only spaces are
            // encoded.
            URI uri = new URI(null, null, downloadURL, null);
            String encodedURL = uri.toASCIIString();
            downloadURL = encodedURL;
        } catch (URISyntaxException e) {
            // This exception will not occur if the URL is in a valid format
            downloadURL = downloadURL.replace(" ", "%20");
        }
        // The base URL must be set before createService builds the API client below.
        DownloadDialogs.setBaseUrl(downloadURL);
        File zippedFile = new File(tempDir + "/tables.zip");
        try {
            DownloadApi apiService = DownloadDialogs.createService(DownloadApi.class);
            Response<ResponseBody> response = apiService.downloadFile(downloadURL).execute();
            if (!response.isSuccessful()) {
                Log.d("AppDatabaseUpdateWorker", "File download failed ");
                throw new RuntimeException("File download failed : Response not successful");
            }
            // Received the csv zip file from server
            ResponseBody responseBody = response.body();
            saveResponseBody(responseBody, zippedFile);
            Log.d("AppDatabaseUpdateWorker", "File download completed");
            // With encryption enabled, the downloaded zip holds tables.zip.enc. It is unzipped,
            // then decrypted over tables.zip, so the unzip below opens the decrypted archive.
            if(getApplicationContext().getResources().getBoolean(ResourceFlags.ENCRYPTION_ENABLED)){
                AppUtils.unzip(zippedFile, tempDir);
                File encryptedFile = new File(tempDir, "tables.zip.enc");
                CryptoUtils.decrypt(encryptedFile, zippedFile, "db_key");
            }
            AppUtils.unzip(zippedFile, tempDir);
            // The count is only logged; no check depends on it.
            int numberOfFiles = AppUtils.countFilesWithExtensions(tempDir, "txt", "csv");
            Log.d("AppDatabaseUpdateWorker", numberOfFiles + " CSVs");
        } catch (Exception e) {
            // Any failure in the download, decryption or unzip is rethrown wrapped, which makes
            // doWork retry.
            throw new RuntimeException("File download failed",e);
        }
    }

    private void saveResponseBody(ResponseBody body, File file) throws IOException {
        final int bufferSize = 256 * 1024;
        byte[] buffer = new byte[bufferSize];
        // contentLength is -1 when the server sends no length; the fileSize > 0 check below then
        // skips progress updates.
        long fileSize = body.contentLength();
        try (InputStream inputStream = body.byteStream();
             OutputStream outputStream = new FileOutputStream(file)) {
            long totalBytesRead = 0;
            int progressSpread = 70;
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                if (fileSize > 0)
                    sharedPreferences.edit().putString("DB_UPDATE_PROGRESS", "Downloading " + Math.round((totalBytesRead * progressSpread)/fileSize) + "%").apply();
                Log.d("AppDatabaseUpdateWorker", "file download: " + totalBytesRead + " of " + fileSize);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
        }
    }

    private void truncateAndAwait(
            List<Class<?>> mappingList,
            boolean isAwaited){

        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        Task<Void> task = taskCompletionSource.getTask();
        // The truncation runs on the shared pool. Only when the flag is false does this thread
        // block until it completes.
        getExecutor().execute(()-> truncateTempTables(mappingList, taskCompletionSource));
        if(isAwaited) {
            return;
        }
        try {
            Tasks.await(task);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void deleteRecursively(File directory) {
        // Paths that are missing or are not directories are left alone. Delete results are
        // ignored.
        if (directory.exists() && directory.isDirectory()) {
            // list all files in the directory
            File[] files = directory.listFiles();
            // loop through all the files/directories in the current directory
            for (File file : files) {
                if (file.isFile()) {
                    // if the file is a file, delete it
                    file.delete();
                } else {
                    // if the file is a directory, call this function recursively
                    deleteRecursively(file);
                }
            }
            // delete the directory itself
            directory.delete();
        }
    }

    public String[] getCsvColumns(Class<?> c) {
        List<String> namesList = new ArrayList<>();
        Field[] fields = c.getDeclaredFields();
        // Column names follow the order that getDeclaredFields returns, and that same array is
        // passed to importCsv and to the upsert into the main table.
        for(Field field : fields){
            CsvColumn csvColumn = field.getAnnotation(CsvColumn.class);
            if(csvColumn != null){
                namesList.add(csvColumn.column());
            }
        }
        String[] names = namesList.toArray(new String[0]);
        // The superclass is checked only when this class declares no CsvColumn fields, so columns
        // from both classes are never merged. Recursion ends at Object, whose superclass is null.
        if(names.length == 0){
            Class<?> superClass = c.getSuperclass();
            if(null != superClass)
                return getCsvColumns(superClass);
        }
        return names;
    }

    public <T> List<T> readCsv(final String fileNamePart, Class<T> resultType) {
        List<T> data = new ArrayList<>();
        try {
            Log.d("ReadCsv", "Reading: " + fileNamePart);
            long startime = System.currentTimeMillis();
            File tempDir = new File(getApplicationContext().getFilesDir(),"TempCsv");
            FileInputStream fileInputStream = new FileInputStream(new File(tempDir, fileNamePart));
            // The files are read as UTF-16, split on tabs, with leading whitespace ignored and
            // quotes not required.
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, StandardCharsets.UTF_16);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            try {
                CsvToBean csvToBean = new CsvToBeanBuilder(reader)
                        .withIgnoreLeadingWhiteSpace(true)
                        .withSeparator('\t')
                        .withStrictQuotes(false)
                        .withType(resultType)
                        .build();
                data = csvToBean.parse();
                // Row-level parse errors are collected and logged, not thrown, so the rows that
                // parsed are still returned.
                List<CsvException> capturedExceptions = csvToBean.getCapturedExceptions();
                for(CsvException csvException : capturedExceptions){
                    Log.d("ReadCsv: ", csvException.getLineNumber() + " : " + csvException.getMessage());
                }
            } finally {
                reader.close();
                inputStreamReader.close();
            }
            AppUtils.logElapsedTime("Time taken to read csv file "+ fileNamePart,startime);
            return data;
        }catch(Exception e){
            Log.d("AppDatabaseUpdateWorker","Error While Reading CSV : " + e.getMessage());
            // Wrapped so the pool task in importCsvToTempTables catches it and fails its part.
            throw new RuntimeException(e);
        }
    }
    public void updateMainTables(
            List<Class<?>> mappingClasses
    ){
        int progressStart = 90;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedPreferences.edit().putString("DB_UPDATE_PROGRESS", "Finalizing " + progressStart + "%").apply();
        AtomicInteger counter = new AtomicInteger();
        // Runs one table at a time on the calling thread, so main tables are merged in list order.
        mappingClasses.forEach(mappingClass-> updateMainTable(counter, mappingClasses, mappingClass));
        Log.d("AppDatabaseUpdateWorker","Main Tables updated from temp tables");
    }

    private void runDatabaseUpdate(){
        try {
            List<Class<?>> eagerList = new ArrayList<>();
            List<Class<?>> lazyList = new ArrayList<>();
            // Read from csv_to_db_mappings file and load into a list
            int resourceId = getApplicationContext().getResources().getIdentifier("csv_to_db_mappings", "raw", getApplicationContext().getPackageName());
            // Each line of the raw resource must be a fully qualified class name with a
            // TableMapping annotation.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(getApplicationContext().getResources().openRawResource(resourceId)))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Class<?> mappingClass = Class.forName(line);
                    TableMapping tableMapping = (TableMapping) mappingClass.getAnnotation(TableMapping.class);
                    // A mapping is eager if no languages were requested, if it is
                    // language-neutral, or if its code appears in the comma-joined string.
                    // Example: languages "en,ur" makes an "en" mapping eager. All other mappings
                    // are lazy.
                    if(StringUtils.isBlank(this.languages) || tableMapping.language().equals(Language.LANGUAGE_NULL) || languages.contains(tableMapping.language().getCode()))
                        eagerList.add(mappingClass);
                    else
                        lazyList.add(mappingClass);
                }
            }

            TaskCompletionSource<Void> eagerTCS = new TaskCompletionSource<>();
            Task<Void> eagerTask = eagerTCS.getTask();
            getExecutor().execute(()-> {
                try {
                    loadEagerMappings(eagerList, eagerTCS);
                } catch (Exception e) {
                    eagerTCS.setException(e);
                }
            });
            try {
                // The eager group finishes, and its per-version flag is written, before the lazy
                // group starts.
                Tasks.await(eagerTask);
                PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putBoolean("PREF_EAGER_DB_INITIALIZED"+ database.getDbVersion(), true)
                        .commit();
            } catch (Exception e) {
                throw new RuntimeException("Exception while updating db for eager mapping classes", e);
            }

            TaskCompletionSource<Void> lazyTCS = new TaskCompletionSource<>();
            Task<Void> lazyTask = lazyTCS.getTask();
            getExecutor().execute(() -> {
                try {
                    loadLazyMappings(lazyList, lazyTCS);
                } catch (Exception e) {
                    lazyTCS.setException(e);
                }
            });
           try {
                Tasks.await(lazyTask);
                // The lazy flag is set only after the eager flag; on a retry after a failure, both
                // groups are loaded again.
                PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .putBoolean("PREF_LAZY_DB_INITIALIZED"+ database.getDbVersion(), true)
                        .commit();
            } catch (Exception e) {
                throw new RuntimeException("Exception while updating db for lazy mapping classes", e);
            }

            // The temp CSVs are removed only after both groups succeed. After a failure they stay
            // until the next downloadTables clears them.
            deleteRecursively(new File(getApplicationContext().getFilesDir(), "TempCsv"));
            Log.d("AppDatabaseUpdateWorker","Database Update Completed");

        }catch(Exception e){
            Log.e("AppDatabaseUpdateWorker", "Error occured while loading csv to db mapping classes", e);
            // Rethrown so doWork's catch clears the progress text and returns retry or failure.
            throw new RuntimeException("Error occured while loading csv to db mapping classes", e);
        }
    }
}
