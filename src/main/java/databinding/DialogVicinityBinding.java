/*
 * Wraps a dialog_vicinity view and its details text. inflate builds one with no parent; the public
 * constructor also takes a view inflated elsewhere, which must hold details_text or the field
 * stays null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout dialog_vicinity (no annotation processor runs here). */
public class DialogVicinityBinding {
    private final View root;
    public final TextView detailsText;

    public DialogVicinityBinding(View root) {
        this.root = root;
        this.detailsText = root.findViewById(R.id.details_text);
    }

    public static DialogVicinityBinding inflate(LayoutInflater inflater) {
        return new DialogVicinityBinding(inflater.inflate(R.layout.dialog_vicinity, null, false));
    }

    public View getRoot() {
        return root;
    }
}
