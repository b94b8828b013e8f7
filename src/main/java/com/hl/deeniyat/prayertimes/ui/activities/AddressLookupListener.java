package com.hl.deeniyat.prayertimes.ui.activities;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.hl.deeniyat.prayertimes.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

class AddressLookupListener implements JSONObjectRequestListener {
    final AddMasjidDetailsActivity activity;

    AddressLookupListener(AddMasjidDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ANError anError) {
        Common.showMessage(activity, "Please check your internet connection and try again!", true);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // A reply missing "successful", "result" or "address" throws JSONException and ends in
            // the fallback message.
            boolean isSuccessful = response.getBoolean("successful");
            if (isSuccessful) {
                activity.getBinding().content.addressLine2.setText(response.getJSONObject("result").getString("address"));
            } else {
                String message = response.getString("message");
                Common.showMessage(activity, message, true);
            }
        } catch (JSONException ex) {
            Common.showMessage(activity, "Could not read the address. Please try again!", true);
        }
    }
}
