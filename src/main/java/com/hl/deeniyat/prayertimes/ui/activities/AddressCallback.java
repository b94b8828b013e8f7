/*
 * Handles the JSON reply to the reverse-address request that MosqueDetailsActivity sends after a
 * map location is picked. On success it writes the returned address into the activity's content
 * binding; otherwise it shows the server's message.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import com.androidnetworking.error.ANError;
import com.hl.deeniyat.prayertimes.util.Common;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class AddressCallback implements JSONObjectRequestListener {
    final MosqueDetailsActivity outerActivity;

    AddressCallback(MosqueDetailsActivity addMosqueActivity) {
        this.outerActivity = addMosqueActivity;
    }

    @Override
    public void onError(ANError anError) {
        // Any network or HTTP failure gets the same fixed connectivity message, whatever the
        // actual cause.
        Common.showMessage(this.outerActivity, "Please check your internet connection and try again!", true);
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // A reply marked successful must carry result.address. If a key is missing, the
            // JSONException is caught and nothing on screen changes.
            if (jsonObject.getBoolean("successful")) {
                MosqueDetailsActivity.getContentBinding(this.outerActivity).address.setText(jsonObject.getJSONObject("result").getString("address"));
            } else {
                // On an unsuccessful reply, the server's top-level message is shown as is.
                Common.showMessage(this.outerActivity, jsonObject.getString("message"), true);
            }
        } catch (JSONException e) {
        }
    }
}
