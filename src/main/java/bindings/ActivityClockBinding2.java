/*
 * Gives the portrait clock board typed references to its header and to every row, label and time
 * it shows. The constructor passes the component and root to LayoutBinding, finds the header, then
 * builds Content from the same root, so all of Content's lookups search the whole layout and each
 * id must be unique there or the first match wins. Fields are final and resolved once; an id the
 * layout lacks leaves its field null, and a view of another type than its field throws
 * ClassCastException during construction.
 */
package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_clock_portrait (the clock board in portrait). */
public class ActivityClockBinding2 extends LayoutBinding {
    /**
     * Resolved apart from Content, though both search the same root.
     */
    public final View header;
    public final Content content;

    public ActivityClockBinding2(DataBindingComponent component, View root) {
        super(component, root);
        header = root.findViewById(R.id.header);
        content = new Content(root);
    }

    /** The rows, labels and times of the board. */
    public static class Content {
        /**
         * Fifteen row views: five prayers, four juma, three taraweeh and three eid, typed as plain
         * View so any view class fits.
         */
        public final View fajrRow;
        public final View zoharRow;
        public final View asrRow;
        public final View maghribRow;
        public final View ishaRow;
        public final View juma1Row;
        public final View juma2Row;
        public final View juma3Row;
        public final View juma4Row;
        public final View taraweeh1Row;
        public final View taraweeh2Row;
        public final View taraweeh3Row;
        public final View eid1Row;
        public final View eid2Row;
        public final View eid3Row;
        /**
         * Labels exist for nine rows, the five prayers and four juma; taraweeh and eid rows have a
         * time field but no label field here.
         */
        public final TextView fajrLabel;
        public final TextView zoharLabel;
        public final TextView asrLabel;
        public final TextView maghribLabel;
        public final TextView ishaLabel;
        public final TextView juma1Label;
        public final TextView juma2Label;
        public final TextView juma3Label;
        public final TextView juma4Label;
        /**
         * One time text per row, in the same order as the row fields, fifteen in all.
         */
        public final TextView fajrTime;
        public final TextView zoharTime;
        public final TextView asrTime;
        public final TextView maghribTime;
        public final TextView ishaTime;
        public final TextView juma1Time;
        public final TextView juma2Time;
        public final TextView juma3Time;
        public final TextView juma4Time;
        public final TextView taraweeh1Time;
        public final TextView taraweeh2Time;
        public final TextView taraweeh3Time;
        public final TextView eid1Time;
        public final TextView eid2Time;
        public final TextView eid3Time;
        /**
         * A ConstraintLayout Guideline, whose position can be changed at run time through its
         * layout parameters; the two filler rows are plain views with no content fields of their
         * own.
         */
        public final Guideline guideline;
        public final View fillerRow1;
        public final View fillerRow2;
        /**
         * Next-jamaat title and time, then the makruh time, label and icon.
         */
        public final TextView nextJamaatTitle;
        public final TextView nextJamaatTime;
        public final TextView makruhTime;
        public final TextView makruhLabel;
        public final ImageView makruhIcon;
        public final TextView locationName;
        public final TextView gregorianDate;

        /**
         * Package-private; root is the whole activity root, unlike the bindings that pass a
         * content child, so header and content ids share one namespace.
         */
        Content(View root) {
            fajrRow = root.findViewById(R.id.fajr_row);
            zoharRow = root.findViewById(R.id.zohar_row);
            asrRow = root.findViewById(R.id.asr_row);
            maghribRow = root.findViewById(R.id.maghrib_row);
            ishaRow = root.findViewById(R.id.isha_row);
            juma1Row = root.findViewById(R.id.juma1_row);
            juma2Row = root.findViewById(R.id.juma2_row);
            juma3Row = root.findViewById(R.id.juma3_row);
            juma4Row = root.findViewById(R.id.juma4_row);
            taraweeh1Row = root.findViewById(R.id.taraweeh1_row);
            taraweeh2Row = root.findViewById(R.id.taraweeh2_row);
            taraweeh3Row = root.findViewById(R.id.taraweeh3_row);
            eid1Row = root.findViewById(R.id.eid1_row);
            eid2Row = root.findViewById(R.id.eid2_row);
            eid3Row = root.findViewById(R.id.eid3_row);
            fajrLabel = root.findViewById(R.id.fajr_label);
            zoharLabel = root.findViewById(R.id.zohar_label);
            asrLabel = root.findViewById(R.id.asr_label);
            maghribLabel = root.findViewById(R.id.maghrib_label);
            ishaLabel = root.findViewById(R.id.isha_label);
            juma1Label = root.findViewById(R.id.juma1_label);
            juma2Label = root.findViewById(R.id.juma2_label);
            juma3Label = root.findViewById(R.id.juma3_label);
            juma4Label = root.findViewById(R.id.juma4_label);
            fajrTime = root.findViewById(R.id.fajr_time);
            zoharTime = root.findViewById(R.id.zohar_time);
            asrTime = root.findViewById(R.id.asr_time);
            maghribTime = root.findViewById(R.id.maghrib_time);
            ishaTime = root.findViewById(R.id.isha_time);
            juma1Time = root.findViewById(R.id.juma1_time);
            juma2Time = root.findViewById(R.id.juma2_time);
            juma3Time = root.findViewById(R.id.juma3_time);
            juma4Time = root.findViewById(R.id.juma4_time);
            taraweeh1Time = root.findViewById(R.id.taraweeh1_time);
            taraweeh2Time = root.findViewById(R.id.taraweeh2_time);
            taraweeh3Time = root.findViewById(R.id.taraweeh3_time);
            eid1Time = root.findViewById(R.id.eid1_time);
            eid2Time = root.findViewById(R.id.eid2_time);
            eid3Time = root.findViewById(R.id.eid3_time);
            guideline = root.findViewById(R.id.guideline);
            fillerRow1 = root.findViewById(R.id.filler_row1);
            fillerRow2 = root.findViewById(R.id.filler_row2);
            nextJamaatTitle = root.findViewById(R.id.next_jamaat_title);
            nextJamaatTime = root.findViewById(R.id.next_jamaat_time);
            makruhTime = root.findViewById(R.id.makruh_time);
            makruhLabel = root.findViewById(R.id.makruh_label);
            makruhIcon = root.findViewById(R.id.makruh_icon);
            locationName = root.findViewById(R.id.location_name);
            gregorianDate = root.findViewById(R.id.gregorian_date);
        }
    }
}
