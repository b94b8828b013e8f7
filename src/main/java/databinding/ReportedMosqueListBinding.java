/*
 * Finds the toolbar in the whole layout and, inside the view with id content, the swipe-refresh
 * layout and the reported mosque list, once, at construction.
 */
package databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout reported_mosque_list (no annotation processor runs here). */
public class ReportedMosqueListBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final Content content;

    public ReportedMosqueListBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        // Content searches only under the content view, so both ids must be nested in it; a
        // missing content view makes the Content constructor throw.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        public final SwipeRefreshLayout swipeRefreshLayout;
        public final RecyclerView recyclerView;

        Content(View root) {
            swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
            recyclerView = root.findViewById(R.id.recycler_view);
        }
    }
}
