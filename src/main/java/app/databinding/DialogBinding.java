/*
 * Hand-written binding for the connectivity dialog layout that finds its title and message views
 * once, when the binding is built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout dialog_connectivity (no annotation processor runs here). */
public class DialogBinding {
    private final View root;
    public final TextView titleView;
    public final TextView messageView;

    /**
     * The lookups run once, so callers reuse these fields instead of searching the view again.
     */
    public DialogBinding(View root) {
        this.root = root;
        this.titleView = root.findViewById(R.id.title_view);
        this.messageView = root.findViewById(R.id.message_view);
    }

    public static DialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new DialogBinding(inflater.inflate(R.layout.dialog_connectivity, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
