/*
 * Holds the message TextView of dialog_permission_denied, looked up once in the constructor.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout dialog_permission_denied (no annotation processor runs here). */
public class DialogPermissionDeniedBinding extends LayoutBinding {
    public final TextView messageText;

    /**
     * messageText is null if the given root has no view with id message_text.
     */
    public DialogPermissionDeniedBinding(DataBindingComponent component, View root) {
        super(component, root);
        messageText = root.findViewById(R.id.message_text);
    }
}
