/*
 * Opens the gallery viewer on three pictures at position 1 and checks three things: a tap in its
 * thumbnail strip moves the pager, its action bar and bottom bar are hidden after four seconds of
 * main-looper time and come back on toggleControls, and the thumbnail toggle hides the strip.
 * Picture is a minimal concrete Media so that the list can travel as a parcelable intent extra.
 */
package com.belteza.networks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belteza.networks.models.Media;
import com.belteza.networks.ui.activities.GalleryViewerActivity;
import com.hl.deeniyat.prayertimes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewerActivityTest {

    /** The media a caller of the gallery hands it (Media is abstract). */
    public static class Picture extends Media {
        Picture(String title) {
            setMediaTitle(title);
            setMediaLink("file:///android_asset/" + title + ".png");
        }

        /**
         * Reads back the fields Media wrote to the parcel; CREATOR below calls it when the intent
         * extras are unparcelled.
         */
        Picture(Parcel in) {
            super(in);
        }

        public static final Creator<Picture> CREATOR = new Creator<Picture>() {
            public Picture createFromParcel(Parcel in) {
                return new Picture(in);
            }

            public Picture[] newArray(int size) {
                return new Picture[size];
            }
        };
    }

    @Test
    public void pagesThroughTheImagesWithItsThumbnailStripAndHidesItsBars() {
        ArrayList<Picture> pictures = new ArrayList<>();
        for (String title : new String[]{"masjid", "minaret", "courtyard"}) {
            pictures.add(new Picture(title));
        }
        // The viewer reads its list from GALLERY_MEDIA and its first page from ADAPTER_POSITION,
        // where 1 is "minaret".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryViewerActivity.class)
                .putParcelableArrayListExtra("GALLERY_MEDIA", pictures)
                .putExtra("ADAPTER_POSITION", 1);
        GalleryViewerActivity<?> activity = Robolectric.buildActivity(GalleryViewerActivity.class, intent).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        RecyclerView thumbnails = activity.findViewById(R.id.thumbnails);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, thumbnails.getAdapter().getItemCount());

        // The strip needs a measure and layout pass before it creates view holders; without it the
        // lookup on the next line finds no holder for position 2.
        thumbnails.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        thumbnails.layout(0, 0, 1080, 200);
        thumbnails.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail).performClick();
        assertEquals(2, pager.getCurrentItem());

        // Four seconds on the main looper's clock, with no touch in between, is enough for the
        // viewer to have hidden both bars.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.bottomBar).getVisibility());
        activity.toggleControls();
        // One more second lets the work posted by toggleControls run before the bars are checked
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomBar).getVisibility());

        // A tap on the toggle while the bars are shown takes the strip to GONE.
        activity.findViewById(R.id.thumbnailToggle).performClick();
        assertEquals(View.GONE, thumbnails.getVisibility());
    }
}
