/*
 * Holds one timetable row: day name, Ramzan day, date, sehri and iftar texts plus a divider,
 * resolved once from the row's root.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout item_time_table_row (no annotation processor runs here). */
public class ItemTimeTableRowBinding {
    private final View root;
    public final TextView tvDayName;
    public final TextView tvRamzanDay;
    public final TextView tvDate;
    public final TextView tvSehri;
    public final TextView tvIftar;
    /**
     * dividerView is typed as plain View, so any view kind under that id fits.
     */
    public final View dividerView;

    public ItemTimeTableRowBinding(View root) {
        this.root = root;
        this.tvDayName = root.findViewById(R.id.tv_day_name);
        this.tvRamzanDay = root.findViewById(R.id.tv_ramzan_day);
        this.tvDate = root.findViewById(R.id.tv_date);
        this.tvSehri = root.findViewById(R.id.tv_sehri);
        this.tvIftar = root.findViewById(R.id.tv_iftar);
        this.dividerView = root.findViewById(R.id.divider_view);
    }

    /**
     * With attachToParent true, LayoutInflater returns parent, so root would be the parent and
     * each lookup would return the first match in its whole tree.
     */
    public static ItemTimeTableRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemTimeTableRowBinding(inflater.inflate(R.layout.item_time_table_row, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
