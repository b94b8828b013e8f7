package bindings;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout dialog_background_permission (no annotation processor runs here). */
public class BackgroundLocationDialogBinding extends LayoutBinding {

    public BackgroundLocationDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
