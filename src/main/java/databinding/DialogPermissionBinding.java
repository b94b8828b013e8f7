/*
 * Keeps the message text view of dialog_permission, found once from the given root; the component
 * goes to LayoutBinding as it is.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout dialog_permission (no annotation processor runs here). */
public class DialogPermissionBinding extends LayoutBinding {
    public final TextView messageText;

    public DialogPermissionBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.messageText = root.findViewById(R.id.message_text);
    }
}
