/*
 * Holds typed references to the views of the location picker layout, each looked up once under the
 * root view when the binding is built. The layout has a map view, a search button and three map
 * buttons, a card with a name, a favourite icon and five prayer label and time pairs, and a row of
 * five action buttons. Callers read these public final fields instead of searching the hierarchy
 * again.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.google.android.gms.maps.MapView;
import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout activity_location_picker (no annotation processor runs here). */
public class LocationPickerBinding extends LayoutBinding {
    /**
     * A Google Maps MapView draws only after its owner forwards the lifecycle calls to it; this
     * binding only finds the view.
     */
    public final MapView mapView;
    public final Button searchAreaButton;
    public final Button normalMapButton;
    public final Button satelliteMapButton;
    public final Button openMapsButton;
    public final LinearLayout mosqueDetailsCard;
    public final TextView mosqueNameText;
    public final ImageView favoriteIcon;
    /**
     * The five labels pair by prayer with the five time fields below them; labels and times use
     * separate ids, so each text is set on its own.
     */
    public final TextView fajrLabel;
    public final TextView zoharLabel;
    public final TextView asrLabel;
    public final TextView maghribLabel;
    public final TextView ishaLabel;
    public final TextView fajrTime;
    public final TextView zoharTime;
    public final TextView asrTime;
    public final TextView maghribTime;
    public final TextView ishaTime;
    public final LinearLayout actionsLayout;
    public final Button directionsButton;
    public final Button detailsButton;
    public final Button yearlyTimingButton;
    public final Button reportButton;
    public final Button confirmButton;

    /**
     * Every field is final and set here with findViewById under root, so an id that is not in the
     * inflated layout leaves its field null instead of failing; the super call must come first, as
     * Java requires.
     */
    public LocationPickerBinding(DataBindingComponent component, View root) {
        super(component, root);
        mapView = root.findViewById(R.id.map_view);
        searchAreaButton = root.findViewById(R.id.search_area_button);
        normalMapButton = root.findViewById(R.id.normal_map_button);
        satelliteMapButton = root.findViewById(R.id.satellite_map_button);
        openMapsButton = root.findViewById(R.id.open_maps_button);
        mosqueDetailsCard = root.findViewById(R.id.mosque_details_card);
        mosqueNameText = root.findViewById(R.id.mosque_name_text);
        favoriteIcon = root.findViewById(R.id.favorite_icon);
        fajrLabel = root.findViewById(R.id.fajr_label);
        zoharLabel = root.findViewById(R.id.zohar_label);
        asrLabel = root.findViewById(R.id.asr_label);
        maghribLabel = root.findViewById(R.id.maghrib_label);
        ishaLabel = root.findViewById(R.id.isha_label);
        fajrTime = root.findViewById(R.id.fajr_time);
        zoharTime = root.findViewById(R.id.zohar_time);
        asrTime = root.findViewById(R.id.asr_time);
        maghribTime = root.findViewById(R.id.maghrib_time);
        ishaTime = root.findViewById(R.id.isha_time);
        actionsLayout = root.findViewById(R.id.actions_layout);
        directionsButton = root.findViewById(R.id.directions_button);
        detailsButton = root.findViewById(R.id.details_button);
        yearlyTimingButton = root.findViewById(R.id.yearly_timing_button);
        reportButton = root.findViewById(R.id.report_button);
        confirmButton = root.findViewById(R.id.confirm_button);
    }
}
