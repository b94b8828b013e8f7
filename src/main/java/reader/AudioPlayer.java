/*
 * Hands out one lazily created instance per process, creating it under the class lock; stop
 * forwards to the wrapped player when one is set and otherwise does nothing.
 */
package reader;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;

/** The reader's one audio player. */
public final class AudioPlayer {
    private static AudioPlayer instance;
    private ExoPlayer player;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }
}
