/*
 * Handles the reply to a quota update sent from the quota dialog. It turns off the spinner that
 * the dialog started, then refreshes the throttle figures from the reply.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import com.blankj.utilcode.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class QuotaUpdateCallback implements Callback<com.belteza.networks.models.Response> {
    final AdminDashboardActivity activity;

    QuotaUpdateCallback(AdminDashboardActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(Call<com.belteza.networks.models.Response> call, Throwable t) {

        // Cleared on both outcomes, because showQuotaDialog turned it on before sending.
        AdminDashboardActivity.getBinding(activity).content.swipeRefresh.setRefreshing(false);

        ToastUtils.showShort("Please check your internet connection and try again!");
    }

    @Override
    public void onResponse(Call<com.belteza.networks.models.Response> call, Response<com.belteza.networks.models.Response> response) {

        AdminDashboardActivity.getBinding(activity).content.swipeRefresh.setRefreshing(false);

        if (response.isSuccessful()) {

            com.belteza.networks.models.Response resp = response.body();

            // The reply itself carries the throttle values, so no second dashboard request is
            // made; bindThrottleStats ignores a null body.
            activity.bindThrottleStats(resp);

            ToastUtils.showShort("Quota Updated");
        } else {

            ToastUtils.showShort("Failed to Update Quota");
        }
    }
}
