package com.hl.deeniyat.prayertimes.ui.activities;

import com.androidnetworking.error.ANError;
import com.hl.deeniyat.prayertimes.util.Common;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class MosqueAddressCallback implements JSONObjectRequestListener {
    final PendingApprovalMosqueDetailsActivity activity;

    MosqueAddressCallback(PendingApprovalMosqueDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError error) {
        // The address field keeps its old text.
        Common.showMessage(this.activity, "Please check your internet connection and try again!", true);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getBoolean("successful")) {
                PendingApprovalMosqueDetailsActivity.getBinding(this.activity).content.etAddressLine2.setText(response.getJSONObject("result").getString("address"));
            } else {
                Common.showMessage(this.activity, response.getString("message"), true);
            }
        } catch (JSONException e) {
        }
    }
}
