/*
 * Takes the admin dashboard reply and writes its counts into the AdminDashboardActivity views. It
 * hides the refresh spinner first on every outcome, then reads the DASHBOARD_ENTITIES object as a
 * map of named sections and fills each section only when it is present. Throttle figures go back
 * to the activity only for a super admin, matching the panels that onCreate shows.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import utils.AppUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.model.DashboardEntity;
import com.hl.deeniyat.prayertimes.util.Common;

import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

class DashboardCallback implements Callback<Response> {

    /**
     * Held so that replies can reach the views through getBinding and bindThrottleStats.
     */
    final AdminDashboardActivity activity;

    DashboardCallback(AdminDashboardActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(Call<Response> call, Throwable t) {

        // Hides the spinner that loadDashboard or a pull-to-refresh started, because no reply will
        // come.
        AdminDashboardActivity.getBinding(activity).content.swipeRefresh.setRefreshing(false);

        ToastUtils.showShort("Please check your internet connection and try again!");
    }

    @Override
    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

        AdminDashboardActivity.getBinding(activity).content.swipeRefresh.setRefreshing(false);

        if (response.isSuccessful()) {

            Response resp = response.body();

            // Gson needs the full generic type at runtime to build DashboardEntity values rather
            // than plain maps, and Map.class alone would lose it to erasure.
            Type type = TypeToken.getParameterized(Map.class, String.class, DashboardEntity.class).getType();
            Map<String, DashboardEntity> dashboards = AppUtils.getGson().fromJson(resp.getResult().getAsJsonObject("DASHBOARD_ENTITIES"), type);

            // An empty or absent section map leaves every count view untouched, but throttle stats
            // can still be bound below.
            if (dashboards != null && dashboards.size() > 0) {

                if (dashboards.get("USERS") != null) {

                    Common.setCount(activity, dashboards.get("USERS").getTotal(), AdminDashboardActivity.getBinding(activity).content.tvUsersTotal);
                    Common.setCount(activity, dashboards.get("USERS").getAdmin(), AdminDashboardActivity.getBinding(activity).content.tvAdmins);
                }

                if (dashboards.get("REPORTED_ISSUES_PENDING") != null) {

                    // Each section fills only the getters it uses; here the pending count is taken
                    // from getUpdatePending.
                    Common.setCount(activity, dashboards.get("REPORTED_ISSUES_PENDING").getUpdatePending(), AdminDashboardActivity.getBinding(activity).content.tvReportedPending);
                    Common.setCount(activity, dashboards.get("REPORTED_ISSUES_PENDING").getResolved(), AdminDashboardActivity.getBinding(activity).content.tvReportedResolved);
                    Common.setCount(activity, dashboards.get("REPORTED_ISSUES_PENDING").getIgnored(), AdminDashboardActivity.getBinding(activity).content.tvReportedIgnored);
                }

                if (dashboards.get("MOSQUE_DETAILS_PENDING") != null) {

                    Common.setCount(activity, dashboards.get("MOSQUE_DETAILS_PENDING").getTotal(), AdminDashboardActivity.getBinding(activity).content.tvPendingTotal);
                    Common.setCount(activity, dashboards.get("MOSQUE_DETAILS_PENDING").getAddPending(), AdminDashboardActivity.getBinding(activity).content.tvAddPending);
                    Common.setCount(activity, dashboards.get("MOSQUE_DETAILS_PENDING").getUpdatePending(), AdminDashboardActivity.getBinding(activity).content.tvUpdatePending);
                }

                if (dashboards.get("MOSQUE_DETAILS") != null) {

                    Common.setCount(activity, dashboards.get("MOSQUE_DETAILS").getDeactivated(), AdminDashboardActivity.getBinding(activity).content.tvInactiveMosques);
                }
            }

            if (Common.getCurrentUser() != null && Common.getCurrentUser().isSuperAdmin()) {

                activity.bindThrottleStats(resp);
            }
        } else {

            // A non-2xx reply leaves every count as it was and shows a message instead.
            Common.showMessage(activity, "Something went wrong. Please try again later.", true);
        }
    }
}
