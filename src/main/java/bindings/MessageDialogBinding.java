/*
 * Exposes the single message text view of a dialog layout, found under the root when the binding
 * is built.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout dialog_message (no annotation processor runs here). */
public class MessageDialogBinding extends LayoutBinding {
    public final TextView messageText;

    public MessageDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.messageText = root.findViewById(R.id.message_text);
    }
}
