/*
 * Abstract base for the gallery viewer screen's binding: it finds the toolbar and bottom bar from
 * the root and builds the content binding as a ContentGalleryViewerBindingImpl over the content
 * child, passing the same component.
 */
package bindings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;
import gallerybinding.ContentGalleryViewerBindingImpl;

/** Binding of layout activity_gallery_viewer: toolbar, the included content and the bottom bar. */
public abstract class ActivityGalleryViewerBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final View bottomBar;
    public final ContentGalleryViewerBinding content;

    /**
     * Protected, so only subclasses construct it.
     */
    protected ActivityGalleryViewerBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        bottomBar = root.findViewById(R.id.bottomBar);
        content = new ContentGalleryViewerBindingImpl(component, root.findViewById(R.id.content));
    }
}
