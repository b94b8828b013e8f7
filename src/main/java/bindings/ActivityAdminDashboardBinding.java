/*
 * Gives the admin dashboard screen typed references to its toolbar and to the counters, cards and
 * buttons of its content area. The constructor hands the component and root to LayoutBinding,
 * finds the toolbar from the whole root, then builds Content from the child with id content, so
 * every Content lookup stays within that subtree. References are resolved once into final fields;
 * views added later are not seen.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hl.deeniyat.prayertimes.R;

import app.databinding.LayoutBinding;

/** Data binding of layout activity_admin_dashboard (no annotation processor runs here). */
public class ActivityAdminDashboardBinding extends LayoutBinding {
    public final Toolbar toolbar;
    public final Content content;

    public ActivityAdminDashboardBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        // Without a view with id content, Content receives null and its first lookup throws a
        // NullPointerException, so both the toolbar and content ids must exist in the inflated
        // layout.
        content = new Content(root.findViewById(R.id.content));
    }

    /** The views of the content part of the layout. */
    public static class Content {
        /**
         * Typed as SwipeRefreshLayout, so refresh listeners and setRefreshing calls go through
         * this field.
         */
        public final SwipeRefreshLayout swipeRefresh;
        /**
         * Fields pair a LinearLayout card with the TextView declared after it: users, admins,
         * pending approval split into add and update, reported with pending, resolved and ignored
         * counts, and inactive mosques.
         */
        public final LinearLayout usersCard;
        public final TextView tvUsersTotal;
        public final LinearLayout adminsCard;
        public final TextView tvAdmins;
        public final LinearLayout pendingApprovalCard;
        public final TextView tvPendingTotal;
        public final LinearLayout addPendingCard;
        public final TextView tvAddPending;
        public final LinearLayout updatePendingCard;
        public final TextView tvUpdatePending;
        public final LinearLayout reportedCard;
        public final TextView tvReportedPending;
        public final TextView tvReportedResolved;
        public final TextView tvReportedIgnored;
        public final LinearLayout inactiveMosquesCard;
        public final TextView tvInactiveMosques;
        /**
         * Super admin panel: limit, usage and balance texts for month and day, then the same six
         * under tvIos names, twelve texts in all.
         */
        public final LinearLayout superAdminPanel;
        public final TextView tvMonthLimit;
        public final TextView tvMonthUsage;
        public final TextView tvMonthBalance;
        public final TextView tvDayLimit;
        public final TextView tvDayUsage;
        public final TextView tvDayBalance;
        public final TextView tvIosMonthLimit;
        public final TextView tvIosMonthUsage;
        public final TextView tvIosMonthBalance;
        public final TextView tvIosDayLimit;
        public final TextView tvIosDayUsage;
        public final TextView tvIosDayBalance;
        /**
         * Action row with monthly and daily quota and monthly and daily value buttons; no click
         * listener is set here, so the screen attaches them after constructing the binding.
         */
        public final LinearLayout superAdminActions;
        public final Button btnMonthlyQuota;
        public final Button btnDailyQuota;
        public final Button btnMonthlyValue;
        public final Button btnDailyValue;

        /**
         * Package-private; root is the content subtree, not the activity root, so ids outside it,
         * such as the toolbar, resolve to null here.
         */
        Content(View root) {
            swipeRefresh = root.findViewById(R.id.swipe_refresh);
            usersCard = root.findViewById(R.id.users_card);
            tvUsersTotal = root.findViewById(R.id.tv_users_total);
            adminsCard = root.findViewById(R.id.admins_card);
            tvAdmins = root.findViewById(R.id.tv_admins);
            pendingApprovalCard = root.findViewById(R.id.pending_approval_card);
            tvPendingTotal = root.findViewById(R.id.tv_pending_total);
            addPendingCard = root.findViewById(R.id.add_pending_card);
            tvAddPending = root.findViewById(R.id.tv_add_pending);
            updatePendingCard = root.findViewById(R.id.update_pending_card);
            tvUpdatePending = root.findViewById(R.id.tv_update_pending);
            reportedCard = root.findViewById(R.id.reported_card);
            tvReportedPending = root.findViewById(R.id.tv_reported_pending);
            tvReportedResolved = root.findViewById(R.id.tv_reported_resolved);
            tvReportedIgnored = root.findViewById(R.id.tv_reported_ignored);
            inactiveMosquesCard = root.findViewById(R.id.inactive_mosques_card);
            tvInactiveMosques = root.findViewById(R.id.tv_inactive_mosques);
            superAdminPanel = root.findViewById(R.id.super_admin_panel);
            tvMonthLimit = root.findViewById(R.id.tv_month_limit);
            tvMonthUsage = root.findViewById(R.id.tv_month_usage);
            tvMonthBalance = root.findViewById(R.id.tv_month_balance);
            tvDayLimit = root.findViewById(R.id.tv_day_limit);
            tvDayUsage = root.findViewById(R.id.tv_day_usage);
            tvDayBalance = root.findViewById(R.id.tv_day_balance);
            tvIosMonthLimit = root.findViewById(R.id.tv_ios_month_limit);
            tvIosMonthUsage = root.findViewById(R.id.tv_ios_month_usage);
            tvIosMonthBalance = root.findViewById(R.id.tv_ios_month_balance);
            tvIosDayLimit = root.findViewById(R.id.tv_ios_day_limit);
            tvIosDayUsage = root.findViewById(R.id.tv_ios_day_usage);
            tvIosDayBalance = root.findViewById(R.id.tv_ios_day_balance);
            superAdminActions = root.findViewById(R.id.super_admin_actions);
            btnMonthlyQuota = root.findViewById(R.id.btn_monthly_quota);
            btnDailyQuota = root.findViewById(R.id.btn_daily_quota);
            btnMonthlyValue = root.findViewById(R.id.btn_monthly_value);
            btnDailyValue = root.findViewById(R.id.btn_daily_value);
        }
    }
}
