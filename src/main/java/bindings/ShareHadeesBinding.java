/*
 * Holds the text views of a shareable card: Gregorian and Hijri dates, a heading, Urdu and English
 * text each with a translation, and a container for the language parts. All views are looked up
 * once under the root in the constructor.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout share_hadees (no annotation processor runs here). */
public class ShareHadeesBinding extends LayoutBinding {
    public final TextView gregorianDateText;
    public final TextView hijriDateText;
    public final TextView hadeesHeadingText;
    public final TextView urduText;
    public final TextView urduTranslation;
    public final TextView englishText;
    public final TextView englishTranslation;
    /**
     * This is the parent layout of the language texts, kept so callers can change the whole group
     * together.
     */
    public final LinearLayout languageContainer;

    /**
     * Each lookup is by id under root; an id missing from the layout leaves that field null.
     */
    public ShareHadeesBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.gregorianDateText = root.findViewById(R.id.gregorian_date_text);
        this.hijriDateText = root.findViewById(R.id.hijri_date_text);
        this.hadeesHeadingText = root.findViewById(R.id.hadees_heading_text);
        this.urduText = root.findViewById(R.id.urdu_text);
        this.urduTranslation = root.findViewById(R.id.urdu_translation);
        this.englishText = root.findViewById(R.id.english_text);
        this.englishTranslation = root.findViewById(R.id.english_translation);
        this.languageContainer = root.findViewById(R.id.language_container);
    }
}
