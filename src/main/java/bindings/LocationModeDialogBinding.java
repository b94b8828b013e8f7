/*
 * Resolves a location_mode_dialog view's three choice cards and its action button once, for a
 * caller to wire clicks and selection.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout location_mode_dialog (no annotation processor runs here). */
public class LocationModeDialogBinding {
    private final View root;
    /**
     * The three modes, auto, map and city, are CardViews rather than radio buttons, so nothing in
     * this class keeps only one selected.
     */
    public final CardView autoCard;
    public final CardView mapCard;
    public final CardView cityCard;
    public final Button actionButton;

    public LocationModeDialogBinding(View root) {
        this.root = root;
        this.autoCard = root.findViewById(R.id.auto_card);
        this.mapCard = root.findViewById(R.id.map_card);
        this.cityCard = root.findViewById(R.id.city_card);
        this.actionButton = root.findViewById(R.id.action_button);
    }

    /**
     * A null parent leaves the root detached, without its layout_ attributes.
     */
    public static LocationModeDialogBinding inflate(LayoutInflater inflater) {
        return new LocationModeDialogBinding(inflater.inflate(R.layout.location_mode_dialog, null, false));
    }

    public View getRoot() {
        return root;
    }
}
