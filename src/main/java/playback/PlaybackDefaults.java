package playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hl.deeniyat.prayertimes.R;

import app.AppContext;

/** What the audio notification shows when the item has none of its own. */
public final class PlaybackDefaults {
    public static final int DEFAULT_ICON_ID = R.drawable.ic_notification;

    private PlaybackDefaults() {
    }

    /** The cover shown for audio without embedded art. */
    public static Bitmap defaultBitmap() {
        return BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.audio_cover);
    }
}
