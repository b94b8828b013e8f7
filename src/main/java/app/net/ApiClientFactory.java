package app.net;

import Ba.a_2;

import Da.k_2;

import U6.p_2;
import U6.r_2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

import app.core.AppContext;
import app.interceptor.RequestInterceptor;
import app.resource.ids.BoolIds;
import app.resource.ids.IntegerIds;
import app.resource.ids.StringIds;

/**
 * Holds process-wide OkHttp and Retrofit instances, each built on first use and then reused.
 */
public abstract class ApiClientFactory {

    public static OkHttpClient okHttpClient;
    public static Retrofit retrofit;

    public static final MediaType jsonMediaType = MediaType.g("application/json; charset=utf-8");
    public static DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);

    static {
        // The two-digit pattern with English symbols pads both sides. For example, 5.5 formats as
        // "05.50".
        decimalFormat.applyLocalizedPattern("00.00");
    }

    public static Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .b(k_2.f())
                .b(Ca.a_2.f(AppContext.getJsonMapper()))
                .a(a_2.d())
                .g(createOkHttpClient())
                .build();
    }

    /**
     * Returns null when no user is signed in, so callers must check before chaining on the result.
     */
    public static Task getIdToken() {
        p_2 currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            Task task = currentUser.r1(false);
            // Keep the cached token while it has not expired, otherwise force a refresh.
            return task.continueWithTask(t -> {
                // The value is multiplied by 1000 to compare it with the millisecond clock. For
                // example, 1700000000 becomes 1700000000000.
                long tokenTime = ((r_2) t.getResult()).c() * 1000L;
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (tokenTime > currentTime) {
                    // The first task is returned as is, so no second request is made.
                    return t;
                }
                return currentUser.r1(true);
            });
        }
        return null;
    }

    public static OkHttpClient createOkHttpClient() {
        if (okHttpClient == null) {
            int cacheSize = AppContext.getContext().getResources().getInteger(IntegerIds.cache_size);
            Cache cache = null;
            // A configured size of zero or less leaves cache null, and responses are not cached.
            if (cacheSize > 0) {
                // Stored under the files directory rather than the cache directory, so the system
                // does not clear it under storage pressure.
                File cacheFile = new File(AppContext.getContext().getFilesDir(), "cache");
                if (!cacheFile.exists())
                    cacheFile.mkdirs();
                cache = new Cache(cacheFile, cacheSize);
            }
            // Cookies persist in shared preferences and survive process restarts.
            final PersistentCookieJar cookieJar = new PersistentCookieJar(
                    new SetCookieCache(), new SharedPrefsCookiePersistor(AppContext.getContext()));
            // All three timeout resources are read as seconds.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .cache(cache).cookieJar(cookieJar)
                    .e(AppContext.getContext().getResources().getInteger(IntegerIds.connect_timeout), java.util.concurrent.TimeUnit.SECONDS)
                    .K(AppContext.getContext().getResources().getInteger(IntegerIds.read_timeout), java.util.concurrent.TimeUnit.SECONDS)
                    .L(AppContext.getContext().getResources().getInteger(IntegerIds.write_timeout), java.util.concurrent.TimeUnit.SECONDS);
            // The toast interceptor is installed only when the resource flag is set.
            // RequestInterceptor is added either way.
            if (AppContext.getContext().getResources().getBoolean(BoolIds.show_http_error_toasts)) {
                clientBuilder.a(chain -> {
                    Request original = chain.request();
                    Response response = chain.proceed(original);
                    // Interceptors run off the main thread, so toasts are posted to it.
                    switch (response.code()) {
                        // Only 500 and 400 raise a toast. Every response, including those, is
                        // returned unchanged.
                        case 500: {
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(
                                    AppContext.getContext(), StringIds.server_error, Toast.LENGTH_SHORT).show());
                            break;
                        }
                        case 400: {
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(
                                    AppContext.getContext(), StringIds.bad_request, Toast.LENGTH_SHORT).show());
                            break;
                        }
                    }
                    return response;
                });
            }
            clientBuilder.b(new RequestInterceptor());
            okHttpClient = clientBuilder.build();
        }
        return okHttpClient;
    }

    /**
     * Every Retrofit call shares the single OkHttp client, and with it the cache and the cookie
     * jar.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = createRetrofit();
        }
        return retrofit;
    }

    public static String getBaseUrl() {
        return AppContext.getContext().getString(StringIds.base_url);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looser than ConnectivityDialogTask.checkNetwork. Any connected active network counts,
        // with no transport, restriction or validation check.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
