/*
 * Concrete binding of the gallery viewer activity layout; its constructor passes the component and
 * root to ActivityGalleryViewerBinding.
 */
package gallerybinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import bindings.ActivityGalleryViewerBinding;

public class ActivityGalleryViewerBindingImpl extends ActivityGalleryViewerBinding {

    public ActivityGalleryViewerBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
