/*
 * Concrete binding for the gallery viewer row; it adds nothing and passes the component and root
 * to LayoutBinding.
 */
package gallerybinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class LayoutGalleryViewerRowItemBindingImpl extends LayoutBinding {

    public LayoutGalleryViewerRowItemBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
