/*
 * Finds the email and phone buttons of a contact_dialog view once and keeps them in final public
 * fields.
 */
package bindings;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout contact_dialog (no annotation processor runs here). */
public class ContactDialogBinding extends LayoutBinding {
    public final Button emailButton;
    public final Button phoneButton;

    /**
     * The component and root go to LayoutBinding; each button is null if the layout lacks its id.
     */
    public ContactDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.emailButton = root.findViewById(R.id.email_button);
        this.phoneButton = root.findViewById(R.id.phone_button);
    }
}
