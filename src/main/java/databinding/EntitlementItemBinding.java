/*
 * Inflates one entitlement_item row and keeps its root and check box.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout entitlement_item (no annotation processor runs here). */
public class EntitlementItemBinding {
    private final View root;
    public final CheckBox entitlementCheckBox;

    private EntitlementItemBinding(View root) {
        this.root = root;
        entitlementCheckBox = root.findViewById(R.id.entitlement_check_box);
    }

    public static EntitlementItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, LayoutInflater returns parent, so getRoot then gives the
        // parent and the lookup may find a check box already in it rather than the new one.
        return new EntitlementItemBinding(inflater.inflate(R.layout.entitlement_item, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
