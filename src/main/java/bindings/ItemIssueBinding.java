package bindings;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout item_issue (no annotation processor runs here). */
public class ItemIssueBinding extends LayoutBinding {
    public final CheckBox cbIssue;

    public ItemIssueBinding(DataBindingComponent component, View root) {
        super(component, root);
        cbIssue = root.findViewById(R.id.cb_issue);
    }
}
