/*
 * Resolves every view of the add-mosque form so a caller can read and fill it through final public
 * fields. The toolbar is looked up from the root and everything else from inside the view with id
 * content, grouped in the nested Content class. Most rows come in pairs: a LinearLayout and a
 * TextView for the location and for each prayer, Juma, Taraweeh and Eid time, with headers for the
 * Taraweeh and Eid groups. Lookups run once, in the constructors, and no listeners or values are
 * set here.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout add_masjid_details (no annotation processor runs here). */
public class AddMasjidDetailsBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final Content content;

    public AddMasjidDetailsBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        // Content searches only the content subtree; if R.id.content is absent, root is null and
        // the Content constructor throws NullPointerException.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        /**
         * Typed inputs are EditText fields; the location and every time below are plain TextViews.
         */
        public final EditText mosqueName;
        /**
         * The location row and its text are separate views, so a click can go on the row while the
         * value is written to the text.
         */
        public final LinearLayout locationLayout;
        public final TextView locationText;
        public final LinearLayout addressLayout;
        public final EditText addressLine1;
        public final EditText addressLine2;
        public final EditText postalCode;
        public final EditText description;
        /**
         * Five daily prayer rows follow, each a LinearLayout plus the TextView for its time, in
         * the order fajr, zohar, asr, maghrib, isha.
         */
        public final LinearLayout fajrLayout;
        public final TextView fajrTime;
        public final LinearLayout zoharLayout;
        public final TextView zoharTime;
        public final LinearLayout asrLayout;
        public final TextView asrTime;
        public final LinearLayout maghribLayout;
        public final TextView maghribTime;
        public final LinearLayout ishaLayout;
        public final TextView ishaTime;
        /**
         * Four Juma slots, numbered 1 to 4, with the same layout-plus-time pairing; adding a fifth
         * needs a field here, a lookup in the constructor and a matching id in the layout.
         */
        public final LinearLayout juma1Layout;
        public final TextView juma1Time;
        public final LinearLayout juma2Layout;
        public final TextView juma2Time;
        public final LinearLayout juma3Layout;
        public final TextView juma3Time;
        public final LinearLayout juma4Layout;
        public final TextView juma4Time;
        /**
         * The Taraweeh group has a header, an outer taraweehLayout and two numbered slots, so the
         * whole group can be shown or hidden through the header and outer layout.
         */
        public final TextView taraweehHeader;
        public final LinearLayout taraweehLayout;
        public final LinearLayout taraweeh1Layout;
        public final TextView taraweeh1Time;
        public final LinearLayout taraweeh2Layout;
        public final TextView taraweeh2Time;
        /**
         * The Eid group mirrors Taraweeh with three numbered slots instead of two.
         */
        public final TextView eidHeader;
        public final LinearLayout eidLayout;
        public final LinearLayout eid1Layout;
        public final TextView eid1Time;
        public final LinearLayout eid2Layout;
        public final TextView eid2Time;
        public final LinearLayout eid3Layout;
        public final TextView eid3Time;
        /**
         * Spinners and checkboxes hold the sect, fiqh, maktab and women's space choices; capacity
         * is an EditText, so its text has to be parsed to get a number.
         */
        public final Spinner sectSpinner;
        public final Spinner fiqhSpinner;
        public final EditText capacity;
        public final CheckBox maktabAvailable;
        public final CheckBox womenPrayerSpace;
        public final EditText contactNumber;
        public final EditText email;
        public final EditText website;
        /**
         * submitButton is looked up only; no click handling is attached in this class.
         */
        public final Button submitButton;

        /**
         * Package-private. Every lookup uses the content view as root, so ids outside that
         * subtree, such as the toolbar, are not found here; a missing id leaves its field null.
         */
        Content(View root) {
            mosqueName = root.findViewById(R.id.mosque_name);
            locationLayout = root.findViewById(R.id.location_layout);
            locationText = root.findViewById(R.id.location_text);
            addressLayout = root.findViewById(R.id.address_layout);
            addressLine1 = root.findViewById(R.id.address_line1);
            addressLine2 = root.findViewById(R.id.address_line2);
            postalCode = root.findViewById(R.id.postal_code);
            description = root.findViewById(R.id.description);
            fajrLayout = root.findViewById(R.id.fajr_layout);
            fajrTime = root.findViewById(R.id.fajr_time);
            zoharLayout = root.findViewById(R.id.zohar_layout);
            zoharTime = root.findViewById(R.id.zohar_time);
            asrLayout = root.findViewById(R.id.asr_layout);
            asrTime = root.findViewById(R.id.asr_time);
            maghribLayout = root.findViewById(R.id.maghrib_layout);
            maghribTime = root.findViewById(R.id.maghrib_time);
            ishaLayout = root.findViewById(R.id.isha_layout);
            ishaTime = root.findViewById(R.id.isha_time);
            juma1Layout = root.findViewById(R.id.juma1_layout);
            juma1Time = root.findViewById(R.id.juma1_time);
            juma2Layout = root.findViewById(R.id.juma2_layout);
            juma2Time = root.findViewById(R.id.juma2_time);
            juma3Layout = root.findViewById(R.id.juma3_layout);
            juma3Time = root.findViewById(R.id.juma3_time);
            juma4Layout = root.findViewById(R.id.juma4_layout);
            juma4Time = root.findViewById(R.id.juma4_time);
            taraweehHeader = root.findViewById(R.id.taraweeh_header);
            taraweehLayout = root.findViewById(R.id.taraweeh_layout);
            taraweeh1Layout = root.findViewById(R.id.taraweeh1_layout);
            taraweeh1Time = root.findViewById(R.id.taraweeh1_time);
            taraweeh2Layout = root.findViewById(R.id.taraweeh2_layout);
            taraweeh2Time = root.findViewById(R.id.taraweeh2_time);
            eidHeader = root.findViewById(R.id.eid_header);
            eidLayout = root.findViewById(R.id.eid_layout);
            eid1Layout = root.findViewById(R.id.eid1_layout);
            eid1Time = root.findViewById(R.id.eid1_time);
            eid2Layout = root.findViewById(R.id.eid2_layout);
            eid2Time = root.findViewById(R.id.eid2_time);
            eid3Layout = root.findViewById(R.id.eid3_layout);
            eid3Time = root.findViewById(R.id.eid3_time);
            sectSpinner = root.findViewById(R.id.sect_spinner);
            fiqhSpinner = root.findViewById(R.id.fiqh_spinner);
            capacity = root.findViewById(R.id.capacity);
            maktabAvailable = root.findViewById(R.id.maktab_available);
            womenPrayerSpace = root.findViewById(R.id.women_prayer_space);
            contactNumber = root.findViewById(R.id.contact_number);
            email = root.findViewById(R.id.email);
            website = root.findViewById(R.id.website);
            submitButton = root.findViewById(R.id.submit_button);
        }
    }
}
