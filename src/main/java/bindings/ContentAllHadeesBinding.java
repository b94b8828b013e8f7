/*
 * Wraps the content_all_hadees view and its single RecyclerView, looked up once at construction.
 */
package bindings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout content_all_hadees (no annotation processor runs here). */
public class ContentAllHadeesBinding {
    private final View root;
    public final RecyclerView recyclerView;

    /**
     * Takes an already inflated view; there is no inflate helper, so the caller supplies root.
     */
    public ContentAllHadeesBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
    }

    public View getRoot() {
        return root;
    }
}
