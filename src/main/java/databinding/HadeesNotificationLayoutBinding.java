package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.hl.deeniyat.prayertimes.R;

/**
 * Binding of layout hadees_notification_layout (the hadees card drawn into the hadees
 * notification); it has no variables, only its views.
 */
public class HadeesNotificationLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView heading;
    @NonNull
    public final TextView body;
    @NonNull
    public final TextView referenceView;
    @NonNull
    public final TextView sourceView;

    public HadeesNotificationLayoutBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.heading = root.findViewById(R.id.heading);
        this.body = root.findViewById(R.id.body);
        this.referenceView = root.findViewById(R.id.reference_view);
        this.sourceView = root.findViewById(R.id.source_view);
        root.setTag(null);
        setRootTag(root);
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

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
