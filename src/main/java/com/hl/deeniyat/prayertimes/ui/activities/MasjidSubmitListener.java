/*
 * Handles the reply to a mosque submission. Both network and response paths first close the
 * loading dialog that saveMasjidDetails opened. On success it shows a dialog that cannot be
 * cancelled, and its OK button leaves the form through onBackPressed. On a rejection it shows the
 * server's message and then lists result.errors through the activity's showErrors.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import bindings.DialogSuccessBinding;

import android.content.DialogInterface;

import androidx.databinding.DataBindingUtil;

import utils.LoadingDialog;
import utils.AppUtils;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hl.deeniyat.prayertimes.util.Common;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class MasjidSubmitListener implements JSONObjectRequestListener {
    final AddMasjidDetailsActivity activity;
    final LoadingDialog dialog;

    MasjidSubmitListener(AddMasjidDetailsActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Goes back from the form once the user confirms the success dialog.
     */
    private void onDialogOkClicked(DialogInterface dialogInterface, int i) {
        activity.onBackPressed();
    }

    @Override
    public void onError(ANError anError) {
        Common.dismissLoading(dialog);
        Common.showMessage(activity, "Please check your internet connection and try again!", true);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dismissed before parsing, so the dialog closes even when the reply cannot be read.
        Common.dismissLoading(dialog);
        try {
            boolean isSuccessful = response.getBoolean("successful");
            if (isSuccessful) {

                DialogSuccessBinding dialogSuccessBinding = (DialogSuccessBinding) DataBindingUtil.inflate(activity.getLayoutInflater(), 2131624249, null, false);
                dialogSuccessBinding.title.setText(2132017182);
                dialogSuccessBinding.message.setText(2132017190);

                // Not cancellable, so the user can close it only with OK, which leaves the form.
                new MaterialAlertDialogBuilder(activity)
                        .setView(dialogSuccessBinding.getRoot())
                        .setPositiveButton("OK", (dialogInterface, i) -> {
                            onDialogOkClicked(dialogInterface, i);
                        })
                        .setCancelable(false)
                        .show();
            } else {
                // ErrorListTypeToken supplies the List<String> type that Gson needs for the
                // generic list.
                Type listType = new ErrorListTypeToken(this).getType();

                String message = response.getString("message");
                Common.showMessage(activity, message, true);
                // The error array is expected at result.errors; if it is missing, JSONException
                // skips showErrors, while the message above has already been shown.
                List<String> errors = AppUtils.getGson().fromJson(response.getJSONObject("result").getJSONArray("errors").toString(), listType);
                activity.showErrors(errors);
            }
        } catch (JSONException ex) {
        }
    }
}
