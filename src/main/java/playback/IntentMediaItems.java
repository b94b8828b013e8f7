package playback;

import android.content.Intent;

import com.google.android.exoplayer2.MediaItem;

import java.util.Collections;
import java.util.List;

/** The media item a player intent names: its data URI. */
public final class IntentMediaItems {

    private IntentMediaItems() {
    }

    public static List<MediaItem> getItems(Intent intent) {
        return Collections.singletonList(new MediaItem.Builder()
                .setUri(intent.getData())
                .setMimeType(intent.getType())
                .build());
    }
}
