/*
 * Inflates barcode_layout and keeps its root and the mosque name view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout barcode_layout (no annotation processor runs here). */
public class BarcodeLayoutBinding {
    private final View root;
    public final TextView mosqueName;

    private BarcodeLayoutBinding(View root) {
        this.root = root;
        mosqueName = root.findViewById(R.id.mosque_name);
    }

    public static BarcodeLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater returns parent rather than the new view, so
        // root becomes parent and the name lookup searches the whole parent.
        return new BarcodeLayoutBinding(inflater.inflate(R.layout.barcode_layout, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
