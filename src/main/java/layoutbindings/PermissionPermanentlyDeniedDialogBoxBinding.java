/*
 * A binding that holds no view fields of its own; its constructor forwards the component and root
 * view to LayoutBinding.
 */
package layoutbindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class PermissionPermanentlyDeniedDialogBoxBinding extends LayoutBinding {

    public PermissionPermanentlyDeniedDialogBoxBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
