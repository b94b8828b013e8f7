/*
 * Binds a notification layout's four text views (heading, body, reference and source). It looks
 * each one up by id in the root once, in the constructor, so callers can set the text directly.
 */
package layoutbindings;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.databinding.LayoutBinding;

import com.hl.deeniyat.prayertimes.R;

public class PrayerTimeHadeesNotificationLayoutBinding extends LayoutBinding {
    public final TextView heading;
    public final TextView body;
    public final TextView referenceView;
    public final TextView sourceView;

    public PrayerTimeHadeesNotificationLayoutBinding(DataBindingComponent component, View root) {
        super(component, root);
        // findViewById returns null when the root lacks the id, so the root must contain all four
        // ids.
        heading = root.findViewById(R.id.heading);
        body = root.findViewById(R.id.body);
        referenceView = root.findViewById(R.id.reference_view);
        sourceView = root.findViewById(R.id.source_view);
    }
}
