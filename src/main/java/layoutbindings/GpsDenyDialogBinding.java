/*
 * A binding that adds no view fields: its constructor passes the component and root to
 * LayoutBinding.
 */
package layoutbindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class GpsDenyDialogBinding extends LayoutBinding {

    public GpsDenyDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
