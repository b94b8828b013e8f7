/*
 * Finds the toolbar and its title in the whole layout, and the mosque name, four action buttons
 * and details container inside the view with id content. The lookups run once, at construction,
 * and their results stay in final fields for the activity to fill and wire up.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout activity_mosque (no annotation processor runs here). */
public class ActivityMosqueBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final TextView toolbarTitle;
    public final Content content;

    public ActivityMosqueBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        toolbarTitle = root.findViewById(R.id.toolbar_title);
        // If the layout has no view with id content, findViewById returns null and the Content
        // constructor throws a NullPointerException on its first lookup.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        public final TextView mosqueName;
        public final Button directionsButton;
        public final Button reportButton;
        public final Button barcodeButton;
        public final Button jamaatTimesButton;
        public final LinearLayout detailsContainer;

        /**
         * root here is the content view, so every id below must sit inside it in the layout.
         */
        Content(View root) {
            mosqueName = root.findViewById(R.id.mosque_name);
            directionsButton = root.findViewById(R.id.directions_button);
            reportButton = root.findViewById(R.id.report_button);
            barcodeButton = root.findViewById(R.id.barcode_button);
            jamaatTimesButton = root.findViewById(R.id.jamaat_times_button);
            detailsContainer = root.findViewById(R.id.details_container);
        }
    }
}
