/*
 * Finds the duain list, back and share buttons and header inside the view it is given, and returns
 * that view from getRoot. Its activity binding passes the view with id content, so these ids must
 * lie below it.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout content_ramzan_duain (no annotation processor runs here). */
public class ContentRamzanDuainBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final Button backButton;
    public final Button shareButton;
    public final TextView header;

    public ContentRamzanDuainBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.backButton = root.findViewById(R.id.back_button);
        this.shareButton = root.findViewById(R.id.share_button);
        this.header = root.findViewById(R.id.header);
    }

    public View getRoot() {
        return root;
    }
}
