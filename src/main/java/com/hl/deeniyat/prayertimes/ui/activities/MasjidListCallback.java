/*
 * Handles the reply to the pending mosque list request made by PendingApprovalMasjidListActivity.
 * A successful reply's result.pendingMosqueList is parsed into PendingMasjidDetails objects,
 * stored on the activity through its static setter and handed to the adapter. Each path, network
 * errors and unreadable replies included, turns off the swipe-refresh spinner so the list can be
 * pulled again.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.MasjidListAdapter;

import android.util.Log;

import utils.AppUtils;

import com.androidnetworking.error.ANError;
import com.hl.deeniyat.prayertimes.util.Common;

import java.lang.reflect.Type;
import java.util.List;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class MasjidListCallback implements JSONObjectRequestListener {
    final MasjidListAdapter adapter;
    final PendingApprovalMasjidListActivity activity;

    MasjidListCallback(PendingApprovalMasjidListActivity activity, MasjidListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onError(ANError error) {
        Log.e("Main Activity", error.getErrorDetail(), error);
        // A network failure leaves the current list in place and only reports the problem.
        Common.showMessage(this.activity, "We could not fetch Mosque list at this moment, please try again", true);
        PendingApprovalMasjidListActivity.getBinding(this.activity).content.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            if (response.getBoolean("successful")) {
                Type listType = new MasjidListTypeToken(this).getType();
                PendingApprovalMasjidListActivity listActivity = this.activity;
                // The parsed list replaces whatever the activity held before; onActivityResult
                // later removes approved or declined rows from this stored list.
                List masjids = (List)AppUtils.getGson().fromJson(response.getJSONObject("result").getJSONArray("pendingMosqueList").toString(), listType);
                PendingApprovalMasjidListActivity.setPendingMasjids(listActivity, masjids);
                this.adapter.setItems(PendingApprovalMasjidListActivity.getPendingMasjids(this.activity));
                PendingApprovalMasjidListActivity.getBinding(this.activity).content.swipeRefreshLayout.setRefreshing(false);
                Log.e("Main Activity","pendingMasjidDetails count--" + PendingApprovalMasjidListActivity.getPendingMasjids(this.activity).size());
            } else {
                PendingApprovalMasjidListActivity.getBinding(this.activity).content.swipeRefreshLayout.setRefreshing(false);
                Common.showMessage(this.activity, response.getString("message"), true);
            }
        } catch (JSONException exception) {
            PendingApprovalMasjidListActivity.getBinding(this.activity).content.swipeRefreshLayout.setRefreshing(false);
            // An unreadable reply is only logged: the user sees no message and the adapter keeps
            // its previous items.
            Log.e("Main Activity","this is excep--" + exception.getMessage(), exception);
        }
    }
}
