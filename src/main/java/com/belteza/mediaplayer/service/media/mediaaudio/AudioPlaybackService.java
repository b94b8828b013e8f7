/*
 * Runs audio playback as a media browser service built around one MediaSessionCompat. A client
 * passes the track's metadata in the root hints of onGetRoot, which stores it in the static
 * currentMetadata. onLoadChildren and onPrepare then call buildMetadata to read the duration and
 * art from the media itself. MediaSessionCallback keeps a queue that gates playback, and onPlay
 * hands the prepared metadata to the PlaybackController. The controller reports states to
 * PlaybackStateListener, which copies them onto the session and has NotificationController move
 * the service into or out of the foreground. onCreate must run before any callback, since it
 * creates the session, controller and notification helper that they use.
 */
package com.belteza.mediaplayer.service.media.mediaaudio;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;

import playback.MediaPlaybackController;
import playback.NotificationHelper;
import playback.PlaybackController;
import playback.PlaybackDefaults;
import playback.PlaybackStateCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioPlaybackService extends MediaBrowserServiceCompat {
    public MediaSessionCompat mediaSession;
    public PlaybackController playbackController;
    private NotificationHelper notificationHelper;
    /**
     * Static, so every instance of the service shares it and it outlives any one of them;
     * buildMetadata uses it without a null check, so each caller tests it first.
     */
    private static MediaMetadataCompat currentMetadata;
    public MediaSessionCallback callback;
    /**
     * Set once startForegroundService has been called, so repeated PLAYING states do not start the
     * service again; only the stop path clears it.
     */
    private boolean foreground;

    /**
     * Opens the media at the stored URI to read its duration and embedded art, then copies id,
     * artist, URI and title from currentMetadata. A missing duration string is treated as 0, and a
     * duration of 0 throws.
     */
    public static MediaMetadataCompat buildMetadata(){
        HashMap<String, String> values = new HashMap<>();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(String.valueOf(currentMetadata.getDescription().getMediaUri()), values);
        String durationText = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // METADATA_KEY_DURATION is in milliseconds, so a string of 185000 parses to 185000; a null
        // string becomes 0 and takes the throwing branch.
        long duration = (durationText != null) ? Long.parseLong(durationText) : 0;
        if (duration != 0) {
            byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
            try {
                // The retriever is released here and again in the else branch, so it is freed
                // whether the method returns or throws.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            String key1 = MediaMetadataCompat.METADATA_KEY_MEDIA_ID;
            builder.putString(key1, currentMetadata.getString(key1));
            String key2 = MediaMetadataCompat.METADATA_KEY_ARTIST;
            builder.putString(key2, currentMetadata.getString(key2));
            String key3 = MediaMetadataCompat.METADATA_KEY_MEDIA_URI;
            builder.putString(key3, currentMetadata.getString(key3));
            String key4 = MediaMetadataCompat.METADATA_KEY_TITLE;
            builder.putString(key4, currentMetadata.getString(key4));
            // Uses a default bitmap when the file has no embedded picture.
            Bitmap bitmap = (art != null) ? BitmapFactory.decodeByteArray(art, 0, art.length) : PlaybackDefaults.defaultBitmap();
            builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, bitmap);
            return builder.build();
        }else{
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            throw new RuntimeException("Audio Duration Cant be 0");
        }
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,@Nullable Bundle rootHints) {
        // Without hints the earlier metadata is kept, and every client gets the same root id.
        if(rootHints!=null) currentMetadata =rootHints.getParcelable("MEDIA_META_DATA");
        return new BrowserRoot("ROOT_ID",null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        if (currentMetadata!=null) {
            // Metadata is rebuilt from the file on every load, so a file without a duration makes
            // this call throw.
            MediaBrowserCompat.MediaItem item = new MediaBrowserCompat.MediaItem(buildMetadata().getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
            mediaItems.add(item);
        }
        result.sendResult(mediaItems);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, AudioPlaybackService.class.getSimpleName());
        callback = new MediaSessionCallback();
        mediaSession.setCallback(callback);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        setSessionToken(mediaSession.getSessionToken());
        playbackController = new MediaPlaybackController(this, new PlaybackStateListener());
        notificationHelper = new NotificationHelper(this,PlaybackDefaults.DEFAULT_ICON_ID);
    }

    @Override
    public void onDestroy() {
        notificationHelper.release();
        playbackController.stop();
        mediaSession.release();
        Log.d("TAG", "onDestroy: MediaPlayerAdapter stopped, and MediaSession released");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    public class MediaSessionCallback extends MediaSessionCompat.Callback {
        private final List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        private int queueIndex = -1;
        private MediaMetadataCompat preparedMetadata;

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The description's hash code serves as the queue id, and removal matches items by
            // media id.
            queue.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            // The first item added to an empty queue sets the index to 0; later adds leave it
            // unchanged.
            queueIndex = (queueIndex == -1) ? 0 : queueIndex;
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            for (int i = 0; i < queue.size(); i++) {
                // Only the first item with a matching media id is removed.
                if (TextUtils.equals(queue.get(i).getDescription().getMediaId(), description.getMediaId())) {
                    queue.remove(i);
                    break;
                }
            }
            // The index returns to -1 once the queue is empty; otherwise it keeps its value.
            queueIndex = (queue.isEmpty()) ? -1 : queueIndex;
        }

        @Override
        public void onPlay() {
            if (!isReadyToPlay())
                return;
            // preparedMetadata is built once and then reused, so onPrepare runs here only on the
            // first play or after an earlier prepare produced nothing.
            if (preparedMetadata == null)
                onPrepare();
            if (preparedMetadata == null)
                return;
            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
            playbackController.prepare(preparedMetadata);
            Log.d("TAG", "onPlayFromMediaId: MediaSession active");
        }

        @Override
        public void onPause() {
            playbackController.pause();
        }

        @Override
        public void onStop() {
            playbackController.stop();
            mediaSession.setActive(false);
        }

        @Override
        public void onSeekTo(long pos) {
            playbackController.seekTo(pos);
        }

        @Override
        public void onSkipToNext() {
            if (queue.isEmpty())
                return;
            // Wraps to the start: in a three-item queue, index 2 becomes 3 % 3 = 0. Only the index
            // moves; nothing new is prepared.
            queueIndex = (++queueIndex % queue.size());
        }

        @Override
        public void onSkipToPrevious() {
            // Wraps to the end: in a three-item queue, index 0 becomes 3 and then 2. On an empty
            // queue the index ends at -1.
            queueIndex = queueIndex > 0 ? queueIndex : queue.size();
            queueIndex--;
        }

        @Override
        public void onPrepare() {
            // Returns early only when the queue is empty and no index is set. The metadata comes
            // from currentMetadata, not from the queue item at queueIndex.
            if (queueIndex < 0 && queue.isEmpty()) {
                return;
            }
            if (currentMetadata == null) {
                return;
            }
            preparedMetadata = buildMetadata();
            mediaSession.setMetadata(preparedMetadata);
            if (!mediaSession.isActive()) {
                mediaSession.setActive(true);
            }
        }

        private boolean isReadyToPlay() {
            return (!queue.isEmpty());
        }
    }

    public class PlaybackStateListener extends PlaybackStateCallback{

        private final NotificationController notifier;

        PlaybackStateListener(){
            this.notifier = new NotificationController();
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Every state goes to the session first, including states that cause no notification
            // change.
            mediaSession.setPlaybackState(state);
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    notifier.startForegroundNotification(state);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    notifier.updatePausedNotification(state);
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    notifier.stopService(state);
                    break;
                default:
                    break;
            }
        }
    }

    public class NotificationController {
        private void stopService(PlaybackStateCompat state) {
            // stopForeground(true) also removes the notification, and stopSelf ends the service.
            stopForeground(true);
            stopSelf();
            foreground = false;
        }

        private void startForegroundNotification(PlaybackStateCompat state) {
            Notification notification = notificationHelper.buildNotification(playbackController.getSessionToken(), state, getSessionToken());
            if (!foreground) {
                // The service starts itself as a foreground service only once, on the first
                // PLAYING state; the startForeground call below must follow it.
                ContextCompat.startForegroundService(AudioPlaybackService.this, new Intent(AudioPlaybackService.this, AudioPlaybackService.class));
                foreground = true;
            }
            if (notification != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Android 13 and later also get the media-playback service type. Notification
                    // id 412 is shared with the paused update, so both act on the same
                    // notification.
                    startForeground(412, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else startForeground(412, notification);
            }
        }

        private void updatePausedNotification(PlaybackStateCompat state) {
            // Drop the foreground status but keep the notification shown
            stopForeground(false);
            // The notification is rebuilt with the paused state before it replaces the shown one.
            Notification notification = notificationHelper.buildNotification(playbackController.getSessionToken(), state, getSessionToken());
            // Use the notification manager to update the existing notification
            if (notification != null) {
                notificationHelper.getNotificationManager().notify(412, notification);
            }
        }
    }
}
