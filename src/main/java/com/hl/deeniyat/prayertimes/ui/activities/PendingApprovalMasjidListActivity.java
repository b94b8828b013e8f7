/*
 * Shows admins the mosques waiting for approval, filtered by the status passed in the STATUS
 * extra. onCreate sets up the binding and adapter and starts a fetch. Each fetch first obtains a
 * Firebase ID token, then posts the status list and lets MasjidListCallback store the parsed
 * mosques on this activity and feed the adapter. When the details screen returns a pending mosque
 * ID, that mosque is removed from both the stored list and the adapter, and the title shows the
 * new count.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.MasjidListAdapter;

import bindings.ActivityPendingMasjidListBinding;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import base.BaseActivity;

import utils.AppUtils;
import utils.RequestCodes;

import com.google.firebase.auth.GetTokenResult;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.PendingMasjidDetails;
import com.hl.deeniyat.prayertimes.util.Common;

import com.androidnetworking.AndroidNetworking;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import app.net.ApiClientFactory;

public class PendingApprovalMasjidListActivity extends BaseActivity {
    private ActivityPendingMasjidListBinding binding;
    private MasjidListAdapter adapter;
    /**
     * Sent as the JSON array body, e.g. ["ADD_PENDING"]; it stays empty, sending [], when no
     * STATUS extra was given.
     */
    private List<String> statuses = new ArrayList<>();
    /**
     * Null until the first successful fetch; set only by MasjidListCallback through
     * setPendingMasjids.
     */
    private List<PendingMasjidDetails> pendingMasjids;

    static ActivityPendingMasjidListBinding getBinding(PendingApprovalMasjidListActivity activity) {
        return activity.binding;
    }

    static List<PendingMasjidDetails> getPendingMasjids(PendingApprovalMasjidListActivity activity) {
        return activity.pendingMasjids;
    }

    static void setPendingMasjids(PendingApprovalMasjidListActivity activity, List<PendingMasjidDetails> pendingMasjids) {
        activity.pendingMasjids = pendingMasjids;
    }

    /**
     * The ID token is fetched before every request. The listeners are bound to this activity, so the
     * Tasks API drops them once the activity stops.
     */
    private void fetchPendingMasjids(MasjidListAdapter adapter) {
        ApiClientFactory.getIdToken().addOnSuccessListener(this, (tokenResult) -> {
            this.requestPendingMasjids(adapter, tokenResult);
        }).addOnFailureListener(this, (e) -> {
            // The spinner is turned off here too, or a failed token fetch would leave
            // pull-to-refresh spinning.
            this.binding.content.swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(this, "Unable to load mosques. Please try again.", Toast.LENGTH_SHORT).show();
        });
    }

    private void requestPendingMasjids(MasjidListAdapter adapter, GetTokenResult tokenResult) {
        String idToken = tokenResult.getToken();
        try {
            // The statuses list goes through Gson into a JSONArray body; if that parse throws, no
            // request is sent.
            AndroidNetworking.post(this.getString(R.string.host) + this.getString(R.string.check_pending_mosque_url))
                    .addJSONArrayBody(new JSONArray(AppUtils.getGson().toJson(this.statuses)))
                    .addHeaders("x-client-token", Common.getAppName())
                    .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                    .addHeaders("x-firebase-auth-token", idToken)
                    .build()
                    .getAsJSONObject(new MasjidListCallback(this, adapter));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshPendingMasjids() {
        this.fetchPendingMasjids(this.adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted, as long as data comes back.
        if (requestCode == RequestCodes.get("List_Status") && data != null) {
            // A missing extra reads as 0, which removes a row only if some pending mosque has ID
            // 0.
            Long pendingMasjidId = data.getLongExtra("PENDING_MASJID_ID", 0);
            if (this.pendingMasjids != null && this.pendingMasjids.size() > 0) {
                // Only the first matching row is removed, at the same index in the stored list and
                // in the adapter, whose items were set from that list by the callback.
                for(int i = 0; i < this.pendingMasjids.size(); i++) {
                    if (this.pendingMasjids.get(i).getPendingMosqueId().equals(pendingMasjidId)) {
                        this.pendingMasjids.remove(i);
                        this.adapter.removeItem(i);
                        break;
                    }
                }
                // This replaces the status title set in onCreate, e.g. "Pending Mosque -(4)" after
                // one of five rows is removed.
                this.binding.toolbarTitle.setText("Pending Mosque -(" + this.pendingMasjids.size() + ")");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = (ActivityPendingMasjidListBinding)
                DataBindingUtil.setContentView(this, R.layout.activity_pending_masjid_list);
        this.setSupportActionBar(this.binding.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (getIntent().hasExtra("STATUS")) {
            String extra = getIntent().getStringExtra("STATUS");
            this.statuses.add(extra);
            // Exactly "ADD_PENDING" gives the add title; any other status value gives the update
            // title.
            this.binding.toolbarTitle.setText("ADD_PENDING".equals(extra) ? "Mosque Add Pending" : "Mosque Update Pending");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);

        this.binding.content.recyclerView.setLayoutManager(layoutManager);
        this.adapter = new MasjidListAdapter(this);
        // The binding is set before this fetch because the callback and the failure listener both
        // use it, and the adapter exists first because the callback is built with it.
        this.fetchPendingMasjids(adapter);

        this.binding.content.recyclerView.setAdapter(adapter);
        this.binding.content.swipeRefreshLayout.setOnRefreshListener(() -> {
            this.refreshPendingMasjids();
        });
    }
}
