/*
 * Holds nothing beyond what LayoutBinding keeps; no views are looked up here.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

/** Binding of layout confirm_dialog. */
public class ConfirmDialogBinding extends LayoutBinding {

    public ConfirmDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
    }
}
