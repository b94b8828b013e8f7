package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Binding of layout item_video, a row of the video list. */
public class ItemVideoBinding extends LayoutBinding {
    public final TextView videoTitle;

    public ItemVideoBinding(DataBindingComponent component, View root) {
        super(component, root);
        videoTitle = root.findViewById(R.id.itemVideoTitle);
    }
}
