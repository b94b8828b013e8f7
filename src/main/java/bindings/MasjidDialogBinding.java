package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;

/** Binding of layout masjid_dialog (no annotation processor runs here); its callers show its root. */
public class MasjidDialogBinding extends LayoutBinding {

    public MasjidDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
