/*
 * Inflates dialog_set_value and keeps its one input field.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout dialog_set_value (no annotation processor runs here). */
public class DialogSetValueBinding {
    private final View root;
    public final EditText etValue;

    /**
     * Private, so inflate is the only way to build one.
     */
    private DialogSetValueBinding(View root) {
        this.root = root;
        etValue = root.findViewById(R.id.et_value);
    }

    /**
     * A null parent leaves the root detached and without its layout_ attributes; the caller places
     * getRoot() itself.
     */
    public static DialogSetValueBinding inflate(LayoutInflater inflater) {
        return new DialogSetValueBinding(inflater.inflate(R.layout.dialog_set_value, null, false));
    }

    public View getRoot() {
        return root;
    }
}
