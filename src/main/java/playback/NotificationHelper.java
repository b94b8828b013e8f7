/*
 * Builds the foreground notification of a media playback service from the session's metadata and
 * playback state. The constructor registers a low-importance channel on Android O and later, and
 * every notification built afterwards posts under it. buildNotification maps the current item's
 * description and cover onto a MediaStyle notification. It adds one action that switches between
 * play and pause with the state, and a delete intent that sends stop, both as media-button intents
 * addressed to the service's own class. release takes the service out of the foreground.
 */
package playback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

/** Builds the media-style notification of the audio service: the item, its cover and play or pause. */
public class NotificationHelper {
    /**
     * Shared by the constructor, which creates the channel under this id, and by
     * buildNotification, which posts every notification to it.
     */
    private static final String CHANNEL_ID = "media_playback_channel";

    private final Service service;
    /**
     * One drawable serves as both the small icon and the icon of the play or pause action.
     */
    private final int iconId;
    private final NotificationManager notificationManager;

    public NotificationHelper(Service service, int iconId) {
        this.service = service;
        this.iconId = iconId;
        this.notificationManager = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
        // Channels exist only from Android O, so older releases skip creation; IMPORTANCE_LOW
        // shows the notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Media playback", NotificationManager.IMPORTANCE_LOW));
        }
    }

    /** Null while no item is loaded. */
    public Notification buildNotification(MediaMetadataCompat metadata, PlaybackStateCompat state, MediaSessionCompat.Token token) {
        if (metadata == null) {
            return null;
        }
        // Only STATE_PLAYING counts as playing: a buffering, paused or stopped state shows the
        // Play action and leaves the notification dismissible.
        boolean playing = state.getState() == PlaybackStateCompat.STATE_PLAYING;
        // Both media-button intents below are addressed to this component, the service's runtime
        // class.
        ComponentName component = new ComponentName(service, service.getClass());
        MediaDescriptionCompat description = metadata.getDescription();
        // Compact view index 0 is the single play or pause action. Ongoing is set only while
        // playing, so a paused item can be swiped away, which fires the delete intent carrying
        // ACTION_STOP.
        return new NotificationCompat.Builder(service, CHANNEL_ID)
                .setStyle(new MediaStyle().setMediaSession(token).setShowActionsInCompactView(0))
                .setSmallIcon(iconId)
                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setLargeIcon(metadata.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(playing)
                .addAction(new NotificationCompat.Action(iconId, playing ? "Pause" : "Play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(service, component,
                                playing ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY)))
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(service, component, PlaybackStateCompat.ACTION_STOP))
                .build();
    }

    /**
     * Hands out the manager fetched once in the constructor, for posting or cancelling the built
     * notification.
     */
    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /** Takes the notification away with the service. */
    public void release() {
        // Passing true removes the notification as well as ending the foreground state.
        service.stopForeground(true);
    }
}
