/*
 * Looks up the toolbar, vicinity text, compass image, needle and angle text once, from the whole
 * given layout, and keeps them in final fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout activity_qiblah (no annotation processor runs here). */
public class ActivityQiblahBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final TextView vicinityText;
    public final ImageView compassImage;
    public final ImageView qiblaNeedle;
    public final TextView qiblaAngleText;

    public ActivityQiblahBinding(DataBindingComponent component, View root) {
        super(component, root);
        // A lookup whose id is absent from the layout yields null, and that null then stays in the
        // final field.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.vicinityText = root.findViewById(R.id.vicinity_text);
        this.compassImage = root.findViewById(R.id.compass_image);
        this.qiblaNeedle = root.findViewById(R.id.qibla_needle);
        this.qiblaAngleText = root.findViewById(R.id.qibla_angle_text);
    }
}
