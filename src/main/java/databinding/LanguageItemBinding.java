/*
 * Inflates one language_item and looks its header, footer and five texts up inside that item.
 * Because every item carries the same ids, a search over the whole panel would return the first
 * item's views instead.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** View binding of layout language_item (one language of the display boards' hadees panel). */
public class LanguageItemBinding {
    private final View root;
    public final View headerView;
    public final TextView hadeesText;
    public final TextView referenceText;
    public final TextView secondReferenceText;
    public final TextView titleText;
    public final TextView sourceText;
    public final View footerView;

    private LanguageItemBinding(View root) {
        this.root = root;
        headerView = root.findViewById(R.id.header_view);
        hadeesText = root.findViewById(R.id.hadees_text);
        referenceText = root.findViewById(R.id.reference_text);
        secondReferenceText = root.findViewById(R.id.second_reference_text);
        titleText = root.findViewById(R.id.title_text);
        sourceText = root.findViewById(R.id.source_text);
        footerView = root.findViewById(R.id.footer_view);
    }

    public static LanguageItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true the inflater returns parent, and the lookups then run over the
        // whole parent, finding the first matching item's views rather than this one's.
        return new LanguageItemBinding(inflater.inflate(R.layout.language_item, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }
}
