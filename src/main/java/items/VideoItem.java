/*
 * Shows one video's title as a row of a tree list and, when tapped, asks the hosting video screen
 * to play that video. The row's layout is item_video; bind fills the title from the video and sets
 * the click handler on the row's root.
 */
package items;

import android.content.Context;

import com.belteza.mediaplayer.model.Video;
import com.belteza.mediaplayer.ui.VideoPlayerActivity;
import com.hl.deeniyat.prayertimes.R;

import databinding.ItemVideoBinding;
import media.VideoManager;
import tree.TreeItem;

/** A video of the video screen's list: tapping it plays it. */
public class VideoItem extends TreeItem<ItemVideoBinding> {
    private final Context context;
    private final Video video;

    public VideoItem(Context context, Video video, VideoManager videoManager) {
        this.context = context;
        this.video = video;
    }

    @Override
    public int getLayout() {
        return R.layout.item_video;
    }

    @Override
    public void bind(ItemVideoBinding binding) {
        binding.videoTitle.setText(video.getVideoTitle());
        // The context must be a VideoPlayerActivity, because the click casts it to one before
        // calling playVideo.
        binding.getRoot().setOnClickListener(view -> ((VideoPlayerActivity) context).playVideo(video));
    }
}
