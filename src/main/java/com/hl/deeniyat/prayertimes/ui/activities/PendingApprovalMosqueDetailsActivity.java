/*
 * Lets an admin review one pending mosque submission, edit its details and approve or decline it.
 * onCreate fills the form from the PendingMasjidDetails extra and copies its coordinates into the
 * latitude and longitude fields. A location picker result can later replace those coordinates and
 * also asks the server for an address. Approve and decline each show a loading dialog, ask for
 * confirmation, fetch a fresh Firebase ID token and post to the server. ApproveCallback or
 * DeclineCallback then dismisses the dialog and, on success, returns the pending mosque ID to the
 * list screen and finishes.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.ActivityPendingMosqueDetailsBinding;
import bindings.DialogErrorsBinding;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

import utils.AppUtils;
import utils.LoadingDialog;
import utils.RequestCodes;

import helpers.JamaatTimesValidator;
import prayer.TimezoneHelper;

import com.google.firebase.auth.GetTokenResult;
import com.hl.deeniyat.prayertimes.R;
import com.hl.deeniyat.prayertimes.model.Fiqh;
import com.hl.deeniyat.prayertimes.model.MasjidDetails;
import com.hl.deeniyat.prayertimes.model.PendingMasjidDetails;
import com.hl.deeniyat.prayertimes.model.Sect;
import com.hl.deeniyat.prayertimes.util.Common;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.androidnetworking.AndroidNetworking;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ApiClientFactory;

public class PendingApprovalMosqueDetailsActivity extends BaseActivity {
    private ActivityPendingMosqueDetailsBinding binding;
    /**
     * Formats a coordinate with at most seven decimals and US symbols, so the decimal separator is
     * '.', e.g. 12.345678912 becomes "12.3456789".
     */
    private static final DecimalFormat coordinateFormat;

    /**
     * Current mosque coordinates; they start from the submission and change only when the location
     * picker returns a location.
     */
    double latitude;
    double longitude;
    /**
     * The submission under review; its pending mosque ID goes into the approve and reject URLs and
     * back to the list screen as the result.
     */
    PendingMasjidDetails pendingMasjid;

    /**
     * Returns the zone's current UTC offset in minutes at the given point. The zone ID comes from
     * TimezoneHelper, with "GMT" used when it returns null, and Java's TimeZone also gives GMT for
     * an ID it does not know. For example, a raw offset of 19800000 ms outside DST gives 330
     * minutes, while a raw offset of 3600000 ms during DST becomes 7200000 ms, or 120 minutes.
     */
    private long getTimeZoneOffset(double latitude, double longitude) {
        TimeZone timeZone = TimeZone.getTimeZone(java.util.Objects.toString(TimezoneHelper.latLngToTimezoneString(latitude, longitude), "GMT"));
        // one extra hour while daylight saving time is in effect
        long milis = timeZone.getRawOffset() + (timeZone.inDaylightTime(new Date()) ? 3600000 : 0);
        return TimeUnit.MINUTES.convert(milis, TimeUnit.MILLISECONDS);
    }

    /**
     * Posts the edited details as a Gson-serialized JSON body to the approve URL, which is
     * formatted with the pending mosque ID; ApproveCallback handles the reply. If the body cannot
     * be rebuilt as a JSONObject, the exception is printed and no request is sent.
     */
    private void submitApproval(MasjidDetails masjidDetails, LoadingDialog loadingDialog, GetTokenResult tokenResult) {
        String idToken = tokenResult.getToken();

        try {
            AndroidNetworking
                    .post(this.getString(R.string.host) + this.getString(R.string.admin_approve_mosque_url, new Object[]{this.pendingMasjid.getPendingMosqueId()}))
                    .addJSONObjectBody(new JSONObject(AppUtils.getGson().toJson(masjidDetails)))
                    .addHeaders("x-client-token", Common.getAppName())
                    .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
                    .addHeaders("x-firebase-auth-token", idToken)
                    .build()
                    .getAsJSONObject(new ApproveCallback(this, loadingDialog));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets a fresh ID token once the admin confirms, then submits. The listeners are not tied to
     * this activity, so a stop does not drop them and leave the loading dialog up.
     */
    private void confirmApprove(MasjidDetails masjidDetails, LoadingDialog loadingDialog, DialogInterface dialog, int which) {
        ApiClientFactory.getIdToken().addOnSuccessListener((tokenResult) -> {
            this.submitApproval(masjidDetails, loadingDialog, tokenResult);
        }).addOnFailureListener((e) -> {
            Common.dismissLoading(loadingDialog);
            // String.valueOf turns a missing exception message into the text "null" rather than
            // passing null to showErrors.
            this.showErrors(java.util.Collections.singletonList(String.valueOf(e.getMessage())));
        });
    }

    /**
     * Same headers as approval but no body: the reject URL carrying the pending mosque ID is all
     * the server gets.
     */
    private void submitDecline(LoadingDialog loadingDialog, GetTokenResult tokenResult) {
        String idToken = tokenResult.getToken();
        AndroidNetworking
            .post(this.getString(R.string.host) + this.getString(R.string.admin_reject_mosque_url, new Object[]{this.pendingMasjid.getPendingMosqueId()}))
            .addHeaders("x-client-token", Common.getAppName())
            .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
            .addHeaders("x-firebase-auth-token", idToken)
            .build()
            .getAsJSONObject(new DeclineCallback(this, loadingDialog));
    }

    private void confirmDecline(LoadingDialog loadingDialog, DialogInterface dialog, int which) {
        // Mirrors confirmApprove, with the listeners likewise not tied to the activity.
        ApiClientFactory.getIdToken().addOnSuccessListener((tokenResult) -> {
            this.submitDecline(loadingDialog, tokenResult);
        }).addOnFailureListener((e) -> {
            Common.dismissLoading(loadingDialog);
            this.showErrors(java.util.Collections.singletonList(String.valueOf(e.getMessage())));
        });
    }

    private void requestAddress(GetTokenResult tokenResult) {
        String idToken = tokenResult.getToken();
        AndroidNetworking
            .post(this.getString(R.string.host) + this.getString(R.string.get_mosque_address_url, new Object[]{latitude, this.longitude}))
            .addHeaders("x-client-token", Common.getAppName())
            .addHeaders("x-firebase-messaging-token", Common.getGoogleToken())
            .addHeaders("x-firebase-auth-token", idToken)
            .build()
            .getAsJSONObject(new MosqueAddressCallback(this));
    }

    /**
     * Opens the map picker at the current coordinates and passes the submission's details along;
     * the chosen point comes back under MAP_LOCATION in onActivityResult.
     */
    private void openLocationPicker(View view) {
        Location location = new Location("");
        location.setLatitude(this.latitude);
        location.setLongitude(this.longitude);
        Intent intent = new Intent(this, LocationPickerActivity.class);
        intent.putExtra("SELECTED_LOCATION", location);
        intent.putExtra("FROM_PENDING", true);
        intent.putExtra("MASJID_DETAILS", this.pendingMasjid.getMosqueDetails());
        AppUtils.launchForResult(this, intent, RequestCodes.get("MAP_LOCATION"));
    }

    private void onApproveClick(View view) {
        this.approveMosque();
    }

    private void onDeclineClick(View view) {
        this.declineMosque();
    }

    static ActivityPendingMosqueDetailsBinding getBinding(PendingApprovalMosqueDetailsActivity activity) {
        return activity.binding;
    }

    /**
     * Shows every message in one dialog, each prefixed with the error_prefix string and followed
     * by a blank line, so ["A", "B"] gives prefix plus "A", a blank line, then prefix plus "B"; an
     * empty list still opens an empty dialog.
     */
    public void showErrors(List<String> errors) {
        StringBuilder errorMessage = new StringBuilder();
        for (String error : errors) {
            errorMessage.append(this.getString(R.string.error_prefix) + error + "\n\n");
        }

        // Inflated with no parent, since the dialog rather than this activity's layout hosts the
        // view.
        DialogErrorsBinding view = DataBindingUtil.inflate(this.getLayoutInflater(), R.layout.dialog_errors, null, false);
        view.message.setText(errorMessage);
        (new MaterialAlertDialogBuilder(this)).setView(view.getRoot().getRootView())
                .setNegativeButton(R.string.ok, null).show();
    }

    static {
        coordinateFormat = new DecimalFormat("##.#######", DecimalFormatSymbols.getInstance(Locale.US));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the coordinates and address unchanged.
        if (requestCode == RequestCodes.get("MAP_LOCATION") && resultCode == RESULT_OK) {
            try {
                // A null data intent or a missing LOCATION throws before any field changes, and
                // the catch keeps the old coordinates.
                Location location = data.getParcelableExtra("LOCATION");
                // Rounding through coordinateFormat caps each value at seven decimals, so
                // 72.87654321 is stored as 72.8765432.
                this.latitude = Double.parseDouble(coordinateFormat.format(location.getLatitude()).replace(",", "."));
                this.longitude = Double.parseDouble(coordinateFormat.format(location.getLongitude()).replace(",", "."));
                this.binding.content.etLocation.setText(this.latitude + "," + this.longitude);
                // This listener is bound to the activity and has no failure path, so a failed
                // token fetch leaves the address as it was.
                ApiClientFactory.getIdToken().addOnSuccessListener(this, (tokenResult) -> {
                    this.requestAddress(tokenResult);
                });
            } catch (Exception e) {
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = (ActivityPendingMosqueDetailsBinding) DataBindingUtil.setContentView(this, R.layout.activity_pending_mosque_details);
        this.setSupportActionBar(this.binding.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The extra has to be present: the spinner loops and the form filling below read it
        // without a null check.
        this.pendingMasjid = (PendingMasjidDetails) this.getIntent().getParcelableExtra("pendingMasjidDetails");
        ArrayAdapter<Sect> sectArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Common.getSects());
        sectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.binding.content.spinnerSect.setAdapter(sectArrayAdapter);

        ArrayAdapter<Fiqh> fiqhArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Common.getFiqhs());
        fiqhArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.binding.content.spinnerFiqh.setAdapter(fiqhArrayAdapter);

        // Selects the first sect whose ID matches the submission; with no match the spinner keeps
        // its initial selection.
        for(int i = 0; i < Common.getSects().size(); ++i) {
            if (Common.getSects().get(i).getSectId() == this.pendingMasjid.getMosqueDetails().getSectId()) {
                this.binding.content.spinnerSect.setSelection(i);
                break;
            }
        }

        // Same lookup for fiqh.
        for(int i = 0; i < Common.getFiqhs().size(); ++i) {
            if (Common.getFiqhs().get(i).getFiqhId() == this.pendingMasjid.getMosqueDetails().getFiqhId()) {
                this.binding.content.spinnerFiqh.setSelection(i);
                break;
            }
        }

        this.binding.content.etMosqueId.setText(Common.defaultIfBlank(String.valueOf(this.pendingMasjid.getMosqueDetails().getMosqueId()), ""));
        this.binding.content.etMosqueName.setText(Common.defaultIfBlank(this.pendingMasjid.getMosqueName(), ""));
        // Shown as "lat,lon", e.g. "12.5,77.25"; the same values seed latitude and longitude for
        // the picker and for approval.
        this.binding.content.etLocation.setText(Common.defaultIfBlank(this.pendingMasjid.getLatitude() + "," + this.pendingMasjid.getLongitude(), ""));
        this.latitude = pendingMasjid.getLatitude();
        this.longitude = pendingMasjid.getLongitude();
        this.binding.content.etDescription.setText(Common.defaultIfBlank(this.pendingMasjid.getDescription(), ""));
        this.binding.content.etAddressLine1.setText(Common.defaultIfBlank(this.pendingMasjid.getAddressLine1(), ""));
        this.binding.content.etAddressLine2.setText(Common.defaultIfBlank(this.pendingMasjid.getAddressLine2(), ""));
        this.binding.content.etPostalCode.setText(Common.defaultIfBlank(this.pendingMasjid.getPostalCode(), ""));
        this.binding.content.etContactNumber.setText(Common.defaultIfBlank(this.pendingMasjid.getContactNumber(), ""));
        this.binding.content.etEmail.setText(Common.defaultIfBlank(this.pendingMasjid.getEmail(), ""));
        this.binding.content.etWebsite.setText(Common.defaultIfBlank(this.pendingMasjid.getWebsite(), ""));
        this.binding.content.cbMaktab.setChecked(this.pendingMasjid.getMosqueDetails().isMaktabAvailable());
        this.binding.content.cbWomenPrayerSpace.setChecked(this.pendingMasjid.getMosqueDetails().isWomenPrayerSpaceAvailable());
        this.binding.content.etCapacity.setText(Common.defaultIfBlank(String.valueOf(this.pendingMasjid.getMosqueDetails().getCapacity()), ""));
        // Button handlers go through private methods; approve and decline each open their own
        // confirmation.
        this.binding.content.btnPickLocation.setOnClickListener((view) -> {
            this.openLocationPicker(view);
        });
        this.binding.content.btnApprove.setOnClickListener((view) -> {
            this.onApproveClick(view);
        });
        this.binding.content.btnDecline.setOnClickListener((view) -> {
            this.onDeclineClick(view);
        });
    }

    /**
     * Builds a MasjidDetails from the form and the current coordinates, validates it, and asks for
     * confirmation before confirmApprove sends it. The loading dialog opens first and stays up
     * through the confirmation. It is closed on validation errors, on No, or after Yes by
     * ApproveCallback or by a token failure. The confirmation cannot be cancelled, so the admin
     * must pick Yes or No.
     */
    public void approveMosque() {
        LoadingDialog loadingDialog = Common.showLoading(this, "Approving Mosque details");
        String name = this.binding.content.etMosqueName.getText().toString();
        String description = this.binding.content.etDescription.getText().toString();
        String addressLine1 = this.binding.content.etAddressLine1.getText().toString();
        String addressLine2 = this.binding.content.etAddressLine2.getText().toString();
        String postalCode = this.binding.content.etPostalCode.getText().toString();
        // An empty contact field stays ""; only typed numbers go through normalizePhone.
        String contactNumber = TextUtils.isEmpty(this.binding.content.etContactNumber.getText()) ? "" : Common.normalizePhone(this.binding.content.etContactNumber.getText().toString());
        String email = this.binding.content.etEmail.getText().toString();
        String webSite = this.binding.content.etWebsite.getText().toString();
        int offset = Calendar.getInstance(Locale.US).getTimeZone().getRawOffset();
        // The offset follows the mosque's coordinates, not the device zone, so picking a new
        // location changes it.
        long minutes = this.getTimeZoneOffset(this.latitude, this.longitude);
        MasjidDetails masjidDetails = new MasjidDetails();
        masjidDetails.setLatitude(this.latitude);
        masjidDetails.setLongitude(this.longitude);
        masjidDetails.setMosqueName(name);
        masjidDetails.setAddressLine1(addressLine1);
        masjidDetails.setAddressLine2(addressLine2);
        masjidDetails.setPostalCode(postalCode);
        masjidDetails.setDescription(description);
        masjidDetails.setContactNumber(contactNumber);
        masjidDetails.setEmail(email);
        masjidDetails.setWebsite(webSite);
        masjidDetails.setTimeZoneOffset((int) minutes);
        // What the form shows besides the text fields, and the submitted jamaat times, go with it.
        MasjidDetails submitted = this.pendingMasjid.getMosqueDetails();
        masjidDetails.setMosqueId(submitted.getMosqueId());
        // Sect and fiqh come from the spinners, so the admin's choice overrides the submitted IDs.
        masjidDetails.setSectId((long) ((Sect) this.binding.content.spinnerSect.getSelectedItem()).getSectId());
        masjidDetails.setFiqhId((long) ((Fiqh) this.binding.content.spinnerFiqh.getSelectedItem()).getFiqhId());
        masjidDetails.setMaktabAvailable(this.binding.content.cbMaktab.isChecked());
        masjidDetails.setWomenPrayerSpaceAvailable(this.binding.content.cbWomenPrayerSpace.isChecked());
        String capacity = this.binding.content.etCapacity.getText().toString();
        // isDigitsOnly is true for an empty string, hence the extra check: "250" gives 250, while
        // "" or "2.5" give 0.
        masjidDetails.setCapacity(TextUtils.isDigitsOnly(capacity) && !capacity.isEmpty() ? Long.valueOf(capacity) : Long.valueOf(0L));
        masjidDetails.setFajr(submitted.getFajr());
        masjidDetails.setZohar(submitted.getZohar());
        masjidDetails.setAsr(submitted.getAsr());
        masjidDetails.setMaghribDelay(submitted.getMaghribDelay());
        masjidDetails.setIsha(submitted.getIsha());
        masjidDetails.setJuma1(submitted.getJuma1());
        masjidDetails.setJuma2(submitted.getJuma2());
        masjidDetails.setJuma3(submitted.getJuma3());
        masjidDetails.setJuma4(submitted.getJuma4());
        masjidDetails.setTaraweeh1(submitted.getTaraweeh1());
        masjidDetails.setTaraweeh2(submitted.getTaraweeh2());
        masjidDetails.setEid1(submitted.getEid1());
        masjidDetails.setEid2(submitted.getEid2());
        masjidDetails.setEid3(submitted.getEid3());
        // Any returned message stops the submission and is listed in the error dialog.
        List<String> errors = JamaatTimesValidator.validate(masjidDetails, this.binding.content.etContactNumber);
        List<String> prayerErrors = new ArrayList<>();
        prayerErrors.addAll(errors);
        if (prayerErrors.size() > 0) {
            Common.dismissLoading(loadingDialog);
            this.showErrors(prayerErrors);
        } else {
            (new MaterialAlertDialogBuilder(this)).setTitle("Confirm").setMessage("Are you Sure you want to approve?").setPositiveButton("Yes", (dialog, which) -> {
                this.confirmApprove(masjidDetails, loadingDialog, dialog, which);
            }).setNegativeButton("No", (dialog, which) -> {
                Common.dismissLoading(loadingDialog);
            }).setCancelable(false).show();
        }
    }

    /**
     * Asks for confirmation before confirmDecline posts the reject. The loading dialog opens first
     * and is closed by No, by a token failure, or by DeclineCallback.
     */
    public void declineMosque() {
        LoadingDialog loadingDialog = Common.showLoading(this, "Declining Mosque details");
        (new MaterialAlertDialogBuilder(this)).setTitle("Confirm").setMessage("Are you Sure you want to decline?").setPositiveButton("Yes", (dialog, which) -> {
            this.confirmDecline(loadingDialog, dialog, which);
        }).setNegativeButton("No", (dialog, which) -> {
            Common.dismissLoading(loadingDialog);
        }).setCancelable(false).show();
    }
}
