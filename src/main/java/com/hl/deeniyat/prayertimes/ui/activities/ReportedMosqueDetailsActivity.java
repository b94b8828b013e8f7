/*
 * Shows one reported mosque issue to an admin and lets them act on it. The issue arrives in the
 * intent, and its mosque name, reporter email, issue types and remark fill the screen. Ignore,
 * resolve, delete and inactive each open the same comment dialog, each with a different endpoint
 * path. Confirming fetches an ID token and posts the issue id and comment, and
 * AdminActionResponseListener handles the reply. Two further buttons open the mosque details
 * screen or the location picker for the mosque.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.ActivityReportedMosqueDetailsBinding;
import bindings.DialogAdminCommentBinding;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

import utils.AppUtils;
import utils.LoadingDialog;

import app.net.ApiClientFactory;

import com.androidnetworking.AndroidNetworking;

import com.google.firebase.auth.GetTokenResult;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.ReportedIssue;
import com.hl.deeniyat.prayertimes.util.Common;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ReportedMosqueDetailsActivity extends BaseActivity {

    ActivityReportedMosqueDetailsBinding binding;
    /**
     * Set from the REPORTED_ISSUE extra in onCreate and read by every button handler.
     */
    private ReportedIssue reportedIssue;

    private void openMosqueDetails(View view) {

        Intent intent = new Intent(this, MosqueDetailsActivity.class);
        intent.putExtra("MASJID_DETAILS", reportedIssue.getMosqueDetails());
        intent.putExtra("REPORTED_MOSQUE", true);
        AppUtils.launch(this, intent, false);
    }

    /**
     * Each action string is a resource used as the path after base_url; the second argument is the
     * loading text.
     */
    private void ignoreReport(View view) {
        showActionDialog(getResources().getString(R.string.adminIgnore), "Ignoring Mosque details");
    }

    private void resolveReport(View view) {
        showActionDialog(getResources().getString(R.string.adminResolved), "Resolving Mosque details");
    }

    private void deleteReport(View view) {
        showActionDialog(getResources().getString(R.string.delete), "Deleting Mosque details");
    }

    private void markInactive(View view) {
        showActionDialog(getResources().getString(R.string.adminInactive), "Inactive Mosque details");
    }

    /**
     * Opens the picker at the mosque's stored coordinates and also passes the mosque details and a
     * FROM_REPORTED flag.
     */
    private void openLocationPicker(View view) {
        Location location = new Location("");
        location.setLatitude(reportedIssue.getMosqueDetails().getLatitude());
        location.setLongitude(reportedIssue.getMosqueDetails().getLongitude());
        Intent intent = new Intent(this, LocationPickerActivity.class);
        intent.putExtra("SELECTED_LOCATION", location);
        intent.putExtra("FROM_REPORTED", true);
        intent.putExtra("MASJID_DETAILS", reportedIssue.getMosqueDetails());
        AppUtils.launch(this, intent, false);
    }

    /**
     * Sends issueId and adminComments as form fields to base_url plus the action path. The reply
     * is parsed into a Response for AdminActionResponseListener, which closes the loading
     * indicator and leaves this screen on success.
     */
    private void sendAdminAction(String action, DialogAdminCommentBinding dialogAdminCommentBinding, LoadingDialog loadingDialog, GetTokenResult currentUser) {
        String token = currentUser.getToken();
        AndroidNetworking.post(getString(R.string.base_url) + action)
                .addBodyParameter("issueId", String.valueOf(reportedIssue.getIssueId()))
                .addBodyParameter("adminComments", String.valueOf(dialogAdminCommentBinding.etAdminComment.getText()))
                .addHeaders("x-client-token", Common.getAppName())
                .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                .addHeaders("x-firebase-auth-token", token)
                .build().getAsObject(Response.class, new AdminActionResponseListener(ReportedMosqueDetailsActivity.this, loadingDialog));
    }

    private void confirmAction(DialogAdminCommentBinding dialogAdminCommentBinding, LoadingDialog loadingDialog, String action, DialogInterface dialogInterface, int i) {
        // An empty comment stops here, but the alert dialog still closes on the button press, so
        // the admin has to pick the action again.
        if (TextUtils.isEmpty(dialogAdminCommentBinding.etAdminComment.getText())) {
            Common.dismissLoading(loadingDialog);
            Toast.makeText(ReportedMosqueDetailsActivity.this, "Please enter the Admin comments ", Toast.LENGTH_LONG).show();
            return;
        }
        // The token is fetched when the admin confirms, and its listeners are not tied to this
        // activity's lifecycle.
        ApiClientFactory.getIdToken()
                .addOnSuccessListener(currentUser -> sendAdminAction(action, dialogAdminCommentBinding, loadingDialog, currentUser))
                .addOnFailureListener(e -> {
                    Common.dismissLoading(loadingDialog);
                    Toast.makeText(ReportedMosqueDetailsActivity.this, "Unable to send the action, please try again", Toast.LENGTH_LONG).show();
                });
    }

    public void showActionDialog(String action, String loadingMessage) {
        // The loading indicator opens together with the dialog. Cancel, dismissing the dialog, an
        // empty comment, a failed token fetch, or the server reply each close it.
        LoadingDialog loadingDialog = Common.showLoading(ReportedMosqueDetailsActivity.this, loadingMessage);
        // A new comment binding is inflated for each dialog, and the confirm lambda captures it so
        // it reads the text at click time.
        DialogAdminCommentBinding dialogAdminCommentBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_admin_comment, null, false);
        new MaterialAlertDialogBuilder(ReportedMosqueDetailsActivity.this)
                .setView(dialogAdminCommentBinding.getRoot())
                .setPositiveButton("Confirm", (dialogInterface, i) -> confirmAction(dialogAdminCommentBinding, loadingDialog, action, dialogInterface, i))
                .setNegativeButton("Cancel", (dialogInterface, i) -> Common.dismissLoading(loadingDialog))
                .setOnCancelListener(dialogInterface -> Common.dismissLoading(loadingDialog))
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_reported_mosque_details);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // onCreate reads the mosque details, reporter and issue type directly, so the extra must
        // carry all of them.
        reportedIssue = (ReportedIssue) getIntent().getParcelableExtra("REPORTED_ISSUE");

        binding.content.tvMosqueName.setText(Common.defaultIfBlank(reportedIssue.getMosqueDetails().getMosqueName(), ""));
        binding.content.tvReportedBy.setText("Reported by : " + Common.defaultIfBlank(reportedIssue.getCreatedBy().getEmail(), ""));
        // Issue types arrive joined by a comma and a space, so each separator becomes a line break
        // and a bullet; A, B shows as two bulleted lines, A and B.
        binding.content.tvIssueTypes.setText("• " + Common.defaultIfBlank(reportedIssue.getIssueType().replace(", ", "\n• "), ""));
        AppUtils.setLabeledText(binding.content.tvUserRemark, "User Remark: ", Common.defaultIfBlank(reportedIssue.getDescription(), ""));

        binding.content.btnViewDetails.setOnClickListener(this::openMosqueDetails);
        binding.content.btnIgnore.setOnClickListener(this::ignoreReport);
        binding.content.btnResolve.setOnClickListener(this::resolveReport);
        binding.content.btnDelete.setOnClickListener(this::deleteReport);
        binding.content.btnInactive.setOnClickListener(this::markInactive);
        binding.content.btnEditLocation.setOnClickListener(this::openLocationPicker);
    }
}
