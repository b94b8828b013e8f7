/*
 * Opens the video player activity with a VideoManager in the intent extras. It checks the playing
 * item, its title, the expandable video list and the description sheet. Each test gets its own
 * server, started before it and stopped after it. The server serves the same three-second WAV at
 * every path, so every video link plays the same tone. clickRow lays the list out so its rows
 * exist before clicking, and idle runs the work the clicks post to the main looper.
 */
package com.belteza.mediaplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belteza.mediaplayer.TestMedia;
import com.belteza.mediaplayer.model.Video;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hl.deeniyat.prayertimes.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import media.VideoManager;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        // 3000 ms of tone, the duration asserted below.
        server = TestMedia.serve(TestMedia.wav(3000), "audio/wav", "Mon, 01 Jan 2024 00:00:00 GMT");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void playsTheGivenVideoWithItsListAndDescriptionSheet() throws Exception {
        Video opening = video("Opening", "/opening.wav", "How the course runs");
        Video lessons = video("Lessons", "/lessons.wav", "");
        // Lessons has two children; clicking it adds their two rows to the list.
        lessons.setChildVideos(new ArrayList<>(Arrays.asList(video("Lesson 1", "/lesson1.wav", "Wudu"), video("Lesson 2", "/lesson2.wav", ""))));
        VideoManager manager = new VideoManager();
        manager.setVideos(new ArrayList<>(Arrays.asList(opening, lessons)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("VIDEO_MANAGER", manager);
        // setup() takes the activity through create, start and resume.
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();

        Player player = ((StyledPlayerView) activity.findViewById(R.id.playerView)).getPlayer();
        // Robolectric's audio output takes the samples at once, so the item plays to its end.
        awaitState(player, Player.STATE_ENDED);
        // The first video in the manager is the one playing at start.
        assertEquals(opening.getVideoLink(), player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(3000, player.getDuration());
        assertEquals("Opening", ((TextView) activity.findViewById(R.id.videoTitle)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.videoList);
        assertEquals(2, list.getAdapter().getItemCount());
        clickRow(list, 1);
        // Two top-level rows plus the two children of Lessons.
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 is now the first child, Lesson 1.
        clickRow(list, 2);
        // Read from the view again, so the check follows whatever player the view holds after the
        // click.
        player = ((StyledPlayerView) activity.findViewById(R.id.playerView)).getPlayer();
        assertEquals(lessons.getChildVideos().get(0).getVideoLink(), player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("Lesson 1", ((TextView) activity.findViewById(R.id.videoTitle)).getText().toString());

        activity.findViewById(R.id.infoButton).performClick();
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById(R.id.bottomSheet)).getState());
        // The sheet shows the description of the video now playing, not the one of Opening.
        assertEquals("Wudu", ((TextView) activity.findViewById(R.id.sheetDescription)).getText().toString());
    }

    private Video video(String title, String path, String description) {
        Video video = new Video();
        video.setVideoTitle(title);
        // Every path is served the same WAV, so the links only need to differ.
        video.setVideoLink(TestMedia.url(server, path));
        video.setVideoDescription(description);
        return video;
    }

    private static void clickRow(RecyclerView list, int position) {
        // Without a measure and layout the RecyclerView has bound no rows, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Up to 200 rounds of idling and 20 ms sleeps, about 4 s of real time; fails with the actual
     * state if the wanted one never arrives.
     */
    static void awaitState(Player player, int state) throws InterruptedException {
        for (int i = 0; i < 200 && player.getPlaybackState() != state; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(state, player.getPlaybackState());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
