package com.hl.deeniyat.prayertimes.settings;

import databinding.BarcodeBinding;

import android.os.CountDownTimer;

import androidx.appcompat.app.AlertDialog;

/**
 * Updates the remaining-time label on every tick. When time runs out, it closes the QR dialog and
 * stops polling.
 */
class BarcodeCountdownTimer extends CountDownTimer {
    private final BarcodeCallback barcodeCallback;
    private final BarcodeBinding binding;
    private final AlertDialog dialog;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    BarcodeCountdownTimer(BarcodeCallback barcodeCallback, long millisInFuture,
                                 long countDownInterval, BarcodeBinding binding, AlertDialog dialog) {
        super(millisInFuture, countDownInterval);
        this.barcodeCallback = barcodeCallback;
        this.binding = binding;
        this.dialog = dialog;

    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        binding.barcodeCountdown.setText(LeanbackSettingActivity.DailyJamaatTimeSettingsPreferenceFragment
                .formatRemainingTime(millisUntilFinished));

    }

    /**
     * Callback fired when the time is up.
     */
    @Override
    public void onFinish() {
        // cancel() also triggers the dialog's dismiss listener, which restores the previous list
        // value.
        dialog.cancel();
        barcodeCallback.service.shutdown();
    }


}
