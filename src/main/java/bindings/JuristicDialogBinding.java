/*
 * Resolves a juristic_dialog view's radio group and its Hanafi and Shafi radio buttons once, and
 * offers an inflate helper for building the dialog content.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout juristic_dialog (no annotation processor runs here). */
public class JuristicDialogBinding extends LayoutBinding {
    /**
     * The radio buttons are also kept as fields, so a caller can check or read either one without
     * searching the group.
     */
    public final RadioGroup radioGroup;
    public final RadioButton hanafiRadio;
    public final RadioButton shafiRadio;

    public JuristicDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.radioGroup = root.findViewById(R.id.radio_group);
        this.hanafiRadio = root.findViewById(R.id.hanafi_radio);
        this.shafiRadio = root.findViewById(R.id.shafi_radio);
    }

    public static JuristicDialogBinding inflate(LayoutInflater inflater) {
        // Passes a null DataBindingComponent and a null parent, so the view is detached and
        // without its root layout_ attributes.
        return new JuristicDialogBinding(null, inflater.inflate(R.layout.juristic_dialog, null, false));
    }
}
