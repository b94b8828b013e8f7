/*
 * Scheduled by BarcodeCallback every five seconds. Each run makes one pollSyncResult call, passing
 * along the scheduler and QR dialog so that a reply can stop both.
 */
package com.hl.deeniyat.prayertimes.settings;

import androidx.appcompat.app.AlertDialog;

class SerialPollTask implements Runnable {
    private final BarcodeCallback barcodeCallback;
    private final String serial;
    private final AlertDialog dialog;

    /** Polls the server for the mosque sync result of the given serial. */
    SerialPollTask(BarcodeCallback barcodeCallback, String serial, AlertDialog dialog) {
        this.barcodeCallback = barcodeCallback;
        this.serial = serial;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        barcodeCallback.fragment.pollSyncResult(serial, barcodeCallback.service, dialog);
    }
}
