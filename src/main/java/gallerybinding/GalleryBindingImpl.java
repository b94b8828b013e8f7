/*
 * Adds nothing to LayoutBinding: the constructor passes the data binding component and root view
 * straight up.
 */
package gallerybinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class GalleryBindingImpl extends LayoutBinding {

    public GalleryBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
