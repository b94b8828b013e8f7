/*
 * Concrete binding for the full-screen preview row; it adds nothing and passes the component and
 * root to LayoutBinding.
 */
package gallerybinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class LayoutFullScreenPreviewRowItemBindingImpl extends LayoutBinding {

    public LayoutFullScreenPreviewRowItemBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
