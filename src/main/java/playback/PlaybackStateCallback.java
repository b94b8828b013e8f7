package playback;

import android.support.v4.media.session.PlaybackStateCompat;

/** Told each new playback state of a PlaybackController. */
public abstract class PlaybackStateCallback {

    public abstract void onPlaybackStateChanged(PlaybackStateCompat state);
}
