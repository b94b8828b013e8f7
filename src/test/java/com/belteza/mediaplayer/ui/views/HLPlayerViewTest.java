/*
 * Drives an HLPlayerView inside a bare Robolectric activity against a local HTTP server. Binding
 * one served WAV and playing it sets the player's play-when-ready flag and hides the thumbnail,
 * and pausing clears the flag. Binding a path the server does not serve ends in the player view's
 * error message. The finally block stops the server whatever the assertions do.
 */
package com.belteza.mediaplayer.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belteza.mediaplayer.TestMedia;
import com.belteza.mediaplayer.model.Video;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.hl.deeniyat.prayertimes.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HLPlayerViewTest {

    @Test
    public void bindsPlaysAndPausesAVideo_aMissingOneShowsThePlaybackError() throws Exception {
        // Starts a local server whose body is a generated WAV typed audio/wav; links to it are
        // built with TestMedia.url plus a path.
        HttpServer server = TestMedia.serve(TestMedia.wav(3000), "audio/wav", "Mon, 01 Jan 2024 00:00:00 GMT");
        try {
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            HLPlayerView view = new HLPlayerView(activity, Robolectric.buildAttributeSet().build());
            activity.setContentView(view);

            view.bindVideo(video(TestMedia.url(server, "/talk.wav")));
            // The player lives in the StyledPlayerView child, and binding alone must leave it not
            // set to play.
            Player player = ((StyledPlayerView) view.findViewById(R.id.playerViewId)).getPlayer();
            assertFalse(player.getPlayWhenReady());
            view.play();
            idle();
            assertTrue(player.getPlayWhenReady());
            assertEquals(View.GONE, view.findViewById(R.id.thumbnailViewId).getVisibility());
            view.pause();
            assertFalse(player.getPlayWhenReady());

            view.bindVideo(video(TestMedia.url(server, "/missing.wav")));
            view.play();
            // Read again after the second bind, so the loop below polls the player the view holds
            // now and not the first one.
            player = ((StyledPlayerView) view.findViewById(R.id.playerViewId)).getPlayer();
            // The player retries a failed load after a delay: let the clock run on.
            for (int i = 0; i < 200 && player.getPlayerError() == null; i++) {
                // Each pass moves the main looper's clock 500 ms and sleeps 20 ms of real time for
                // the loader's own threads, so 200 passes allow up to 100 simulated seconds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
            }
            // Runs the UI updates the error posted before the error view is read.
            idle();
            TextView error = view.findViewById(com.google.android.exoplayer2.ui.R.id.exo_error_message);
            assertEquals("Playback failed", error.getText().toString());
            assertEquals(View.VISIBLE, error.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Only the title and link are set; every other field of Video keeps its default.
     */
    private static Video video(String link) {
        Video video = new Video();
        video.setVideoTitle("Talk");
        video.setVideoLink(link);
        return video;
    }

    /**
     * Runs the main-looper tasks already due without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
