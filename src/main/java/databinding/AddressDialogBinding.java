/*
 * Inflates address_dialog and keeps its root and the address text view found in it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout address_dialog (no annotation processor runs here). */
public class AddressDialogBinding {
    private final View root;
    public final TextView addressText;

    private AddressDialogBinding(View root) {
        this.root = root;
        this.addressText = root.findViewById(R.id.address_text);
    }

    public static AddressDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent the inflater cannot apply the root's layout attributes from XML; they
        // take effect only once the view is placed in a parent.
        return new AddressDialogBinding(inflater.inflate(R.layout.address_dialog, null, false));
    }

    public View getRoot() {
        return root;
    }
}
