/*
 * Handles the JSON reply to the reported-issues request that ReportedMosqueListActivity sends. On
 * success it parses "result.reportedIssues" with Gson into a list of ReportedIssue, stores it on
 * the activity and passes it to the adapter. When the "successful" flag is false, the request
 * fails or a key is missing, it shows a message instead. The network error, success, rejection and
 * JSON-error branches each stop the swipe-refresh spinner.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.ReportedMosqueAdapter;

import android.util.Log;

import utils.AppUtils;

import com.androidnetworking.error.ANError;
import com.google.gson.reflect.TypeToken;
import com.hl.deeniyat.prayertimes.model.ReportedIssue;
import com.hl.deeniyat.prayertimes.util.Common;

import java.lang.reflect.Type;
import java.util.List;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Made once per request, so each reply updates the activity and adapter it was built with.
 */
class ReportedListCallback implements JSONObjectRequestListener {
    final ReportedMosqueAdapter adapter;
    final ReportedMosqueListActivity activity;

    ReportedListCallback(ReportedMosqueListActivity activity, ReportedMosqueAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onError(ANError anError) {
        // Logs the error before telling the user, so the cause is still recorded after the message
        // is gone.
        Log.e("Main Activity", anError.getErrorDetail(), anError);
        Common.showMessage(activity, "We could not fetch Mosque list at this moment, please try again", true);
        activity.binding.content.swipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // When "successful" is false, the reply's "message" is shown as it is.
            if (response.getBoolean("successful")) {
                // The list element type is built at runtime because a plain List.class carries no
                // element type for Gson.
                Type type = TypeToken.getParameterized(List.class, ReportedIssue.class).getType();

                activity.setReportedIssues(AppUtils.getGson().fromJson(response.getJSONObject("result").getJSONArray("reportedIssues").toString(), type));
                // The adapter receives the list that was just stored on the activity, so both
                // refer to the same data.
                adapter.setItems(activity.getReportedIssues());
                activity.binding.content.swipeRefreshLayout.setRefreshing(false);
                Log.e("Main Activity", "ReportedMosqueDetails count--" + activity.getReportedIssues().size());
            } else {
                activity.binding.content.swipeRefreshLayout.setRefreshing(false);
                Common.showMessage(activity, response.getString("message"), true);
            }

        } catch (JSONException e) {
            // Reached when a key such as "successful", "result" or "reportedIssues" is missing or
            // has the wrong type.
            activity.binding.content.swipeRefreshLayout.setRefreshing(false);
            Common.showMessage(activity, "We could not fetch Mosque list at this moment, please try again", true);
            Log.e("Main Activity", "this is excep--" + e.getMessage(), e);
        }


    }
}
