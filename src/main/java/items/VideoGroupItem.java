/*
 * Binds a video group heading in a tree list: bind shows the title and sets the icon from the
 * node's expanded state, and a tap toggles the node and asks the hosting VideoPlayerActivity to
 * collapse the other groups. The binding is kept so onCollapse can turn the icon back; before the
 * first bind, showExpanded has nothing to update.
 */
package items;

import android.content.Context;

import com.belteza.mediaplayer.model.Video;
import com.belteza.mediaplayer.ui.VideoPlayerActivity;
import com.hl.deeniyat.prayertimes.R;

import databinding.ItemExpandableVideoBinding;
import media.VideoManager;
import tree.TreeItem;

/** The heading of a group of videos: tapping it opens or closes the group and closes the others. */
public class VideoGroupItem extends TreeItem<ItemExpandableVideoBinding> {
    private final Context context;
    private final Video video;
    private ItemExpandableVideoBinding binding;

    public VideoGroupItem(Context context, Video video, VideoManager videoManager) {
        this.context = context;
        this.video = video;
    }

    @Override
    public int getLayout() {
        return R.layout.item_expandable_video;
    }

    @Override
    public void bind(ItemExpandableVideoBinding binding) {
        this.binding = binding;
        binding.videoTitle.setText(video.getVideoTitle());
        // Sets the icon from the node on every bind, so a rebound row shows the node's current
        // state.
        showExpanded(node.isExpanded());
        binding.getRoot().setOnClickListener(view -> {
            // The cast in the next step needs the context to be a VideoPlayerActivity; any other
            // context makes a tap throw ClassCastException.
            node.toggleExpanded();
            ((VideoPlayerActivity) context).collapseOtherGroups(node);
        });
    }

    public void onCollapse() {
        showExpanded(false);
    }

    private void showExpanded(boolean expanded) {
        if (binding != null) {
            // The icon is turned 180 degrees while the group is open and back to 0 when it is
            // closed.
            binding.expandIcon.setRotation(expanded ? 180 : 0);
        }
    }
}
