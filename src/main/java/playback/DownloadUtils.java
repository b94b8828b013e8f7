/*
 * Creates the media download setup once per process and hands out the shared parts. Each lazily
 * built static (HTTP factory, database provider, cache, notification helper, manager) comes from a
 * synchronized getter, so concurrent callers get the same object. The download manager and the
 * DownloadTracker are created together in getDownloadManager, and getDownloadTracker goes through
 * it, so the tracker always watches the one manager. The cache, the database and the HTTP factory
 * are shared by the manager and the cache-reading data source.
 */
package playback;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.NotificationUtil;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * The media player's download setup, made once for the app: the download cache and its database,
 * the download manager and tracker, the data sources that read through the cache and the renderers
 * factory (the media player and the download service call it media, playback and download
 * DownloadUtils).
 */
public final class DownloadUtils {
    public static final String DOWNLOAD_NOTIFICATION_CHANNEL_ID = "download_channel";

    /**
     * These fields are written only inside synchronized getters and stay set for the life of the
     * process.
     */
    private static DataSource.Factory httpDataSourceFactory;
    private static DatabaseProvider databaseProvider;
    private static Cache downloadCache;
    private static DownloadManager downloadManager;
    private static DownloadTracker downloadTracker;
    private static DownloadNotificationHelper notificationHelper;

    private DownloadUtils() {
    }

    /** Makes the download manager and tracker, so downloads are known before they are asked for. */
    public static void initialize(Context context) {
        // Only the side effect matters: it builds the manager, the tracker and their cache and
        // database, and the returned manager is dropped.
        getDownloadManager(context);
    }

    /** The renderers factory; extension decoders, when preferred, are used before the platform's. */
    public static RenderersFactory getDataSourceFactory(Context context, boolean preferExtensionDecoders) {
        // Despite the name, it returns a renderers factory. With preferExtensionDecoders false the
        // mode is ON, so extension renderers are still used, but only after the platform's.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
    }

    public static synchronized DataSource.Factory getHttpDataSourceFactory() {
        if (httpDataSourceFactory == null) {
            httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        }
        return httpDataSourceFactory;
    }

    /** Reads what is downloaded from the cache and the rest from the network, without caching it. */
    public static DataSource.Factory getCacheDataSourceFactory(Context context) {
        // Network reads go through DefaultDataSource, which also handles local and asset URIs,
        // with the shared HTTP factory for http(s).
        DataSource.Factory upstream = new DefaultDataSource.Factory(context.getApplicationContext(), getHttpDataSourceFactory());
        return new CacheDataSource.Factory()
                .setCache(getDownloadCache(context))
                .setUpstreamDataSourceFactory(upstream)
                .setCacheWriteDataSinkFactory(null);
    }

    /**
     * A single helper is shared for the download notifications, all on
     * DOWNLOAD_NOTIFICATION_CHANNEL_ID.
     */
    public static synchronized DownloadNotificationHelper getNotificationHelper(Context context) {
        if (notificationHelper == null) {
            notificationHelper = new DownloadNotificationHelper(context.getApplicationContext(), DOWNLOAD_NOTIFICATION_CHANNEL_ID);
        }
        return notificationHelper;
    }

    public static void ensureNotificationChannel(Context context) {
        // The description resource 0 means the channel gets no description; low importance shows
        // it without sound.
        NotificationUtil.createNotificationChannel(context, DOWNLOAD_NOTIFICATION_CHANNEL_ID,
                com.google.android.exoplayer2.core.R.string.exo_download_notification_channel_name,
                0, NotificationUtil.IMPORTANCE_LOW);
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            Context appContext = context.getApplicationContext();
            // The manager runs downloads on a fixed pool of six threads, sharing the cache, the
            // database and the HTTP factory with the rest of this class.
            downloadManager = new DownloadManager(appContext, getDatabaseProvider(appContext),
                    getDownloadCache(appContext), getHttpDataSourceFactory(), Executors.newFixedThreadPool(6));
            // The tracker is built right after the manager and under the same lock, so no change
            // reported by the manager is missed.
            downloadTracker = new DownloadTracker(appContext, getHttpDataSourceFactory(), downloadManager);
        }
        return downloadManager;
    }

    public static synchronized DownloadTracker getDownloadTracker(Context context) {
        // Calling this first guarantees the tracker exists before it is returned.
        getDownloadManager(context);
        return downloadTracker;
    }

    private static synchronized DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(context.getApplicationContext());
        }
        return databaseProvider;
    }

    private static synchronized Cache getDownloadCache(Context context) {
        if (downloadCache == null) {
            // External app storage is preferred; getExternalFilesDir returns null when that
            // storage is unavailable, and then the internal files folder is used.
            File directory = context.getExternalFilesDir(null);
            if (directory == null) {
                directory = context.getFilesDir();
            }
            // SimpleCache allows one instance per folder, so the cache lives only in this static
            // field. NoOpCacheEvictor never evicts, so downloaded media stays until its download
            // is removed.
            downloadCache = new SimpleCache(new File(directory, "downloads"), new NoOpCacheEvictor(),
                    getDatabaseProvider(context));
        }
        return downloadCache;
    }
}
