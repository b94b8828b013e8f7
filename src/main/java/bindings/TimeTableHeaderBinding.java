/*
 * Holds the heading and the two month texts, one English and one Islamic, of a time table header,
 * plus the root view for getRoot.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout time_table_header (no annotation processor runs here). */
public class TimeTableHeaderBinding {
    private final View root;
    public final TextView tvHeading;
    public final TextView tvEnglishMonth;
    public final TextView tvIslamicMonth;

    /**
     * Finds all three text views once here; it has no inflate helper, so the caller must supply a
     * root already inflated from the header layout.
     */
    public TimeTableHeaderBinding(View root) {
        this.root = root;
        this.tvHeading = root.findViewById(R.id.tv_heading);
        this.tvEnglishMonth = root.findViewById(R.id.tv_english_month);
        this.tvIslamicMonth = root.findViewById(R.id.tv_islamic_month);
    }

    public View getRoot() {
        return root;
    }
}
