/*
 * Binds the Ramzan timetable activity layout by wrapping the view with id content in a
 * ContentRamzanTimeTableBinding, which resolves that section's own views.
 */
package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_ramzan_time_table (no annotation processor runs here). */
public class ActivityRamzanTimeTableBinding extends LayoutBinding {
    public final ContentRamzanTimeTableBinding content;

    public ActivityRamzanTimeTableBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Without a view with id content the nested constructor throws NullPointerException.
        this.content = new ContentRamzanTimeTableBinding(root.findViewById(R.id.content));
    }
}
