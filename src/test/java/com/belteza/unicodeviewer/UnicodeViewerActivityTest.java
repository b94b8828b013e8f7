/*
 * Opens UnicodeViewerActivity on a three-page book file with a locally served audio URL. It pages
 * the book, pinches to raise the stored font scale, runs a search through the options menu into
 * SearchResultActivity and back, and downloads the book audio through OkDownload. pinchOut builds
 * the two-finger gesture from pointer and coords. Here idle advances the main looper's clock by
 * 100 ms on each call.
 */
package com.belteza.unicodeviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belteza.mediaplayer.TestMedia;
import com.belteza.unicodeviewer.ui.activities.SearchResultActivity;
import com.belteza.unicodeviewer.ui.activities.UnicodeViewerActivity;
import com.hl.deeniyat.prayertimes.R;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import reader.BookItem;
import utils.AppUtils;
import viewmodels.ViewerViewModel;

@RunWith(RobolectricTestRunner.class)
public class UnicodeViewerActivityTest {

    @Test
    public void pagesZoomsSearchesAndDownloadsTheBookAudio() throws Exception {
        // The viewer finds book B1's text at the path that ViewerViewModel.bookFile gives.
        File book = ViewerViewModel.bookFile("B1");
        book.getParentFile().mkdirs();
        // Form feeds separate the pages, so this text makes three pages.
        Files.write(book.toPath(), "Praise be to God.\fCharity given in secret.\fMercy to all creation.".getBytes("UTF-8"));
        // The audio body is a generated WAV served with an audio/mpeg type, and the download is
        // checked by byte length only.
        HttpServer server = TestMedia.serve(TestMedia.wav(500), "audio/mpeg", "Mon, 01 Jan 2024 00:00:00 GMT");
        try {
            BookItem item = new BookItem();
            item.setTitle("Adab");
            item.setFileCode("B1");
            // Start page 2 counts from 1, so the pager opens on item 1 and the label reads 2|3.
            item.setStartPage(2);
            item.setPageLabelEnabled(true);
            item.setSearchEnabled(true);
            item.setAudioUrl(TestMedia.url(server, "/B1.mp3"));
            UnicodeViewerActivity activity = Robolectric.buildActivity(UnicodeViewerActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UnicodeViewerActivity.class).putExtra("UNICODE_VIEWER", item)).setup().get();
            idle();
            ViewPager2 pager = activity.findViewById(R.id.view_pager);
            assertEquals(1, pager.getCurrentItem());
            assertEquals("2|3", ((TextView) activity.findViewById(R.id.page_label)).getText().toString());
            pager.setCurrentItem(2, false);
            idle();
            assertEquals("3|3", ((TextView) activity.findViewById(R.id.page_label)).getText().toString());

            pinchOut(activity);
            // The pinch must raise the stored font scale above its default of 1.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getFloat("PREF_FONT_SCALE_FACTOR", 1f) > 1f);

            Menu menu = shadowOf(activity).getOptionsMenu();
            ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("mercy", true);
            Intent search = shadowOf(activity).getNextStartedActivity();
            assertEquals("mercy", search.getStringExtra("SEARCH_QUERY"));
            SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
            RecyclerView list = results.findViewById(R.id.search_results);
            // Results load asynchronously; up to 100 passes of idling and 20 ms sleeps wait for
            // the first one.
            for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
                idle();
                Thread.sleep(20);
            }
            // Measure and layout create the view holders; without them position 0 has no holder to
            // click.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Only the third page has the word, so there is one hit, and opening it starts the
            // viewer at page 3.
            assertEquals(1, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            BookItem hit = shadowOf(results).getNextStartedActivity().getParcelableExtra("UNICODE_VIEWER");
            assertEquals(3, hit.getStartPage());

            // The host creates OkDownload's provider at start, as it does the app's providers.
            Robolectric.setupContentProvider(OkDownloadProvider.class);
            // The download action is offered before the audio exists.
            assertTrue(menu.findItem(R.id.action_download_audio).isVisible());
            shadowOf(activity).clickMenuItem(R.id.action_download_audio);
            // The download goes to unicode_audios/B1.mp3 under the app's storage folder.
            File audio = new File(AppUtils.getStorageDir(), "unicode_audios/B1.mp3");
            // Each pass advances the clock 100 ms and sleeps 20 ms of real time; up to 200 passes
            // wait for the success toast.
            for (int i = 0; i < 200 && !"Book audio downloaded successfully".equals(ShadowToast.getTextOfLatestToast()); i++) {
                idle();
                Thread.sleep(20);
            }
            // The saved file has exactly the length of the served body.
            assertEquals(TestMedia.wav(500).length, audio.length());
            // Once the audio is stored, the delete action is offered.
            assertTrue(menu.findItem(R.id.action_delete_audio).isVisible());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Two fingers start 100 px apart around y 900, and the span grows 30 px per step over 10 moves
     * of 20 ms each. The gesture ends 400 px apart at 220 ms, an outward pinch.
     */
    private static void pinchOut(UnicodeViewerActivity activity) {
        long start = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] pointers = {pointer(0), pointer(1)};
        // ACTION_DOWN carries one pointer; the second finger joins through ACTION_POINTER_DOWN at
        // index 1.
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1, pointers, coords(500, 100), 0, 0, 1, 1, 0, 0, 0, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pointers, coords(500, 100), 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 10; step++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, 2, pointers, coords(500, 100 + step * 30), 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Lifting pointer index 1 ends the second finger at the final 400 px span.
        activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pointers, coords(500, 400), 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    private static MotionEvent.PointerProperties pointer(int id) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = id;
        // Marked as a finger, as a touch screen reports it.
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        return properties;
    }

    /** Two fingers on a vertical line, span apart, around the middle of the screen. */
    private static MotionEvent.PointerCoords[] coords(int x, int span) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x;
        // With a span of 100, the fingers sit at y 850 and 950.
        coords[0].y = 900 - span / 2f;
        coords[1].x = x;
        coords[1].y = 900 + span / 2f;
        for (MotionEvent.PointerCoords c : coords) {
            // Pressure and size of 1 give each pointer a nonzero contact.
            c.pressure = 1;
            c.size = 1;
        }
        return coords;
    }

    private static void idle() {
        // Unlike idle in the PDF and player tests, this one moves the clock 100 ms, so each call
        // also runs tasks delayed by up to that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
