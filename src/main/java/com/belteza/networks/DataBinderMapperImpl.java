/*
 * Resolves the six gallery layouts of this module to their generated binding classes for the data
 * binding framework. The static block loads INTERNAL_LAYOUT_ID_LOOKUP with each R.layout id and a
 * local constant when the class loads. getDataBinder translates the requested layout id to that
 * constant, requires the root view's tag to be exactly the layout name with "_0" appended, and
 * only then constructs the binding. getLayoutId goes the other way, turning a tag back into a
 * layout id through LayoutBinding over the same table. Layout ids missing from the table produce
 * null, so the framework can try the mappers listed by collectDependencies.
 */
package com.belteza.networks;

import gallerybinding.ActivityGalleryViewerBindingImpl;
import gallerybinding.ContentGalleryViewerBindingImpl;
import gallerybinding.GalleryBindingImpl;
import gallerybinding.LayoutFullScreenPreviewRowItemBindingImpl;
import gallerybinding.LayoutGalleryImageBindingImpl;
import gallerybinding.LayoutGalleryViewerRowItemBindingImpl;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Sized for the six entries put in the static block; local values run 1 to 6 because get
     * returns 0 for an unknown key.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

    /**
     * These constants exist only to switch on; renumbering is harmless as long as each stays
     * unique and above 0.
     */
    private static final int LAYOUT_ACTIVITYGALLERYVIEWER = 1;

    private static final int LAYOUT_CONTENTGALLERYVIEWER = 2;

    private static final int LAYOUT_GALLERY = 3;

    private static final int LAYOUT_LAYOUTFULLSCREENPREVIEWROWITEM = 4;

    private static final int LAYOUT_LAYOUTGALLERYIMAGE = 5;

    private static final int LAYOUT_LAYOUTGALLERYVIEWERROWITEM = 6;

    static {
        // Keys are resource ids from R.layout and values are the local constants; a layout added
        // to this module needs a put here plus a case below.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_gallery_viewer, LAYOUT_ACTIVITYGALLERYVIEWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_gallery_viewer, LAYOUT_CONTENTGALLERYVIEWER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.gallery, LAYOUT_GALLERY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_full_screen_preview_row_item, LAYOUT_LAYOUTFULLSCREENPREVIEWROWITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_gallery_image, LAYOUT_LAYOUTGALLERYIMAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_gallery_viewer_row_item, LAYOUT_LAYOUTGALLERYVIEWERROWITEM);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Two dependency mappers are returned: the library base adapters mapper and the common
        // module's mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.belteza.common.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingInnerComponent, View view, int layoutId) {
        // 0 here means the layout is not one of the six, so the method skips straight to returning
        // null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // Inflation places the layout tag on the root view; a null tag on a known layout means
            // the view did not come from data binding inflation.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // All six cases follow one pattern: an exact tag match builds that binding, any other
            // tag throws and names the layout. For example, layout gallery with tag
            // "layout/gallery_0" returns a GalleryBindingImpl.
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYGALLERYVIEWER: {
                    if ("layout/activity_gallery_viewer_0".equals(tag)) {
                        return new ActivityGalleryViewerBindingImpl(bindingInnerComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_gallery_viewer is invalid. Received: " + tag);
                }
                case LAYOUT_CONTENTGALLERYVIEWER: {
                    if ("layout/content_gallery_viewer_0".equals(tag)) {
                        return new ContentGalleryViewerBindingImpl(bindingInnerComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for content_gallery_viewer is invalid. Received: " + tag);
                }
                case LAYOUT_GALLERY: {
                    if ("layout/gallery_0".equals(tag)) {
                        return new GalleryBindingImpl(bindingInnerComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for gallery is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTFULLSCREENPREVIEWROWITEM: {
                    if ("layout/layout_full_screen_preview_row_item_0".equals(tag)) {
                        return new LayoutFullScreenPreviewRowItemBindingImpl(bindingInnerComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_full_screen_preview_row_item is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTGALLERYIMAGE: {
                    if ("layout/layout_gallery_image_0".equals(tag)) {
                        return new LayoutGalleryImageBindingImpl(bindingInnerComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_gallery_image is invalid. Received: " + tag);
                }
                case LAYOUT_LAYOUTGALLERYVIEWERROWITEM: {
                    if ("layout/layout_gallery_viewer_row_item_0".equals(tag)) {
                        return new LayoutGalleryViewerRowItemBindingImpl(bindingInnerComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_gallery_viewer_row_item is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layouts outside the table; known layouts either return a binding or
        // throw above.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingInnerComponent, View[] views, int layoutId) {
        // Null or empty input returns null before any lookup, so views[0] below is always present.
        if (views == null || views.length == 0) {
            return null;
        }
        // For the six known layouts this only verifies the first root's tag; no binding is created
        // and the result is null either way.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Reverse lookup over the same table, so a tag maps back only to one of the six layouts
        // registered above.
        return LayoutBinding.layoutIdForTag(INTERNAL_LAYOUT_ID_LOOKUP, tag);
    }

    @Override
    public String convertBrIdToString(int localId) {
        // No layout here declares variables, so "_all" is the only binding id.
        return localId == 0 ? "_all" : null;
    }
}
