/*
 * Gathers the views of the portrait display board once, at construction: a header and a Content
 * holder with the prayer times, cards, sections and panels. Content searches the whole layout,
 * while each Taraweeh or Eid row and the hadees panel get their own holder scoped to one sub-view.
 * A lookup for an id missing from the layout yields null, which the final field keeps. The
 * component is only handed on to LayoutBinding.
 */
package databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout salaah_main_activity (the display board in portrait). */
public class SalaahMainActivityBinding extends LayoutBinding {
    public final View header;
    public final Content content;

    public SalaahMainActivityBinding(DataBindingComponent component, View root) {
        super(component, root);
        header = root.findViewById(R.id.header);
        // Content gets root itself rather than a sub-view, unlike SpecialRow and HadeesCard, so
        // its ids must be unique across the whole board, header included.
        content = new Content(root);
    }

    /** The board's views that its screen fills. */
    public static class Content {
        /**
         * Today's jamaat times: one view for each of the five daily prayers and one for Juma.
         */
        public final TextView fajrJamaat;
        public final TextView zoharJamaat;
        public final TextView asrJamaat;
        public final TextView maghribJamaat;
        public final TextView ishaJamaat;
        public final TextView jumaJamaat;
        /**
         * Tomorrow's jamaat views cover the five daily prayers; there is no Juma view among them.
         */
        public final TextView fajrJamaatTomorrow;
        public final TextView zoharJamaatTomorrow;
        public final TextView asrJamaatTomorrow;
        public final TextView maghribJamaatTomorrow;
        public final TextView ishaJamaatTomorrow;
        /**
         * Azan times for the five daily prayers and Juma, six views in the same order as the
         * jamaat views above.
         */
        public final TextView fajrAzan;
        public final TextView zoharAzan;
        public final TextView asrAzan;
        public final TextView maghribAzan;
        public final TextView ishaAzan;
        public final TextView jumaAzan;
        /**
         * Four numbered Juma slots; each jamaat view pairs by number with juma1Layout to
         * juma4Layout further down.
         */
        public final TextView juma1Jamaat;
        public final TextView juma2Jamaat;
        public final TextView juma3Jamaat;
        public final TextView juma4Jamaat;
        /**
         * City name and the Gregorian day and date shown on the board.
         */
        public final TextView cityName;
        public final TextView gregorianDay;
        public final TextView gregorianDate;
        /**
         * The notice board has a text and a label here and an icon, layout and section view
         * further down; the restricted time has a range, a label and an icon.
         */
        public final TextView noticeBoardText;
        public final TextView noticeBoardLabel;
        public final TextView restrictedTimeRange;
        public final TextView restrictedTimeLabel;
        /**
         * The day's timings, from sehri through tahajjud, each in its own view, found by its own
         * id.
         */
        public final TextView sehriTime;
        public final TextView fajrStart;
        public final TextView sunriseTime;
        public final TextView ishraqTime;
        public final TextView chashtTime;
        public final TextView zawalTime;
        public final TextView zoharStart;
        public final TextView jumaStart;
        /**
         * Asr has views for both schools twice over, hanafiAsrTime and shafiAsrTime as well as
         * asrHanafiStart and asrShafiStart, beside the plain asrStart and asrEnd.
         */
        public final TextView hanafiAsrTime;
        public final TextView shafiAsrTime;
        public final TextView asrHanafiStart;
        public final TextView asrStart;
        public final TextView asrShafiStart;
        public final TextView asrEnd;
        public final TextView sunsetTime;
        public final TextView maghribTime;
        public final TextView ishaTime;
        public final TextView maghribEnd;
        public final TextView ishaStart;
        public final TextView ishaEnd;
        public final TextView tahajjudTime;
        /**
         * One CardView per daily prayer and Juma; each pairs by name with a ViewGroup content
         * field below, so fajrCard goes with fajrCardContent, and so on through jumaCard.
         */
        public final CardView fajrCard;
        public final CardView zoharCard;
        public final CardView asrCard;
        public final CardView maghribCard;
        public final CardView ishaCard;
        public final CardView jumaCard;
        /**
         * The content fields are typed ViewGroup, so any layout container may carry these ids,
         * while the card ids must belong to CardViews or the assignment throws a
         * ClassCastException.
         */
        public final ViewGroup fajrCardContent;
        public final ViewGroup zoharCardContent;
        public final ViewGroup asrCardContent;
        public final ViewGroup maghribCardContent;
        public final ViewGroup ishaCardContent;
        public final ViewGroup jumaCardContent;
        /**
         * Containers of the four Juma slots; jumaSection holds the Juma part of the board as a
         * whole.
         */
        public final View juma1Layout;
        public final View juma2Layout;
        public final View juma3Layout;
        public final View juma4Layout;
        public final View jumaSection;
        public final View noticeBoardLayout;
        public final View noticeBoardSection;
        /**
         * Icons of the notice board and of the restricted time, typed ImageView.
         */
        public final ImageView noticeBoardIcon;
        public final ImageView restrictedTimeIcon;
        /**
         * Section views for Taraweeh, Eid and special jamaat, and the divider next to the special
         * jamaat section.
         */
        public final View taraweehSection;
        public final View eidSection;
        public final View specialJamaatSection;
        public final View specialJamaatDivider;
        /**
         * Three Taraweeh rows and four Eid rows, each a SpecialRow holding one row view and its
         * children.
         */
        public final SpecialRow taraweeh1;
        public final SpecialRow taraweeh2;
        public final SpecialRow taraweeh3;
        public final SpecialRow eid1;
        public final SpecialRow eid2;
        public final SpecialRow eid3;
        public final SpecialRow eid4;
        /**
         * The hadees panel's views, found inside the view with id hadees_card.
         */
        public final HadeesCard hadeesCard;

        /**
         * root is the whole board here, so each lookup below searches the full layout, header
         * included.
         */
        Content(View root) {
            fajrJamaat = root.findViewById(R.id.fajr_jamaat);
            zoharJamaat = root.findViewById(R.id.zohar_jamaat);
            asrJamaat = root.findViewById(R.id.asr_jamaat);
            maghribJamaat = root.findViewById(R.id.maghrib_jamaat);
            ishaJamaat = root.findViewById(R.id.isha_jamaat);
            jumaJamaat = root.findViewById(R.id.juma_jamaat);
            fajrJamaatTomorrow = root.findViewById(R.id.fajr_jamaat_tomorrow);
            zoharJamaatTomorrow = root.findViewById(R.id.zohar_jamaat_tomorrow);
            asrJamaatTomorrow = root.findViewById(R.id.asr_jamaat_tomorrow);
            maghribJamaatTomorrow = root.findViewById(R.id.maghrib_jamaat_tomorrow);
            ishaJamaatTomorrow = root.findViewById(R.id.isha_jamaat_tomorrow);
            fajrAzan = root.findViewById(R.id.fajr_azan);
            zoharAzan = root.findViewById(R.id.zohar_azan);
            asrAzan = root.findViewById(R.id.asr_azan);
            maghribAzan = root.findViewById(R.id.maghrib_azan);
            ishaAzan = root.findViewById(R.id.isha_azan);
            jumaAzan = root.findViewById(R.id.juma_azan);
            juma1Jamaat = root.findViewById(R.id.juma1_jamaat);
            juma2Jamaat = root.findViewById(R.id.juma2_jamaat);
            juma3Jamaat = root.findViewById(R.id.juma3_jamaat);
            juma4Jamaat = root.findViewById(R.id.juma4_jamaat);
            cityName = root.findViewById(R.id.city_name);
            gregorianDay = root.findViewById(R.id.gregorian_day);
            gregorianDate = root.findViewById(R.id.gregorian_date);
            noticeBoardText = root.findViewById(R.id.notice_board_text);
            noticeBoardLabel = root.findViewById(R.id.notice_board_label);
            restrictedTimeRange = root.findViewById(R.id.restricted_time_range);
            restrictedTimeLabel = root.findViewById(R.id.restricted_time_label);
            sehriTime = root.findViewById(R.id.sehri_time);
            fajrStart = root.findViewById(R.id.fajr_start);
            sunriseTime = root.findViewById(R.id.sunrise_time);
            ishraqTime = root.findViewById(R.id.ishraq_time);
            chashtTime = root.findViewById(R.id.chasht_time);
            zawalTime = root.findViewById(R.id.zawal_time);
            zoharStart = root.findViewById(R.id.zohar_start);
            jumaStart = root.findViewById(R.id.juma_start);
            hanafiAsrTime = root.findViewById(R.id.hanafi_asr_time);
            shafiAsrTime = root.findViewById(R.id.shafi_asr_time);
            asrHanafiStart = root.findViewById(R.id.asr_hanafi_start);
            asrStart = root.findViewById(R.id.asr_start);
            asrShafiStart = root.findViewById(R.id.asr_shafi_start);
            asrEnd = root.findViewById(R.id.asr_end);
            sunsetTime = root.findViewById(R.id.sunset_time);
            maghribTime = root.findViewById(R.id.maghrib_time);
            ishaTime = root.findViewById(R.id.isha_time);
            maghribEnd = root.findViewById(R.id.maghrib_end);
            ishaStart = root.findViewById(R.id.isha_start);
            ishaEnd = root.findViewById(R.id.isha_end);
            tahajjudTime = root.findViewById(R.id.tahajjud_time);
            fajrCard = root.findViewById(R.id.fajr_card);
            zoharCard = root.findViewById(R.id.zohar_card);
            asrCard = root.findViewById(R.id.asr_card);
            maghribCard = root.findViewById(R.id.maghrib_card);
            ishaCard = root.findViewById(R.id.isha_card);
            jumaCard = root.findViewById(R.id.juma_card);
            fajrCardContent = root.findViewById(R.id.fajr_card_content);
            zoharCardContent = root.findViewById(R.id.zohar_card_content);
            asrCardContent = root.findViewById(R.id.asr_card_content);
            maghribCardContent = root.findViewById(R.id.maghrib_card_content);
            ishaCardContent = root.findViewById(R.id.isha_card_content);
            jumaCardContent = root.findViewById(R.id.juma_card_content);
            juma1Layout = root.findViewById(R.id.juma1_layout);
            juma2Layout = root.findViewById(R.id.juma2_layout);
            juma3Layout = root.findViewById(R.id.juma3_layout);
            juma4Layout = root.findViewById(R.id.juma4_layout);
            jumaSection = root.findViewById(R.id.juma_section);
            noticeBoardLayout = root.findViewById(R.id.notice_board_layout);
            noticeBoardSection = root.findViewById(R.id.notice_board_section);
            noticeBoardIcon = root.findViewById(R.id.notice_board_icon);
            restrictedTimeIcon = root.findViewById(R.id.restricted_time_icon);
            taraweehSection = root.findViewById(R.id.taraweeh_section);
            eidSection = root.findViewById(R.id.eid_section);
            specialJamaatSection = root.findViewById(R.id.special_jamaat_section);
            specialJamaatDivider = root.findViewById(R.id.special_jamaat_divider);
            // Each row carries the ids special_title, special_time and special_container, so the
            // lookups are scoped to one row. A board-wide search for special_title would return
            // the first row's title for all seven rows, taraweeh1 through eid4.
            taraweeh1 = new SpecialRow(root.findViewById(R.id.taraweeh1));
            taraweeh2 = new SpecialRow(root.findViewById(R.id.taraweeh2));
            taraweeh3 = new SpecialRow(root.findViewById(R.id.taraweeh3));
            eid1 = new SpecialRow(root.findViewById(R.id.eid1));
            eid2 = new SpecialRow(root.findViewById(R.id.eid2));
            eid3 = new SpecialRow(root.findViewById(R.id.eid3));
            eid4 = new SpecialRow(root.findViewById(R.id.eid4));
            // If the board has no view with id hadees_card, findViewById returns null and the
            // HadeesCard constructor throws on its first lookup.
            hadeesCard = new HadeesCard(root.findViewById(R.id.hadees_card));
        }
    }

    /** A Taraweeh or Eid row (layout board_special_row). */
    public static class SpecialRow {
        /**
         * The row view passed in from Content, kept so that getRoot can hand it back.
         */
        private final View root;
        public final TextView nameText;
        public final TextView timeText;
        public final View timeLayout;

        /**
         * root is a single row; the three lookups stay inside it, and a null row view makes this
         * constructor throw.
         */
        SpecialRow(View root) {
            this.root = root;
            nameText = root.findViewById(R.id.special_title);
            timeText = root.findViewById(R.id.special_time);
            // timeLayout is found by id special_container, so a change to that id in the row
            // layout has to be made here as well.
            timeLayout = root.findViewById(R.id.special_container);
        }

        public View getRoot() {
            return root;
        }
    }

    /** The hadees panel. */
    public static class HadeesCard {
        /**
         * Both containers are typed LinearLayout, so views with these ids must be LinearLayouts or
         * the assignment throws a ClassCastException.
         */
        public final LinearLayout languageContainer;
        public final LinearLayout extraContainer;
        public final TextView arabicReferenceText;
        public final TextView secondReferenceText;
        public final TextView sourceText;
        public final TextView titleText;
        /**
         * The source and title spacers are plain Views kept beside the source and title number
         * texts.
         */
        public final View sourceSpacer;
        public final View titleSpacer;
        public final TextView sourceNumberText;
        public final TextView titleNumberText;

        /**
         * The card_ prefixed ids keep these texts apart from the reference_text,
         * second_reference_text, title_text and source_text ids that each language_item carries.
         */
        HadeesCard(View root) {
            languageContainer = root.findViewById(R.id.language_container);
            extraContainer = root.findViewById(R.id.extra_container);
            arabicReferenceText = root.findViewById(R.id.card_arabic_reference_text);
            secondReferenceText = root.findViewById(R.id.card_second_reference_text);
            sourceText = root.findViewById(R.id.card_source_text);
            titleText = root.findViewById(R.id.card_title_text);
            sourceSpacer = root.findViewById(R.id.source_spacer);
            titleSpacer = root.findViewById(R.id.title_spacer);
            sourceNumberText = root.findViewById(R.id.source_number_text);
            titleNumberText = root.findViewById(R.id.title_number_text);
        }
    }
}
