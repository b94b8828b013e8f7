/*
 * Passes the view with id content to ContentRamzanMessageBinding, which then finds the list, back
 * button and search field only inside it; a missing content view makes that constructor throw.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_ramzan_message (no annotation processor runs here). */
public class ActivityRamzanMessageBinding extends LayoutBinding {
    public final ContentRamzanMessageBinding content;

    public ActivityRamzanMessageBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.content = new ContentRamzanMessageBinding(root.findViewById(R.id.content));
    }
}
