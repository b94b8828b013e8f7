/*
 * Exposes the single comment EditText of dialog_admin_comment, found once when the binding is
 * built.
 */
package bindings;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout dialog_admin_comment (no annotation processor runs here). */
public class DialogAdminCommentBinding extends LayoutBinding {
    public final EditText etAdminComment;

    /**
     * Both arguments go straight to LayoutBinding; only the comment field is resolved here.
     */
    public DialogAdminCommentBinding(DataBindingComponent component, View root) {
        super(component, root);
        etAdminComment = root.findViewById(R.id.et_admin_comment);
    }
}
