/*
 * Handles the server's reply to the reject request from PendingApprovalMosqueDetailsActivity. The
 * loading dialog is dismissed before anything else. A successful reply hands the pending mosque ID
 * back as an OK result and closes the screen, while a refused or unreadable reply keeps the screen
 * open with a message.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import utils.LoadingDialog;

import com.androidnetworking.error.ANError;
import com.hl.deeniyat.prayertimes.util.Common;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class DeclineCallback implements JSONObjectRequestListener {
    final PendingApprovalMosqueDetailsActivity activity;
    final LoadingDialog loadingDialog;

    DeclineCallback(PendingApprovalMosqueDetailsActivity activity, LoadingDialog loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onError(ANError error) {
        Common.dismissLoading(this.loadingDialog);
        Common.showMessage(this.activity, "Please check your internet connection and try again!", true);
    }

    @Override
    public void onResponse(JSONObject response) {
        Common.dismissLoading(this.loadingDialog);

        try {
            if (response.getBoolean("successful")) {
                Intent intent = new Intent();
                intent.putExtra("PENDING_MASJID_ID", this.activity.pendingMasjid.getPendingMosqueId());
                // The result is set before finish() so the list screen receives the ID and removes
                // the declined row.
                this.activity.setResult(Activity.RESULT_OK, intent);
                // The reject went through; a reply without its message still closes the screen.
                Toast.makeText(this.activity, response.optString("message"), Toast.LENGTH_LONG).show();
                this.activity.finish();
            } else {
                Common.showMessage(this.activity, response.getString("message"), true);
            }
        } catch (JSONException e) {
            // Reached when the reply has no successful flag, or a refusal comes without its
            // message.
            Common.showMessage(this.activity, "Something went wrong. Please try again!", true);
        }
    }
}
