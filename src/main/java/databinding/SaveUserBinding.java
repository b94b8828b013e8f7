/*
 * Finds the save_user layout's views once, when the binding is built around an already inflated
 * root, and keeps them in final fields for the screen to read. The toolbar and save button are
 * looked up under the whole root. The form's inputs, status switch and entitlements container are
 * looked up only under the view with id content and grouped in Content.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout save_user (no annotation processor runs here). */
public class SaveUserBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final Button saveButton;
    public final Content content;

    public SaveUserBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        saveButton = root.findViewById(R.id.save_button);
        // The content view must be in the layout: if this lookup gives null, the Content
        // constructor throws on its first findViewById.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        public final EditText nameInput;
        public final EditText mobileNumberInput;
        public final EditText emailInput;
        public final SwitchCompat statusSwitch;
        public final LinearLayout entitlementsContainer;

        Content(View root) {
            nameInput = root.findViewById(R.id.name_input);
            mobileNumberInput = root.findViewById(R.id.mobile_number_input);
            emailInput = root.findViewById(R.id.email_input);
            statusSwitch = root.findViewById(R.id.status_switch);
            entitlementsContainer = root.findViewById(R.id.entitlements_container);
        }
    }
}
