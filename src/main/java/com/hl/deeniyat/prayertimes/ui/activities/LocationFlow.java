package com.hl.deeniyat.prayertimes.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.hl.deeniyat.prayertimes.util.Common;

import callbacks.MessageCallback;

import utils.RequestCodes;

/**
 * The location permission steps of the Qibla screen (it calls them PermissionUtils): with the permission the screen reads the location; without it the permission
 * is asked for, and a refusal leads to the screen's explanation.
 */
class LocationFlow {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static boolean request(Activity activity) {
        if (Common.isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, RequestCodes.get("RC_LOCATION_PERMISSION"));
        return true;
    }

    private static boolean granted(int[] grantResults) {
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    static void start(QiblahActivity activity) {
        if (!request(activity)) {
            activity.startLocationUpdates();
        }
    }

    static void onPermissionsResult(QiblahActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != RequestCodes.get("RC_LOCATION_PERMISSION")) {
            return;
        }
        if (granted(grantResults)) {
            activity.startLocationUpdates();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            activity.showLocationErrorDialog(new MessageCallback() {
                @Override
                public void onConfirm() {
                    start(activity);
                }

                @Override
                public void cancel() {
                    activity.finish();
                }
            });
        } else {
            activity.showPermissionError();
        }
    }
}
