package bindings;

import android.view.View;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout app_bar_home (no annotation processor runs here). */
public class AppBarHomeBinding {
    private final View root;
    public final ContentHomeBinding content;

    public AppBarHomeBinding(View root) {
        this.root = root;
        this.content = new ContentHomeBinding(root.findViewById(R.id.content));
    }

    public View getRoot() {
        return root;
    }
}
