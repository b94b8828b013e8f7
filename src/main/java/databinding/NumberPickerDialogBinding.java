/*
 * Inflates number_picker_dialog and keeps its root, label and NumberPicker for the dialog that
 * shows them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.NumberPicker;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout number_picker_dialog (no annotation processor runs here). */
public class NumberPickerDialogBinding {
    private final View root;
    public final TextView label;
    public final NumberPicker numberPicker;

    private NumberPickerDialogBinding(View root) {
        this.root = root;
        this.label = root.findViewById(R.id.label);
        this.numberPicker = root.findViewById(R.id.number_picker);
    }

    public static NumberPickerDialogBinding inflate(LayoutInflater inflater) {
        // Each call builds a new view tree; with no parent given, the root's XML layout attributes
        // are not applied until it is added somewhere.
        return new NumberPickerDialogBinding(inflater.inflate(R.layout.number_picker_dialog, null, false));
    }

    public View getRoot() {
        return root;
    }
}
