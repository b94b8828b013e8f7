/*
 * Holds the time and label text views of one list item, together with its root view, which callers
 * get through getRoot.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout special_jamaat_item (no annotation processor runs here). */
public class SpecialJamaatItemBinding {
    private final View root;
    public final TextView timeText;
    public final TextView labelText;

    /**
     * Any view passed here must contain both ids, or the missing field stays null.
     */
    public SpecialJamaatItemBinding(View root) {
        this.root = root;
        this.timeText = root.findViewById(R.id.time_text);
        this.labelText = root.findViewById(R.id.label_text);
    }

    public View getRoot() {
        return root;
    }
}
