/*
 * Holds the title and message text views of dialog_success, resolved once from the root.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout dialog_success (no annotation processor runs here). */
public class DialogSuccessBinding extends LayoutBinding {
    public final TextView title;
    public final TextView message;

    /**
     * Either field is null if its id is missing from root.
     */
    public DialogSuccessBinding(DataBindingComponent component, View root) {
        super(component, root);
        title = root.findViewById(R.id.title);
        message = root.findViewById(R.id.message);
    }
}
