/*
 * Handles the reply to a throttle value set from the value dialog and refreshes the throttle
 * figures from it.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import com.blankj.utilcode.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ThrottleSetCallback implements Callback<com.belteza.networks.models.Response> {
    final AdminDashboardActivity activity;

    ThrottleSetCallback(AdminDashboardActivity activity) {

        this.activity = activity;
    }

    /**
     * Unlike QuotaUpdateCallback, neither path touches the spinner, because showSetValueDialog
     * never turns it on.
     */
    @Override
    public void onFailure(Call<com.belteza.networks.models.Response> call, Throwable t) {

        ToastUtils.showShort("Please check your internet connection and try again!");
    }

    @Override
    public void onResponse(Call<com.belteza.networks.models.Response> call, Response<com.belteza.networks.models.Response> response) {

        if (response.isSuccessful()) {

            com.belteza.networks.models.Response resp = response.body();

            // Refreshes the figures the same way QuotaUpdateCallback does; bindThrottleStats
            // ignores a null body or result.
            activity.bindThrottleStats(resp);

            ToastUtils.showShort("Quota Updated");
        } else {

            ToastUtils.showShort("Failed to Update Quota");
        }
    }
}
