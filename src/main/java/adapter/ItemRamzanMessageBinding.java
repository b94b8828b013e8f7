/*
 * Holds a row view and looks up its title and description text views once, so the adapter does not
 * search the view on every bind.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout item_ramzan_message (no annotation processor runs here). */
public class ItemRamzanMessageBinding {
    private final View root;
    public final TextView titleText;
    public final TextView descriptionText;

    public ItemRamzanMessageBinding(View root) {
        this.root = root;
        // findViewById gives null if the layout lacks the id.
        this.titleText = root.findViewById(R.id.title_text);
        this.descriptionText = root.findViewById(R.id.description_text);
    }

    public static ItemRamzanMessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, the inflated row itself becomes the root.
        return new ItemRamzanMessageBinding(inflater.inflate(R.layout.item_ramzan_message, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
