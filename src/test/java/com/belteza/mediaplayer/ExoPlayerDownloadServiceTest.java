/*
 * Runs the download service against a local HTTP server with two add requests, one for a served
 * WAV and one for a path the server answers with 404. It then checks the tracked outcome of each
 * request and the notifications. Before building the service it empties the static non-final
 * fields of DownloadUtils. It then sets no requirements and no retries on the manager that
 * DownloadUtils returns, so the missing file fails at its first error. Each request carries its
 * title as data, and findNotification picks a notification whose big text equals that title.
 */
package com.belteza.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belteza.mediaplayer.util.ExoPlayerDownloadService;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import playback.DownloadTracker;
import playback.DownloadUtils;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerDownloadServiceTest {

    @Test
    public void downloadsAnItemToTheCacheWithItsNotificationsAndReportsAMissingOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A download manager of this test's application, whose network counts as met
        // (Robolectric's network is never validated).
        for (Field field : DownloadUtils.class.getDeclaredFields()) {
            // Only static, non-final fields are cleared: final ones cannot be reset, and instance
            // fields have no receiver here.
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // Requirements(0) sets no requirement flags, so downloads start without waiting on
        // network, charging or idle conditions.
        DownloadUtils.getDownloadManager(app).setRequirements(new Requirements(0));
        // A missing file fails at once instead of after the manager's retries.
        DownloadUtils.getDownloadManager(app).setMinRetryCount(0);
        // 1000 ms gives 8000 samples of 2 bytes plus a 44-byte header: 16044 bytes.
        byte[] wav = TestMedia.wav(1000);
        HttpServer server = TestMedia.serve(wav, "audio/wav", "Mon, 01 Jan 2024 00:00:00 GMT");
        try {
            Uri good = Uri.parse(TestMedia.url(server, "/lesson.wav"));
            Uri missing = Uri.parse(TestMedia.url(server, "/missing.wav"));
            // The first add intent comes with the build and runs as start id 1; the second is
            // delivered to the same service as start id 2.
            ServiceController<ExoPlayerDownloadService> controller = Robolectric.buildService(ExoPlayerDownloadService.class,
                    addIntent(app, good, "First lesson")).create().startCommand(0, 1);
            controller.withIntent(addIntent(app, missing, "Lost lesson")).startCommand(0, 2);
            DownloadTracker tracker = DownloadUtils.getDownloadTracker(app);
            awaitFinished(tracker, good);
            awaitFinished(tracker, missing);

            Download done = tracker.getDownload(good);
            assertEquals(Download.STATE_COMPLETED, done.state);
            // The whole body was fetched: the byte count matches the served array, 16044.
            assertEquals(wav.length, done.getBytesDownloaded());
            assertEquals(Download.STATE_FAILED, tracker.getDownload(missing).state);
            assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification completed = findNotification(notifications, "First lesson");
            Notification failed = findNotification(notifications, "Lost lesson");
            // Matched through the title stored as request data; the content title tells the
            // outcome.
            assertEquals("Download completed", shadowOf(completed).getContentTitle());
            assertEquals("Download failed", shadowOf(failed).getContentTitle());
        } finally {
            // Runs even when an assertion fails, stopping with no delay so the port is freed.
            server.stop(0);
        }
    }

    private static Intent addIntent(Application app, Uri uri, String title) {
        // The URI string is the download id, and the title is stored as UTF-8 request data.
        DownloadRequest request = new DownloadRequest.Builder(uri.toString(), uri).setData(Util.getUtf8Bytes(title)).build();
        // The final false asks for a start that is not in the foreground.
        return DownloadService.buildAddDownloadIntent(app, ExoPlayerDownloadService.class, request, false);
    }

    private static void awaitFinished(DownloadTracker tracker, Uri uri) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s; on timeout it returns without failing, and the
        // state assertions that follow report the failure.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Download download = tracker.getDownload(uri);
            if (download != null && (download.state == Download.STATE_COMPLETED || download.state == Download.STATE_FAILED)) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private static Notification findNotification(NotificationManager notifications, String text) {
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // String.valueOf turns a missing big text into the text "null" instead of throwing.
            if (text.equals(String.valueOf(shadowOf(notification).getBigText()))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + text);
    }
}
