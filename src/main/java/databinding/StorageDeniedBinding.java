/*
 * Wraps an already inflated storage_denied_dialog root, passing it and the component to
 * LayoutBinding. It finds the title and message text views under that root so a caller can fill
 * them.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout storage_denied_dialog. */
public class StorageDeniedBinding extends LayoutBinding {
    public final TextView storageDeniedTitle;
    public final TextView storageDeniedMessage;

    public StorageDeniedBinding(DataBindingComponent component, View root) {
        super(component, root);
        storageDeniedTitle = root.findViewById(R.id.storage_denied_title);
        storageDeniedMessage = root.findViewById(R.id.storage_denied_message);
    }
}
