/*
 * Wraps the view with id content in a ContentRamzanDuainBinding, whose lookups then stay inside
 * that subtree; the other two Ramzan activity bindings use the same id.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_ramzan_duain (no annotation processor runs here). */
public class ActivityRamzanDuainBinding extends LayoutBinding {
    public final ContentRamzanDuainBinding content;

    public ActivityRamzanDuainBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.content = new ContentRamzanDuainBinding(root.findViewById(R.id.content));
    }
}
