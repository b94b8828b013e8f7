/*
 * Wraps the Ramzan timetable content view: a list, location and title texts, share and back
 * buttons, and a nested header binding, all resolved once from the given root.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout content_ramzan_time_table (no annotation processor runs here). */
public class ContentRamzanTimeTableBinding {
    private final View root;
    public final RecyclerView recyclerView;
    public final TextView tvLocation;
    public final TextView tvTitle;
    public final Button btnShare;
    public final Button btnBack;
    public final TimeTableHeaderBinding header;

    public ContentRamzanTimeTableBinding(View root) {
        this.root = root;
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.tvLocation = root.findViewById(R.id.tv_location);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.btnShare = root.findViewById(R.id.btn_share);
        this.btnBack = root.findViewById(R.id.btn_back);
        // The header gets its own TimeTableHeaderBinding over the view with id header, which
        // receives null if that id is absent.
        this.header = new TimeTableHeaderBinding(root.findViewById(R.id.header));
    }

    public View getRoot() {
        return root;
    }
}
