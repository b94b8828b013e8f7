/*
 * Finds the text views of a mosque's detail page once, at construction, from the whole given root,
 * and keeps them in final fields for the code that fills them. Each id has to be unique in that
 * root, since findViewById returns the first match it meets in the tree.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout details (no annotation processor runs here). */
public class DetailsBinding extends LayoutBinding {
    public final TextView pendingApprovalLabel;
    public final TextView mosqueName;
    public final TextView description;
    public final TextView coordinates;
    public final TextView addressLine1;
    public final TextView addressLine2;
    public final TextView postalCode;
    public final TextView email;
    public final TextView contactNumber;
    public final TextView website;
    public final TextView capacity;
    /**
     * maktabAvailable and womenPrayerSpace are TextViews rather than checkable views, so those
     * answers are set as text.
     */
    public final TextView maktabAvailable;
    public final TextView womenPrayerSpace;
    public final TextView sect;
    public final TextView fiqh;

    public DetailsBinding(DataBindingComponent component, View root) {
        super(component, root);
        // A lookup for an id absent from the layout leaves its field null for good, because the
        // fields are final and set nowhere else.
        pendingApprovalLabel = root.findViewById(R.id.pending_approval_label);
        mosqueName = root.findViewById(R.id.mosque_name);
        description = root.findViewById(R.id.description);
        coordinates = root.findViewById(R.id.coordinates);
        addressLine1 = root.findViewById(R.id.address_line1);
        addressLine2 = root.findViewById(R.id.address_line2);
        postalCode = root.findViewById(R.id.postal_code);
        email = root.findViewById(R.id.email);
        contactNumber = root.findViewById(R.id.contact_number);
        website = root.findViewById(R.id.website);
        capacity = root.findViewById(R.id.capacity);
        maktabAvailable = root.findViewById(R.id.maktab_available);
        womenPrayerSpace = root.findViewById(R.id.women_prayer_space);
        sect = root.findViewById(R.id.sect);
        fiqh = root.findViewById(R.id.fiqh);
    }
}
