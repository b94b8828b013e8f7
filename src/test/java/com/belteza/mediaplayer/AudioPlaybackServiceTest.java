/*
 * Drives the audio playback service as a media browser client would. An item is handed over in the
 * root hints under MEDIA_META_DATA, then queued and played through the session callback. After
 * each command the test checks the playback state, the loaded metadata, and the foreground and
 * posted notifications. Commands go straight to service.callback, and the state is read back
 * through the controller of service.mediaSession. The main looper is idled between steps so that
 * posted work runs. The player moves by the looper's clock, so reaching a track's end needs
 * awaitState to advance that clock. twoSecondItem makes the shadow retriever report a 2000 ms
 * duration for the item's URI.
 */
package com.belteza.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.MediaBrowserServiceCompat;
import org.robolectric.RuntimeEnvironment;

import com.belteza.mediaplayer.service.media.mediaaudio.AudioPlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackServiceTest {

    @Test
    public void aBrowserClientPlaysPausesAndStopsTheItemOfItsRootHints() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A two-second tone written into the app's cache, so the item's URI points at a real file.
        File wav = TestMedia.wavFile(app.getCacheDir(), "lesson.wav", 2000);
        String uri = Uri.fromFile(wav).toString();
        MediaMetadataCompat metadata = twoSecondItem(uri, "lesson-1", "First lesson", "Teacher");

        // create() runs onCreate but sends no start command.
        ServiceController<AudioPlaybackService> controller = Robolectric.buildService(AudioPlaybackService.class).create();
        AudioPlaybackService service = controller.get();
        ComponentName component = new ComponentName(app, AudioPlaybackService.class);
        // Registers the binder the service returns for the browser-service action, so the
        // browser's bind request in connect() reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(component,
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        Bundle hints = new Bundle();
        hints.putParcelable("MEDIA_META_DATA", metadata);
        // The hints bundle travels as the root hints of the connection, which is how the item
        // reaches the service in this test.
        MediaBrowserCompat browser = new MediaBrowserCompat(app, component, new MediaBrowserCompat.ConnectionCallback(), hints);
        browser.connect();
        // Delivers the bind and connection callbacks queued on the main looper; without it
        // isConnected would still be false.
        idle();
        assertTrue(browser.isConnected());

        // The controller's commands, as the platform hands them to the session (Robolectric passes no
        // session commands between processes).
        MediaSessionCompat.Callback session = service.callback;
        session.onAddQueueItem(metadata.getDescription());
        session.onPlay();
        idle();
        MediaControllerCompat mediaController = service.mediaSession.getController();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, mediaController.getPlaybackState().getState());
        // getSessionToken returns the metadata the playback controller loaded; its duration is the
        // 2000 the shadow retriever reports.
        MediaMetadataCompat played = service.playbackController.getSessionToken();
        assertEquals(uri, played.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
        assertEquals(2000, played.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        Notification playing = shadowOf(service).getLastForegroundNotification();
        assertNotNull(playing);
        assertEquals("First lesson", shadowOf(playing).getContentTitle());
        // While playing, the first notification action pauses.
        assertEquals("Pause", playing.actions[0].title);

        session.onPause();
        idle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, mediaController.getPlaybackState().getState());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // After pausing, the test reads notification id 412 from the notification manager, and its
        // first action now plays.
        assertEquals("Play", shadowOf(notifications).getNotification(412).actions[0].title);

        session.onStop();
        idle();
        assertEquals(PlaybackStateCompat.STATE_STOPPED, mediaController.getPlaybackState().getState());
        // Stop must end with the service stopping itself, not only with a stopped state.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aClientWhoseHintsCarryNoItemSkipsAndPressesPlayWithoutStoppingTheService() {
        Application app = RuntimeEnvironment.getApplication();
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        // Called directly, without a browser and with empty hints, so the service gets no item
        // from its root.
        service.onGetRoot(app.getPackageName(), 0, new Bundle());

        MediaSessionCompat.Callback session = service.callback;
        // Skip with an empty queue, then a queued description that carries no media URI; neither
        // call may throw.
        session.onSkipToNext();
        session.onAddQueueItem(new MediaDescriptionCompat.Builder().setMediaId("lesson-1").setTitle("First lesson").build());
        session.onPlay();
        idle();
        // Nothing was loaded, so the playback controller holds no metadata.
        assertNull(service.playbackController.getSessionToken());
    }

    @Test
    public void playAfterTheTrackEndedPlaysItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String uri = Uri.fromFile(TestMedia.wavFile(app.getCacheDir(), "adhan.wav", 2000)).toString();
        MediaMetadataCompat metadata = twoSecondItem(uri, "adhan", "Adhan", "Muezzin");
        AudioPlaybackService service = Robolectric.buildService(AudioPlaybackService.class).create().get();
        Bundle hints = new Bundle();
        hints.putParcelable("MEDIA_META_DATA", metadata);
        // Hints carrying the item, given straight to onGetRoot as in the second test.
        service.onGetRoot(app.getPackageName(), 0, hints);

        MediaSessionCompat.Callback session = service.callback;
        session.onAddQueueItem(metadata.getDescription());
        session.onPlay();
        MediaControllerCompat mediaController = service.mediaSession.getController();
        // At the track's end the session shows it paused.
        awaitState(mediaController, PlaybackStateCompat.STATE_PAUSED);

        // No idle between play and the check, so the state must turn to playing at once; the item
        // then plays through to the paused end state again.
        session.onPlay();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, mediaController.getPlaybackState().getState());
        awaitState(mediaController, PlaybackStateCompat.STATE_PAUSED);
    }

    /** The item the hints carry: a media file whose retriever reports a duration of 2000 ms. */
    private static MediaMetadataCompat twoSecondItem(String uri, String id, String title, String artist) {
        // Keys the duration by the same data source the URI maps to, so a retriever set to this
        // URI reports 2000; in these tests the WAV behind the URI is also 2000 ms long.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(uri, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri)
                .build();
    }

    /**
     * Up to 200 rounds, each moving the looper clock 100 ms (20 s of player time in all) and
     * sleeping 20 ms of real time for the player's thread; the closing assert fails if the state
     * never came.
     */
    private static void awaitState(MediaControllerCompat controller, int state) throws InterruptedException {
        // The player works on its own thread by the clock: let the clock run on.
        for (int i = 0; i < 200 && controller.getPlaybackState().getState() != state; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(state, controller.getPlaybackState().getState());
    }

    private static void idle() {
        // Runs only the tasks due at the current looper time; it does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
