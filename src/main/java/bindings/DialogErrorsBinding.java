package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout dialog_errors (no annotation processor runs here). */
public class DialogErrorsBinding extends LayoutBinding {
    public final TextView message;

    public DialogErrorsBinding(DataBindingComponent component, View root) {
        super(component, root);
        message = root.findViewById(R.id.message);
    }
}
