/*
 * Asks for fine and coarse location together under request code 11. Once both are held, it calls
 * back into the picker activity to fetch the position; otherwise it picks a dialog by whether
 * Android will still show a rationale.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * The location permission of LocationPickerActivity, in the PermissionsDispatcher way (no
 * annotation processor runs here): granted fetches the current location, a rationale asks first,
 * a denial offers the location dialog and "never ask again" the way to the app's settings.
 */
final class LocationPickerPermissions {
    private static final int REQUEST_LOCATION = 11;
    private static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private LocationPickerPermissions() {
    }

    static void requestLocation(LocationPickerActivity target) {
        // hasSelfPermissions needs every listed permission, so holding only coarse location still
        // leads to a request.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
            target.fetchCurrentLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
            target.showConfirmDialog(new LocationRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }
    }

    /**
     * Other request codes belong to other flows and are left alone.
     */
    static void onRequestPermissionsResult(LocationPickerActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.fetchCurrentLocation();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
            target.showLocationDisabledDialog();
        } else {
            target.showLocationSettingsDialog();
        }
    }

    private static final class LocationRequest implements PermissionRequest {
        /**
         * A strong reference to the activity, kept for as long as the rationale dialog holds this
         * request.
         */
        private final LocationPickerActivity target;

        LocationRequest(LocationPickerActivity target) {
            this.target = target;
        }

        @Override
        public void proceed() {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
        }

        @Override
        public void cancel() {
            // Declining the rationale ends in the same dialog as a plain refusal.
            target.showLocationSettingsDialog();
        }
    }
}
