package com.hl.deeniyat.prayertimes.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.hl.deeniyat.prayertimes.util.Common;

import callbacks.MessageCallback;

import utils.RequestCodes;

/**
 * The location permission steps of the Qibla screen (it calls them PermissionUtils) and the home screen: with the permission the
 * screen reads the location; without it the permission is asked for, and a refusal leads to the screen's explanation.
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

    static void start(MainActivity3 activity) {
        if (!request(activity)) {
            activity.requestCurrentLocation();
        }
    }

    /** Location all the time, for the notifications (asked for on its own from Android 10 on). */
    static void requestBackgroundLocation(MainActivity3 activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.backgroundPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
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

    /** A refusal the user may still reconsider explains and asks again; a final one offers the settings. */
    static void onPermissionsResult(MainActivity3 activity, int requestCode, int[] grantResults) {
        if (requestCode != RequestCodes.get("RC_LOCATION_PERMISSION")) {
            return;
        }
        if (granted(grantResults)) {
            activity.requestCurrentLocation();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            activity.showLocationPermissionDialog();
        } else {
            activity.showLocationServicesMessage();
        }
    }
}
