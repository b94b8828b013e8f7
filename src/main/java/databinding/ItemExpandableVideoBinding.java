/*
 * Finds the title and expand icon of a video group heading once from the given root. Its title id,
 * itemVideoTitle, is the one ItemVideoBinding reads too, so both row kinds share it.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Binding of layout item_expandable_video, the heading row of a group of videos. */
public class ItemExpandableVideoBinding extends LayoutBinding {
    public final TextView videoTitle;
    public final ImageView expandIcon;

    public ItemExpandableVideoBinding(DataBindingComponent component, View root) {
        super(component, root);
        videoTitle = root.findViewById(R.id.itemVideoTitle);
        expandIcon = root.findViewById(R.id.itemExpandIcon);
    }
}
