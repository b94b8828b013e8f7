/*
 * A binding with no views of its own; the constructor only forwards the component and root view to
 * LayoutBinding.
 */
package layoutbindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class LayoutAlarmPermissionDialogBinding extends LayoutBinding {

    public LayoutAlarmPermissionDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
