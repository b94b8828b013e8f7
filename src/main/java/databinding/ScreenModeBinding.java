/*
 * Inflates screen_mode with no parent and finds its vertical and horizontal mode views once.
 * Callers reach the two choices through the fields and show the layout through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout screen_mode (the TV settings' portrait or landscape choice). */
public class ScreenModeBinding {
    private final View root;
    public final View verticalMode;
    public final View horizontalMode;

    private ScreenModeBinding(View root) {
        this.root = root;
        // Both fields are plain Views, so any view type that carries these ids in the layout fits.
        this.verticalMode = root.findViewById(R.id.vertical_mode);
        this.horizontalMode = root.findViewById(R.id.horizontal_mode);
    }

    public static ScreenModeBinding inflate(LayoutInflater inflater) {
        return new ScreenModeBinding(inflater.inflate(R.layout.screen_mode, null, false));
    }

    public View getRoot() {
        return root;
    }
}
