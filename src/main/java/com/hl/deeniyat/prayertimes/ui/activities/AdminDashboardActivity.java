/*
 * Shows an admin dashboard of counts from the server and, for a super admin, throttle quota
 * figures and the controls that change them. Every server request first fetches the Firebase
 * Messaging token and passes it as an argument, so each action runs as a token fetch, then a
 * Retrofit call, then a callback class in this package. Those callbacks reach the views through
 * getBinding and write throttle results back through bindThrottleStats. The swipe-refresh spinner
 * is shared state: loadDashboard and the quota dialog turn it on, and their callbacks or failure
 * handlers turn it off.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.ActivityAdminDashboardBinding;
import bindings.DialogSetValueBinding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import api.ApiService;
import base.BaseActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import utils.AppUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.util.Common;

public class AdminDashboardActivity extends BaseActivity {

    /**
     * Set in onCreate before any click listener or request is wired, so every later reader finds
     * it non-null.
     */
    private ActivityAdminDashboardBinding binding;

    // Lets the network callbacks reach the views.
    static ActivityAdminDashboardBinding getBinding(AdminDashboardActivity activity) {

        return activity.binding;
    }

    /**
     * The quota and value buttons both take the monthly or daily key from Common, and differ only
     * in which dialog and request follow.
     */
    private void onMonthlyQuotaClick(View v) {

        requestQuotaDialog(Common.getMonthlyKey());
    }

    private void onDailyQuotaClick(View v) {

        requestQuotaDialog(Common.getDailyKey());
    }

    /**
     * The three launches of PendingApprovalMasjidListActivity with an extra differ only in the
     * STATUS value; the pending-approval card launches it with no extra at all.
     */
    private void onInactiveMosquesClick(View v) {

        Intent intent = new Intent(this, PendingApprovalMasjidListActivity.class);
        intent.putExtra("STATUS", "INACTIVE");

        AppUtils.launch(this, intent, false);
    }

    /**
     * Bound to swipe-to-refresh, where the widget shows its own spinner; DashboardCallback or the
     * token failure handler in loadDashboard hides it again.
     */
    private void onRefresh() {

        loadDashboard();
    }

    private void onMonthlyValueClick(View v) {

        requestSetValueDialog(Common.getMonthlyKey());
    }

    private void onDailyValueClick(View v) {

        requestSetValueDialog(Common.getDailyKey());
    }


    private void onUsersClick(View v) {

        AppUtils.launch(this, UserListActivity.class, false);
    }

    /**
     * Opens the same list screen as onUsersClick, narrowed by the ENTITLEMENT_CODE extra.
     */
    private void onAdminsClick(View v) {

        Intent intent = new Intent(this, UserListActivity.class);
        intent.putExtra("ENTITLEMENT_CODE", "ADMIN");

        AppUtils.launch(this, intent, false);
    }

    private void onPendingApprovalClick(View v) {

        AppUtils.launch(this, PendingApprovalMasjidListActivity.class, false);
    }

    private void onAddPendingClick(View v) {

        Intent intent = new Intent(this, PendingApprovalMasjidListActivity.class);
        intent.putExtra("STATUS", "ADD_PENDING");

        AppUtils.launch(this, intent, false);
    }

    private void onUpdatePendingClick(View v) {

        Intent intent = new Intent(this, PendingApprovalMasjidListActivity.class);
        intent.putExtra("STATUS", "UPDATE_PENDING");

        AppUtils.launch(this, intent, false);
    }

    private void onReportedClick(View v) {

        AppUtils.launch(this, ReportedMosqueListActivity.class, false);
    }

    /**
     * Runs only once a token has been obtained; DashboardCallback keeps the activity and fills the
     * count views when the reply arrives.
     */
    private void fetchDashboard(String token) {

        ApiService.getInstance().getDashboard(
                token
        ).enqueue(new DashboardCallback(this));
    }

    /**
     * Sends the typed text as an unparsed string, together with the key and token. No spinner is
     * started here, and ThrottleSetCallback does not touch it either.
     */
    private void showSetValueDialog(String key, String token) {

        DialogSetValueBinding dialogBinding = DialogSetValueBinding.inflate(LayoutInflater.from(this));

        new MaterialAlertDialogBuilder(this)
                .setView(dialogBinding.getRoot())
                .setPositiveButton("Set", (dialog, w) -> {

                    ApiService.getInstance().setThrottleValue(
                            String.valueOf(dialogBinding.etValue.getText()),
                            key,
                            token
                    ).enqueue(new ThrottleSetCallback(this));
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Builds the same dialog as showSetValueDialog, but calls updateQuota and turns the spinner on
     * when Set is pressed; QuotaUpdateCallback turns it off on every outcome.
     */
    private void showQuotaDialog(String key, String token) {

        DialogSetValueBinding dialogBinding = DialogSetValueBinding.inflate(LayoutInflater.from(this));

        new MaterialAlertDialogBuilder(this)
                .setView(dialogBinding.getRoot())
                .setPositiveButton("Set", (dialog, w) -> {
                    binding.content.swipeRefresh.setRefreshing(true);
                    ApiService.getInstance().updateQuota(
                            String.valueOf(dialogBinding.etValue.getText()),
                            key,
                            token
                    ).enqueue(new QuotaUpdateCallback(this));
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * The success listener is tied to the activity, so Play Services drops it once the activity
     * stops and a late token starts no request. The failure handler has to hide the spinner,
     * because no callback will run to do it.
     */
    private void loadDashboard() {

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(this, this::fetchDashboard)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        binding.content.swipeRefresh.setRefreshing(false);

                        ToastUtils.showShort("Unable to detect your device");
                    }
                });
    }

    /**
     * Fetches the token before the dialog opens, so the request can be sent as soon as Set is
     * pressed. On failure no spinner is running, so a toast is all that is needed.
     */
    public void requestSetValueDialog(String key) {

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(this, token -> showSetValueDialog(key, token))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        ToastUtils.showShort("Unable to detect your device");
                    }
                });
    }

    /**
     * Follows the same flow as requestSetValueDialog, but ends in showQuotaDialog.
     */
    public void requestQuotaDialog(String key) {

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(this, token2 -> showQuotaDialog(key, token2))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        ToastUtils.showShort("Unable to detect your device");
                    }
                });
    }

    /**
     * Fills one limit, balance and usage trio of views from the result object. Either key may be
     * absent, and the views for an absent key keep their old text.
     */
    public void bindThrottleUsage(TextView tvLimit, TextView tvBalance, TextView tvUsage, Response response, String limitKey, String balanceKey) {

        try {
            // Stays 0 when the limit key is absent, and that 0 then feeds the usage sum below.
            int limit = 0;
            if (response.getResult().get(limitKey) != null) {

                limit = response.getResult().get(limitKey).getAsInt();
                tvLimit.setText("T: " + limit);
            }

            if (response.getResult().get(balanceKey) != null) {

                int balance = response.getResult().get(balanceKey).getAsInt();
                int usage = 0;
                // With a limit of 100 and a balance of 30, usage is 100 - 30 = 70 and B shows 30.
                // With a balance of 0 or less, usage stays 0 and B shows the limit itself.
                if (balance > 0) {

                    usage = limit - balance;
                    limit = balance;
                }

                tvUsage.setText("U: " + usage);
                tvBalance.setText("B: " + limit);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void bindThrottleStats(Response response) {

        // QuotaUpdateCallback and ThrottleSetCallback pass the body straight in, so a missing body
        // or result has to stop here.
        if (response == null || response.getResult() == null)
            return;

        // The four calls cover month and day for two client key prefixes, and each call writes to
        // its own trio of views.
        bindThrottleUsage(
                binding.content.tvMonthLimit, binding.content.tvMonthBalance, binding.content.tvMonthUsage,
                response, "deeniyat_CLIENT_THROTTLE_LIMIT_PER_MONTH", "deeniyat_CLIENT_CURRENT_THROTTLE_THIS_MONTH"
        );
        bindThrottleUsage(
                binding.content.tvDayLimit, binding.content.tvDayBalance, binding.content.tvDayUsage,
                response, "deeniyat_CLIENT_THROTTLE_LIMIT_PER_DAY", "deeniyat_CLIENT_CURRENT_THROTTLE_THIS_DAY"
        );
        bindThrottleUsage(
                binding.content.tvIosMonthLimit, binding.content.tvIosMonthBalance, binding.content.tvIosMonthUsage,
                response, "deeniyatIos_CLIENT_THROTTLE_LIMIT_PER_MONTH", "deeniyatIos_CLIENT_CURRENT_THROTTLE_THIS_MONTH"
        );
        bindThrottleUsage(
                binding.content.tvIosDayLimit, binding.content.tvIosDayBalance, binding.content.tvIosDayUsage,
                response, "deeniyatIos_CLIENT_THROTTLE_LIMIT_PER_DAY", "deeniyatIos_CLIENT_CURRENT_THROTTLE_THIS_DAY"
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, 2131623965);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The throttle panels and their buttons are shown and wired only for a super admin; for
        // any other user the quota and value buttons get no listener.
        if (Common.getCurrentUser() != null && Common.getCurrentUser().isSuperAdmin()) {

            binding.content.superAdminPanel.setVisibility(View.VISIBLE);
            binding.content.superAdminActions.setVisibility(View.VISIBLE);

            binding.content.btnMonthlyQuota.setOnClickListener(this::onMonthlyQuotaClick);
            binding.content.btnDailyQuota.setOnClickListener(this::onDailyQuotaClick);

            binding.content.btnMonthlyValue.setOnClickListener(this::onMonthlyValueClick);
            binding.content.btnDailyValue.setOnClickListener(this::onDailyValueClick);

        } else {

            binding.content.superAdminPanel.setVisibility(View.GONE);
            binding.content.superAdminActions.setVisibility(View.GONE);
        }

        binding.content.usersCard.setOnClickListener(this::onUsersClick);
        binding.content.adminsCard.setOnClickListener(this::onAdminsClick);

        binding.content.pendingApprovalCard.setOnClickListener(this::onPendingApprovalClick);
        binding.content.addPendingCard.setOnClickListener(this::onAddPendingClick);
        binding.content.updatePendingCard.setOnClickListener(this::onUpdatePendingClick);

        binding.content.reportedCard.setOnClickListener(this::onReportedClick);

        binding.content.inactiveMosquesCard.setOnClickListener(this::onInactiveMosquesClick);

        binding.content.swipeRefresh.setOnRefreshListener(this::onRefresh);
        // Shows the spinner for the first load, because setRefreshing does not fire the refresh
        // listener; loadDashboard and its callback hide it again.
        binding.content.swipeRefresh.setRefreshing(true);

        loadDashboard();
    }
}
