/*
 * Shows reported mosque issues in a RecyclerView with pull-to-refresh. On every resume and every
 * pull, it first asks ApiClientFactory.getIdToken for a Firebase auth token. It then sends an
 * authenticated GET with AndroidNetworking. ReportedListCallback handles the reply: it stores the
 * list through setReportedIssues, fills the adapter and stops the refresh spinner. The binding and
 * the list accessors are package-private so that this callback can reach them.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import adapters.ReportedMosqueAdapter;

import databinding.ReportedMosqueListBinding;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.auth.GetTokenResult;
import com.hl.deeniyat.prayertimes.model.ReportedIssue;
import com.hl.deeniyat.prayertimes.util.Common;

import java.util.List;

import com.androidnetworking.AndroidNetworking;

import app.net.ApiClientFactory;

import base.BaseActivity;

public class ReportedMosqueListActivity extends BaseActivity {

    /**
     * Package-private because ReportedListCallback stops the refresh spinner through it.
     */
    ReportedMosqueListBinding binding;
    ReportedMosqueAdapter adapter;
    /**
     * Null until the first successful reply, and replaced entirely by each later one.
     */
    private List<ReportedIssue> reportedIssues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, 2131623999);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        binding.content.recyclerView.setLayoutManager(layoutManager);
        adapter = new ReportedMosqueAdapter(this);
        binding.content.recyclerView.setAdapter(adapter);
        // A pull on the list runs the same fetch as onResume.
        binding.content.swipeRefreshLayout.setOnRefreshListener(this::refreshReportedIssues);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen comes back
        // into view.
        fetchReportedIssues(adapter);
    }

    List<ReportedIssue> getReportedIssues() {
        return reportedIssues;
    }

    void setReportedIssues(List<ReportedIssue> reportedIssues) {
        this.reportedIssues = reportedIssues;
    }


    private void fetchReportedIssues(ReportedMosqueAdapter adapter) {
        // The listeners are registered with this activity, so the Task API drops them when the
        // activity stops and no callback touches a stopped screen.
        ApiClientFactory.getIdToken().addOnSuccessListener(this, user -> {
            requestReportedIssues(adapter, user);
        }).addOnFailureListener(this, e -> {
            // Without the token no request is sent, so the spinner is stopped here.
            binding.content.swipeRefreshLayout.setRefreshing(false);
            Common.showMessage(this, "We could not fetch Mosque list at this moment, please try again", true);
        });
    }

    private void requestReportedIssues(ReportedMosqueAdapter adapter, GetTokenResult user) {
        String token = user.getToken();
        // The URL joins two string resources. The headers carry the app name, the messaging token
        // and the auth token just obtained.
        AndroidNetworking.get(getString(2132018046) + getString(2132017580))
                .addHeaders("x-client-token", Common.getAppName())
                .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                .addHeaders("x-firebase-auth-token", token)
                .build().getAsJSONObject(new ReportedListCallback(this, adapter));
    }

    private void refreshReportedIssues() {
        fetchReportedIssues(adapter);
    }
}
