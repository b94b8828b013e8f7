/*
 * Plays media for a media session through one ExoPlayer and reports each state change to the
 * callback as a PlaybackStateCompat. The player is built on the first prepare, keeps its item
 * while the same URI is prepared again, and is released by stop. Every report carries the same
 * fixed action set, the current position and a speed of 1.0.
 */
package playback;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

/** A PlaybackController that plays through ExoPlayer. */
public class MediaPlaybackController implements PlaybackController {
    /**
     * Every reported state offers these same actions, whatever the current state.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO;

    private final Context context;
    private final PlaybackStateCallback callback;
    private ExoPlayer player;
    private MediaMetadataCompat currentMetadata;
    private int state = PlaybackStateCompat.STATE_NONE;

    public MediaPlaybackController(Context context, PlaybackStateCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public void prepare(MediaMetadataCompat metadata) {
        // The metadata must hold a media URI; the URI comparison below is made on it.
        String uri = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        if (player == null) {
            player = new ExoPlayer.Builder(context).build();
            // The player reaching its end is reported as paused, so play() can later restart it
            // from 0.
            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    if (playbackState == Player.STATE_ENDED) {
                        setNewState(PlaybackStateCompat.STATE_PAUSED);
                    }
                }
            });
        }
        // The item is replaced only when the URI differs from the current one. Preparing the same
        // URI again keeps the loaded item and its position, and play() then resumes it.
        if (currentMetadata == null || !uri.equals(currentMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))) {
            player.setMediaItem(MediaItem.fromUri(uri));
            player.prepare();
        }
        currentMetadata = metadata;
        play();
    }

    @Override
    public void play() {
        if (player != null) {
            // An ended item is played again from its start.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.play();
            setNewState(PlaybackStateCompat.STATE_PLAYING);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pause();
            setNewState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            // The player is released and dropped, so the next prepare builds a new one and always
            // loads the item, since the metadata is cleared too.
            player.release();
            player = null;
        }
        currentMetadata = null;
        setNewState(PlaybackStateCompat.STATE_STOPPED);
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
            // Re-reports the current state so the callback gets the new position.
            setNewState(state);
        }
    }

    @Override
    public MediaMetadataCompat getSessionToken() {
        // Returns the current metadata, which is null before the first prepare and after stop.
        return currentMetadata;
    }


    private void setNewState(int newState) {
        state = newState;
        // The position is 0 when no player exists, as after stop.
        long position = player != null ? player.getCurrentPosition() : 0;
        callback.onPlaybackStateChanged(new PlaybackStateCompat.Builder()
                .setActions(ACTIONS)
                .setState(newState, position, 1.0f)
                .build());
    }
}
