/*
 * Inflates scan_dialog with no parent and keeps its root and instructions view. The constructor is
 * private, so inflate is the only way to build one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout scan_dialog (no annotation processor runs here). */
public class ScanDialogBinding {
    private final View root;
    public final TextView instructions;

    private ScanDialogBinding(View root) {
        this.root = root;
        instructions = root.findViewById(R.id.instructions);
    }

    public static ScanDialogBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the layout's own root, detached, ready to
        // be a dialog's view.
        return new ScanDialogBinding(inflater.inflate(R.layout.scan_dialog, null, false));
    }

    public View getRoot() {
        return root;
    }
}
