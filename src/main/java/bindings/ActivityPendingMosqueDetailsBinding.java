/*
 * Holds every view of the pending-mosque review screen: a toolbar at the root and, inside the view
 * with id content, the mosque's editable fields, the sect and fiqh spinners, two checkboxes and
 * the decline and approve buttons. Each view is looked up once in a constructor and kept in a
 * final public field, so callers read and fill the form through these fields directly.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout activity_pending_mosque_details (no annotation processor runs here). */
public class ActivityPendingMosqueDetailsBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final Content content;

    public ActivityPendingMosqueDetailsBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        // Content's lookups are scoped to the content subtree; if the layout has no view with id
        // content, its constructor throws NullPointerException.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        public final EditText etMosqueId;
        public final EditText etMosqueName;
        public final EditText etLocation;
        public final Button btnPickLocation;
        public final EditText etDescription;
        public final EditText etAddressLine1;
        public final EditText etAddressLine2;
        public final EditText etPostalCode;
        public final EditText etContactNumber;
        public final EditText etEmail;
        public final EditText etWebsite;
        public final Spinner spinnerSect;
        public final Spinner spinnerFiqh;
        public final CheckBox cbMaktab;
        public final CheckBox cbWomenPrayerSpace;
        public final EditText etCapacity;
        /**
         * No listeners are set in this class; whoever holds the binding wires the decline and
         * approve actions.
         */
        public final Button btnDecline;
        public final Button btnApprove;

        /**
         * Package-private. A field whose id is absent from the subtree is left null, and a view of
         * another type under that id fails with ClassCastException at assignment.
         */
        Content(View root) {
            etMosqueId = root.findViewById(R.id.et_mosque_id);
            etMosqueName = root.findViewById(R.id.et_mosque_name);
            etLocation = root.findViewById(R.id.et_location);
            btnPickLocation = root.findViewById(R.id.btn_pick_location);
            etDescription = root.findViewById(R.id.et_description);
            etAddressLine1 = root.findViewById(R.id.et_address_line1);
            etAddressLine2 = root.findViewById(R.id.et_address_line2);
            etPostalCode = root.findViewById(R.id.et_postal_code);
            etContactNumber = root.findViewById(R.id.et_contact_number);
            etEmail = root.findViewById(R.id.et_email);
            etWebsite = root.findViewById(R.id.et_website);
            spinnerSect = root.findViewById(R.id.spinner_sect);
            spinnerFiqh = root.findViewById(R.id.spinner_fiqh);
            cbMaktab = root.findViewById(R.id.cb_maktab);
            cbWomenPrayerSpace = root.findViewById(R.id.cb_women_prayer_space);
            etCapacity = root.findViewById(R.id.et_capacity);
            btnDecline = root.findViewById(R.id.btn_decline);
            btnApprove = root.findViewById(R.id.btn_approve);
        }
    }
}
