/*
 * Inflates refresh_layout with no parent on each call and exposes only the root view; none of its
 * children are looked up here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout refresh_layout (no annotation processor runs here). */
public class RefreshLayoutBinding {
    private final View root;

    private RefreshLayoutBinding(View root) {
        this.root = root;
    }

    public static RefreshLayoutBinding inflate(LayoutInflater inflater) {
        return new RefreshLayoutBinding(inflater.inflate(R.layout.refresh_layout, null, false));
    }

    public View getRoot() {
        return root;
    }
}
