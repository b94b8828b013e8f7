/*
 * Lets a user report problems with a mosque passed in the intent as MASJID_DETAILS. On creation it
 * fetches the user's ID token and then the list of issue types, adding one checkbox per type.
 * Checking and unchecking keep selectedIssues in step with the checkbox labels. Submitting
 * validates the selection, joins the labels into one issue type string, fetches a fresh token and
 * posts the issue with the description and mosque details. Each server call sends the same three
 * headers: app name, messaging token and Firebase auth token.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.ActivityReportIssueBinding;
import bindings.DialogSuccessBinding;
import bindings.ItemIssueBinding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

import utils.AppUtils;
import utils.LoadingDialog;

import app.net.ApiClientFactory;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.androidnetworking.AndroidNetworking;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import com.androidnetworking.error.ANError;
import com.google.firebase.auth.GetTokenResult;
import com.google.gson.reflect.TypeToken;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.model.ReportedIssue;
import com.hl.deeniyat.prayertimes.util.Common;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportIssueActivity extends BaseActivity {

    /**
     * Labels of the checked issue checkboxes, in the order they were checked; their joined form
     * becomes the issue type sent to the server.
     */
    private List<String> selectedIssues = new ArrayList<>();
    private ActivityReportIssueBinding binding;
    /**
     * Holds only the most recently inflated row; each checkbox listener reads its own buttonView,
     * so earlier rows still work.
     */
    private ItemIssueBinding issueBinding;
    private MasjidDetails mosqueDetails;

    private void onSubmitClicked(View view) {

        submitIssue();

    }

    /**
     * Serializes the issue with Gson into a JSONObject body. A successful reply shows a
     * non-cancelable thank-you dialog whose OK button leaves the screen; any other reply shows the
     * server message.
     */
    private void postIssue(ReportedIssue reportedIssue, LoadingDialog loadingDialog, GetTokenResult tokenResult) {

        String token = tokenResult.getToken();

        try {
            AndroidNetworking.post(getString(R.string.base_url) + getString(R.string.mosque_issue))
                    .addJSONObjectBody(new JSONObject(AppUtils.getGson().toJson(reportedIssue)))
                    .addHeaders("x-client-token", Common.getAppName())
                    .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                    .addHeaders("x-firebase-auth-token", token)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Common.dismissLoading(loadingDialog);
                            try {
                                // The reply must carry a boolean named successful and a string
                                // named message.
                                if (response.getBoolean("successful")) {
                                    DialogSuccessBinding dialogSuccessBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_success, null, false);
                                    dialogSuccessBinding.title.setText(R.string.txt_thank_you);
                                    dialogSuccessBinding.message.setText(response.getString("message"));
                                    new MaterialAlertDialogBuilder(ReportIssueActivity.this)
                                            .setView(dialogSuccessBinding.getRoot())
                                            .setPositiveButton("OK", (dialogInterface, i) -> {
                                                onBackPressed();
                                            })
                                            .setCancelable(false)
                                            .show();
                                    // Returning here keeps the message below from also showing
                                    // after the thank-you dialog.
                                    return;
                                }
                                Common.showMessage(ReportIssueActivity.this, response.getString("message"), true);
                            } catch (JSONException ignore) {
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Common.dismissLoading(loadingDialog);
                            Common.showMessage(ReportIssueActivity.this, "Please check your internet connection and try again!", true);
                        }
                    });

        } catch (JSONException ignore) {
        }
    }

    /**
     * On success, parses result.mosqueIssues into ReportedIssue objects and appends one checkbox
     * per issue to the container, labelled only with its issue type. An unsuccessful reply shows
     * its message instead.
     */
    private void fetchIssues(GetTokenResult tokenResult) {

        String token = tokenResult.getToken();

        AndroidNetworking.get(getString(R.string.base_url) + getString(R.string.reported_issues))
                .addHeaders("x-client-token", Common.getAppName())
                .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                .addHeaders("x-firebase-auth-token", token)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The TypeToken keeps the List element type, which Gson needs because generics
                    // are erased at run time.
                    Type type = new TypeToken<List<ReportedIssue>>() {
                    }.getType();
                    String message = null;
                    if (response.getBoolean("successful")) {
                        List<ReportedIssue> reportedIssues = AppUtils.getGson()
                                .fromJson(response.getJSONObject("result").getJSONArray("mosqueIssues").toString(), type);
                        for (ReportedIssue issue : reportedIssues) {
                            issueBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.item_issue, null, false);
                            issueBinding.cbIssue.setText(issue.getIssueType());
                            issueBinding.cbIssue.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                // remove deletes one matching label, so checking and then
                                // unchecking a box leaves the list as it was.
                                if (isChecked) {
                                    selectedIssues.add(String.valueOf(buttonView.getText()));
                                } else
                                    selectedIssues.remove(String.valueOf(buttonView.getText()));
                            });
                            binding.content.issuesContainer.addView(issueBinding.getRoot());
                        }
                    } else {
                        message = response.getString("message");
                    }
                    if (message != null)
                        Common.showMessage(ReportIssueActivity.this, message, true);
                } catch (JSONException ignore) {
                }
            }

            @Override
            public void onError(ANError anError) {
                Common.showMessage(ReportIssueActivity.this, "Please check your internet connection and try again!", true);
            }
        });
    }

    /**
     * The loading indicator is shown before validation, so each early return has to dismiss it.
     */
    private void submitIssue() {
        LoadingDialog loadingDialog = Common.showLoading(this, "sending issue");

        if (selectedIssues.isEmpty()) {
            Common.dismissLoading(loadingDialog);
            Toast.makeText(this, "Please select at least one issue", Toast.LENGTH_SHORT).show();
            return;
        }
        // The check searches the list's text form, so any selected label that contains Other
        // anywhere makes a description required.
        if (selectedIssues.toString().contains("Other") && TextUtils.isEmpty(binding.content.etDescription.getText())) {
            Common.dismissLoading(loadingDialog);
            Toast.makeText(this, "Please provide issue details", Toast.LENGTH_SHORT).show();
            return;
        }

        ReportedIssue reportedIssue = new ReportedIssue();

        // Labels are joined with a comma and a space, so A and B become A, B; the admin screen
        // splits on that same separator to show bullets.
        reportedIssue.setIssueType(TextUtils.join(", ", selectedIssues));
        reportedIssue.setDescription(binding.content.etDescription.getText().toString());

        reportedIssue.setMosqueDetails(mosqueDetails);

        // The post waits for the user token. The listeners are not tied to this activity, so a
        // stop does not drop them.
        ApiClientFactory.getIdToken()
                .addOnSuccessListener(tokenResult -> postIssue(reportedIssue, loadingDialog, tokenResult))
                .addOnFailureListener(e -> {
                    Common.dismissLoading(loadingDialog);
                    Common.showMessage(ReportIssueActivity.this, "Please check your internet connection and try again!", true);
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_report_issue);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mosqueDetails = getIntent().getParcelableExtra("MASJID_DETAILS");
        loadReportedIssues();

        binding.content.btnSubmit.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * The success listener is tied to this activity, so the Task API drops it if the activity
     * stops before the token arrives, and no issues are loaded then.
     */
    public void loadReportedIssues() {
        ApiClientFactory.getIdToken()
                .addOnSuccessListener(this, this::fetchIssues);
    }
}
