package gallerybinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class ContentGalleryViewerBindingImpl extends LayoutBinding {

    public ContentGalleryViewerBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
