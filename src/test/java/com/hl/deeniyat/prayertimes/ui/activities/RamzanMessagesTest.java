/*
 * Checks the Ramadan message list, its live search, and the details screen for a message with an
 * image or a video, using the shared FinderScreens helpers and media served from local HttpServer
 * instances that each test stops in a finally block. Details intents come from binding a one-item
 * RamzanMessageAdapter and clicking its row, so they are exactly what that adapter sends. The last
 * test recreates the details screen to check that an open track dialog does not come back with it.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belteza.mediaplayer.TestMedia;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.RamzanMessageDetail;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

import adapter.RamzanMessageAdapter;

/** The Ramadan messages from the backend stand-in with the live search, and a message's image or video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RamzanMessagesTest extends FinderScreens {

    /**
     * Only rows already laid out can be read, because an off-screen position has no view.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void messagesOfTheRamzanTagOldestFirstAndTheSearchNarrowsThem() throws Exception {
        RamzanMessageActivity activity = Robolectric.buildActivity(RamzanMessageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The adapter is set only after the messages load, so its presence marks the end of
        // loading.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // Checking positions 0 and 2 pins the order, oldest first.
        assertEquals("Welcome Ramadan", title(list, 0));
        assertEquals("The last ten nights", title(list, 2));

        ((TextView) activity.findViewById(R.id.search_input)).setText("khutbah");
        // Idling lets the filtered list reach the adapter before it is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The matching message's title does not contain "khutbah", so the search looks beyond
        // titles.
        assertEquals("First Jumu'ah of Ramadan", title(list, 0));
    }

    private static Intent detailsIntent(RamzanMessageActivity host, RamzanMessageDetail message) {
        // A one-item adapter outside any list; the FrameLayout is only the parent the row is
        // inflated against.
        RecyclerView.Adapter adapter = new RamzanMessageAdapter(host, Collections.singletonList(message), false, "");
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(holder, 0);
        // The row's click starts the details screen from the host, and the intent is read back
        // from the host's shadow.
        holder.itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void aMessageOpensItsImageOrItsVideo() throws Exception {
        // A 40 by 20 opaque red bitmap, compressed to PNG bytes and served as the image.
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer media = TestMedia.serve(png.toByteArray(), "image/png", "Mon, 01 Jan 2024 00:00:00 GMT");
        // A short WAV built by TestMedia is served as the message's video URL.
        HttpServer audio = TestMedia.serve(TestMedia.wav(2000), "audio/wav", "Mon, 01 Jan 2024 00:00:00 GMT");
        try {
            RamzanMessageActivity host = Robolectric.buildActivity(RamzanMessageActivity.class).setup().get();

            // An image URL with no video URL gives an IMAGE message.
            RamzanMessageDetail picture = new RamzanMessageDetail(1, "Iftar", "Dates and water", TestMedia.url(media, "/iftar.png"), null, false);
            Intent open = detailsIntent(host, picture);
            assertEquals("IMAGE", open.getStringExtra("CONTENT_TYPE"));
            RamzanMessageDetailsActivity image = Robolectric.buildActivity(RamzanMessageDetailsActivity.class, open).setup().get();
            ImageView imageView = image.findViewById(R.id.image_view);
            // The image loads asynchronously, so the wait ends once the view holds a drawable.
            await(() -> imageView.getDrawable() != null);
            assertEquals(View.VISIBLE, imageView.getVisibility());
            assertEquals(View.GONE, image.findViewById(R.id.video_player).getVisibility());

            // No image URL and a video URL gives a VIDEO message.
            RamzanMessageDetail talk = new RamzanMessageDetail(2, "Taraweeh", "Tonight's talk", null, TestMedia.url(audio, "/talk.wav"), false);
            open = detailsIntent(host, talk);
            assertEquals("VIDEO", open.getStringExtra("CONTENT_TYPE"));
            View player = Robolectric.buildActivity(RamzanMessageDetailsActivity.class, open).setup().get().findViewById(R.id.video_player);
            assertEquals(View.VISIBLE, player.getVisibility());
            Player exo = ((StyledPlayerView) player.findViewById(R.id.playerViewId)).getPlayer();
            assertNotNull(exo);
            // The player must be loaded with exactly the served URL and must be set to start
            // playing by itself.
            assertEquals(TestMedia.url(audio, "/talk.wav"), exo.getCurrentMediaItem().localConfiguration.uri.toString());
            assertTrue(exo.getPlayWhenReady());
        } finally {
            // Stopping with no delay in finally frees both servers even when an assertion fails.
            media.stop(0);
            audio.stop(0);
        }
    }

    @Test
    public void theTrackDialogLeftOpenWhenTheScreenIsRecreatedClosesInsteadOfCrashing() throws Exception {
        HttpServer audio = TestMedia.serve(TestMedia.wav(2000), "audio/wav", "Mon, 01 Jan 2024 00:00:00 GMT");
        try {
            RamzanMessageActivity host = Robolectric.buildActivity(RamzanMessageActivity.class).setup().get();
            Intent open = detailsIntent(host, new RamzanMessageDetail(2, "Taraweeh", "Tonight's talk", null, TestMedia.url(audio, "/talk.wav"), false));
            ActivityController<RamzanMessageDetailsActivity> screen = Robolectric.buildActivity(RamzanMessageDetailsActivity.class, open).setup();
            View remove = screen.get().findViewById(R.id.removeButtonId);
            // The click counts only once the button is enabled, so the test waits for that before
            // clicking.
            await(remove::isEnabled);
            remove.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one dialog fragment is open after the click.
            assertEquals(1, dialogs(screen.get()));

            // Turned on its side, the screen is built again and the dialog with it, without its player.
            screen.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // No dialog fragment is left after the rebuild, so the restored dialog closed itself
            // instead of staying open without its player.
            assertEquals(0, dialogs(screen.get()));
        } finally {
            audio.stop(0);
        }
    }

    private static long dialogs(RamzanMessageDetailsActivity activity) {
        // Only DialogFragments are counted, so other fragments on the screen do not change the
        // total.
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).count();
    }
}
