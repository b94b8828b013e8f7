/*
 * Creates a user or edits one passed in the "USER" extra. It builds entitlement checkboxes from a
 * server list, sends the form to ApiService.saveUser, and returns the saved user with the original
 * "ADAPTER_POSITION" as the activity result. selectedEntitlements is the shared state: it starts
 * from the passed user's entitlements, checkbox toggles change it, and saveUser attaches it to the
 * user. When loading entitlements fails with an error response, a dialog offers Retry, which
 * reloads them, or Cancel, which closes the screen.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import databinding.EntitlementItemBinding;
import databinding.SaveUserBinding;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.databinding.DataBindingUtil;

import utils.AppUtils;
import utils.LoadingDialog;

import com.google.gson.reflect.TypeToken;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.model.Entitlement;
import com.hl.deeniyat.prayertimes.model.User;
import com.hl.deeniyat.prayertimes.util.Common;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import api.ApiService;

import base.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SaveUserActivity extends BaseActivity {

    private SaveUserBinding binding;
    /**
     * Null when creating. saveUser then makes a new User.
     */
    private User user;
    /**
     * -1 when the extra is absent. It is returned unchanged so the caller can tell which row to
     * update.
     */
    private int adapterPosition;
    private List<Entitlement> entitlements;
    /**
     * Starts empty for a new user. When the passed user has entitlements, it is replaced by the
     * list user.getEntitlements() returns.
     */
    private List<Entitlement> selectedEntitlements = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, 2131624009);

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        user = getIntent().getParcelableExtra("USER");
        adapterPosition = getIntent().getIntExtra("ADAPTER_POSITION", -1);
        // Fields are prefilled only when editing. A new user keeps the empty form.
        if (user != null) {
            if (user.getEntitlements() != null) {
                selectedEntitlements = user.getEntitlements();
            }
            populateFields();
        }
        // Runs after selectedEntitlements is set, so the checkboxes can be pre-checked from it.
        loadEntitlements();

        binding.saveButton.setOnClickListener(this::onSaveClicked);
    }

    public void loadEntitlements() {
        Entitlement entitlement = new Entitlement();
        // Both callbacks dismiss this dialog before doing anything else.
        LoadingDialog loadingDialog = Common.showLoading(this, getString(2132017758));
        // The request is built from a freshly constructed Entitlement.
        retrofit2.Call<Response> call = ApiService.getInstance().fetchEntitlements(entitlement);
        call.enqueue(new retrofit2.Callback<Response>() {

            @Override
            public void onFailure(retrofit2.Call<Response> call, Throwable t) {
                Common.dismissLoading(loadingDialog);
                Common.showMessage(SaveUserActivity.this, "Please check your internet connection and try again!", false);
            }

            @Override
            public void onResponse(retrofit2.Call<Response> call, retrofit2.Response<Response> response) {
                Common.dismissLoading(loadingDialog);
                if (response.isSuccessful()) {
                    Response result = response.body();
                    Type type = TypeToken.getParameterized(List.class, Entitlement.class).getType();
                    // When "entitlements" is an array, the list is read straight from it.
                    // Otherwise it is read from "entitlements" then "result".
                    if (result != null && result.getResult() != null && result.getResult().get("entitlements") != null && result.getResult().get("entitlements").isJsonArray()) {
                        entitlements = AppUtils.getGson().fromJson(result.getResult().getAsJsonArray("entitlements"), type);
                    } else if (result != null && result.getResult() != null && result.getResult().get("entitlements") != null) {
                        entitlements = AppUtils.getGson().fromJson(result.getResult().getAsJsonObject("entitlements").get("result"), type);
                    }
                    // When neither shape matched, the list becomes empty and no checkboxes are
                    // added.
                    if (entitlements == null) {
                        entitlements = new ArrayList<>();
                    }
                    // Each entitlement becomes one inflated checkbox row labelled with its
                    // description.
                    for (Entitlement e : entitlements) {
                        EntitlementItemBinding entitlementItemBinding = EntitlementItemBinding.inflate(getLayoutInflater(), null, false);
                        entitlementItemBinding.entitlementCheckBox.setText(e.getEntitlementDescription());
                        if (selectedEntitlements != null) {
                            // Pre-checking compares descriptions, not objects. An entitlement
                            // matches the user's if the text is equal, even when the two are
                            // separate instances.
                            for (Entitlement selections : selectedEntitlements) {
                                if (selections.getEntitlementDescription().equals(e.getEntitlementDescription())) {
                                    entitlementItemBinding.entitlementCheckBox.setChecked(true);
                                    break;
                                }
                            }
                        }
                        // The listener is attached after the pre-check. Otherwise setChecked(true)
                        // above would run toggleEntitlement and add a pre-selected entitlement to
                        // selectedEntitlements a second time.
                        entitlementItemBinding.entitlementCheckBox.setOnCheckedChangeListener((compoundButton, aBoolean) -> {


                            toggleEntitlement(e, compoundButton, aBoolean);
                        });
                        binding.content.entitlementsContainer.addView(entitlementItemBinding.getRoot());

                        // The super admin entitlement is only shown to super admins
                        if ("SUPER_ADMIN".equals(e.getEntitlementCode())) {
                            // The row is hidden only when a current user is known and is not a
                            // super admin. With no current user the row stays visible.
                            if (Common.getCurrentUser() != null && !Common.getCurrentUser().isSuperAdmin()) {
                                entitlementItemBinding.getRoot().setVisibility(View.GONE);
                            } else {
                                entitlementItemBinding.getRoot().setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } else {
                    try {
                        // The error body is read as a Response so that its message can be shown.
                        Response error = AppUtils.getGson().fromJson(response.errorBody().string(), Response.class);
                        // An empty message falls back to "Some error occurred".
                        String message = TextUtils.isEmpty(error.getMessage()) ? "Some error occurred" : error.getMessage();
                        String title = "";
                        // For a 401 the server's message is used even when it is empty.
                        if (response.code() == 401) {
                            message = error.getMessage();
                        }

                        // The title is just the status code, for example "404", because title is
                        // empty; so the dialog never falls back to "Error!!!" here.
                        showError(message, title + response.code());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Used when the error body cannot be read or parsed. It keeps the status
                        // code as the title.
                        showError("Some error occurred", String.valueOf(response.code()));
                    }
                }
            }


            // Checking adds the entitlement. Unchecking removes it through List.remove(Object),
            // which finds the entry with equals.
            private void toggleEntitlement(Entitlement entitlement, CompoundButton compoundButton, boolean aBoolean) {
                if (aBoolean) {
                    selectedEntitlements.add(entitlement);
                } else {
                    selectedEntitlements.remove(entitlement);

                }
            }

        });
    }

    private void onSaveClicked(View v) {
        saveUser();
    }

    public void showError(String message, String title) {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
        // A null or empty title becomes "Error!!!".
        title = TextUtils.isEmpty(title) ? "Error!!!" : title;
        alertDialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Retry", (dialog, id) -> onRetryClicked(dialog, id)).setNegativeButton("Cancel",
                        (dialog, id) -> onCancelClicked(dialog, id))
                .setCancelable(false)
                .show();
    }

    private void onCancelClicked(DialogInterface dialog, int id) {
        finish();
    }

    private void onRetryClicked(DialogInterface dialog, int id) {
        // Retry repeats the whole entitlement load, loading dialog included.
        loadEntitlements();
    }

    public void saveUser() {

        // The dialog is shown before validation, so the early return below also dismisses it.
        LoadingDialog loadingDialog = Common.showLoading(this, getString(2132017757));

        String name = String.valueOf(binding.content.nameInput.getText());
        String mobile = String.valueOf(binding.content.mobileNumberInput.getText());
        String email = String.valueOf(binding.content.emailInput.getText());
        // "A" when the switch is on, "I" otherwise. The same codes are read back in
        // populateFields.
        String status = binding.content.statusSwitch.isChecked() ? "A" : "I";
        if (user == null) {
            user = new User();
        }
        user.setName(name);
        user.setMobileNumber(mobile);
        user.setEmail(email);
        user.setStatus(status);
        // The user carries the current selections, so every toggle made so far is included.
        user.setEntitlements(selectedEntitlements);
        List<String> errors = validateUser(user);
        List<String> errorMessages = new ArrayList<>();
        errorMessages.addAll(errors);

        // Any validation message stops the save locally and lists every message, so no request is
        // sent.
        if (errorMessages.size() > 0) {
            Common.dismissLoading(loadingDialog);
            Common.showErrorList(this, errorMessages);
            return;
        }

        retrofit2.Call<Response> call = ApiService.getInstance().saveUser(user);

        call.enqueue(new retrofit2.Callback<Response>() {

            @Override
            public void onFailure(retrofit2.Call<Response> call, Throwable t) {
                Common.dismissLoading(loadingDialog);
                Common.showMessage(SaveUserActivity.this, "Please check your internet connection and try again!", false);

            }

            @Override
            public void onResponse(retrofit2.Call<Response> call, retrofit2.Response<Response> response) {
                Common.dismissLoading(loadingDialog);
                if (response.isSuccessful()) {
                    Response result = response.body();
                    // The saved user is read from the "user" object inside the result, not from
                    // the form.
                    User responseUser = AppUtils.getGson().fromJson(result.getResult().getAsJsonObject("user"), User.class);
                    Intent i = new Intent();
                    i.putExtra("USER", responseUser);
                    i.putExtra("ADAPTER_POSITION", adapterPosition);
                    // Returning RESULT_OK with the user and position lets the caller replace the
                    // edited row.
                    setResult(RESULT_OK, i);
                    finish();
                    Common.showMessage(SaveUserActivity.this, result.getMessage(), true);

                } else {
                    try {
                        Response error = AppUtils.getGson().fromJson(response.errorBody().string(), Response.class);
                        // The server's message from the error body is shown as it is.
                        Common.showMessage(SaveUserActivity.this, error.getMessage(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Common.showMessage(SaveUserActivity.this, "Some error occurred", true);
                    }
                }
            }
        });
    }


    public void populateFields() {
        binding.content.nameInput.setText(user.getName());
        binding.content.mobileNumberInput.setText(user.getMobileNumber());
        binding.content.emailInput.setText(user.getEmail());
        // The switch is on only when the status is exactly "A".
        binding.content.statusSwitch.setChecked(user.getStatus().equals("A"));
        // The listener is set after setChecked, so prefilling does not call onStatusToggled.
        binding.content.statusSwitch.setOnCheckedChangeListener((compoundButton, aBoolean) -> onStatusToggled(compoundButton, aBoolean));
    }

    private void onStatusToggled(CompoundButton compoundButton, boolean aBoolean) {
        // The label is switched between two string resources to match the new switch state.
        binding.content.statusSwitch.setText(aBoolean ? getResources().getString(2132017187) : getResources().getString(2132017630));

    }

    /**
     * Name and email must be non-empty. The mobile check is handled by
     * Common.validateMobileNumber, which gets the list and returns the result. For example, an
     * empty name and email add two messages before the number is checked. If anything throws, the
     * messages gathered so far are returned.
     */
    public List<String> validateUser(User user) {
        List<String> errorList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(user.getName())) {
                errorList.add("Please provide User Name");
            }
            if (TextUtils.isEmpty(user.getEmail())) {
                errorList.add("Please provide Email Id ");
            }
            return Common.validateMobileNumber(user.getMobileNumber(), errorList, "Please Provide Valid Contact Number");
        } catch (Exception e) {

        }
        return errorList;
    }

}
