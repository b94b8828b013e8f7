/*
 * Looks up three views by id in its constructor and keeps them in final public fields that
 * subclasses and callers share.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Binding of layout content_gallery_viewer: the gallery's pager, thumbnail strip and its toggle. */
public abstract class ContentGalleryViewerBinding extends LayoutBinding {
    public final ViewPager2 viewPager;
    public final RecyclerView thumbnails;
    public final ImageView thumbnailToggle;

    /**
     * The class is abstract and this constructor protected, so only a subclass can be
     * instantiated; the ids here are camelCase, unlike the snake_case ids of the other layouts.
     */
    protected ContentGalleryViewerBinding(DataBindingComponent component, View root) {
        super(component, root);
        viewPager = root.findViewById(R.id.viewPager);
        thumbnails = root.findViewById(R.id.thumbnails);
        thumbnailToggle = root.findViewById(R.id.thumbnailToggle);
    }
}
