/*
 * Gives typed access to the masjid finder map layout: a toolbar, a status view with its message
 * text, and a nested Content object for the included content part. Views are found once under the
 * root when the binding is built.
 */
package bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout masjid_finder_map (no annotation processor runs here). */
public class MasjidFinderMapBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final LinearLayout statusView;
    public final TextView messageText;
    public final Content content;

    public MasjidFinderMapBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        statusView = root.findViewById(R.id.status_view);
        messageText = root.findViewById(R.id.message_text);
        // The layout must contain a view with id content, because Content looks up its views under
        // that view and would throw on a null root.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        public final FrameLayout fragmentContainer;

        /**
         * Searches only inside the content view, so an id with the same name elsewhere in the
         * layout is not picked up.
         */
        Content(View root) {
            fragmentContainer = root.findViewById(R.id.fragment_container);
        }
    }
}
