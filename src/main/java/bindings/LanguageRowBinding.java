/*
 * Holds one language row: two text views and a colour view, found once from the row's root.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hl.deeniyat.prayertimes.R;

/** Binding of layout language_row (no annotation processor runs here). */
public class LanguageRowBinding {
    private final View root;
    public final TextView languageText;
    public final TextView languageLabel;
    /**
     * languageColor is typed as plain View, so any view kind under that id fits.
     */
    public final View languageColor;

    public LanguageRowBinding(View root) {
        this.root = root;
        this.languageText = root.findViewById(R.id.language_text);
        this.languageLabel = root.findViewById(R.id.language_label);
        this.languageColor = root.findViewById(R.id.language_color);
    }

    /**
     * Inflates with no parent, so the row's root layout_ attributes are ignored and the row stays
     * detached until added to a container.
     */
    public static LanguageRowBinding inflate(LayoutInflater inflater) {
        return new LanguageRowBinding(inflater.inflate(R.layout.language_row, null, false));
    }

    public View getRoot() {
        return root;
    }
}
