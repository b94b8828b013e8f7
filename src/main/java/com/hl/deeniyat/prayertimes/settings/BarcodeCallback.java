/*
 * Handles the server's reply to a barcode request made from the jamaat settings screen. On success
 * it reads a serial id and shows a dialog with a QR code of that id and bulleted scan steps. It
 * then starts a ten-minute countdown and schedules a poll every five seconds on the scheduler it
 * was given. On failure it dismisses the loading dialog and, when a preference was passed, puts
 * back the list value held before the change. The dialog's Cancel and dismiss handlers cancel the
 * fragment's timer and shut the scheduler down, which ends the polling.
 */
package com.hl.deeniyat.prayertimes.settings;

import databinding.BarcodeBinding;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.text.style.StyleSpan;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import utils.LoadingDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonElement;
import com.google.zxing.WriterException;
import com.belteza.networks.models.Response;
import com.hl.deeniyat.prayertimes.R;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;

class BarcodeCallback implements Callback<Response> {
    /**
     * Read by SerialPollTask to reach pollSyncResult; its countDownTimer field is set here and
     * cancelled by the dialog handlers.
     */
    final LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment fragment;
    private final LoadingDialog loadingDialog;
    private final Preference preference;
    /**
     * List value to put back when the request fails or the dialog is cancelled; callers that pass
     * a null preference pass an empty string here.
     */
    private final String previousValue;
    /**
     * Single-thread scheduler created for each request by requestBarcode; once it is shut down,
     * the five-second polling ends for good.
     */
    final ScheduledExecutorService service;

    BarcodeCallback(LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment fragment, LoadingDialog loadingDialog,
                    Preference preference, String previousValue, ScheduledExecutorService service) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.preference = preference;
        this.previousValue = previousValue;
        this.service = service;
    }

    @Override
    public void onFailure(Call<Response> call, Throwable t) {
        loadingDialog.dismiss();
        ToastUtils.showShort("Please check your internet connection and try again!");
        if (preference != null) {
            ((ListPreference) preference).setValue(previousValue);
        }
    }

    @Override
    public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
        loadingDialog.dismiss();

        if (response.isSuccessful()) {
            Response resultData = response.body();
            // A 2xx reply with no body or a failed server flag only rolls the list back, without a
            // toast.
            if (resultData == null || !resultData.isSuccessful()) {
                if (preference != null) {
                    ((ListPreference) preference).setValue(previousValue);
                }
                return;
            }
            JsonElement serialId = resultData.getResult().get("uniqueSerialId");
            String uniqueId = serialId.getAsString();
            BarcodeBinding dialogBinding = DataBindingUtil.inflate(fragment.getLayoutInflater(),
                    R.layout.barcode, null, false);
            AlertDialog dialog = null;

            // The bold span covers only the title, because SPAN_EXCLUSIVE_EXCLUSIVE does not grow
            // over text appended later.
            SpannableStringBuilder builder = new SpannableStringBuilder("Scan QR via Mobile");
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String[] strings = new String[]{"Install Prayer Times App on phone & open Mosque Finder screen",
                    "Click on \u24d8 Information of desired mosque.",
                    "On next screen click on QR icon on top right corner to scan TV QR"};
            for (String messageString : strings) {
                // Each span starts one past the old length, skipping the newline, so every step is
                // its own bulleted paragraph. The title has 18 characters, so the first bullet
                // starts at index 19.
                int start = builder.length();
                builder.append("\n" + messageString);
                builder.setSpan(new BulletSpan(15, fragment.getResources().getColor(R.color.teal)), start + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            dialogBinding.barcodeInstructions.setText(builder);
            // Not cancelable, so Back cannot close it; it closes through Cancel, the countdown's
            // cancel() or a successful poll. The QR image is set after show().
            dialog = new MaterialAlertDialogBuilder(LeanbackSettingActivity.getInstance())
                    .setView(dialogBinding.getRoot())
                    .setNeutralButton("Cancel",
                            (dialog1, which) -> onCancelRestoreValue(preference, previousValue, service, dialog1, which))
                    .setCancelable(false)
                    .setOnDismissListener(dialog1 -> onDismissRestoreValue(preference,
                            previousValue,
                            service,
                            dialog1))
                    .show();
            // A WriterException is reported in a toast and then rethrown unchecked.
            try {
                dialogBinding.barcodeImage.setImageBitmap(fragment.createQrBitmap(uniqueId));
            } catch (WriterException e) {
                Toast.makeText(LeanbackSettingActivity.getInstance(), "No Barcode Generated", Toast.LENGTH_SHORT).show();
                throw new RuntimeException("No Barcode Generated", e);
            }

            if (dialog.isShowing()) {
                // 600000 ms is ten minutes, with the label updated each second. The timer is kept
                // on the fragment so the dismiss handlers can cancel it.
                fragment.countDownTimer = new BarcodeCountdownTimer(this, 600000, 1000,
                        dialogBinding, dialog).start();

                SerialPollTask updateTask = new SerialPollTask(this, uniqueId, dialog);

                // The first poll runs after five seconds, and each later poll runs five seconds
                // after the previous run returns. A run only enqueues the call, so the delay does
                // not wait for the reply.
                service.scheduleWithFixedDelay(updateTask, 5, 5, TimeUnit.SECONDS);
            }

        } else {
            ToastUtils.showShort("Error generating barcode,please try again!");
            if (preference != null) {
                ((ListPreference) preference).setValue(previousValue);
            }
        }
    }

    /**
     * Runs on every dismissal, including Cancel, the timer's cancel and a successful poll. After a
     * successful poll the mosque is stored, so the new value stays.
     */
    private void onDismissRestoreValue(Preference preference, String previousValue, ScheduledExecutorService service, DialogInterface dialog) {
        if (preference != null && fragment.preferences.getLong("PREF_MASJID_UNIQUE_NO", -1) == -1) {
            ((ListPreference) preference).setValue(previousValue);
        }
        // On Cancel, both this handler and onCancelRestoreValue run, because the button also
        // dismisses the dialog; calling cancel() and shutdown() again has no further effect.
        fragment.countDownTimer.cancel();
        service.shutdown();
    }

    /**
     * Unlike the dismiss handler, this restores the old value without checking for a stored
     * mosque.
     */
    private void onCancelRestoreValue(Preference preference, String previousValue, ScheduledExecutorService service, DialogInterface dialog, int which) {
        if (preference != null) {
            ((ListPreference) preference).setValue(previousValue);
        }
        fragment.countDownTimer.cancel();
        service.shutdown();
    }
}
