/*
 * Hands the view with id content to ContentRamzanMessageDetailsBinding, so the image, back button
 * and player are found inside it; a layout without that id makes the constructor throw on its
 * first lookup.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_ramzan_message_details (no annotation processor runs here). */
public class ActivityRamzanMessageDetailsBinding extends LayoutBinding {
    public final ContentRamzanMessageDetailsBinding content;

    public ActivityRamzanMessageDetailsBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.content = new ContentRamzanMessageDetailsBinding(root.findViewById(R.id.content));
    }
}
