package gallerybinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class ActivityGalleryViewerBindingImpl extends LayoutBinding {

    public ActivityGalleryViewerBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
