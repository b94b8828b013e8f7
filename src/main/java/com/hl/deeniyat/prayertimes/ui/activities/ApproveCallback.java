/*
 * Handles the server's reply to the approve request sent by PendingApprovalMosqueDetailsActivity.
 * On any reply the loading dialog is dismissed first. On success the pending mosque ID goes back
 * as an OK result and the screen closes. On failure the server's message is shown, then the
 * strings under result.errors are parsed into a list and listed through showErrors.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import utils.AppUtils;
import utils.LoadingDialog;

import com.androidnetworking.error.ANError;
import com.hl.deeniyat.prayertimes.util.Common;

import java.lang.reflect.Type;
import java.util.List;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class ApproveCallback implements JSONObjectRequestListener {
    final PendingApprovalMosqueDetailsActivity activity;
    final LoadingDialog loadingDialog;

    ApproveCallback(PendingApprovalMosqueDetailsActivity activity, LoadingDialog loadingDialog) {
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
                // The list screen matches this ID in its onActivityResult to drop the approved
                // row.
                intent.putExtra("PENDING_MASJID_ID", this.activity.pendingMasjid.getPendingMosqueId());
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                Toast.makeText(this.activity, response.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                // Gson needs the TypeToken subclass to keep the List<String> element type at run
                // time.
                Type type = (new ApproveErrorTypeToken(this)).getType();
                Common.showMessage(this.activity, response.getString("message"), true);
                // A failure reply that lacks result or errors throws here after its message is
                // already shown, so the catch below adds nothing more.
                List<String> errors = (List) AppUtils.getGson().fromJson(response.getJSONObject("result").getJSONArray("errors").toString(), type);
                this.activity.showErrors(errors);
            }
        } catch (JSONException e) {
            // A reply without the success flag, or a failure without its message, told the admin
            // nothing so far.
            if (!this.activity.isFinishing() && (!response.has("successful") || !response.has("message"))) {
                Common.showMessage(this.activity, "Something went wrong. Please try again!", true);
            }
        }
    }
}
