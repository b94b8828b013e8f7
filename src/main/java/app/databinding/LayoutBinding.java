package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.AppContext;

/**
 * What the bindings of layouts without variables share (no annotation processor generates them
 * here): nothing to bind, so every binding step is done at once.
 */
public abstract class LayoutBinding extends ViewDataBinding {

    protected LayoutBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    /** A mapper's layout for a root tag "layout/<name>_0", among the layouts it maps; 0 if none. */
    public static int layoutIdForTag(SparseIntArray layouts, String tag) {
        for (int i = 0; i < layouts.size(); i++) {
            int layoutId = layouts.keyAt(i);
            if (("layout/" + AppContext.getContext().getResources().getResourceEntryName(layoutId) + "_0").equals(tag)) {
                return layoutId;
            }
        }
        return 0;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
