/*
 * Wraps a location_detail view and its one address text, looked up once at construction.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout location_detail (no annotation processor runs here). */
public class LocationDetailBinding {
    private final View root;
    public final TextView addressText;

    public LocationDetailBinding(View root) {
        this.root = root;
        this.addressText = root.findViewById(R.id.address_text);
    }

    /**
     * Detached inflate with a null parent and no attach; the caller adds getRoot() where the
     * detail is shown.
     */
    public static LocationDetailBinding inflate(LayoutInflater inflater) {
        return new LocationDetailBinding(inflater.inflate(R.layout.location_detail, null, false));
    }

    public View getRoot() {
        return root;
    }
}
