/*
 * A binding with no view fields of its own; its constructor hands the component and root to
 * LayoutBinding.
 */
package layoutbindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class GpsAllowAlwaysDialogBinding extends LayoutBinding {

    public GpsAllowAlwaysDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
