package playback;

import android.support.v4.media.MediaMetadataCompat;

/** Plays one audio item for the audio service; each change of state is reported to its callback. */
public interface PlaybackController {

    /** Loads the item (unless it is the one loaded) and starts playing it. */
    void prepare(MediaMetadataCompat metadata);

    void play();

    void pause();

    void stop();

    void seekTo(long position);

    /** The metadata of the item being played, which the notification shows. */
    MediaMetadataCompat getSessionToken();
}
