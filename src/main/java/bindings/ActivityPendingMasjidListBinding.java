/*
 * Resolves the toolbar, its title and the content section's refresh layout and list from an
 * inflated activity_pending_masjid_list view tree, once, at construction. The content views are
 * looked up inside the view with id content rather than from the root, so they are grouped in the
 * nested Content class.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout activity_pending_masjid_list (no annotation processor runs here). */
public class ActivityPendingMasjidListBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final Content content;

    public ActivityPendingMasjidListBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        toolbarTitle = root.findViewById(R.id.toolbar_title);
        // Throws NullPointerException if root has no view with id content, because Content calls
        // findViewById on what this lookup returns.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        public final SwipeRefreshLayout swipeRefreshLayout;
        public final RecyclerView recyclerView;

        /**
         * Package-private, so only classes in this package build it; each field is null when its
         * id is missing from the content subtree.
         */
        Content(View root) {
            swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
            recyclerView = root.findViewById(R.id.recycler_view);
        }
    }
}
