/*
 * Resolves the reported-mosque detail screen: a toolbar from the root, and from the view with id
 * content four text views for the report and six action buttons. Lookups happen once in the
 * constructors and the results are kept in final public fields, so a caller reads and fills them
 * without further searches.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout activity_reported_mosque_details (no annotation processor runs here). */
public class ActivityReportedMosqueDetailsBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final Content content;

    public ActivityReportedMosqueDetailsBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        // Throws NullPointerException if the layout lacks a view with id content.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        public final TextView tvMosqueName;
        public final TextView tvReportedBy;
        public final TextView tvIssueTypes;
        public final TextView tvUserRemark;
        /**
         * None of the six buttons gets a listener in this class.
         */
        public final Button btnViewDetails;
        public final Button btnEditLocation;
        public final Button btnIgnore;
        public final Button btnResolve;
        public final Button btnDelete;
        public final Button btnInactive;

        /**
         * Package-private; each field becomes null when its id is missing from the content
         * subtree.
         */
        Content(View root) {
            tvMosqueName = root.findViewById(R.id.tv_mosque_name);
            tvReportedBy = root.findViewById(R.id.tv_reported_by);
            tvIssueTypes = root.findViewById(R.id.tv_issue_types);
            tvUserRemark = root.findViewById(R.id.tv_user_remark);
            btnViewDetails = root.findViewById(R.id.btn_view_details);
            btnEditLocation = root.findViewById(R.id.btn_edit_location);
            btnIgnore = root.findViewById(R.id.btn_ignore);
            btnResolve = root.findViewById(R.id.btn_resolve);
            btnDelete = root.findViewById(R.id.btn_delete);
            btnInactive = root.findViewById(R.id.btn_inactive);
        }
    }
}
