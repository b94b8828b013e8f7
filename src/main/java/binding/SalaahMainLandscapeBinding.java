/*
 * Holds direct references to the views of the landscape display board, so a screen can fill them
 * without searching the hierarchy each time. The constructor passes the component and root up to
 * LayoutBinding, then builds Content, which resolves every view once by id from the whole root.
 * Repeated parts of the board, the seven special rows and the hadees panel, get small holder
 * classes that search only inside their own subtree, so identical child ids in sibling rows
 * resolve to different views. All references are final: views added or replaced after construction
 * are not picked up, and an id the inflated layout lacks leaves its field null.
 */
package binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout salaah_main_landscape (the display board in landscape). */
public class SalaahMainLandscapeBinding extends LayoutBinding {
    /**
     * Built from the same root the superclass receives, so its lookups cover the whole inflated
     * layout rather than one child container.
     */
    public final Content content;

    /**
     * The root must already be inflated from salaah_main_landscape, since every lookup happens
     * here at once; a null root cannot get past Content, whose first lookup dereferences it.
     */
    public SalaahMainLandscapeBinding(DataBindingComponent component, View root) {
        super(component, root);
        content = new Content(root);
    }

    /** The board's views that its screen fills. */
    public static class Content {
        /**
         * Today's jamaat times, one field for each of the five prayers; the five Tomorrow fields
         * below mirror them under ids ending in _tomorrow.
         */
        public final TextView fajrJamaatTime;
        public final TextView zoharJamaatTime;
        public final TextView asrJamaatTime;
        public final TextView maghribJamaatTime;
        public final TextView ishaJamaatTime;
        public final TextView fajrJamaatTimeTomorrow;
        public final TextView zoharJamaatTimeTomorrow;
        public final TextView asrJamaatTimeTomorrow;
        public final TextView maghribJamaatTimeTomorrow;
        public final TextView ishaJamaatTimeTomorrow;
        /**
         * Azan times for the same five prayers, then jumaAzanTime, a general juma jamaat field and
         * four numbered juma jamaat fields.
         */
        public final TextView fajrAzanTime;
        public final TextView zoharAzanTime;
        public final TextView asrAzanTime;
        public final TextView maghribAzanTime;
        public final TextView ishaAzanTime;
        public final TextView jumaAzanTime;
        public final TextView jumaJamaatTime;
        public final TextView juma1JamaatTime;
        public final TextView juma2JamaatTime;
        public final TextView juma3JamaatTime;
        public final TextView juma4JamaatTime;
        public final TextView locationName;
        public final TextView gregorianDay;
        public final TextView gregorianDate;
        public final TextView noticeText;
        public final TextView noticeTitle;
        public final TextView noticeWindowTime;
        public final TextView noticeWindowLabel;
        /**
         * Numbered start-time texts exist for indices 0 to 11 and 14, and only 0, 6, 8 and 11 also
         * have a footer text. Each id is searched from the board root, so it must be unique in the
         * layout or the first match in depth-first order wins.
         */
        public final TextView startTime0Text;
        public final TextView startTime1Text;
        public final TextView startTime2Text;
        public final TextView startTime3Text;
        public final TextView startTime4Text;
        public final TextView startTime5Text;
        public final TextView startTime6Text;
        public final TextView startTime7Text;
        public final TextView startTime8Text;
        public final TextView startTime9Text;
        public final TextView startTime10Text;
        public final TextView startTime11Text;
        public final TextView startTime14Text;
        public final TextView startTime0FooterText;
        public final TextView startTime6FooterText;
        public final TextView startTime8FooterText;
        public final TextView startTime11FooterText;
        /**
         * The formatOne and formatZero variants of the index-7 time and of its footer are separate
         * views with their own ids.
         */
        public final TextView formatOneTime7Text;
        public final TextView formatZeroTime7Text;
        public final TextView formatOneTime7FooterText;
        public final TextView formatZeroTime7FooterText;
        /**
         * One card and one inner layout for each prayer plus juma; the layouts are typed only as
         * ViewGroup, so any container class in the XML fits, while the cards must be CardView
         * instances.
         */
        public final CardView fajrCard;
        public final CardView zoharCard;
        public final CardView asrCard;
        public final CardView maghribCard;
        public final CardView ishaCard;
        public final CardView jumaCard;
        public final ViewGroup fajrLayout;
        public final ViewGroup zoharLayout;
        public final ViewGroup asrLayout;
        public final ViewGroup maghribLayout;
        public final ViewGroup ishaLayout;
        public final ViewGroup jumaLayout;
        /**
         * Typed as plain View, so any view class under these ids fits.
         */
        public final View juma1Container;
        public final View juma2Container;
        public final View juma3Container;
        public final View juma4Container;
        public final View noticeBoard;
        public final ImageView noticeIcon;
        public final ImageView liveIndicator;
        /**
         * The guideline is a ConstraintLayout Guideline, whose position can be changed at run
         * time, for example with setGuidelinePercent.
         */
        public final View taraweehSection;
        public final View eidSection;
        public final View specialTimesSection;
        public final View specialTimesDivider;
        public final Guideline specialTimesGuideline;
        public final View headerPrimaryView;
        public final View headerSecondaryView;
        /**
         * Seven special rows, three taraweeh and four eid, each wrapping one row root found under
         * its own id.
         */
        public final SpecialRow taraweeh1;
        public final SpecialRow taraweeh2;
        public final SpecialRow taraweeh3;
        public final SpecialRow eid1;
        public final SpecialRow eid2;
        public final SpecialRow eid3;
        public final SpecialRow eid4;
        public final HadeesPanel hadeesPanel;

        /**
         * Package-private, so only the enclosing binding creates it. Each generic findViewById
         * casts to the field's type: a view of another class under one of these ids throws
         * ClassCastException here, while a missing id just stores null.
         */
        Content(View root) {
            fajrJamaatTime = root.findViewById(R.id.fajr_jamaat_time);
            zoharJamaatTime = root.findViewById(R.id.zohar_jamaat_time);
            asrJamaatTime = root.findViewById(R.id.asr_jamaat_time);
            maghribJamaatTime = root.findViewById(R.id.maghrib_jamaat_time);
            ishaJamaatTime = root.findViewById(R.id.isha_jamaat_time);
            fajrJamaatTimeTomorrow = root.findViewById(R.id.fajr_jamaat_time_tomorrow);
            zoharJamaatTimeTomorrow = root.findViewById(R.id.zohar_jamaat_time_tomorrow);
            asrJamaatTimeTomorrow = root.findViewById(R.id.asr_jamaat_time_tomorrow);
            maghribJamaatTimeTomorrow = root.findViewById(R.id.maghrib_jamaat_time_tomorrow);
            ishaJamaatTimeTomorrow = root.findViewById(R.id.isha_jamaat_time_tomorrow);
            fajrAzanTime = root.findViewById(R.id.fajr_azan_time);
            zoharAzanTime = root.findViewById(R.id.zohar_azan_time);
            asrAzanTime = root.findViewById(R.id.asr_azan_time);
            maghribAzanTime = root.findViewById(R.id.maghrib_azan_time);
            ishaAzanTime = root.findViewById(R.id.isha_azan_time);
            jumaAzanTime = root.findViewById(R.id.juma_azan_time);
            jumaJamaatTime = root.findViewById(R.id.juma_jamaat_time);
            juma1JamaatTime = root.findViewById(R.id.juma1_jamaat_time);
            juma2JamaatTime = root.findViewById(R.id.juma2_jamaat_time);
            juma3JamaatTime = root.findViewById(R.id.juma3_jamaat_time);
            juma4JamaatTime = root.findViewById(R.id.juma4_jamaat_time);
            locationName = root.findViewById(R.id.location_name);
            gregorianDay = root.findViewById(R.id.gregorian_day);
            gregorianDate = root.findViewById(R.id.gregorian_date);
            noticeText = root.findViewById(R.id.notice_text);
            noticeTitle = root.findViewById(R.id.notice_title);
            noticeWindowTime = root.findViewById(R.id.notice_window_time);
            noticeWindowLabel = root.findViewById(R.id.notice_window_label);
            startTime0Text = root.findViewById(R.id.start_time0_text);
            startTime1Text = root.findViewById(R.id.start_time1_text);
            startTime2Text = root.findViewById(R.id.start_time2_text);
            startTime3Text = root.findViewById(R.id.start_time3_text);
            startTime4Text = root.findViewById(R.id.start_time4_text);
            startTime5Text = root.findViewById(R.id.start_time5_text);
            startTime6Text = root.findViewById(R.id.start_time6_text);
            startTime7Text = root.findViewById(R.id.start_time7_text);
            startTime8Text = root.findViewById(R.id.start_time8_text);
            startTime9Text = root.findViewById(R.id.start_time9_text);
            startTime10Text = root.findViewById(R.id.start_time10_text);
            startTime11Text = root.findViewById(R.id.start_time11_text);
            startTime14Text = root.findViewById(R.id.start_time14_text);
            startTime0FooterText = root.findViewById(R.id.start_time0_footer_text);
            startTime6FooterText = root.findViewById(R.id.start_time6_footer_text);
            startTime8FooterText = root.findViewById(R.id.start_time8_footer_text);
            startTime11FooterText = root.findViewById(R.id.start_time11_footer_text);
            formatOneTime7Text = root.findViewById(R.id.format_one_time7_text);
            formatZeroTime7Text = root.findViewById(R.id.format_zero_time7_text);
            formatOneTime7FooterText = root.findViewById(R.id.format_one_time7_footer_text);
            formatZeroTime7FooterText = root.findViewById(R.id.format_zero_time7_footer_text);
            fajrCard = root.findViewById(R.id.fajr_card);
            zoharCard = root.findViewById(R.id.zohar_card);
            asrCard = root.findViewById(R.id.asr_card);
            maghribCard = root.findViewById(R.id.maghrib_card);
            ishaCard = root.findViewById(R.id.isha_card);
            jumaCard = root.findViewById(R.id.juma_card);
            fajrLayout = root.findViewById(R.id.fajr_layout);
            zoharLayout = root.findViewById(R.id.zohar_layout);
            asrLayout = root.findViewById(R.id.asr_layout);
            maghribLayout = root.findViewById(R.id.maghrib_layout);
            ishaLayout = root.findViewById(R.id.isha_layout);
            jumaLayout = root.findViewById(R.id.juma_layout);
            juma1Container = root.findViewById(R.id.juma1_container);
            juma2Container = root.findViewById(R.id.juma2_container);
            juma3Container = root.findViewById(R.id.juma3_container);
            juma4Container = root.findViewById(R.id.juma4_container);
            noticeBoard = root.findViewById(R.id.notice_board);
            noticeIcon = root.findViewById(R.id.notice_icon);
            liveIndicator = root.findViewById(R.id.live_indicator);
            taraweehSection = root.findViewById(R.id.taraweeh_section);
            eidSection = root.findViewById(R.id.eid_section);
            specialTimesSection = root.findViewById(R.id.special_times_section);
            specialTimesDivider = root.findViewById(R.id.special_times_divider);
            specialTimesGuideline = root.findViewById(R.id.special_times_guideline);
            headerPrimaryView = root.findViewById(R.id.header_primary_view);
            headerSecondaryView = root.findViewById(R.id.header_secondary_view);
            // Each row root is looked up first and handed to SpecialRow, which dereferences it at
            // once, so a layout without any of the seven row ids fails construction with a
            // NullPointerException rather than leaving a null field.
            taraweeh1 = new SpecialRow(root.findViewById(R.id.taraweeh1));
            taraweeh2 = new SpecialRow(root.findViewById(R.id.taraweeh2));
            taraweeh3 = new SpecialRow(root.findViewById(R.id.taraweeh3));
            eid1 = new SpecialRow(root.findViewById(R.id.eid1));
            eid2 = new SpecialRow(root.findViewById(R.id.eid2));
            eid3 = new SpecialRow(root.findViewById(R.id.eid3));
            eid4 = new SpecialRow(root.findViewById(R.id.eid4));
            // Same rule for the panel: hadees_panel must be present, or HadeesPanel throws when it
            // searches the null root.
            hadeesPanel = new HadeesPanel(root.findViewById(R.id.hadees_panel));
        }
    }

    /** A Taraweeh or Eid row (layout board_special_row). */
    public static class SpecialRow {
        /**
         * The row's own root, the only reference in this holder not found by a lookup; getRoot
         * returns it so the whole row can be shown or hidden as one view.
         */
        private final View root;
        public final TextView title;
        public final TextView time;
        public final View container;

        /**
         * Lookups start from this row's root, so special_title, special_time and
         * special_container, the same ids in every row, resolve to this row's views; searched from
         * the board root they would return the first row's views each time.
         */
        SpecialRow(View root) {
            this.root = root;
            title = root.findViewById(R.id.special_title);
            time = root.findViewById(R.id.special_time);
            container = root.findViewById(R.id.special_container);
        }

        /**
         * Returns the view passed to the constructor; it is never null for a constructed row,
         * because a null root already failed there.
         */
        public View getRoot() {
            return root;
        }
    }

    /** The hadees panel. */
    public static class HadeesPanel {
        /**
         * A primary and a secondary set of item container and reference text, plus an English and
         * an Urdu source name, divider and detail. Unlike SpecialRow, the panel root is not stored
         * and has no getter.
         */
        public final LinearLayout itemsContainer;
        public final LinearLayout secondaryItemsContainer;
        public final TextView referenceText;
        public final TextView secondaryReferenceText;
        public final TextView englishSourceName;
        public final TextView urduSourceName;
        public final View englishSourceDivider;
        public final View urduSourceDivider;
        public final TextView englishSourceDetail;
        public final TextView urduSourceDetail;

        /**
         * Searches only the panel subtree, so these ids may repeat elsewhere on the board without
         * clashing; the two items containers must be LinearLayout or a subclass, or the cast fails
         * here.
         */
        HadeesPanel(View root) {
            itemsContainer = root.findViewById(R.id.items_container);
            secondaryItemsContainer = root.findViewById(R.id.secondary_items_container);
            referenceText = root.findViewById(R.id.panel_reference_text);
            secondaryReferenceText = root.findViewById(R.id.panel_secondary_reference_text);
            englishSourceName = root.findViewById(R.id.english_source_name);
            urduSourceName = root.findViewById(R.id.urdu_source_name);
            englishSourceDivider = root.findViewById(R.id.english_source_divider);
            urduSourceDivider = root.findViewById(R.id.urdu_source_divider);
            englishSourceDetail = root.findViewById(R.id.english_source_detail);
            urduSourceDetail = root.findViewById(R.id.urdu_source_detail);
        }
    }
}
