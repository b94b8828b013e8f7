/*
 * Concrete binding for the gallery image layout; it adds nothing, passing component and root to
 * LayoutBinding.
 */
package gallerybinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class LayoutGalleryImageBindingImpl extends LayoutBinding {

    public LayoutGalleryImageBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
