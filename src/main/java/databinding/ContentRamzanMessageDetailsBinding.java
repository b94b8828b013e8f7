/*
 * Finds the image view, back button and player inside the view it is given and keeps that view as
 * root.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.belteza.mediaplayer.ui.views.HLPlayerView;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout content_ramzan_message_details (no annotation processor runs here). */
public class ContentRamzanMessageDetailsBinding {
    private final View root;
    public final ImageView imageView;
    public final Button backButton;
    public final HLPlayerView videoPlayer;

    public ContentRamzanMessageDetailsBinding(View root) {
        this.root = root;
        this.imageView = root.findViewById(R.id.image_view);
        this.backButton = root.findViewById(R.id.back_button);
        // The field is typed HLPlayerView, so a view with this id of another type makes the
        // assignment throw a ClassCastException.
        this.videoPlayer = root.findViewById(R.id.video_player);
    }

    public View getRoot() {
        return root;
    }
}
