/*
 * Inflates number_picker_layout with no parent and keeps only its root; no child views are looked
 * up, so callers find any they need through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout number_picker_layout (no annotation processor runs here). */
public class NumberPickerLayoutBinding {
    private final View root;

    private NumberPickerLayoutBinding(View root) {
        this.root = root;
    }

    public static NumberPickerLayoutBinding inflate(LayoutInflater inflater) {
        return new NumberPickerLayoutBinding(inflater.inflate(R.layout.number_picker_layout, null, false));
    }

    public View getRoot() {
        return root;
    }
}
