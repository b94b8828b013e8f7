/*
 * Wraps an inflated sync_result root through LayoutBinding only and exposes no views of its own.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

/** Binding of layout sync_result. */
public class SyncResultBinding extends LayoutBinding {

    public SyncResultBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
