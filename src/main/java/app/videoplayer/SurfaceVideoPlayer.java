/*
 * Plays video into a Flutter surface producer and keeps the player's state across release and
 * rebuild. The constructor registers this object as the producer's callback and hands the
 * producer's surface to e. c captures state from e and then releases it. A later b, run only while
 * that state is held, replaces e with e(), attaches the producer's current surface and restores
 * the state; f unregisters the callback.
 */
package app.videoplayer;

import android.content.Context;

import androidx.media3.exoplayer.o_2;

import io.flutter.plugins.videoplayer.b_2;
import io.flutter.plugins.videoplayer.s_2;
import io.flutter.plugins.videoplayer.t;
import io.flutter.plugins.videoplayer.v_2;
import io.flutter.view.TextureRegistry;

import p1.r_2;

public final class SurfaceVideoPlayer extends s_2
    implements TextureRegistry.SurfaceProducer.a_2 {

  public b_2 savedState;
  public final TextureRegistry.SurfaceProducer surfaceProducer;

  public SurfaceVideoPlayer(t events,
                            TextureRegistry.SurfaceProducer surfaceProducer, r_2 mediaSourceFactory,
                            v_2 options, s_2.a_2 exoPlayerProvider) {
    super(events, mediaSourceFactory, options, exoPlayerProvider);
    this.surfaceProducer = surfaceProducer;
    surfaceProducer.setCallback(this);
    e.h(surfaceProducer.getSurface());
  }

  public static SurfaceVideoPlayer create(
      Context context,
      t events,
      TextureRegistry.SurfaceProducer surfaceProducer,
      io.flutter.plugins.videoplayer.r_2 httpDataSourceFactoryProvider, v_2 options) {
    return new SurfaceVideoPlayer(
        events,
        surfaceProducer,
        httpDataSourceFactoryProvider.d(),
        options,
        () -> {
          o_2.b_2 exoBuilder =
              new o_2.b_2(context)
                  .g(httpDataSourceFactoryProvider.e(context));
          return exoBuilder.f();
        });
  }

  @Override
  public void b() {
    if (hasSavedState()) {
      // Runs only after c has saved state; clearing savedState afterwards makes a second b a
      // no-op.
      e = e();
      e.h(surfaceProducer.getSurface());
      savedState.a(e);
      savedState = null;
    }
  }

  @Override
  public void c() {
    // State is taken from e while it is live; the release follows.
    savedState = b_2.b(e);
    e.release();
  }

  @Override
  public io.flutter.plugins.videoplayer.a_2 d(o_2 player) {
    return new RotatingVideoPlayer(player, d, hasSavedState());
  }

  @Override
  public void f() {
    // The superclass cleanup runs before the producer is released and its callback cleared.
    super.f();
    surfaceProducer.release();
    surfaceProducer.setCallback(null);
  }

  public final boolean hasSavedState() {
    return savedState != null;
  }
}
