/*
 * Wraps a menu layout with three buttons. It inflates the layout itself and does not go through
 * the LayoutBinding base class, so it keeps its own root for getRoot.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout ramzan_menu (no annotation processor runs here). */
public class RamzanMenuBinding {
    private final View root;
    public final Button duaButton;
    public final Button timeTableButton;
    public final Button messageButton;

    public RamzanMenuBinding(View root) {
        this.root = root;
        this.duaButton = root.findViewById(R.id.dua_button);
        this.timeTableButton = root.findViewById(R.id.time_table_button);
        this.messageButton = root.findViewById(R.id.message_button);
    }

    /**
     * Inflates with no parent and attachToRoot false, so the caller gets a detached view, the
     * root's layout attributes are dropped, and the caller must add or show the view itself.
     */
    public static RamzanMenuBinding inflate(LayoutInflater inflater) {
        return new RamzanMenuBinding(inflater.inflate(R.layout.ramzan_menu, null, false));
    }

    public View getRoot() {
        return root;
    }
}
