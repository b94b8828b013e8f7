package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

/** Binding of layout activity_clock (the clock board in landscape). */
public class ActivityClockBinding extends LayoutBinding {
    public final ClockViewsHolder content;

    public ActivityClockBinding(DataBindingComponent component, View root) {
        super(component, root);
        content = new ClockViewsHolder(root);
    }
}
