/*
 * Concrete binding of the gallery viewer content layout; its constructor passes the component and
 * root to ContentGalleryViewerBinding.
 */
package gallerybinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import bindings.ContentGalleryViewerBinding;

public class ContentGalleryViewerBindingImpl extends ContentGalleryViewerBinding {

    public ContentGalleryViewerBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
