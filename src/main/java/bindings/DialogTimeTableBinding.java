/*
 * Resolves a timetable dialog's title, location text, row container and nested header binding from
 * one root view.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout dialog_time_table (no annotation processor runs here). */
public class DialogTimeTableBinding {
    private final View root;
    public final TextView tvTitle;
    public final TextView tvLocation;
    /**
     * rowsContainer is a plain LinearLayout rather than a list view, so each row is a child view
     * added to it.
     */
    public final LinearLayout rowsContainer;
    public final TimeTableHeaderBinding header;

    public DialogTimeTableBinding(View root) {
        this.root = root;
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.tvLocation = root.findViewById(R.id.tv_location);
        this.rowsContainer = root.findViewById(R.id.rows_container);
        this.header = new TimeTableHeaderBinding(root.findViewById(R.id.header));
    }

    /**
     * When attachToParent is true, LayoutInflater returns parent rather than the inflated layout,
     * so root and getRoot() are parent and every lookup searches parent's whole tree.
     */
    public static DialogTimeTableBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new DialogTimeTableBinding(inflater.inflate(R.layout.dialog_time_table, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
