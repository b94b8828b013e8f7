/*
 * A binding with no view fields of its own; the constructor only passes the component and root to
 * LayoutBinding.
 */
package localebinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

public class LayoutSelectLanguageBindingImpl extends LayoutBinding {

    public LayoutSelectLanguageBindingImpl(DataBindingComponent component, View root) {
        super(component, root);
    }
}
