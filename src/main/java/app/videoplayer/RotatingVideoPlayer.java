/*
 * Reports a video's size, duration and rotation, swapping width and height for quarter-turn
 * rotations that are read from the player's format on Android 10 and later.
 */
package app.videoplayer;

import android.os.Build;

import androidx.media3.exoplayer.o_2;

import io.flutter.plugins.videoplayer.a_2;
import io.flutter.plugins.videoplayer.t;

import java.util.Objects;

import p1.H_2;

public final class RotatingVideoPlayer extends a_2 {
  public RotatingVideoPlayer(o_2 exoPlayer,
                             t events, boolean needsToSetAsmp4) {
    super(exoPlayer, events, needsToSetAsmp4);
  }

  @Override
  public void C() {
    H_2 videoSize = c.z();
    int width = videoSize.a;
    int height = videoSize.b;
    int rotationCorrection = 0;
    // A zero width or height skips rotation handling and reports a correction of 0.
    if (width != 0 && height != 0) {
      a_3 rotationDegrees = a_3.ROTATE_0;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        int degrees = getVideoRotation(c);
        try {
          // If a_3.c throws IllegalArgumentException for the degree value, the fallback keeps
          // ROTATE_0 and the correction stays 0, since it is set only after a successful
          // conversion.
          rotationDegrees = a_3.c(degrees);
          rotationCorrection = degrees;
        } catch (IllegalArgumentException e) {
          rotationDegrees = a_3.ROTATE_0;
        }
      }
      // A quarter turn swaps the reported width and height.
      if (rotationDegrees == a_3.ROTATE_90 || rotationDegrees == a_3.ROTATE_270) {
        width = videoSize.b;
        height = videoSize.a;
      }
    }
    d.e(width, height, c.getDuration(), rotationCorrection);
  }

  public final int getVideoRotation(o_2 exoPlayer) {
    p1.o_2 format = exoPlayer.q();
    // A null format makes requireNonNull throw NullPointerException.
    return Objects.requireNonNull(format).w;
  }
}
