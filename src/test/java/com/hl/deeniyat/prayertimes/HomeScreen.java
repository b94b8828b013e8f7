package com.hl.deeniyat.prayertimes;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The home screen and job scheduler as a device has them, for the start and the widget tests
 * (use the shadows with @Config(shadows = ...)): one widget service that every context reaches
 * (Robolectric gives each context its own AppWidgetManager, and the widgets draw through language
 * contexts), and the work queued for a JobIntentService, which Robolectric keeps but never runs.
 */
public class HomeScreen {

    @Implements(AppWidgetManager.class)
    public static class OneWidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected static AppWidgetManager getInstance(Context context) {
            return (AppWidgetManager) RuntimeEnvironment.getApplication().getSystemService(Context.APPWIDGET_SERVICE);
        }
    }

    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class QueuedWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        private static final List<Intent> queued = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            queued.add(new Intent(work.getIntent()).setComponent(job.getService()));
            return super.enqueue(job, work);
        }

        @Resetter
        public static void clear() {
            queued.clear();
        }
    }

    /** The device's active network is Wi-Fi with validated internet, as a phone's is. */
    public static void onWifi(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        for (int capability : new int[]{NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_INTERNET,
                NetworkCapabilities.NET_CAPABILITY_VALIDATED}) {
            shadowOf(wifi).addCapability(capability);
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
    }

    /**
     * Hands each queued work intent to its JobIntentService's onHandleWork off the main thread, as
     * the system does, while the main looper runs; returns the work that ran.
     */
    public static List<Intent> runQueuedWork() throws Exception {
        List<Intent> work = new ArrayList<>(QueuedWork.queued);
        QueuedWork.queued.clear();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        for (Intent intent : work) {
            JobIntentService service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(JobIntentService.class), intent).create().get();
            Future<?> done = Executors.newSingleThreadExecutor().submit(() -> handle.invoke(service, intent));
            while (!done.isDone()) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            done.get();
        }
        return work;
    }
}
