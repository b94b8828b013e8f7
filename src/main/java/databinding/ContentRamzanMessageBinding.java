/*
 * Looks up the message list, back button and search field within the given view alone and returns
 * that view from getRoot; a null view makes the constructor throw on its first lookup.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout content_ramzan_message (no annotation processor runs here). */
public class ContentRamzanMessageBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final Button backButton;
    public final EditText searchInput;

    public ContentRamzanMessageBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.backButton = root.findViewById(R.id.back_button);
        this.searchInput = root.findViewById(R.id.search_input);
    }

    public View getRoot() {
        return root;
    }
}
