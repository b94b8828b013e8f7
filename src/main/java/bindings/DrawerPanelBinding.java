/*
 * Resolves the drawer panel's location-mode and calculation-method controls from an already
 * inflated root, once, so callers set their texts and clicks through these fields.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout drawer_panel (no annotation processor runs here). */
public class DrawerPanelBinding {
    private final View root;
    public final TextView locationModeText;
    public final Button locationModeButton;
    public final TextView calcMethodText;
    /**
     * calcMethodRow is a separate view from calcMethodText and calcMethodButton, so the whole row
     * can be shown or hidden on its own.
     */
    public final LinearLayout calcMethodRow;
    public final Button calcMethodButton;

    public DrawerPanelBinding(View root) {
        this.root = root;
        this.locationModeText = root.findViewById(R.id.location_mode_text);
        this.locationModeButton = root.findViewById(R.id.location_mode_button);
        this.calcMethodText = root.findViewById(R.id.calc_method_text);
        this.calcMethodRow = root.findViewById(R.id.calc_method_row);
        this.calcMethodButton = root.findViewById(R.id.calc_method_button);
    }

    public View getRoot() {
        return root;
    }
}
