/*
 * Keeps the message TextView of an inflated view, found once by id.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** A location error message, in layout dialog_message. */
public class LocationErrorDialogBinding {
    private final View root;
    public final TextView messageText;

    public LocationErrorDialogBinding(View root) {
        this.root = root;
        this.messageText = root.findViewById(R.id.message_text);
    }

    public static LocationErrorDialogBinding inflate(LayoutInflater inflater) {
        // Uses the general dialog_message layout instead of one named after this class; the root
        // is returned detached.
        return new LocationErrorDialogBinding(inflater.inflate(R.layout.dialog_message, null, false));
    }

    public View getRoot() {
        return root;
    }
}
