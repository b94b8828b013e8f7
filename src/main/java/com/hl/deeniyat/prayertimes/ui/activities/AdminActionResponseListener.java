/*
 * Handles the server reply to an admin action on a reported mosque issue, once it has been parsed
 * into a Response. Both callbacks first close the loading indicator. A successful reply leaves the
 * reported-issue screen and shows the server message as a toast. A failed reply or a network error
 * keeps the screen open and shows a message instead.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.widget.Toast;

import utils.LoadingDialog;

import com.androidnetworking.error.ANError;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.util.Common;

import com.androidnetworking.interfaces.ParsedRequestListener;

class AdminActionResponseListener implements ParsedRequestListener<Response> {
    final ReportedMosqueDetailsActivity activity;
    final LoadingDialog loadingDialog;

    AdminActionResponseListener(ReportedMosqueDetailsActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onResponse(Response response) {
        Common.dismissLoading(this.loadingDialog);
        if (response.isSuccessful()) {
            this.activity.onBackPressed();
            Toast.makeText(this.activity, response.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Common.showMessage(this.activity, response.getMessage(), true);
        }

    }

    @Override
    public void onError(ANError anError) {
        Common.dismissLoading(this.loadingDialog);
        Common.showMessage(this.activity, "Something went wrong!!!, please try again", true);
    }
}
