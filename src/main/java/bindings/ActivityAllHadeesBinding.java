/*
 * Binds the all-hadees screen: the toolbar found from the whole root and a ContentAllHadeesBinding
 * built over the content child.
 */
package bindings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_all_hadees (no annotation processor runs here). */
public class ActivityAllHadeesBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final ContentAllHadeesBinding content;

    public ActivityAllHadeesBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.toolbar = root.findViewById(R.id.toolbar);
        // ContentAllHadeesBinding receives only the content subtree, without the component or the
        // full root.
        this.content = new ContentAllHadeesBinding(root.findViewById(R.id.content));
    }
}
