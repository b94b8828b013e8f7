/*
 * Builds and keeps one OkHttp client and one Retrofit instance for the app, each created on first
 * request and reused afterwards, with settings read from app resources. Retrofit wraps the shared
 * client, so its cache, cookie store, timeouts and interceptors apply to every API call. Static
 * helpers also fetch a Firebase ID token, check the active network and ask WorkManager whether the
 * queued database download is pending.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.hl.deeniyat.prayertimes.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import androidx.core.content.ContextCompat;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import app.AppContext;
import app.interceptor.RequestInterceptor;

public abstract class ApiClientFactory {

    public static OkHttpClient okHttpClient;
    public static Retrofit retrofit;

    public static final MediaType jsonMediaType = MediaType.get("application/json; charset=utf-8");
    /**
     * With English symbols and the pattern 00.00, values print with at least two integer digits
     * and exactly two fraction digits, so 5.5 prints as 05.50.
     */
    public static DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);

    static {
        decimalFormat.applyLocalizedPattern("00.00");
    }

    public static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(AppContext.getGson()))
                .client(createOkHttpClient())
                // Replies reach their callbacks on the main thread, as Retrofit does on Android (it
                // does not recognise this host as Android).
                .callbackExecutor(ContextCompat.getMainExecutor(AppContext.getContext()))
                .build();
    }

    public static Task<GetTokenResult> getIdToken() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Without a signed-in user the method returns null rather than a task, so callers must
        // check for it.
        if (currentUser != null) {
            Task<GetTokenResult> task = currentUser.getIdToken(false);
            // Keep the cached token while it has not expired, otherwise force a refresh.
            return task.continueWithTask(t -> {
                // The expiration timestamp is in seconds and is scaled to milliseconds to compare
                // with the clock; 1000 s becomes 1,000,000 ms.
                long tokenTime = t.getResult().getExpirationTimestamp() * 1000L;
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (tokenTime > currentTime) {
                    return t;
                }
                return currentUser.getIdToken(true);
            });
        }
        return null;
    }

    public static OkHttpClient createOkHttpClient() {
        // Built once; later calls return the same client, whatever the resources say by then.
        if (okHttpClient == null) {
            int cacheSize = AppContext.getContext().getResources().getInteger(R.integer.cache_size);
            Cache cache = null;
            // The cache size resource is taken as bytes; zero or less leaves the cache null, so
            // responses are not cached on disk.
            if (cacheSize > 0) {
                File cacheFile = new File(AppContext.getContext().getFilesDir(), "cache");
                if (!cacheFile.exists())
                    cacheFile.mkdirs();
                cache = new Cache(cacheFile, cacheSize);
            }
            // Cookies persist in shared preferences, so they outlast the process.
            final PersistentCookieJar cookieJar = new PersistentCookieJar(
                    new SetCookieCache(), new SharedPrefsCookiePersistor(AppContext.getContext()));
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .cache(cache).cookieJar(cookieJar)
                    .connectTimeout(AppContext.getContext().getResources().getInteger(R.integer.connect_timeout), java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(AppContext.getContext().getResources().getInteger(R.integer.read_timeout), java.util.concurrent.TimeUnit.SECONDS)
                    .writeTimeout(AppContext.getContext().getResources().getInteger(R.integer.write_timeout), java.util.concurrent.TimeUnit.SECONDS);
            if (AppContext.getContext().getResources().getBoolean(R.bool.show_http_error_toasts)) {
                // Only status 500 and 400 raise a toast; any other code, such as 404, passes
                // silently, and the response is always returned unchanged.
                clientBuilder.addInterceptor(chain -> {
                    Request original = chain.request();
                    Response response = chain.proceed(original);
                    // Interceptors run off the main thread, so toasts are posted to it.
                    switch (response.code()) {
                        case 500: {
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(
                                    AppContext.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show());
                            break;
                        }
                        case 400: {
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(
                                    AppContext.getContext(), R.string.bad_request, Toast.LENGTH_SHORT).show());
                            break;
                        }
                    }
                    return response;
                });
            }
            // As a network interceptor it runs only for requests that reach the network, not for
            // responses served from the cache.
            clientBuilder.addNetworkInterceptor(new RequestInterceptor());
            okHttpClient = clientBuilder.build();
        }
        return okHttpClient;
    }

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = createRetrofit();
        }
        return retrofit;
    }

    public static String getBaseUrl() {
        return AppContext.getContext().getString(R.string.base_url);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // The database download is waiting to run or running: the update's work (its id under
    // UPDATE_DATABASE) has had no failed run yet, after which it would wait for a retry.
    public static boolean isDownloadInProgress() {
        String id = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext()).getString("UPDATE_DATABASE", "");
        try {
            // An empty stored id skips the lookup and yields false; get blocks the calling thread
            // until WorkManager answers.
            WorkInfo work = id.isEmpty() ? null : WorkManager.getInstance(AppContext.getContext()).getWorkInfoById(UUID.fromString(id)).get();
            // Traced cases: RUNNING on attempt 1 gives true, and ENQUEUED with 0 attempts gives
            // true. ENQUEUED after a failed attempt, or any finished state, gives false.
            return work != null && (work.getState() == WorkInfo.State.RUNNING ? work.getRunAttemptCount() == 1 : !work.getState().isFinished() && work.getRunAttemptCount() == 0);
        } catch (ExecutionException | InterruptedException e) {
            // A failed or interrupted lookup is reported as no download in progress.
            return false;
        }
    }
}
