/*
 * Resolves the report-issue screen's toolbar from the root and, inside the view with id content, a
 * container, a description field and a submit button, all once at construction.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout activity_report_issue (no annotation processor runs here). */
public class ActivityReportIssueBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final Content content;

    public ActivityReportIssueBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        /**
         * issuesContainer is a LinearLayout, so entries added to it stack in its own orientation;
         * nothing is added to it here.
         */
        public final LinearLayout issuesContainer;
        public final EditText etDescription;
        public final Button btnSubmit;

        /**
         * Lookups run only within the content subtree.
         */
        Content(View root) {
            issuesContainer = root.findViewById(R.id.issues_container);
            etDescription = root.findViewById(R.id.et_description);
            btnSubmit = root.findViewById(R.id.btn_submit);
        }
    }
}
