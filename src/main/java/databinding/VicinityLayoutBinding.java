/*
 * Inflates vicinity_layout with no parent and keeps only its root, which callers reach through
 * getRoot. The private constructor leaves inflate as the only way to build one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout vicinity_layout (no annotation processor runs here). */
public class VicinityLayoutBinding {
    private final View root;

    private VicinityLayoutBinding(View root) {
        this.root = root;
    }

    public static VicinityLayoutBinding inflate(LayoutInflater inflater) {
        return new VicinityLayoutBinding(inflater.inflate(R.layout.vicinity_layout, null, false));
    }

    public View getRoot() {
        return root;
    }
}
