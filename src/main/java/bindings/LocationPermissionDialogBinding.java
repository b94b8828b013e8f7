package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout dialog_location_permission (no annotation processor runs here). */
public class LocationPermissionDialogBinding extends LayoutBinding {

    public LocationPermissionDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
