/*
 * Runs ExoPlayer's background download service: the base class handles the download queue, while
 * this subclass supplies the scheduler, the shared DownloadManager and the notifications. The
 * download manager and notification helper come from DownloadUtils, and the notification channel
 * is ensured before each is used. A nested listener attached to the manager posts one separate
 * notification for each download that completes or fails. Notification id 1 belongs to the
 * foreground progress notification, and listener notifications count upward from 2, so the two
 * never collide.
 */
package com.belteza.mediaplayer.util;

import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;

import android.app.Notification;
import android.content.Context;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;

import java.util.List;

import com.hl.deeniyat.prayertimes.R;

import playback.DownloadUtils;

public class ExoPlayerDownloadService extends DownloadService {
    /**
     * Creates a DownloadService.
     */
    public ExoPlayerDownloadService() {
        // Per ExoPlayer's DownloadService constructor: foreground notification id 1, refreshed
        // every 1000 ms, on channel "download_channel" named by ExoPlayer's own string resource,
        // with 0 meaning no channel description resource.
        super(
                1,
                1000L,
                "download_channel",
                com.google.android.exoplayer2.core.R.string.exo_download_notification_channel_name,
                0);
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // PlatformScheduler needs JobScheduler, which exists from API 21. Returning null below
        // that means the service has no scheduler to restart downloads whose requirements become
        // met later. The 1 is the job id.
        return Util.SDK_INT >= 21 ? new PlatformScheduler(this, 1) : null;
    }

    @Override
    protected DownloadManager getDownloadManager() {
        DownloadUtils.ensureNotificationChannel(this);

        DownloadManager downloadManager = DownloadUtils.getDownloadManager(/* context= */ this);
        DownloadUtils.ensureNotificationChannel(/* context= */ this);

        DownloadNotificationHelper downloadNotificationHelper =
                DownloadUtils.getNotificationHelper(this);
        // The listener starts its ids at 2 so its notifications never replace the foreground
        // notification that uses id 1.
        downloadManager.addListener(
                new DownloadStateListener(
                        this,
                        downloadNotificationHelper,
                        2));
        return downloadManager;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {
        DownloadUtils.ensureNotificationChannel(/* context= */ this);
        DownloadNotificationHelper downloadNotificationHelper =
                DownloadUtils.getNotificationHelper(/* context= */ this);
        // The progress notification summarises every download in the list; notMetRequirements lets
        // the helper show why downloads are paused, for example no network.
        return downloadNotificationHelper.buildProgressNotification(
                this,
                R.drawable.ic_download,
                null,
                null,
                downloads,
                notMetRequirements);
    }

    /**
     * Listens for download changes and shows a notification when downloads complete or fail.
     */
    private static final class DownloadStateListener implements DownloadManager.Listener {

        private final Context appContext;
        private final DownloadNotificationHelper notificationHelper;

        /**
         * Incremented after each posted notification, so each completion or failure gets its own
         * notification instead of replacing the previous one.
         */
        private int notificationId;

        public DownloadStateListener(
                Context context, DownloadNotificationHelper notificationHelper, int firstNotificationId) {
            appContext = context.getApplicationContext();
            this.notificationHelper = notificationHelper;
            notificationId = firstNotificationId;
        }

        @Override
        @SuppressWarnings("nullness")
        public void onDownloadChanged(
                DownloadManager downloadManager, Download download, Exception finalException) {
            Notification notification;
            // The request's custom data holds UTF-8 bytes, which are decoded and shown as the
            // notification message. States other than completed or failed post nothing.
            if (download.state == Download.STATE_COMPLETED) {
                notification =
                        notificationHelper.buildDownloadCompletedNotification(
                                appContext,
                                R.drawable.ic_download_done,
                                /* contentIntent= */ null,
                                Util.fromUtf8Bytes(download.request.data));
            } else if (download.state == Download.STATE_FAILED) {
                notification =
                        notificationHelper.buildDownloadFailedNotification(
                                appContext,
                                R.drawable.ic_download_done,
                                /* contentIntent= */ null,
                                Util.fromUtf8Bytes(download.request.data));
            } else {
                return;
            }
            // Post-increment: the first notification uses id 2 and the next uses 3.
            NotificationUtil.setNotification(appContext, notificationId++, notification);
        }
    }
}
