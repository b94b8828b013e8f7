/*
 * Holds the about dialog's feedback and website buttons and its version text, each resolved once
 * by id from the dialog root after the superclass receives the component and root.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import app.databinding.LayoutBinding;
import com.hl.deeniyat.prayertimes.R;

/** Binding of layout about_dialog (no annotation processor runs here). */
public class AboutDialogBinding extends LayoutBinding {
    public final Button feedbackButton;
    public final Button websiteButton;
    public final TextView versionText;

    /**
     * An id missing from the root leaves its field null.
     */
    public AboutDialogBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.feedbackButton = root.findViewById(R.id.feedback_button);
        this.websiteButton = root.findViewById(R.id.website_button);
        this.versionText = root.findViewById(R.id.version_text);
    }
}
